// Stands in for uribeacon's compat ScanCallback: what ScanController hands each result to.
package org.uribeacon.scan.compat;

public abstract class ScanCallback {

    public abstract void onScanResult(int callbackType, ScanResult result);
}
