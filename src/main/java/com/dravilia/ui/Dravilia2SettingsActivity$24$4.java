package com.dravilia.ui;

import com.dravilia.data.api.DraviliaService;

import rx.Observable;
import rx.functions.Func1;

/**
 * Posts the data from the device and the setting values to the server to prepare the setting.
 */
class Dravilia2SettingsActivity$24$4 implements Func1<Dravilia2SettingsActivity.PrepareSettingParam, Observable<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse>> {
    final Dravilia2SettingsActivity$24 outer;

    Dravilia2SettingsActivity$24$4(Dravilia2SettingsActivity$24 outer) {
        this.outer = outer;
    }

    @Override
    public Observable<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse> call(final Dravilia2SettingsActivity.PrepareSettingParam prepareSettingParam) {
        // The connected flag is read by the setting subscriber's onError to decide whether to
        // retry.
        this.outer.activity.connected = true;
        this.outer.activity.settingDravilia = prepareSettingParam.setting;
        try {
            // The setting values follow the parameter order of postV2EncryptedPrepareDraviliaSetting
            // and must stay in that order.
            return this.outer.activity.robot.postV2EncryptedPrepareDraviliaSetting(this.outer.activity.draviliaUuid, prepareSettingParam.data, this.outer.activity.settingDravilia.m(), this.outer.activity.settingDravilia.w(), this.outer.activity.settingDravilia.v(), this.outer.activity.settingDravilia.a(), this.outer.activity.settingDravilia.d(), this.outer.activity.settingDravilia.c(), this.outer.activity.settingDravilia.b(), this.outer.activity.settingDravilia.n(), this.outer.activity.settingDravilia.z(), this.outer.activity.settingDravilia.t(), this.outer.activity.settingDravilia.s(), this.outer.activity.settingDravilia.j(), this.outer.activity.settingDravilia.p(), this.outer.activity.settingDravilia.o(), this.outer.activity.settingDravilia.r(), this.outer.activity.settingDravilia.q());
        } catch (Throwable e) {
            throw e;
        }
    }
}
