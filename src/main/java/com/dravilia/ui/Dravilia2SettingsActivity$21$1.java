/*
 * Handles the device's answer to a log-up abort request. An answer shows the complete or failure
 * dialog chosen by the succeeded flag given to $21, and an error always shows the failure dialog.
 * Every path closes the connection.
 */
package com.dravilia.ui;

import android.content.Context;

import com.dravilia.R;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.EncryptedData;

class Dravilia2SettingsActivity$21$1 extends ErrorHandleSubscriber<EncryptedData> {
    final Dravilia2SettingsActivity$21 outer;
    final Robot.Connection connection;

    Dravilia2SettingsActivity$21$1(Dravilia2SettingsActivity$21 outer, Context context, String label, boolean showToast,
            Robot.Connection connection) {
        super(context, label, showToast);
        this.outer = outer;
        this.connection = connection;
    }

    @Override
    public void onCompleted() {
        if (this.connection != null) {
            this.connection.disconnect();
        }
    }

    @Override
    public void onError(final Throwable t) {
        super.onError(t);
        this.outer.activity.showAlertDialog(R.string.dravilia2_settings_log_failure_message);
        if (this.connection != null) {
            this.connection.disconnect();
        }
        // Unsubscribing stops any further notifications once the dialog is up.
        this.unsubscribe();
    }

    @Override
    public void onNext(final EncryptedData encryptedData) {
        super.onNext(encryptedData);
        if (this.outer.succeeded) {
            this.outer.activity.showAlertDialog(R.string.dravilia2_settings_log_complete_message);
        } else {
            this.outer.activity.showAlertDialog(R.string.dravilia2_settings_log_failure_message);
        }
        if (this.connection != null) {
            this.connection.disconnect();
        }
        // As in onError, unsubscribing after the dialog stops later notifications.
        this.unsubscribe();
    }
}
