/*
 * Acts on the remaining log page count fetched on first connection: a positive count starts the
 * upload, and zero ends the session. On error the base handler runs first, then the connection is
 * closed so it is not left open.
 */
package com.dravilia.ui;

import android.content.Context;

import com.dravilia.data.api.Robot;

class Dravilia2SettingsActivity$20$5 extends ErrorHandleSubscriber<Integer> {
    final Dravilia2SettingsActivity$20 outer;
    final Robot.Connection connection;

    Dravilia2SettingsActivity$20$5(Dravilia2SettingsActivity$20 outer, Context context, String label, boolean showToast,
            Robot.Connection connection) {
        super(context, label, showToast);
        this.outer = outer;
        this.connection = connection;
    }

    @Override
    public void onError(final Throwable t) {
        super.onError(t);
        if (this.connection != null) {
            this.connection.disconnect();
        }
    }

    @Override
    public void onNext(final Integer n) {
        // With pages, uploading starts on the open connection. With zero pages, the connection is
        // closed, and a firmware update follows if requested.
        if (n > 0) {
            // The same connection is reused, so no second connect is needed before the first
            // batch.
            this.outer.uploadLog(this.connection);
        } else {
            this.outer.activity.setLogUpdateVisible(false);
            if (this.connection != null) {
                this.connection.disconnect();
            }
            if (this.outer.startFirmware) {
                this.outer.activity.startFirmwareUpdate();
            }
        }
    }
}
