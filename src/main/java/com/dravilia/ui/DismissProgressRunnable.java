/*
 * Closes the activity's full-screen progress dialog when run, via its fragment manager.
 */
package com.dravilia.ui;

class DismissProgressRunnable implements Runnable {
    Dravilia2FwUpdateActivity activity;

    @Override
    public void run() {
        FullscreenDialogFragment.dismissProgress(activity.getSupportFragmentManager());
    }
}
