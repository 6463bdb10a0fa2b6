/*
 * Checks the server's reply to the uploaded history. An authenticated reply has its data sent back
 * to the device as log-up done. Any other reply fails the chain with AbortLogUpException(false),
 * which $20$2$6.onError turns into reconnect(false).
 */
package com.dravilia.ui;

import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.model.EncryptedData;

import rx.Observable;
import rx.functions.Func1;

class Dravilia2SettingsActivity$20$2$4 implements Func1<DraviliaService.PostV2HistoriesResponse, Observable<EncryptedData>> {
    final Dravilia2SettingsActivity$20$2 outer;

    Dravilia2SettingsActivity$20$2$4(Dravilia2SettingsActivity$20$2 outer) {
        this.outer = outer;
    }

    @Override
    public Observable<EncryptedData> call(final DraviliaService.PostV2HistoriesResponse postV2HistoriesResponse) {
        if (postV2HistoriesResponse.isAuthenticated()) {
            return this.outer.connection.requestLogUpDone(postV2HistoriesResponse.getData());
        }
        return Observable.error(this.outer.outer.activity.new AbortLogUpException(false));
    }
}
