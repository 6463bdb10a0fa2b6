package com.dravilia.ui;

/**
 * Passes the entered touch UUID to access$4900. The listener built here acts only when the result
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
        DraviliaSettingsActivity.access$4900(this.activity, this.val$name, new DraviliaSettingsActivity$21$1(this));
    }
}
