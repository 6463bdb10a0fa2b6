// Stands in for uribeacon's compat ScanResult: device, parsed advertisement and RSSI of one sighting.
package org.uribeacon.scan.compat;

import android.bluetooth.BluetoothDevice;

public final class ScanResult {

    private final BluetoothDevice device;
    private final ScanRecord scanRecord;
    private final int rssi;

    public ScanResult(BluetoothDevice device, ScanRecord scanRecord, int rssi) {
        this.device = device;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public ScanRecord getScanRecord() {
        return scanRecord;
    }

    public int getRssi() {
        return rssi;
    }
}
