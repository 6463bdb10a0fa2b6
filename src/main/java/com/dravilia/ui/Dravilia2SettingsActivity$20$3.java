/*
 * Stores the server's status on the activity, where hasMorePages and the page loop in $20$2 read
 * it. It then emits the remaining log page count for $20$5 to act on.
 */
package com.dravilia.ui;

import com.dravilia.data.api.DraviliaService;

import rx.Observable;
import rx.functions.Func1;

class Dravilia2SettingsActivity$20$3 implements Func1<DraviliaService.PostV2EncryptedDraviliaStatusResponse, Observable<Integer>> {
    final Dravilia2SettingsActivity$20 outer;

    Dravilia2SettingsActivity$20$3(Dravilia2SettingsActivity$20 outer) {
        this.outer = outer;
    }

    @Override
    public Observable<Integer> call(final DraviliaService.PostV2EncryptedDraviliaStatusResponse postV2EncryptedDraviliaStatusResponse) {
        this.outer.activity.dravilia2Status = postV2EncryptedDraviliaStatusResponse.getDravilia();
        return Observable.just(this.outer.activity.dravilia2Status.getLogRemainNum());
    }
}
