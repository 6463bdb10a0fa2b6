/*
 * Subscriber to the remaining log count read after connecting. A positive count opens the log
 * update confirmation dialog, and zero or less shows an alert saying there is no log; in both
 * cases the log update entry is shown only for a positive count. onNext, onCompleted and onError
 * each close the progress dialog and disconnect.
 */
package com.dravilia.ui;

import android.content.Context;

import com.dravilia.R;
import com.dravilia.data.api.Robot;

class Dravilia2SettingsActivity$19$3 extends ErrorHandleSubscriber<Integer> {
    final Robot.Connection connection;
    final Dravilia2SettingsActivity$19 callback;

    Dravilia2SettingsActivity$19$3(Dravilia2SettingsActivity$19 callback, Context context, String tag, boolean showDialog, Robot.Connection connection) {
        super(context, tag, showDialog);
        this.callback = callback;
        this.connection = connection;
    }

    @Override
    public void onCompleted() {
        this.callback.dismissAndDisconnect(this.connection);
    }

    @Override
    public void onError(Throwable e) {
        // The progress dialog is closed and the connection dropped before the base class handles
        // the error.
        this.callback.dismissAndDisconnect(this.connection);
        super.onError(e);
    }

    @Override
    public void onNext(Integer logSize) {
        this.callback.activity.getResources();
        // For example, a count of 3 opens the confirmation dialog and shows the entry, while 0
        // shows the alert and hides it.
        boolean uploadRequired = logSize.intValue() > 0;
        if (uploadRequired) {
            Dravilia2SettingsActivity.LogUpdateConfirmDialogFragment.newInstance().show(this.callback.activity.fragmentManager(), "alert");
        } else {
            this.callback.activity.showAlert(this.callback.activity.getString(R.string.dravilia2_settings_title_log_update), this.callback.activity.getString(R.string.dravilia2_settings_nfc_no_log));
        }
        this.callback.activity.setLogUpdateVisible(uploadRequired);
        this.callback.dismissAndDisconnect(this.connection);
    }
}
