/*
 * When run, asks the owner activity to register one touch UUID, passing a TouchUuidInputListener
 * that reads this runnable's owner and touchUuid back to apply a successful result.
 */
package com.dravilia.ui;

class TouchUuidRegisterRunnable implements Runnable {
    final Dravilia2SettingsActivity owner;
    final String touchUuid;

    TouchUuidRegisterRunnable(Dravilia2SettingsActivity owner, String touchUuid) {
        this.owner = owner;
        this.touchUuid = touchUuid;
    }

    @Override
    public void run() {

        owner.registerTouchUuid(touchUuid, new TouchUuidInputListener(this));
    }
}
