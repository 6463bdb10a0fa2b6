/*
 * Ends a sound-playback setting session: a device reply shows the played dialog, and every path
 * closes the connection. On error it sends an Abort setting-complete, ignoring that request's
 * errors, and retries playback after one second while retries remain.
 */
package com.dravilia.ui;

import android.content.Context;

import com.dravilia.R;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.EncryptedData;

import rx.Observable;

class Dravilia2SettingsActivity$24$6 extends ErrorHandleSubscriber<EncryptedData> {
    final Dravilia2SettingsActivity$24 outer;
    final Robot.Connection connection;

    Dravilia2SettingsActivity$24$6(Dravilia2SettingsActivity$24 outer, Context context, String label, Robot.Connection connection) {
        super(context, label);
        this.outer = outer;
        this.connection = connection;
    }

    @Override
    public void onCompleted() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public void onError(final Throwable t) {
        super.onError(t);
        // Errors from the abort request are replaced with an empty stream, so the bare subscribe()
        // never receives an error it has no handler for.
        connection.requestSettingComplete(Robot.Connection.TypeSettingComp.Abort)
                .onErrorResumeNext(Observable.<EncryptedData>empty())
                .subscribe();
        boolean connected = false;
        // Retries only after $24$4 marked the link as up. Example: settingRetryCount 3 becomes 4,
        // which is above 3, so there is no retry and connected is cleared. From 2 it becomes 3,
        // and playback is retried.
        if (this.outer.activity.connected) {
            this.outer.activity.settingRetryCount++;
            connected = (this.outer.activity.settingRetryCount <= 3);
        }
        if (connected) {
            this.outer.activity.uiHandler.postDelayed(new Dravilia2SettingsActivity$24$6$1(this), 1000L);
        } else {
            this.outer.activity.connected = connected;
        }
        if (connection != null) {
            connection.disconnect();
        }
        this.unsubscribe();
    }

    @Override
    public void onNext(final EncryptedData encryptedData) {
        super.onNext(encryptedData);
        this.outer.activity.showAlertDialog(R.string.dravilia2_settings_played);
        if (connection != null) {
            connection.disconnect();
        }
        this.unsubscribe();
    }
}
