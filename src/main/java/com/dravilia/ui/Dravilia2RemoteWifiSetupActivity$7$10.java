package com.dravilia.ui;

import android.content.Context;

import com.dravilia.data.api.Robot;
import com.dravilia.data.model.EncryptedData;

class Dravilia2RemoteWifiSetupActivity$7$10 extends ErrorHandleSubscriber<EncryptedData> {
    final /* synthetic */ Dravilia2RemoteWifiSetupActivity$7 this$1;
    final /* synthetic */ Robot.Connection val$connection;

    Dravilia2RemoteWifiSetupActivity$7$10(Dravilia2RemoteWifiSetupActivity$7 this$1, Context context, String label, boolean showError, Robot.Connection robot) {
        super(context, label, showError);
        this.this$1 = this$1;
        this.val$connection = robot;
    }

    /**
     * All password chunks were acknowledged, so this starts the hash chunks, the last step. The
     * received value is not used.
     */
    @Override
    public void onNext(EncryptedData chunk) {
        this.this$1.sendHashChunks(this.val$connection, new EncryptedData(this.this$1.val$encryptedPasswordHash));
    }

    /**
     * Disconnects and shows the failure toast before the base subscriber handles the error.
     */
    @Override
    public void onError(Throwable error) {
        this.this$1.handleError(error, this.val$connection);
        super.onError(error);
    }
}
