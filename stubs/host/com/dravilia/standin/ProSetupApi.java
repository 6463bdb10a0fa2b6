// Stands in for the lock service's endpoints of setting up a Pro lock (v2 pairing, status, settings, the room), on MainScreenApi's keys.
package com.dravilia.standin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import static com.dravilia.standin.ApiServer.failure;
import static com.dravilia.standin.ApiServer.ok;

public class ProSetupApi {

    /** Report kinds (the lock's op codes) each endpoint reads. */
    private static final int SECURE = 0x01, PAIRING = 0x05, SETTING_SECURE = 0x06, SETTING_CONFIRM = 0x08;

    private final ApiServer server;
    /** Paired locks by service UUID, and the user each was paired to. */
    private final Map<String, MainScreenApi.Lock> locks = new HashMap<>();
    private final Map<String, Long> pairedTo = new HashMap<>();
    private long nextId = 8000;

    ProSetupApi(ApiServer server) {
        this.server = server;
        server.route("POST", "/v2/encrypted/dravilia", true, call -> {
            LockCrypto.Report report = report(call, PAIRING);
            if (report == null) {
                return failure(null, "The lock's data could not be read.");
            }
            MainScreenApi.Lock lock;
            synchronized (this) {
                Long owner = pairedTo.get(call.get("uuid"));
                if (owner != null && owner != call.user.id) {
                    return failure(null, "This lock is registered to another account.");
                }
                lock = locks.get(call.get("uuid"));
                if (lock == null) {
                    lock = new MainScreenApi.Lock();
                    lock.id = nextId++;
                    lock.uuid = call.get("uuid");
                    lock.salesId = "SN" + lock.id;
                    lock.version = report.major + "." + report.minor + ".0";
                    lock.deviceModel = "Dravilia Pro";
                    lock.setUp = false;
                    locks.put(lock.uuid, lock);
                }
                pairedTo.put(lock.uuid, call.user.id);
            }
            Map<String, Object> dravilia = new LinkedHashMap<>();
            dravilia.put("id", lock.id);
            dravilia.put("uuid", lock.uuid);
            // 2: the lock holds settings from an earlier setup
            dravilia.put("write_status", report.settings[0] != 0 || report.settings[1] != 0 ? 2 : 0);
            return ok("dravilia", dravilia);
        });
        server.route("POST", "/v2/encrypted/dravilia_status", true, call -> {
            LockCrypto.Report report = report(call, -1);
            if (report == null) {
                return failure(null, "The lock's data could not be read.");
            }
            Map<String, Object> dravilia = settings(call, report);
            dravilia.put("is_locked", report.locked);
            dravilia.put("battery_level", report.battery);
            return ok("dravilia", dravilia);
        });
        server.route("POST", "/v2/encrypted/prepare_dravilia_setting", true, call -> {
            LockCrypto.Report report = report(call, -1);
            if (report == null || (report.kind != SECURE && report.kind != SETTING_SECURE) || lockOf(call) == null) {
                return failure(null, "The lock's data could not be read.");
            }
            byte[] settings = new byte[16];
            settings[0] = (byte) Integer.parseInt(call.get("locked_degree2"));
            settings[1] = (byte) Integer.parseInt(call.get("unlocked_degree2"));
            settings[2] = (byte) ("1".equals(call.get("unlock_direction")) ? 1 : 0);
            settings[3] = (byte) Integer.parseInt(call.get("autolock_type"));
            settings[6] = (byte) Integer.parseInt(call.get("open_alert_enabled"));
            settings[7] = (byte) Integer.parseInt(call.get("door_open_notification_timeout"));
            settings[8] = (byte) Integer.parseInt(call.get("push_open_enabled"));
            settings[9] = (byte) Integer.parseInt(call.get("normal_sound_volume"));
            settings[10] = (byte) Integer.parseInt(call.get("warning_sound_volume"));
            // days of the week the auto-lock rests, one bit each (0 Sunday)
            for (String day : call.get("autolock_disable_days_of_week").split(",")) {
                if (!day.isEmpty()) {
                    settings[11] |= 1 << Integer.parseInt(day);
                }
            }
            UUID uuid = UUID.fromString(call.get("uuid"));
            return ok("data", LockCrypto.hex(new LockCrypto.Command(LockCrypto.SETTING, report.nonce, settings).seal(uuid)));
        });
        server.route("POST", "/v2/encrypted/dravilia_setting", true, call -> {
            LockCrypto.Report report = report(call, SETTING_CONFIRM);
            MainScreenApi.Lock lock = lockOf(call);
            if (report == null || lock == null) {
                return failure(null, "The lock's data could not be read.");
            }
            lock.setUp = true;
            return ok("dravilia", settings(call, report));
        });
        server.route("POST", "/v2/properties", true, call -> {
            MainScreenApi.Lock lock = null;
            synchronized (this) {
                for (MainScreenApi.Lock l : locks.values()) {
                    if (String.valueOf(l.id).equals(call.get("dravilia_id")) && pairedTo.get(l.uuid) == call.user.id) {
                        lock = l;
                    }
                }
            }
            if (lock == null || !lock.setUp) {
                return failure(null, "No such lock.");
            }
            MainScreenApi.Key key = server.mainScreen.addKey(call.user, call.get("name"), lock.deviceModel, 0);
            key.lock = lock;
            key.propertyAddress = call.get("address");
            return ok("id", key.propertyId);
        });
    }

    /** The lock paired to the caller, or null. */
    public synchronized MainScreenApi.Lock lockOf(ApiServer.Call call) {
        Long owner = pairedTo.get(call.get("uuid"));
        return owner != null && owner == call.user.id ? locks.get(call.get("uuid")) : null;
    }

    /** The sealed report in "data", if it is of this kind (-1: any). */
    private static LockCrypto.Report report(ApiServer.Call call, int kind) {
        LockCrypto.Report report = LockCrypto.Report.open(UUID.fromString(call.get("uuid")), LockCrypto.unhex(call.get("data")));
        return report != null && (kind < 0 || report.kind == kind) ? report : null;
    }

    /** The lock's settings as the app reads them (EncryptedDravilia2Status/Setting). */
    private Map<String, Object> settings(ApiServer.Call call, LockCrypto.Report report) {
        MainScreenApi.Lock lock = lockOf(call);
        byte[] s = report.settings;
        Map<String, Object> dravilia = new LinkedHashMap<>();
        dravilia.put("id", lock == null ? 0 : lock.id);
        dravilia.put("uuid", call.get("uuid"));
        dravilia.put("locked_degree2", s[0] & 0xff);
        dravilia.put("unlocked_degree2", s[1] & 0xff);
        dravilia.put("unlock_direction", (int) s[2]);
        dravilia.put("autolock_type", (int) s[3]);
        dravilia.put("open_alert_enabled", s[6] != 0);
        dravilia.put("door_open_notification_timeout", s[7] & 0xff);
        return dravilia;
    }
}
