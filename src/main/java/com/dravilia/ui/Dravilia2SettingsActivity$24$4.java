/*
 * Turns the device's secure-communication reply and the server's setting record into a
 * prepare-setting request to the server. The request carries the device UUID plus the lock angles,
 * auto-lock, sound, notification and Np flags of that record.
 */
package com.dravilia.ui;

import com.dravilia.data.api.DraviliaService;

import rx.Observable;
import rx.functions.Func1;

class Dravilia2SettingsActivity$24$4 implements Func1<Dravilia2SettingsActivity.PrepareSettingParam, Observable<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse>> {
    final Dravilia2SettingsActivity$24 outer;

    Dravilia2SettingsActivity$24$4(Dravilia2SettingsActivity$24 outer) {
        this.outer = outer;
    }

    @Override
    public Observable<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse> call(final Dravilia2SettingsActivity.PrepareSettingParam prepareSettingParam) {
        // Marks the device link as up. $24$6.onError retries only when this flag is true, so
        // failures before this point end without a retry.
        this.outer.activity.connected = true;
        // The record is kept on the activity, and the request below reads its values from there
        // rather than from the parameter.
        this.outer.activity.settingDravilia = prepareSettingParam.dravilia;
        try {
            // The setting values follow the parameter order of postV2EncryptedPrepareDraviliaSetting
            // and must stay in that order.
            return this.outer.activity.robot.postV2EncryptedPrepareDraviliaSetting(this.outer.activity.draviliaUuid, prepareSettingParam.data, this.outer.activity.settingDravilia.getLockedDegree2(), this.outer.activity.settingDravilia.getUnlockedDegree2(), this.outer.activity.settingDravilia.getUnlockDirection(), this.outer.activity.settingDravilia.getAutolockType(), this.outer.activity.settingDravilia.getAutolockDisableStartDate(), this.outer.activity.settingDravilia.getAutolockDisableEndDate(), this.outer.activity.settingDravilia.getAutolockDisableDaysOfWeek(), this.outer.activity.settingDravilia.getNormalSoundVolume(), this.outer.activity.settingDravilia.getWarningSoundVolume(), this.outer.activity.settingDravilia.isPushOpenEnabled(), this.outer.activity.settingDravilia.isOpenAlertEnabled(), this.outer.activity.settingDravilia.getDoorOpenNotificationTimeout(), this.outer.activity.settingDravilia.isNpInsideOpenEnabled(), this.outer.activity.settingDravilia.isNpInsideCloseEnabled(), this.outer.activity.settingDravilia.isNpOutsideOpenEnabled(), this.outer.activity.settingDravilia.isNpOutsideCloseEnabled());
        } catch (Throwable e) {
            // Failures while reading the record or building the request are rethrown unchanged to
            // the caller.
            throw e;
        }
    }
}
