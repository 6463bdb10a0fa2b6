// Stands in for uribeacon's ScanController: BLE scans through BluetoothLeScanner, results handed on as compat ScanResults.
package org.uribeacon.scan.controller;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;

import org.uribeacon.scan.compat.ScanCallback;
import org.uribeacon.scan.compat.ScanFilter;
import org.uribeacon.scan.compat.ScanRecord;
import org.uribeacon.scan.compat.ScanResult;
import org.uribeacon.scan.compat.ScanSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanController {

    public enum ScreenOffMode {
        NO_SCAN
    }

    private final BluetoothAdapter adapter;
    private final Map<ScanSettings, android.bluetooth.le.ScanCallback> scans = new HashMap<>();

    public ScanController(Context context, ScreenOffMode screenOffMode) {
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Starts a scan; stop it with stopScan(settings). */
    public void startScan(ScanSettings settings, List<ScanFilter> filters, final ScanCallback callback) {
        List<android.bluetooth.le.ScanFilter> leFilters = new ArrayList<>();
        for (ScanFilter filter : filters) {
            leFilters.add(filter.filter);
        }
        android.bluetooth.le.ScanCallback leCallback = new android.bluetooth.le.ScanCallback() {
            @Override
            public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
                callback.onScanResult(callbackType, new ScanResult(result.getDevice(),
                        ScanRecord.parseFromBytes(result.getScanRecord().getBytes()), result.getRssi()));
            }
        };
        scans.put(settings, leCallback);
        adapter.getBluetoothLeScanner().startScan(leFilters, settings.settings, leCallback);
    }

    /** Stops the scan started with these settings, if any. */
    public void stopScan(ScanSettings settings) {
        stop(scans.remove(settings));
    }

    /** Stops every scan. */
    public void release() {
        for (android.bluetooth.le.ScanCallback leCallback : scans.values()) {
            stop(leCallback);
        }
        scans.clear();
    }

    private void stop(android.bluetooth.le.ScanCallback leCallback) {
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        // The scanner is gone while Bluetooth is off, and with it every scan.
        if (leCallback != null && scanner != null) {
            scanner.stopScan(leCallback);
        }
    }
}
