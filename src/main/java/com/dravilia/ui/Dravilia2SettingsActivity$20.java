/*
 * Drives a log upload over one device connection. On connect, it gets the device status once: info
 * is read from the device, posted to the server by $20$4, stored by $20$3 and judged by $20$5.
 * Pages are then uploaded in batches through uploadLog, whose $20$2 chain loops back here while
 * hasMorePages is true. Timeouts restart the upload from the activity; disconnects and write
 * errors end it with a dialog.
 */
package com.dravilia.ui;

import com.dravilia.R;
import com.dravilia.data.api.Robot;
import com.dravilia.util.ObservableUtils;

import rx.Subscription;

class Dravilia2SettingsActivity$20 implements Robot.Connection.Callback {
    final Dravilia2SettingsActivity activity;
    /**
     * When true, a firmware update starts after the last page, or right away when there is nothing
     * to upload.
     */
    final boolean startFirmware;

    Dravilia2SettingsActivity$20(Dravilia2SettingsActivity activity, boolean startFirmware) {
        this.activity = activity;
        this.startFirmware = startFirmware;
    }

    /**
     * True while chunkIndex is below the page count. dravilia2Status must already be set.
     */
    public boolean hasMorePages() {
        // Example: with logRemainNum 6, a logUpIndex of 5 gives true and a logUpIndex of 6 gives
        // false.
        return this.activity.logUpIndex < this.activity.dravilia2Status.getLogRemainNum();
    }

    @Override
    public void onConnected(final Robot.Connection connection) {
        // A status that is already stored holds the page count, so the upload resumes directly.
        if (this.activity.dravilia2Status == null) {
            final Subscription subscription = connection.requestInfoPro().flatMap(new Dravilia2SettingsActivity$20$4(this))
                    .flatMap(new Dravilia2SettingsActivity$20$3(this)).compose(new Dravilia2SettingsActivity$20$6(this))
                    .subscribe(new Dravilia2SettingsActivity$20$5(this, this.activity, "履歴更新", false, connection));
            this.activity.subscriptions.add(subscription);
            return;
        }
        this.uploadLog(connection);
    }

    @Override
    public void onDisconnected(final Robot.Connection connection) {
        if (connection != null) {
            connection.disconnect();
        }
        FullscreenDialogFragment.dismissProgress(this.activity.fragmentManager());
        // When logUploadAborted is set, the activity reconnects and shows a cancel toast instead
        // of the failure dialog.
        if (this.activity.logUploadAborted) {
            this.activity.reconnect(false);
            this.activity.postToastRes(R.string.dravilia2_settings_log_cancel_message, 1);
            return;
        }
        this.activity.showAlertDialog(R.string.dravilia2_settings_log_failure_message);
    }

    @Override
    public void onTimeout(final Robot.Connection connection) {
        if (connection != null) {
            connection.disconnect();
        }
        // Retries up to five times, then resets the counter and fails. Example: at count 4, a
        // timeout raises it to 5 and retries; the next timeout finds 5 and gives up.
        if (this.activity.logRetryCount < 5) {
            ++this.activity.logRetryCount;
            this.activity.uploadLog(this.startFirmware);
            return;
        }
        this.activity.logRetryCount = 0;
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

    public void uploadLog(final Robot.Connection connection) {
        // Requests the log upload from the device with 30 as the argument. The Integer stream
        // produced through $20$1 feeds $20$2.
        final Subscription subscription = connection.requestLogUp(30L).flatMap(new Dravilia2SettingsActivity$20$1(this))
                .compose(ObservableUtils.fullscreenForActivity(this.activity))
                .subscribe(new Dravilia2SettingsActivity$20$2(this, this.activity, "履歴更新", false, connection));
        this.activity.subscriptions.add(subscription);
    }
}
