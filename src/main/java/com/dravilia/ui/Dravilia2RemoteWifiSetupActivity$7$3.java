/*
 * Runs after the connection reports the SSID write: it moves the progress bar one step and passes
 * the response on unchanged to the subscriber that starts the key chunks.
 */
package com.dravilia.ui;

import com.dravilia.data.model.EncryptedData;

import rx.Observable;
import rx.functions.Func1;

class Dravilia2RemoteWifiSetupActivity$7$3 implements Func1<EncryptedData, Observable<EncryptedData>> {
    final Dravilia2RemoteWifiSetupActivity$7 callback;

    Dravilia2RemoteWifiSetupActivity$7$3(Dravilia2RemoteWifiSetupActivity$7 callback) {

        this.callback = callback;
    }

    @Override
    public Observable<EncryptedData> call(EncryptedData response) {
        this.callback.advanceProgress();
        return Observable.just(response);
    }
}
