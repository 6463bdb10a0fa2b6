/*
 * Final subscriber of the setup. When the last hash chunk has been answered, it calls finishSetup,
 * which closes the dialog, disconnects and opens the result screen. Errors go to handleError
 * before ErrorHandleSubscriber's own handling.
 */
package com.dravilia.ui;

import android.content.Context;

import com.dravilia.data.api.Robot;
import com.dravilia.data.model.EncryptedData;

class Dravilia2RemoteWifiSetupActivity$7$13 extends ErrorHandleSubscriber<EncryptedData> {
    final Dravilia2RemoteWifiSetupActivity$7 callback;
    final Robot.Connection connection;

    Dravilia2RemoteWifiSetupActivity$7$13(Dravilia2RemoteWifiSetupActivity$7 callback, Context context, String label, boolean showError, Robot.Connection connection) {
        super(context, label, showError);
        this.callback = callback;
        this.connection = connection;
    }

    @Override
    public void onNext(EncryptedData chunk) {
        this.callback.finishSetup(this.connection);
    }

    @Override
    public void onError(Throwable error) {
        this.callback.handleError(error, this.connection);
        super.onError(error);
    }
}
