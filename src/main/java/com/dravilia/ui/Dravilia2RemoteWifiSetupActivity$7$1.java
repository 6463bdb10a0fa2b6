/*
 * Step that follows the server call encrypting the public key: it moves the progress bar on one
 * step and passes the response's payload down the chain as an EncryptedData.
 */
package com.dravilia.ui;

import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.model.EncryptedData;

import rx.Observable;
import rx.functions.Func1;

class Dravilia2RemoteWifiSetupActivity$7$1 implements Func1<DraviliaService.PostV2TsunagunsEncryptResponse, Observable<EncryptedData>> {
    final Dravilia2RemoteWifiSetupActivity$7 callback;

    Dravilia2RemoteWifiSetupActivity$7$1(Dravilia2RemoteWifiSetupActivity$7 callback) {

        this.callback = callback;
    }

    @Override
    public Observable<EncryptedData> call(DraviliaService.PostV2TsunagunsEncryptResponse response) {
        this.callback.advanceProgress();
        return Observable.just(response.getData());
    }
}
