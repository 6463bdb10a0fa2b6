/*
 * Ends each log batch. On completion with pages still left, the next batch is scheduled on the
 * same connection. After the last page it records the analytics event, shows the success dialog,
 * hides the log-update control, closes the connection and, if requested, starts the firmware
 * update. On error it reconnects and closes the connection instead.
 */
package com.dravilia.ui;

import com.dravilia.R;
import com.dravilia.data.model.EncryptedData;
import com.dravilia.util.AnalyticsUtils;
import com.dravilia.util.LogUtils;

import rx.Subscriber;

class Dravilia2SettingsActivity$20$2$6 extends Subscriber<EncryptedData> {
    final Dravilia2SettingsActivity$20$2 outer;

    Dravilia2SettingsActivity$20$2$6(Dravilia2SettingsActivity$20$2 outer) {
        this.outer = outer;
    }

    @Override
    public void onCompleted() {
        if (this.outer.outer.hasMorePages()) {
            // Progress is shown again so the screen stays blocked during the 2000 ms wait before
            // the next batch; the connection is left open for that batch.
            FullscreenDialogFragment.showProgress(true, this.outer.outer.activity.fragmentManager());
            this.outer.outer.activity.handler.postDelayed(new Dravilia2SettingsActivity$20$2$6$1(this), 2000L);
            return;
        }
        AnalyticsUtils.sendEventWithScreenName(R.string.analytics_category_log_upload, R.string.analytics_action_complete, R.string.analytics_screen_2preference);
        this.outer.outer.activity.showAlertDialog(R.string.dravilia2_settings_log_complete_message);
        this.outer.outer.activity.setLogUpdateVisible(false);
        FullscreenDialogFragment.dismissProgress(this.outer.outer.activity.fragmentManager());
        if (this.outer.connection != null) {
            this.outer.connection.disconnect();
        }
        if (this.outer.outer.startFirmware) {
            this.outer.outer.activity.startFirmwareUpdate();
        }
    }

    @Override
    public void onError(final Throwable t) {
        LogUtils.reportError(this.outer.outer.activity, "履歴更新", t, null);
        // An AbortLogUpException passes its own aborted flag to reconnect; any other error
        // reconnects with false.
        if (t instanceof Dravilia2SettingsActivity.AbortLogUpException) {
            this.outer.outer.activity.reconnect(((Dravilia2SettingsActivity.AbortLogUpException) t).isAborted());
        } else {
            this.outer.outer.activity.reconnect(false);
        }
        if (this.outer.connection != null) {
            this.outer.connection.disconnect();
        }
        FullscreenDialogFragment.dismissProgress(this.outer.outer.activity.fragmentManager());
    }

    /**
     * Items are ignored; only completion or error decides what happens next.
     */
    @Override
    public void onNext(final EncryptedData encryptedData) {
    }
}
