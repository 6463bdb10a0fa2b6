/*
 * Recognises devices in BLE scan results in three ways: by exact advertised name, by a service
 * UUID found in any of three scan-record types, or by a beacon whose first identifier equals a
 * given UUID. `computeKeyExpiry` turns a list item's key type, start and end times and weekdays
 * into a map of flags. `isKeyUsable` reduces that map to a single yes or no. The version helpers
 * compare the first two numeric parts of a firmware version.
 */
package com.dravilia.util;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.os.ParcelUuid;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravilia.data.model.KeyType;
import com.dravilia.data.model.NumberString;
import com.dravilia.ui.DraviliaListFragment;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconParser;

/**
 * Helpers for recognising Dravilia devices in BLE scans, working out whether a key can be used at a
 * given time, and comparing firmware versions.
 */
public class DraviliaUtils {

    private static final String DRAVILIA_NAME = "Dravilia";
    private static final String DRAVILIA_PRO_NAME = "Dravilia Pro";
    private static final String DRAVILIA_RECEIVER_NAME = "Dravilia Receiver";

    /**
     * The iBeacon layout: type code 0215 at bytes 2-3, a 16-byte first identifier (the UUID) at
     * 4-19, two 2-byte identifiers, and the power byte at 24.
     */
    private static final String KDC_BEACON_PARSER_LAYOUT_STR =
        "m:2-3=0215," +
        "i:4-19," +
        "i:20-21," +
        "i:22-23," +
        "p:24-24";

    /**
     * One parser is configured in the static block, and `getBeaconParser` hands out this same
     * instance.
     */
    private static BeaconParser beaconParser = new BeaconParser();

    static {
        beaconParser.setBeaconLayout(KDC_BEACON_PARSER_LAYOUT_STR);
    }

    /**
     * Exact, case-sensitive match, so "dravilia" or "Dravilia " is rejected; null is rejected.
     */
    public static boolean isDraviliaName(String name) {
        return name != null && DRAVILIA_NAME.equals(name);
    }

    public static boolean isDraviliaProName(String name) {
        return name != null && DRAVILIA_PRO_NAME.equals(name);
    }

    public static boolean isDraviliaReceiverName(String name) {
        return name != null && DRAVILIA_RECEIVER_NAME.equals(name);
    }

    /**
     * Returns false for a null record or a null UUID list. A `NegativeArraySizeException` thrown
     * while reading the record counts as no match.
     */
    public static boolean hasNordicServiceUuid(@NonNull ParcelUuid uuid, @Nullable no.nordicsemi.android.support.v18.scanner.ScanRecord scanRecord) {
        if (scanRecord == null) {
            return false;
        }
        try {
            List<ParcelUuid> uuids = scanRecord.getServiceUuids();
            if (uuids == null) {
                return false;
            }
            for (ParcelUuid parcelUuid : uuids) {
                if (parcelUuid.equals(uuid)) {
                    return true;
                }
            }
        } catch (NegativeArraySizeException ignored) {
        }
        return false;
    }

    /**
     * Parses the raw advertisement bytes first; a null or empty array is rejected before parsing.
     */
    public static boolean hasServiceUuidInBytes(@NonNull ParcelUuid uuid, @Nullable byte[] scanRecord) {
        if (scanRecord == null || scanRecord.length == 0) {
            return false;
        }
        try {
            org.uribeacon.scan.compat.ScanRecord r = org.uribeacon.scan.compat.ScanRecord.parseFromBytes(scanRecord);
            if (r != null && r.getServiceUuids() != null) {
                List<ParcelUuid> uuids = r.getServiceUuids();
                if (uuids == null) {
                    return false;
                }
                for (ParcelUuid parcelUuid : uuids) {
                    if (parcelUuid.equals(uuid)) {
                        return true;
                    }
                }
            }
        } catch (NegativeArraySizeException ignored) {
        }
        return false;
    }

    /**
     * Same matching as `hasNordicServiceUuid`, for the platform `ScanRecord` type.
     */
    public static boolean hasServiceUuid(@NonNull ParcelUuid uuid, @Nullable ScanRecord scanRecord) {
        if (scanRecord == null) {
            return false;
        }
        try {
            List<ParcelUuid> uuids = scanRecord.getServiceUuids();
            if (uuids == null) {
                return false;
            }
            for (ParcelUuid parcelUuid : uuids) {
                if (parcelUuid.equals(uuid)) {
                    return true;
                }
            }
        } catch (NegativeArraySizeException ignored) {
        }
        return false;
    }

