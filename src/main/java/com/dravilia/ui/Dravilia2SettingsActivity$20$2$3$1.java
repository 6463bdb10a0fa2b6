/*
 * Runnable posted to the activity's handler that sets the progress dialog's counter to this log
 * entry's position out of the total.
 */
package com.dravilia.ui;

class Dravilia2SettingsActivity$20$2$3$1 implements Runnable {
    final Dravilia2SettingsActivity$20$2$3 step;

    Dravilia2SettingsActivity$20$2$3$1(Dravilia2SettingsActivity$20$2$3 step) {
        this.step = step;
    }

    @Override
    public void run() {
        FullscreenDialogFragment.updateNumbers(this.step.position, this.step.total, this.step.upload.outer.activity.fragmentManager());
    }
}
