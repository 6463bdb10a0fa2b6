/*
 * Subscriber at the end of the password chunk chain. When the chain emits, it starts sending the
 * encrypted password hash held by the callback. On error, handleError disconnects and shows the
 * failure toast, and then ErrorHandleSubscriber does its own handling.
 */
package com.dravilia.ui;

import android.content.Context;

import com.dravilia.data.api.Robot;
import com.dravilia.data.model.EncryptedData;

class Dravilia2RemoteWifiSetupActivity$7$10 extends ErrorHandleSubscriber<EncryptedData> {
    final Dravilia2RemoteWifiSetupActivity$7 callback;
    final Robot.Connection connection;

    Dravilia2RemoteWifiSetupActivity$7$10(Dravilia2RemoteWifiSetupActivity$7 callback, Context context, String label, boolean showError, Robot.Connection connection) {
        super(context, label, showError);
        this.callback = callback;
        this.connection = connection;
    }

    @Override
    public void onNext(EncryptedData chunk) {
        this.callback.sendHashChunks(this.connection, new EncryptedData(this.callback.encryptedPasswordHash));
    }

    @Override
    public void onError(Throwable error) {
        this.callback.handleError(error, this.connection);
        super.onError(error);
    }
}
