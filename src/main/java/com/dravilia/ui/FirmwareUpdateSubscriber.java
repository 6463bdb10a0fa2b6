/*
 * Ends the firmware download chain. On an authenticated reply it posts a FirmwareUpdateRunnable to
 * the activity's handler, so the layout changes run on the main thread. On reply, error and
 * completion alike it closes the progress dialog. It keeps the activity and key id for that
 * runnable to read.
 */
package com.dravilia.ui;

import android.content.Context;

import com.dravilia.data.api.DraviliaService;

class FirmwareUpdateSubscriber extends ErrorHandleSubscriber<DraviliaService.PutV2DraviliaDfuResponse> {
    final Dravilia2FwUpdateActivity activity;
    final long keyId;

    FirmwareUpdateSubscriber(Dravilia2FwUpdateActivity fwUpdateActivity, Context context, String logTag, long keyId) {
        super(context, logTag);
        this.activity = fwUpdateActivity;
        this.keyId = keyId;
    }

    @Override
    public void onNext(DraviliaService.PutV2DraviliaDfuResponse putV2DraviliaDfuResponse) {
        if (putV2DraviliaDfuResponse != null && putV2DraviliaDfuResponse.isAuthenticated()) {
            activity.handler.post(new FirmwareUpdateRunnable(FirmwareUpdateSubscriber.this));
        }

        FullscreenDialogFragment.dismissProgress(activity.getSupportFragmentManager());
        // Unsubscribes after the one expected reply, so no further callbacks arrive.
        unsubscribe();
    }

    @Override
    public void onError(Throwable e) {
        // The base class handles the error first, then the dialog is closed.
        super.onError(e);
        e.printStackTrace();
        FullscreenDialogFragment.dismissProgress(activity.getSupportFragmentManager());
        unsubscribe();
    }

    @Override
    public void onCompleted() {
        FullscreenDialogFragment.dismissProgress(activity.getSupportFragmentManager());
    }
}
