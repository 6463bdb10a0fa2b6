package com.dravilia.ui;

import android.content.Context;

import com.dravilia.data.api.Robot;
import com.dravilia.data.model.EncryptedData;

class Dravilia2RemoteWifiSetupActivity$7$4 extends ErrorHandleSubscriber<EncryptedData> {
    final /* synthetic */ Dravilia2RemoteWifiSetupActivity$7 this$1;
    final /* synthetic */ Robot.Connection val$connection;

    Dravilia2RemoteWifiSetupActivity$7$4(Dravilia2RemoteWifiSetupActivity$7 this$1, Context context, String label, boolean showError, Robot.Connection robot) {
        super(context, label, showError);
        this.this$1 = this$1;
        this.val$connection = robot;
    }

    /**
     * The SSID was acknowledged. This sends the key stored by the encrypt step in five indexed
     * chunks.
     */
    @Override
    public void onNext(EncryptedData chunk) {
        this.this$1.sendKeyChunks(this.val$connection, this.this$1.this$0.encryptedKey);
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
