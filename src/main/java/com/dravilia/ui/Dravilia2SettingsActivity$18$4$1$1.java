package com.dravilia.ui;

/**
 * Runnable posted to the activity's handler that opens the numbered progress dialog for the first
 * sent command, for example 1 of 5.
 */
class Dravilia2SettingsActivity$18$4$1$1 implements Runnable {
    final Dravilia2SettingsActivity$18$4$1 step;

    Dravilia2SettingsActivity$18$4$1$1(Dravilia2SettingsActivity$18$4$1 step) {
        this.step = step;
    }

    @Override
    public void run() {
        FullscreenDialogFragment.showProgressWithNumbers(false, this.step.position, this.step.total, this.step.commandsSubscriber.callback.activity.fragmentManager());
    }
}
