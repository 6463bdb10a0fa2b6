package com.dravilia.ble;

import java.util.UUID;

/**
 * Dravilia デバイス接続に必要なキャラクタリスティックUUIDを定数として一覧化しています。
 */
public class BluetoothLeUuid {
    /**
     * Set once in the static block below. UUID.fromString throws on malformed text, which fails
     * class initialisation, so every later use of this class would throw as well.
     */
    public static final UUID draviliaServiceUuid;
    public static final UUID keyServiceUuid;
    public static final UUID lockServiceUuid;
    public static final UUID notifyServiceUuid;
    public static final UUID statusServiceUuid;
    public static final UUID dfuService;
    public static final UUID dfuControlPoint;

    static {
        // parsed but not kept
        UUID.fromString("b9a7d311-66ae-4daa-9e44-d00b0b0cc706");
        draviliaServiceUuid = UUID.fromString("775fda29-5584-7892-3146-c26a72190e4e");
        keyServiceUuid = UUID.fromString("f6cfd5e5-7986-e49f-7043-45bad12b345f");
        lockServiceUuid = UUID.fromString("775bf68f-fddb-540e-fe84-3eab783fc73c");
        // parsed but not kept
        UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
        notifyServiceUuid = UUID.fromString("a86abc2d-d44c-442e-99f7-80059a873e36");
        statusServiceUuid = UUID.fromString("6aa5711b-0376-44f1-bca1-8647b48bdb55");
        dfuService = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
        dfuControlPoint = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
    }
}
