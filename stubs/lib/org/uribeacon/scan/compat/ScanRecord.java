// Stands in for uribeacon's compat ScanRecord: the service UUIDs parsed from raw advertisement bytes.
package org.uribeacon.scan.compat;

import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Only the advertised service UUIDs are kept; the library's ScanRecord also gives service data,
 * manufacturer data, TX power level and device name.
 */
public final class ScanRecord {

    private final List<ParcelUuid> serviceUuids;

    private ScanRecord(List<ParcelUuid> serviceUuids) {
        this.serviceUuids = serviceUuids;
    }

    /** Null when no service UUID was advertised. */
    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    /** Reads the 16-, 32- and 128-bit service UUID fields; null for null or malformed bytes. */
    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        List<ParcelUuid> uuids = new ArrayList<>();
        try {
            int i = 0;
            while (i < scanRecord.length) {
                int length = scanRecord[i++] & 0xff;
                if (length == 0) {
                    break;
                }
                int type = scanRecord[i] & 0xff;
                int size = type == 0x02 || type == 0x03 ? 2 : type == 0x04 || type == 0x05 ? 4 : type == 0x06 || type == 0x07 ? 16 : 0;
                for (int j = i + 1; size > 0 && j + size <= i + length; j += size) {
                    uuids.add(new ParcelUuid(size == 16
                            ? new UUID(littleEndian(scanRecord, j + 8, 8), littleEndian(scanRecord, j, 8))
                            : new UUID(littleEndian(scanRecord, j, size) << 32 | 0x1000L, 0x800000805F9B34FBL)));
                }
                i += length;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
        return new ScanRecord(uuids.isEmpty() ? null : uuids);
    }

    private static long littleEndian(byte[] bytes, int from, int count) {
        long value = 0;
        for (int k = from + count - 1; k >= from; k--) {
            value = value << 8 | (bytes[k] & 0xff);
        }
        return value;
    }
}
