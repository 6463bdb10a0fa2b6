// Stands in for uribeacon's compat ScanFilter: an empty filter (matches every advertisement).
package org.uribeacon.scan.compat;

public final class ScanFilter {

    public final android.bluetooth.le.ScanFilter filter;

    private ScanFilter(android.bluetooth.le.ScanFilter filter) {
        this.filter = filter;
    }

    public static final class Builder {

        public ScanFilter build() {
            return new ScanFilter(new android.bluetooth.le.ScanFilter.Builder().build());
        }

    }
}
