package com.dravilia.ui;

/**
 * Runnable posted to the activity's handler that updates the open progress dialog's counter, for
 * example from 1 of 5 to 2 of 5.
 */
class Dravilia2SettingsActivity$18$4$2$1 implements Runnable {
    final Dravilia2SettingsActivity$18$4$2 step;

    Dravilia2SettingsActivity$18$4$2$1(Dravilia2SettingsActivity$18$4$2 step) {
        this.step = step;
    }

    @Override
    public void run() {
        FullscreenDialogFragment.updateNumbers(this.step.position, this.step.total, this.step.commandsSubscriber.callback.activity.fragmentManager());
    }
}
