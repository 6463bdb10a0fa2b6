/*
 * Stores the device status from the server reply on the activity and emits its remaining log
 * count, which the subscriber uses to decide whether to offer a log upload.
 */
package com.dravilia.ui;

import com.dravilia.data.api.DraviliaService;

import rx.Observable;
import rx.functions.Func1;

class Dravilia2SettingsActivity$19$1 implements Func1<DraviliaService.PostV2EncryptedDraviliaStatusResponse, Observable<Integer>> {
    final Dravilia2SettingsActivity$19 callback;

    Dravilia2SettingsActivity$19$1(Dravilia2SettingsActivity$19 callback) {
        this.callback = callback;
    }

    @Override
    public Observable<Integer> call(DraviliaService.PostV2EncryptedDraviliaStatusResponse response) {
        // dravilia2Status is replaced before the count is emitted, so code that runs later reads
        // this reply.
        this.callback.activity.dravilia2Status = response.getDravilia();
        return Observable.just(Integer.valueOf(this.callback.activity.dravilia2Status.getLogRemainNum()));
    }
}
