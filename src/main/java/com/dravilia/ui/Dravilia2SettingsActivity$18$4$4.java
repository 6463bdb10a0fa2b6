/*
 * Receives the result of the command chain and the sync-complete request. On success it moves
 * localRevision up to the synced revision, clears the pending diff state, disconnects and posts a
 * completion toast. On error it reports the failure, sets nfcDbError for a lock error,
 * disconnects, closes the progress dialog and shows a failure message. onCompleted disconnects as
 * well, then calls notifyDfuFinished when a DFU status is set for this device, or otherwise only
 * closes the dialog.
 */
package com.dravilia.ui;

import com.dravilia.R;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.EncryptedData;
import com.dravilia.util.LogUtils;

import java.util.ArrayList;

import rx.Subscriber;

class Dravilia2SettingsActivity$18$4$4 extends Subscriber<EncryptedData> {
    final Dravilia2SettingsActivity$18$4 commandsSubscriber;

    Dravilia2SettingsActivity$18$4$4(Dravilia2SettingsActivity$18$4 commandsSubscriber) {
        this.commandsSubscriber = commandsSubscriber;
    }

    @Override
    public void onCompleted() {
        if (this.commandsSubscriber.connection != null) {
            this.commandsSubscriber.connection.disconnect();
        }
        // When the DFU status is set, notifyDfuFinished runs and this branch does not call
        // dismissProgress itself.
        if (this.commandsSubscriber.callback.activity.robot.getDfuStatus(this.commandsSubscriber.callback.activity.draviliaId).isStatusSet()) {
            this.commandsSubscriber.callback.activity.notifyDfuFinished();
        } else {
            FullscreenDialogFragment.dismissProgress(this.commandsSubscriber.callback.activity.fragmentManager());
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.reportError(this.commandsSubscriber.callback.activity, "権限更新", e, null);
        // Only a LockRobotException sets nfcDbError; any other error leaves the flag unchanged.
        if (e instanceof Robot.LockRobotException) {
            this.commandsSubscriber.callback.activity.nfcDbError = true;
        }
        if (this.commandsSubscriber.connection != null) {
            this.commandsSubscriber.connection.disconnect();
        }
        FullscreenDialogFragment.dismissProgress(this.commandsSubscriber.callback.activity.fragmentManager());
        this.commandsSubscriber.callback.activity.showMessage(R.string.dravilia2_settings_nfc_failure_message);
    }

    @Override
    public void onNext(EncryptedData encryptedData) {
        // Success means the device now holds remoteRevision. For example, local 10 and remote 14
        // both become 14, and the diff count and list are reset so the next sync starts with no
        // pending commands.
        this.commandsSubscriber.callback.activity.nfcUpdateNeeded = false;
        this.commandsSubscriber.callback.activity.nfcDbError = false;
        this.commandsSubscriber.callback.activity.localRevision = this.commandsSubscriber.callback.activity.remoteRevision;
        this.commandsSubscriber.callback.activity.diffCount = 0;
        this.commandsSubscriber.callback.activity.diffList = new ArrayList<>();
        // The view refresh goes through the handler instead of running here in the stream
        // callback.
        this.commandsSubscriber.callback.activity.handler.post(new Dravilia2SettingsActivity$18$4$4$1(this));
        if (this.commandsSubscriber.connection != null) {
            this.commandsSubscriber.connection.disconnect();
        }
        // handleDfuStatus runs only after the connection is released.
        this.commandsSubscriber.callback.activity.handleDfuStatus();
        this.commandsSubscriber.callback.activity.postToastRes(R.string.dravilia2_settings_nfc_complete_message, 0);
    }
}
