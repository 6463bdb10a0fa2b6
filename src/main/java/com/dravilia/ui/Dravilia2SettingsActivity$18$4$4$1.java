package com.dravilia.ui;

/**
 * Runnable posted to the activity's handler after a successful sync, so the sync views redraw from
 * the state that onNext has just reset.
 */
class Dravilia2SettingsActivity$18$4$4$1 implements Runnable {
    final Dravilia2SettingsActivity$18$4$4 completeSubscriber;

    Dravilia2SettingsActivity$18$4$4$1(Dravilia2SettingsActivity$18$4$4 completeSubscriber) {
        this.completeSubscriber = completeSubscriber;
    }

    @Override
    public void run() {
        this.completeSubscriber.commandsSubscriber.callback.activity.updateSyncViews();
    }
}
