/*
 * Robot.Connection callback for the sound test. Once connected, it builds an RxJava chain that
 * starts from the key fetched with the activity's keyId and passes each result through five
 * flatMap steps before a final subscriber. Timeouts and write errors close the connection and
 * report failure. soundType and volume stay on this object, which each step receives.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import rx.Subscription;

/**
 * Connection callback that plays a sound on the lock: key, setting session, prepared setting,
 * sound test, then an aborted setting so nothing is changed.
 */
class Dravilia2SettingsActivity$24 implements Robot.Connection.Callback {
    final Dravilia2SettingsActivity activity;
    final int soundType;
    final int volume;

    Dravilia2SettingsActivity$24(Dravilia2SettingsActivity activity, int soundType, int volume) {
        this.activity = activity;
        this.soundType = soundType;
        this.volume = volume;
    }

    @Override
    public void onConnected(Robot.Connection connection) {
        // Clearing first means only this chain is held in the activity's subscriptions once it is
        // added below.
        this.activity.subscriptions.clear();
        Subscription subscription = this.activity.robot.getV2Key(this.activity.keyId)
                .flatMap(new Dravilia2SettingsActivity$24$5(this, connection))
                .flatMap(new Dravilia2SettingsActivity$24$4(this))
                .flatMap(new Dravilia2SettingsActivity$24$3(this, connection))
                .flatMap(new Dravilia2SettingsActivity$24$2(this, connection))
                .flatMap(new Dravilia2SettingsActivity$24$1(this, connection))
                .subscribe(new Dravilia2SettingsActivity$24$6(this, this.activity, "音量テスト", connection));
        this.activity.subscriptions.add(subscription);
    }

    @Override
    public void onDisconnected(Robot.Connection connection) {
    }

    @Override
    public void onTimeout(Robot.Connection connection) {
        // The connection may be null here, so disconnect is guarded. The progress dialog is
        // dismissed before the failure is shown.
        if (connection != null) {
            connection.disconnect();
        }
        FullscreenDialogFragment.dismissProgress(this.activity.fragmentManager());
        this.activity.showPlayFailure();
    }

    @Override
    public void onWriteError(Robot.Connection connection, Throwable t) {
        if (connection != null) {
            connection.disconnect();
        }
        FullscreenDialogFragment.dismissProgress(this.activity.fragmentManager());
        this.activity.showPlayFailure();
    }
}
