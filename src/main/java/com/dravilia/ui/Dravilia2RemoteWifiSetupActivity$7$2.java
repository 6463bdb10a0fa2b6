package com.dravilia.ui;

import android.content.Context;

import com.dravilia.data.api.Robot;
import com.dravilia.data.model.EncryptedData;

class Dravilia2RemoteWifiSetupActivity$7$2 extends ErrorHandleSubscriber<EncryptedData> {
    final /* synthetic */ Dravilia2RemoteWifiSetupActivity$7 this$1;
    final /* synthetic */ Robot.Connection val$connection;

    Dravilia2RemoteWifiSetupActivity$7$2(Dravilia2RemoteWifiSetupActivity$7 this$1, Context context, String label, boolean showError, Robot.Connection robot) {
        super(context, label, showError);
        this.this$1 = this$1;
        this.val$connection = robot;
    }

    /**
     * Stores the server-encrypted key for the key-chunk step, then sends the SSID. selectedSsid is
     * read now, as edited in the dialog.
     */
    @Override
    public void onNext(EncryptedData encrypted) {
        this.this$1.this$0.encryptedKey = encrypted;
        this.this$1.sendSsid(this.val$connection, Dravilia2RemoteWifiSetupActivity.selectedSsid.name);
    }

    /**
     * Any failure here disconnects before the sequence goes further.
     */
    @Override
    public void onError(Throwable error) {
        this.this$1.handleError(error, this.val$connection);
        super.onError(error);
    }
}
