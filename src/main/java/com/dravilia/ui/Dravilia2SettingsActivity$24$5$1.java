/*
 * Pairs the device's secure-communication reply with the setting record from the server's key
 * response, building the PrepareSettingParam that $24$4 consumes. The key response is captured
 * when $24$5 creates this mapper.
 */
package com.dravilia.ui;

import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.model.EncryptedData;

import rx.functions.Func1;

class Dravilia2SettingsActivity$24$5$1 implements Func1<EncryptedData, Dravilia2SettingsActivity.PrepareSettingParam> {
    final Dravilia2SettingsActivity$24$5 outer;
    final DraviliaService.GetV2KeyResponse response;

    Dravilia2SettingsActivity$24$5$1(Dravilia2SettingsActivity$24$5 outer, DraviliaService.GetV2KeyResponse response) {
        this.outer = outer;
        this.response = response;
    }

    @Override
    public Dravilia2SettingsActivity.PrepareSettingParam call(final EncryptedData encryptedData) {
        return this.outer.outer.activity.new PrepareSettingParam(encryptedData, this.response.getKey().getDravilia());
    }
}
