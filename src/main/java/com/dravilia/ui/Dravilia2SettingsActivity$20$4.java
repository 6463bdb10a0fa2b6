package com.dravilia.ui;

import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.model.EncryptedData;

import rx.Observable;
import rx.functions.Func1;

/**
 * Sends the device info read over the connection to the server, together with the Dravilia UUID, to
 * get the status response.
 */
class Dravilia2SettingsActivity$20$4 implements Func1<EncryptedData, Observable<DraviliaService.PostV2EncryptedDraviliaStatusResponse>> {
    final Dravilia2SettingsActivity$20 outer;

    Dravilia2SettingsActivity$20$4(Dravilia2SettingsActivity$20 outer) {
        this.outer = outer;
    }

    @Override
    public Observable<DraviliaService.PostV2EncryptedDraviliaStatusResponse> call(final EncryptedData encryptedData) {
        return this.outer.activity.robot.postV2EncryptedDraviliaStatus(this.outer.activity.draviliaUuid, encryptedData);
    }
}
