/*
 * Coordinates a lock's BLE exchanges with server calls through two repositories built from the
 * same Robot. pairDraviliaPro finds the device, opens a connection, requests pairing and sends
 * that data to the server. setDraviliaPro and confirmDraviliaProSetting share the same setup
 * chain: secure mode from the lock, setting data prepared by the server, then startSetting. The
 * confirm call also ends the setting on a fresh connection, reports the outcome to the server, and
 * aborts the lock's setting if anything fails.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.Dravilia0;
import com.dravilia.data.model.Dravilia2Settings;
import com.dravilia.data.model.EncryptedData;

import rx.Observable;
import rx.functions.Action1;

import timber.log.Timber;

class DraviliaUseCase {
    private static final String TAG = "DraviliaUseCase";

    private BLERepository bleRepository;
    private ApiRepository apiRepository;

    /**
     * The BLE side needs the Activity as well as the Robot; the API side uses only the Robot.
     */
    DraviliaUseCase(Robot robot, Activity activity) {
        this.bleRepository = new BLERepository(robot, activity);
        this.apiRepository = new ApiRepository(robot);
    }

    /******************************
     * VO
     ******************************/
    static class DraviliaProPairResult {
        /**
         * Carries the device and UUID along with the server response, so a later setDraviliaPro call
         * can reach the same lock.
         */
        DraviliaService.PostV2EncryptedDraviliaResponse response;
        ParcelUuid uuid;
        BluetoothDevice device;

        DraviliaProPairResult(DraviliaService.PostV2EncryptedDraviliaResponse response,
                            ParcelUuid uuid,
                            BluetoothDevice device) {
            this.response = response;
            this.uuid = uuid;
            this.device = device;
        }
    }

    /******************************
     * ユースケース
     ******************************/
    Observable<DraviliaProPairResult> pairDraviliaPro(Dravilia0 dravilia0) {
        Timber.tag(TAG).d("pairDraviliaPro");
        // concatMap keeps the steps in order: each device is handled in full before the next one,
        // and the result keeps the device so the pair result can carry it.
        return bleRepository.getBluetoothDevice(dravilia0)
                .concatMap(device -> {
                    return bleRepository.openConnection(device, dravilia0.getUuid())
                            .concatMap(connection -> {
                                return connection.requestPairing()
                                        .flatMap(encryptedData -> apiRepository.prepareDraviliaPro(dravilia0.getUuid(), encryptedData))
                                        .map(response -> new DraviliaProPairResult(response, dravilia0.getUuid(), device));
                            });
                });
    }

    Observable<Void> setDraviliaPro(BluetoothDevice device, Dravilia2Settings settings, ParcelUuid uuid) {
        Timber.tag(TAG).d("setDraviliaPro");
        return bleRepository
                .connect(device, uuid)
                .flatMap(connection -> bleRepository.getSecureMode(connection)
                        .concatMap(encryptedData -> {
                            return apiRepository.prepareDraviliaProSetting(encryptedData, settings, uuid);
                        })
                        .concatMap(encodedData -> {
                            return bleRepository.startSetting(connection, encodedData);
                        }));

    }

    /**
     * Repeats the setup of setDraviliaPro, then ends the setting with okFlag and sends the end
     * result to the server. On any error in this chain, it sends Abort on the first connection.
     */
    Observable<Void> confirmDraviliaProSetting(BluetoothDevice device, Dravilia2Settings settings, ParcelUuid uuid, boolean okFlag) {
        Timber.tag(TAG).d("confirmDraviliaProSetting");
        return bleRepository
                .connect(device, uuid)
                .flatMap(connection -> bleRepository.getSecureMode(connection)
                        .concatMap(encryptedData -> {
                            return apiRepository.prepareDraviliaProSetting(encryptedData, settings, uuid);
                        })
                        .concatMap(encodedData -> {
                            return bleRepository.startSetting(connection, encodedData);
                        })
                        .flatMap(encodedData -> bleRepository
                                .connect(device, uuid)
                                .flatMap(newConnection -> bleRepository.endSetting(newConnection, okFlag)))
                        .flatMap(encryptedData -> apiRepository.setDraviliaPro(uuid, encryptedData).map(rawResponse -> (Void) null))
                        .doOnError((Action1<Throwable>) throwable -> {
                            Timber.tag(TAG).d("confirmDraviliaProSetting.doOnError");
                            // cancel
                            connection.requestSettingComplete(Robot.Connection.TypeSettingComp.Abort)
                                    .onErrorResumeNext(Observable.<EncryptedData>empty())
                                    .subscribe();
                        })
                );
    }
}
