/*
 * Connection callback for the NFC permission update. Once connected, it builds one stream: fetch
 * the diff summary from the server, start the sync on the device, request the device's NFC command
 * data, then fetch the diff commands for that data and pass them to the command subscriber.
 * Timeout, disconnect and write error each disconnect, close the progress dialog and show the
 * failure message. Only a write error that is a LockRobotException also sets nfcDbError.
 */
package com.dravilia.ui;

import com.dravilia.R;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.EncryptedData;
import com.dravilia.util.ObservableUtils;

import rx.Observable;
import rx.functions.Func1;

class Dravilia2SettingsActivity$18 implements Robot.Connection.Callback {
    final Dravilia2SettingsActivity activity;

    Dravilia2SettingsActivity$18(Dravilia2SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected(final Robot.Connection connection) {
        // The steps run in order through flatMap, and each reads the activity fields set by the
        // step before it, such as diffCount and remoteRevision from the summary.
        this.activity.subscriptions.add(this.activity.robot.getV2AkerunsRevisionsDiff(this.activity.draviliaId, this.activity.localRevision).flatMap(new Dravilia2SettingsActivity$18$3(this, connection)).flatMap(new Func1<EncryptedData, Observable<EncryptedData>>() {
            @Override
            public Observable<EncryptedData> call(EncryptedData command) {
                // The previous value is ignored; the device is asked for a fresh NFC request
                // command, which becomes the input of the diff-commands call.
                return connection.requestNfcRequestCommand();
            }
        }).flatMap(new Dravilia2SettingsActivity$18$1(this)).compose(ObservableUtils.fullscreenForActivity(this.activity)).subscribe(new Dravilia2SettingsActivity$18$4(this, this.activity, "権限更新", connection)));
    }

    @Override
    public void onTimeout(Robot.Connection connection) {
        // Each failure callback accepts a null connection and then skips the disconnect.
        if (connection != null) {
            connection.disconnect();
        }
        FullscreenDialogFragment.dismissProgress(this.activity.fragmentManager());
        this.activity.showMessage(R.string.dravilia2_settings_nfc_failure_message);
    }

    @Override
    public void onDisconnected(Robot.Connection connection) {
        if (connection != null) {
            connection.disconnect();
        }
        FullscreenDialogFragment.dismissProgress(this.activity.fragmentManager());
        this.activity.showMessage(R.string.dravilia2_settings_nfc_failure_message);
    }

    @Override
    public void onWriteError(Robot.Connection connection, Throwable e) {
        if (e instanceof Robot.LockRobotException) {
            this.activity.nfcDbError = true;
        }
        if (connection != null) {
            connection.disconnect();
        }
        FullscreenDialogFragment.dismissProgress(this.activity.fragmentManager());
        this.activity.showMessage(R.string.dravilia2_settings_nfc_failure_message);
    }
}
