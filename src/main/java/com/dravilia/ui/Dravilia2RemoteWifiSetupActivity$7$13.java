package com.dravilia.ui;

import android.content.Context;

import com.dravilia.data.api.Robot;
import com.dravilia.data.model.EncryptedData;

class Dravilia2RemoteWifiSetupActivity$7$13 extends ErrorHandleSubscriber<EncryptedData> {
    final /* synthetic */ Dravilia2RemoteWifiSetupActivity$7 this$1;
    final /* synthetic */ Robot.Connection val$connection;

    Dravilia2RemoteWifiSetupActivity$7$13(Dravilia2RemoteWifiSetupActivity$7 this$1, Context context, String label, boolean showError, Robot.Connection robot) {
        super(context, label, showError);
        this.this$1 = this$1;
        this.val$connection = robot;
    }

    /**
     * The last hash chunk was acknowledged, so setup is complete.
     */
    @Override
    public void onNext(EncryptedData chunk) {
        this.this$1.finishSetup(this.val$connection);
    }

    /**
     * Any failed write in the hash sequence ends setup with the failure toast.
     */
    @Override
    public void onError(Throwable error) {
        this.this$1.handleError(error, this.val$connection);
        super.onError(error);
    }
}
