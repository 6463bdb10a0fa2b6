package com.dravilia.ui;

import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.model.EncryptedData;

import rx.Observable;
import rx.functions.Func1;

class Dravilia2RemoteWifiSetupActivity$7$1 implements Func1<DraviliaService.PostV2TsunagunsEncryptResponse, Observable<EncryptedData>> {
    final /* synthetic */ Dravilia2RemoteWifiSetupActivity$7 this$1;

    Dravilia2RemoteWifiSetupActivity$7$1(Dravilia2RemoteWifiSetupActivity$7 this$1) {

        this.this$1 = this$1;
    }

    /**
     * Runs on the server reply. It counts one progress step and passes the encrypted public key
     * on.
     */
    @Override
    public Observable<EncryptedData> call(DraviliaService.PostV2TsunagunsEncryptResponse response) {
        this.this$1.advanceProgress();
        return Observable.just(response.getData());
    }
}
