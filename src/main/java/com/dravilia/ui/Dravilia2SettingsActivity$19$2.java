package com.dravilia.ui;

import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.model.EncryptedData;

import rx.Observable;
import rx.functions.Func1;

/**
 * Posts the device's encrypted info to the server under draviliaUuid. The reply carries the device
 * status.
 */
class Dravilia2SettingsActivity$19$2 implements Func1<EncryptedData, Observable<DraviliaService.PostV2EncryptedDraviliaStatusResponse>> {
    final Dravilia2SettingsActivity$19 callback;

    Dravilia2SettingsActivity$19$2(Dravilia2SettingsActivity$19 callback) {
        this.callback = callback;
    }

    @Override
    public Observable<DraviliaService.PostV2EncryptedDraviliaStatusResponse> call(EncryptedData data) {
        return this.callback.activity.robot.postV2EncryptedDraviliaStatus(this.callback.activity.draviliaUuid, data);
    }
}