    public static boolean matchesBeacon(@NonNull ParcelUuid uuid, @Nullable byte[] scanRecord, int rssi, BluetoothDevice device) {
        // Returns null when the bytes do not fit the layout. Only the first identifier is
        // compared; the other two are ignored.
        Beacon beacon = beaconParser.fromScanData(scanRecord, rssi, device, System.currentTimeMillis());
        return (beacon != null) && beacon.getId1().toUuid().equals(uuid.getUuid());
    }

    public static BeaconParser getBeaconParser() {
        return beaconParser;
    }

    /**
     * A null start is treated as Long.MIN_VALUE and a null end as Long.MAX_VALUE, so the key is
     * open-ended on that side. Returns an empty map when the key type is null or the end is before
     * the start. Key types other than TEMPORARY get all five flags false.
     */
    public static HashMap<keyExpored, Boolean> computeKeyExpiry(DraviliaListFragment.DraviliaItem item, long currTime) {
        HashMap<keyExpored, Boolean> result = new HashMap<>();

        KeyType type = item.getKeyType();
        long startTimeMilis = item.getStartTime() == null
                ? Long.MIN_VALUE
                : item.getStartTime().getTime();
        long endTimeMilis = item.getEndTime() == null
                ? Long.MAX_VALUE
                : item.getEndTime().getTime();


        Calendar curCal = Calendar.getInstance();
        curCal.setTimeInMillis(currTime);

        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(startTimeMilis);

        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(endTimeMilis);

        if (type == null) {
            LogUtils.logToCrashlytics(Log.ERROR, "Dravilia", "unexpected null for key_type");
            return result;
        }

        List<Integer> daysOfWeek = item.getWeekdays();

        boolean isBeforeStart;
        boolean isExpired = false;
        boolean isTimeLimit = false;
        boolean isRecurring = false;
        boolean isNotAvailableWeek = false;

        switch (type) {
            case TEMPORARY:
                if (endTimeMilis < startTimeMilis) {
                    LogUtils.logToCrashlytics(Log.ERROR, "Dravilia", "endTime(" + endTimeMilis + ") is prior to startTime(" + startTimeMilis + ").");
                    return result;
                }

                if (item.getStartTime() == null) {
                    item.getEndTime();
                }

                // Without weekdays, absolute timestamps are compared. With start 1000 and end
                // 5000: now 500 is before start, now 6000 is expired, and now 5000 is still valid
                // because equality does not expire.
                if (daysOfWeek == null || daysOfWeek.size() == 0) {
                    isBeforeStart = (currTime < startTimeMilis);
                    int endComparison = endTimeMilis < currTime ? -1 : endTimeMilis == currTime ? 0 : 1;
                    isExpired = endComparison < 0;
                    isTimeLimit = true;
                } else {
                    // Day of week with Sunday as 0
                    int curWeekDay = curCal.get(Calendar.DAY_OF_WEEK) - 1;
                    Iterator<Integer> iterator = daysOfWeek.iterator();
                    // Stops at the first listed weekday equal to today, leaving the flag false; if
                    // no entry matches, the loop ends with the flag true. For days [1,3] on a
                    // Wednesday (3), the first entry sets true and the second sets false and
                    // stops.
                    while (iterator.hasNext() && (isNotAvailableWeek = iterator.next().intValue() != curWeekDay)) {
                    }

                    // Move the start and end times onto the current date
                    startCal.set(Calendar.YEAR, curCal.get(Calendar.YEAR));
                    // Only the time of day of the start and end is kept. For a 09:00-17:00 window,
                    // 08:00 today is before start and 18:00 is expired.
                    startCal.set(Calendar.MONTH, curCal.get(Calendar.MONTH));
                    startCal.set(Calendar.DATE, curCal.get(Calendar.DATE));
                    endCal.set(Calendar.YEAR, curCal.get(Calendar.YEAR));
                    endCal.set(Calendar.MONTH, curCal.get(Calendar.MONTH));
                    endCal.set(Calendar.DATE, curCal.get(Calendar.DATE));

                    isBeforeStart = (curCal.getTimeInMillis() < startCal.getTimeInMillis());

                    long endTimeMillis = endCal.getTimeInMillis();
                    long curTimeMillis = curCal.getTimeInMillis();

                    // An end equal to the current time is not expired, the same as in the one-off
                    // case.
                    int recurringEndComparison = endTimeMillis < curTimeMillis ? -1 : endTimeMillis == curTimeMillis ? 0 : 1;
                    isExpired = recurringEndComparison < 0;
                    isRecurring = true;
                }
                break;
            default:
                isBeforeStart = false;
                break;
        }

        result.put(keyExpored.BeforeStart, isBeforeStart);
        result.put(keyExpored.Expired, isExpired);
        result.put(keyExpored.TimeLimit, isTimeLimit);
        result.put(keyExpored.Recurring, isRecurring);
        result.put(keyExpored.NotAvailableWeek, isNotAvailableWeek);
        return result;
    }

