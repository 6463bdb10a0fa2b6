/*
 * Receives results from the Nordic scanner library and connects the owning fragment to the first
 * device that advertises its service UUID. onScanResult drops results that have no device, results
 * that arrive after scanning was switched off, and records without the UUID. A match is stored in
 * robot, stops the scan, replaces any existing connection, and then creates and binds a new
 * Robot.Connection on the main thread. fragment must be assigned before any result arrives. Batch
 * results and failures are only logged.
 */
package com.dravilia.ui;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.dravilia.util.DraviliaUtils;

import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

import timber.log.Timber;

class DraviliaHomeFragment$30 extends ScanCallback {
    DraviliaHomeFragment fragment;

    @Override
    public void onScanResult(int callbackType, @NonNull ScanResult scanResult) {
        Timber.tag("Dravilia").d("onScanResult() called.");

        if (scanResult == null) {
            return;
        }

        if (scanResult.getDevice() == null) {
            return;
        }

        // Results can still be delivered after stopBleScan cleared scanning; this check keeps a
        // second hit from starting another connection.
        if (fragment.scanning == false) {
            return;
        }

        if (!DraviliaUtils.hasNordicServiceUuid(fragment.serviceUuid,
                scanResult.getScanRecord())) {
            return;
        }

        // The device is handed to robot before the activity check, so it is recorded even when the
        // fragment has no activity.
        fragment.robot.setDraviliaDevice(fragment.draviliaId,
                scanResult.getDevice());
        final Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }

        fragment.stopBleScan();

        fragment.device = scanResult.getDevice();
        fragment.callbacks.setDevice(fragment.device);
        fragment.disconnectRobot();
        fragment.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                fragment.robotConnection = fragment.robot.createConnectionWithCallback(
                        activity,
                        fragment.device,
                        fragment.serviceUuid,
                        DraviliaUtils.Model.Dravilia,
                        fragment.robotCallback);
                fragment.robotConnection.bindService();
            }
        });
    }

    @Override
    public void onBatchScanResults(@NonNull List<ScanResult> results) {
        Timber.tag("Dravilia").d("onBatchScanResults() called.");

    }

    @Override
    public void onScanFailed(int errorCode) {
        Timber.tag("Dravilia").d("onScanFailed() called.");

    }
}
