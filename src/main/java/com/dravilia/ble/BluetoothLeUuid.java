/*
 * Holds the Bluetooth LE service and characteristic UUIDs as constants, all assigned once in a
 * static initializer when the class first loads. Several upper-case names are aliases that hold
 * the very same UUID objects as the lower-case fields, so either name compares equal. The main
 * service UUID is also wrapped as a ParcelUuid, the type Android's scan filter API accepts.
 */
package com.dravilia.ble;

import android.os.ParcelUuid;

import java.util.UUID;

/**
 * Dravilia デバイス接続に必要なキャラクタリスティックUUIDを定数として一覧化しています。
 */
public class BluetoothLeUuid {
    public static final UUID draviliaServiceUuid;
    public static final UUID keyServiceUuid;
    public static final UUID lockServiceUuid;
    public static final UUID notifyServiceUuid;
    public static final UUID statusServiceUuid;
    public static final UUID dfuService;
    public static final UUID dfuControlPoint;
    public static final UUID DRAVILIA_WRITE;
    public static final UUID DRAVILIA_NOTIFY;
    public static final UUID DRAVILIA_PRO_NOTIFY;
    public static final UUID SYSTEM_CHARACTERISTIC;
    public static final UUID VERSION_SERVICE;
    public static final UUID VERSION_CHARACTERISTIC;
    public static final UUID PRO_ROBOT_SERVICE;
    public static final ParcelUuid COMMON_SERVICE_UUID;
    public static final ParcelUuid COMMON_SERVICE;

    static {
        // parsed but not kept
        UUID.fromString("b9a7d311-66ae-4daa-9e44-d00b0b0cc706");
        // UUID.fromString throws IllegalArgumentException on a malformed string, which would fail
        // class initialisation on first access to any constant here.
        draviliaServiceUuid = UUID.fromString("775fda29-5584-7892-3146-c26a72190e4e");
        keyServiceUuid = UUID.fromString("f6cfd5e5-7986-e49f-7043-45bad12b345f");
        lockServiceUuid = UUID.fromString("775bf68f-fddb-540e-fe84-3eab783fc73c");
        // parsed but not kept
        UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
        notifyServiceUuid = UUID.fromString("a86abc2d-d44c-442e-99f7-80059a873e36");
        statusServiceUuid = UUID.fromString("6aa5711b-0376-44f1-bca1-8647b48bdb55");
        dfuService = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
        dfuControlPoint = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
        // Names Robot and the screens use, joined to the values above where the purpose matches;
        // the last three are values of our own that the lock stand-in shares.
        DRAVILIA_WRITE = keyServiceUuid;
        // The notify and pro-notify aliases point at two different services, so code that
        // subscribes to both must use both names.
        DRAVILIA_NOTIFY = notifyServiceUuid;
        DRAVILIA_PRO_NOTIFY = statusServiceUuid;
        PRO_ROBOT_SERVICE = lockServiceUuid;
        // COMMON_SERVICE is assigned the same ParcelUuid instance as COMMON_SERVICE_UUID, so only
        // one wrapper object exists.
        COMMON_SERVICE_UUID = new ParcelUuid(draviliaServiceUuid);
        COMMON_SERVICE = COMMON_SERVICE_UUID;
        // These three are parsed on their own and share no value with the fields above.
        SYSTEM_CHARACTERISTIC = UUID.fromString("01c8d98b-348e-4a67-9d73-79c51ae17941");
        VERSION_SERVICE = UUID.fromString("2f8f5116-708b-4c5d-936a-e2074c4d1c32");
        VERSION_CHARACTERISTIC = UUID.fromString("667dae55-ebf5-4c66-a24e-0aae6c931626");
    }
}
