package com.dravilia.ui;

/**
 * Passes the entered touch UUID to putTouchUuid. The listener built here acts only when the result
 * is true.
 */
class DraviliaSettingsActivity$21 implements Runnable {
    final DraviliaSettingsActivity activity;
    final String touchUuid;

    DraviliaSettingsActivity$21(DraviliaSettingsActivity activity, String touchUuid) {
        this.activity = activity;
        this.touchUuid = touchUuid;
    }

    public void run() {
        this.activity.putTouchUuid(this.touchUuid, new DraviliaSettingsActivity$21$1(this));
    }
}