    /**
     * Usable only when the key is not before its start, not expired and available today. An empty
     * map means the type was missing or the times were invalid, so the key is unusable.
     */
    public static boolean isKeyUsable(DraviliaListFragment.DraviliaItem item, long currentTimeMillis) {
        HashMap<keyExpored, Boolean> keyEpiry = computeKeyExpiry(item, currentTimeMillis);

        if (keyEpiry == null || keyEpiry.size() == 0) {
            return false;
        }

        // Unboxing cannot hit null here because `computeKeyExpiry` puts all five keys whenever it
        // returns a non-empty map.
        boolean isBeforeStart = keyEpiry.get(keyExpored.BeforeStart);
        boolean isExpired = keyEpiry.get(keyExpored.Expired);
        boolean isTimeLimit = keyEpiry.get(keyExpored.TimeLimit);
        boolean isRecurring = keyEpiry.get(keyExpored.Recurring);
        boolean isNotAvailableWeek = keyEpiry.get(keyExpored.NotAvailableWeek);

        return !(isBeforeStart || isExpired || isNotAvailableWeek);
    }

    /**
     * Keys of the flag map built by `computeKeyExpiry`.
     */
    public enum keyExpored {
        BeforeStart,
        Expired,
        TimeLimit,
        Recurring,
        NotAvailableWeek
    }

    /**
     * toString returns the numeric code, not the name, so Dravilia prints as "0".
     */
    public enum Model {
        Dravilia(0),
        DraviliaPro(1),
        Remote3(2),
        UNKNOWN(Integer.MIN_VALUE);

        private final int code;

        Model(int code) {
            this.code = code;
        }

        /**
         * Linear scan over the values; any unlisted code, for example 5, maps to UNKNOWN.
         */
        public static Model fromCode(int code) {
            for (Model model : values()) {
                if (model.code == code) {
                    return model;
                }
            }
            return UNKNOWN;
        }

        @Override
        public String toString() {
            return Integer.toString(code);
        }
    }

    /**
     * True for any version whose first part is 2. "2.0.1" is true and "3.0" is false. The version
     * must parse to at least two numeric parts.
     */
    public static boolean isVersionTwo(String version) {
        if (version == null || version.length() == 0) {
          return false;
        }
        NumberString versionNS = new NumberString(version);
        int dotOne = versionNS.getParts()[0];
        int dotTwo = versionNS.getParts()[1];
        if (dotOne == 2 && dotTwo >= 0){
            return true;
        }

        return false;
    }


    /**
     * Needs at least two elements. [2,4] is true, [2,3] is false and [3,0] is true.
     */
    public static boolean isVersionAtLeast2_4(int[] version) {
        int dotOne = version[0];
        int dotTwo = version[1];

        return dotOne > 2 || (dotOne == 2 && dotTwo >= 4);
    }

    /**
     * [3,1] is true, [3,0] is false and [4,0] is true.
     */
    public static boolean isVersionAtLeast3_1(int[] version) {
        int dotOne = version[0];
        int dotTwo = version[1];

        return dotOne > 3 || (dotOne == 3 && dotTwo >= 1);
    }
}
