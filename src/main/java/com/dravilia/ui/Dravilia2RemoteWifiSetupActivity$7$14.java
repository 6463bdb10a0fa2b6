package com.dravilia.ui;

class Dravilia2RemoteWifiSetupActivity$7$14 implements Runnable {
    final /* synthetic */ int val$max;
    final /* synthetic */ int val$progress;
    final /* synthetic */ Dravilia2RemoteWifiSetupActivity$7 this$1;

    Dravilia2RemoteWifiSetupActivity$7$14(Dravilia2RemoteWifiSetupActivity$7 this$1, int progress, int max) {
        this.this$1 = this$1;
        this.val$progress = progress;
        this.val$max = max;
    }

    /**
     * Runs on the main looper. Values are captured at post time, so each post shows the progress
     * at that moment.
     */
    @Override
    public void run() {
        FullscreenDialogFragment.updateNumbers(this.val$progress, this.val$max, this.this$1.this$0.getSupportFragmentManager());
    }
}
