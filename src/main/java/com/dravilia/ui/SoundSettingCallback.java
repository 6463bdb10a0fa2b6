/*
 * Applies sound settings to the device once a Robot connection is ready. onConnected builds one
 * chain: fetch the key, issue volume and sound requests on the connection, ask the server to
 * prepare an encrypted setting, send that data over the connection, wait two seconds, then send
 * the sound-done request. The chain replaces whatever was in owner.subscriptions. Write errors and
 * timeouts disconnect the connection, close the progress dialog and report a playback failure.
 */
package com.dravilia.ui;

import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.util.ObservableUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

class SoundSettingCallback implements Robot.Connection.Callback {
    final Dravilia2SettingsActivity owner;
    /**
     * firstValue feeds both the volume and the open-sound requests, while secondValue is used only
     * for the close sound.
     */
    final int firstValue;
    final int secondValue;

    SoundSettingCallback(Dravilia2SettingsActivity owner, int firstValue, int secondValue) {
        this.owner = owner;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public void onConnected(final Robot.Connection connection) {
        // Clearing cancels any earlier chain, so only this one can drive the connection.
        owner.subscriptions.clear();

        // The key response is passed through unread. Fetching it only gates the device requests,
        // because a failed lookup sends the error straight to the subscriber and skips every later
        // step.
        Subscription subscription = owner.robot.getV2Key(owner.keyId)
                .flatMap(new Func1<DraviliaService.GetV2KeysKeyResponse, Observable<DraviliaService.GetV2KeysKeyResponse>>() {
                    @Override
                    public Observable<DraviliaService.GetV2KeysKeyResponse> call(DraviliaService.GetV2KeysKeyResponse response) {
                        // These three requests run as side effects inside flatMap, so they are
                        // issued only after the key lookup emits and before the server prepare
                        // call. Their return values are ignored.
                        connection.requestVolume2(firstValue);
                        connection.requestOpenSound2(firstValue);
                        connection.requestCloseSound2(secondValue);
                        return Observable.just(response);
                    }
                })
                .flatMap(new Func1<DraviliaService.GetV2KeysKeyResponse, Observable<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse>>() {
                    @Override
                    public Observable<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse> call(DraviliaService.GetV2KeysKeyResponse getV2KeysKeyResponse) {
                        return owner.robot.postV2AkerunsKeyIdEncryptedPrepareSetting(owner.keyId);
                    }
                })
                .flatMap(new Func1<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse postV2EncryptedPrepareDraviliaSettingResponse) {
                        // The payload from the server's prepare response goes to the device
                        // unchanged.
                        return connection.requestSetting2(postV2EncryptedPrepareDraviliaSettingResponse.getData());
                    }
                })
                .flatMap(new Func1<Void, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(Void a) {
                        // Rx's delay without a scheduler argument runs on the computation
                        // scheduler, so the next step runs on that thread after two seconds.
                        return Observable.just(a).delay(2, TimeUnit.SECONDS);
                    }
                })
                .flatMap(new Func1<Void, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(Void a) {
                        // This runs only if requestSetting2 emits an item. An observable that
                        // completes without emitting skips both the delay and this call.
                        connection.requestSoundDone();
                        return Observable.just(a);
                    }
                })
                .compose(ObservableUtils.<Void>fullscreenForActivity(owner))
                .subscribe(new ErrorHandleSubscriber<Void>(owner, "サウンド設定") {
                    @Override
                    public void onNext(Void aVoid) {
                    }
                });

        owner.subscriptions.add(subscription);
    }

    /**
     * A disconnect is not acted on, and the running chain in owner.subscriptions stays subscribed.
     */
    @Override
    public void onDisconnected(Robot.Connection connection) {

    }

    @Override
    public void onWriteError(Robot.Connection connection, Throwable reason) {
        // connection may be null here, so it is checked before disconnecting, yet the cleanup
        // below still runs.
        if (connection != null) {
            connection.disconnect();
        }
        FullscreenDialogFragment.dismissProgress(owner.getSupportFragmentManager());
        owner.showPlayFailure();
    }

    @Override
    public void onTimeout(Robot.Connection connection) {
        if (connection != null) {
            connection.disconnect();
        }
        // Timeouts end exactly like write errors: the progress dialog is closed and a playback
        // failure is shown.
        FullscreenDialogFragment.dismissProgress(owner.getSupportFragmentManager());
        owner.showPlayFailure();
    }
}
