package com.dravilia.ui;

/**
 * Passes the entered touch UUID to putTouchUuid. The listener built here acts only when the result
 * is true.
 */
class DraviliaSettingsActivity$21 implements Runnable {
    final DraviliaSettingsActivity activity;
    final String val$name;

    DraviliaSettingsActivity$21(DraviliaSettingsActivity draviliaSettingsActivity, String str) {
        this.activity = draviliaSettingsActivity;
        this.val$name = str;
    }

    public void run() {
        this.activity.putTouchUuid(this.val$name, new DraviliaSettingsActivity$21$1(this));
    }
}
