/*
 * Connection callback that sends a log-up abort to the device once connected and leaves the result
 * dialog to $21$1. A timeout or write error closes the connection, dismisses progress and shows
 * the failure dialog; a disconnect does nothing here.
 */
package com.dravilia.ui;

import com.dravilia.R;
import com.dravilia.data.api.Robot;
import com.dravilia.util.ObservableUtils;

class Dravilia2SettingsActivity$21 implements Robot.Connection.Callback {
    final Dravilia2SettingsActivity activity;
    /**
     * Not used in the request; it is passed on so $21$1 picks the complete or failure message.
     */
    final boolean succeeded;

    Dravilia2SettingsActivity$21(Dravilia2SettingsActivity activity, boolean succeeded) {
        this.activity = activity;
        this.succeeded = succeeded;
    }

    @Override
    public void onConnected(final Robot.Connection connection) {
        // Added to the activity's subscriptions with the other device streams, with fullscreen
        // progress applied through ObservableUtils.
        this.activity.subscriptions.add(connection.requestLogUpAbort().compose(ObservableUtils.fullscreenForActivity(this.activity)).subscribe(new Dravilia2SettingsActivity$21$1(this, this.activity, "権限更新失敗", false, connection)));
    }

    @Override
    public void onDisconnected(final Robot.Connection connection) {
    }

    @Override
    public void onTimeout(final Robot.Connection connection) {
        if (connection != null) {
            connection.disconnect();
        }
        FullscreenDialogFragment.dismissProgress(this.activity.fragmentManager());
        this.activity.showAlertDialog(R.string.dravilia2_settings_log_failure_message);
    }

    @Override
    public void onWriteError(final Robot.Connection connection, final Throwable t) {
        if (connection != null) {
            connection.disconnect();
        }
        FullscreenDialogFragment.dismissProgress(this.activity.fragmentManager());
        this.activity.showAlertDialog(R.string.dravilia2_settings_log_failure_message);
    }
}
