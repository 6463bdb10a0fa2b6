/*
 * Forwards three Dravilia Pro requests to the Robot given to the constructor and logs each call
 * under the class's simple name. Only prepareDraviliaProSetting reshapes the result: it maps each
 * response to its data, so callers receive EncryptedData. The other two methods return Robot's
 * response Observables as they are. The class keeps no other state.
 */
package com.dravilia.ui;

import android.os.ParcelUuid;

import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.Dravilia2Settings;
import com.dravilia.data.model.EncryptedData;

import rx.Observable;

import timber.log.Timber;

/**
 * Routes the Dravilia Pro setting requests through Robot. Each method returns the Robot call's
 * Observable unchanged apart from the settings mapping.
 */
public class ApiRepository {
    /**
     * Timber tag for every log line in this class; getSimpleName gives the bare class name.
     */
    private static final String TAG = ApiRepository.class.getSimpleName();

    private Robot robot;

    public ApiRepository(Robot robot) {
        this.robot = robot;
    }

    /**
     * Sends every field of dravilia2Settings alongside the encrypted payload. Several arguments
     * share a type, so their order must match postV2EncryptedPrepareDraviliaSetting exactly.
     * dravilia2Settings is read directly and must not be null.
     */
    public Observable<EncryptedData>  prepareDraviliaProSetting(EncryptedData encryptedData,
            Dravilia2Settings dravilia2Settings,
            ParcelUuid parcelUuid) {
        Timber.tag(TAG).d("prepareDraviliaProSetting");
        // map runs once for each emitted response and calls getData on it. Errors from Robot's
        // Observable reach the subscriber unchanged.
        return robot.postV2EncryptedPrepareDraviliaSetting(parcelUuid,
                encryptedData,
                dravilia2Settings.getLockedDegree2(),
                dravilia2Settings.getUnlockedDegree2(),
                dravilia2Settings.getUnlockDirection(),
                dravilia2Settings.getAutolockType(),
                dravilia2Settings.getAutolockDisableStartDate(),
                dravilia2Settings.getAutolockDisableEndDate(),
                dravilia2Settings.getAutolockDisableDaysOfWeek(),
                dravilia2Settings.getNormalSoundVolume(),
                dravilia2Settings.getWarningSoundVolume(),
                dravilia2Settings.isPushOpenEnabled(),
                dravilia2Settings.isOpenAlertEnabled(),
                dravilia2Settings.getDoorOpenNotificationTimeout(),
                dravilia2Settings.isNpInsideOpenEnabled(),
                dravilia2Settings.isNpInsideCloseEnabled(),
                dravilia2Settings.isNpOutsideOpenEnabled(),
                dravilia2Settings.isNpOutsideCloseEnabled())
                .map(DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse::getData);
    }

    /**
     * Sends the encrypted setting payload for the device named by parcelUuid. Unlike
     * prepareDraviliaProSetting, it returns Robot's full response rather than only its data.
     */
    public Observable<DraviliaService.PostV2EncryptedDraviliaSettingResponse> setDraviliaPro(  ParcelUuid parcelUuid, EncryptedData encryptedData) {
        Timber.tag(TAG).d("setDraviliaPro");
        return robot.postV2EncryptedDraviliaSetting(parcelUuid, encryptedData);
    }

    /**
     * Same shape as setDraviliaPro but calls postV2EncryptedDravilia. The uuid comes first and the
     * payload second, matching the order of Robot's arguments.
     */
    public Observable<DraviliaService.PostV2EncryptedDraviliaResponse> prepareDraviliaPro( ParcelUuid parcelUuid, EncryptedData encryptedData) {
        Timber.tag(TAG).d("prepareDraviliaPro");
        return robot.postV2EncryptedDravilia(parcelUuid, encryptedData);
    }
}
