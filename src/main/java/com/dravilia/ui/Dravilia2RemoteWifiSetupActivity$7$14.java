/*
 * Posted to the main-looper handler, so the numbered progress dialog is updated on the UI thread
 * with the progress and maximum captured when the task was created.
 */
package com.dravilia.ui;

class Dravilia2RemoteWifiSetupActivity$7$14 implements Runnable {
    final int max;
    final int progress;
    final Dravilia2RemoteWifiSetupActivity$7 callback;

    Dravilia2RemoteWifiSetupActivity$7$14(Dravilia2RemoteWifiSetupActivity$7 callback, int progress, int max) {
        this.callback = callback;
        this.progress = progress;
        this.max = max;
    }

    @Override
    public void run() {
        FullscreenDialogFragment.updateNumbers(this.progress, this.max, this.callback.activity.getSupportFragmentManager());
    }
}
