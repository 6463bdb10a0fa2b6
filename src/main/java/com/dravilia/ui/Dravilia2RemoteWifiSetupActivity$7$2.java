/*
 * Receives the server's encrypted copy of the public key and stores it on the activity as
 * encryptedKey, where sendKeyChunks reads it later. It then starts the SSID step with the name
 * held in the static selectedSsid. Errors disconnect and show the failure toast through
 * handleError.
 */
package com.dravilia.ui;

import android.content.Context;

import com.dravilia.data.api.Robot;
import com.dravilia.data.model.EncryptedData;

class Dravilia2RemoteWifiSetupActivity$7$2 extends ErrorHandleSubscriber<EncryptedData> {
    final Dravilia2RemoteWifiSetupActivity$7 callback;
    final Robot.Connection connection;

    Dravilia2RemoteWifiSetupActivity$7$2(Dravilia2RemoteWifiSetupActivity$7 callback, Context context, String label, boolean showError, Robot.Connection connection) {
        super(context, label, showError);
        this.callback = callback;
        this.connection = connection;
    }

    @Override
    public void onNext(EncryptedData encrypted) {
        this.callback.activity.encryptedKey = encrypted;
        this.callback.sendSsid(this.connection, Dravilia2RemoteWifiSetupActivity.selectedSsid.name);
    }

    @Override
    public void onError(Throwable error) {
        this.callback.handleError(error, this.connection);
        super.onError(error);
    }
}
