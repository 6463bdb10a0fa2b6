// Stands in for uribeacon's compat ScanSettings: scan mode, callback type and match mode for BluetoothLeScanner.
package org.uribeacon.scan.compat;

import android.os.Build;

public final class ScanSettings {

    public final android.bluetooth.le.ScanSettings settings;

    private ScanSettings(android.bluetooth.le.ScanSettings settings) {
        this.settings = settings;
    }

    public static final class Builder {

        private int scanMode = android.bluetooth.le.ScanSettings.SCAN_MODE_LOW_POWER;
        private int callbackType = android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES;
        private int matchMode = android.bluetooth.le.ScanSettings.MATCH_MODE_AGGRESSIVE;

        public Builder setScanMode(int scanMode) {
            this.scanMode = scanMode;
            return this;
        }

        public Builder setCallbackType(int callbackType) {
            this.callbackType = callbackType;
            return this;
        }

        public Builder setMatchMode(int matchMode) {
            this.matchMode = matchMode;
            return this;
        }

        public ScanSettings build() {
            android.bluetooth.le.ScanSettings.Builder builder =
                    new android.bluetooth.le.ScanSettings.Builder().setScanMode(scanMode);
            // The framework builder has setCallbackType and setMatchMode only from API 23, so
            // below that these two settings are dropped and only the scan mode applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                builder.setCallbackType(callbackType).setMatchMode(matchMode);
            }
            return new ScanSettings(builder.build());
        }

    }
}
