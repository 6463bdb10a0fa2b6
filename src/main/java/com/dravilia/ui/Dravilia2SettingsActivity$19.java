/*
 * Connection callback for checking the device's logs. On connect it clears the activity's
 * subscriptions, reads the device's encrypted info, posts it to the server, takes the remaining
 * log count from the status reply, and passes it to the log count subscriber. The timeout,
 * disconnect and write error callbacks only close the progress dialog and disconnect.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;
import com.dravilia.util.ObservableUtils;

class Dravilia2SettingsActivity$19 implements Robot.Connection.Callback {
    final Dravilia2SettingsActivity activity;

    Dravilia2SettingsActivity$19(Dravilia2SettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * Shared by the failure callbacks and the subscriber, and it accepts a null connection.
     */
    public void dismissAndDisconnect(Robot.Connection connection) {
        FullscreenDialogFragment.dismissProgress(this.activity.fragmentManager());
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public void onConnected(Robot.Connection connection) {
        // Clearing first unsubscribes every chain the activity holds, so this one is the only one
        // left running.
        this.activity.subscriptions.clear();
        this.activity.subscriptions.add(connection.requestInfoPro().flatMap(new Dravilia2SettingsActivity$19$2(this)).flatMap(new Dravilia2SettingsActivity$19$1(this)).compose(ObservableUtils.fullscreenForActivity(this.activity)).subscribe(new Dravilia2SettingsActivity$19$3(this, this.activity, "利用履歴更新開始", false, connection)));
    }

    @Override
    public void onTimeout(Robot.Connection connection) {
        dismissAndDisconnect(connection);
    }

    @Override
    public void onDisconnected(Robot.Connection connection) {
        dismissAndDisconnect(connection);
    }

    @Override
    public void onWriteError(Robot.Connection connection, Throwable e) {
        dismissAndDisconnect(connection);
    }
}
