// Stands in for the lock service's endpoints of setting up a v1 lock (pairing, the lock's status and settings, the room), on MainScreenApi's keys.
package com.dravilia.standin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import static com.dravilia.standin.ApiServer.failure;
import static com.dravilia.standin.ApiServer.ok;

public class SetupApi {

    /** Report kinds (the lock's op codes) each endpoint reads. */
    private static final int PAIRING = 0x05, SETTING_SECURE = 0x06, SETTING_CONFIRM = 0x08;

    private final ApiServer server;
    /** Paired locks by service UUID, and the user each was paired to. */
    private final Map<String, MainScreenApi.Lock> locks = new HashMap<>();
    private final Map<String, Long> pairedTo = new HashMap<>();
    private long nextId = 9000;

    SetupApi(ApiServer server) {
        this.server = server;
        server.route("POST", "/v1/encrypted/dravilia", true, call -> {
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
                    lock.deviceModel = "Dravilia";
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
        server.route("POST", "/v1/encrypted/dravilia_status", true, call -> {
            LockCrypto.Report report = report(call, -1);
            if (report == null) {
                return failure(null, "The lock's data could not be read.");
            }
            Map<String, Object> dravilia = settings(call, report);
            dravilia.put("is_locked", report.locked);
            dravilia.put("battery_level", report.battery);
            return ok("dravilia", dravilia);
        });
        server.route("POST", "/v1/encrypted/prepare_dravilia_setting", true, call -> {
            LockCrypto.Report report = report(call, SETTING_SECURE);
            if (report == null || lockOf(call) == null) {
                return failure(null, "The lock's data could not be read.");
            }
            byte[] settings = new byte[16];
            settings[0] = Byte.parseByte(call.get("locked_degree"));
            settings[1] = Byte.parseByte(call.get("unlocked_degree"));
            // the app's 0 is counter-clockwise, the lock's 0 clockwise
            settings[2] = (byte) ("1".equals(call.get("unlock_direction")) ? 0 : 1);
            settings[3] = Byte.parseByte(call.get("autolock_type"));
            settings[6] = Byte.parseByte(call.get("device_orientation"));
            settings[7] = Byte.parseByte(call.get("added_rotation"));
            UUID uuid = UUID.fromString(call.get("uuid"));
            return ok("data", LockCrypto.hex(new LockCrypto.Command(LockCrypto.SETTING, report.nonce, settings).seal(uuid)));
        });
        server.route("POST", "/v1/encrypted/dravilia_setting", true, call -> {
            LockCrypto.Report report = report(call, SETTING_CONFIRM);
            MainScreenApi.Lock lock = lockOf(call);
            if (report == null || lock == null) {
                return failure(null, "The lock's data could not be read.");
            }
            lock.setUp = true;
            return ok("dravilia", settings(call, report));
        });
        server.route("POST", "/v1/properties", true, call -> {
            MainScreenApi.Lock lock = null;
            synchronized (this) {
                for (MainScreenApi.Lock l : locks.values()) {
                    if (String.valueOf(l.id).equals(call.get("dravilia_id")) && pairedTo.get(l.uuid) == call.user.id) {
                        lock = l;
                    }
                }
            }
            if (lock == null) {
                return failure(null, "No such lock.");
            }
            MainScreenApi.Key key = server.mainScreen.addKey(call.user, call.get("name"), lock.deviceModel, 0);
            key.lock = lock;
            key.propertyAddress = call.get("address");
            return ok("id", key.propertyId);
        });
        server.route("POST", "/v1/property_image", true, call -> {
            for (MainScreenApi.Key key : server.mainScreen.keysOf(call.user.id)) {
                if (String.valueOf(key.propertyId).equals(MainScreenApi.field(call.body, "property_id"))) {
                    key.propertyImageUrl = server.url() + "/images/property_" + key.propertyId + ".jpg";
                    return ok();
                }
            }
            return failure(null, "No such room.");
        });
    }

    /** A lock already set up by this user (its later pairing by anyone else is refused). */
    public synchronized MainScreenApi.Lock register(UUID uuid, ApiServer.User user) {
        MainScreenApi.Lock lock = new MainScreenApi.Lock();
        lock.id = nextId++;
        lock.uuid = uuid.toString();
        lock.deviceModel = "Dravilia";
        locks.put(lock.uuid, lock);
        pairedTo.put(lock.uuid, user.id);
        return lock;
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

    /** The lock's settings as the app reads them (EncryptedDraviliaSetting/Status). */
    private Map<String, Object> settings(ApiServer.Call call, LockCrypto.Report report) {
        MainScreenApi.Lock lock = lockOf(call);
        Map<String, Object> dravilia = new LinkedHashMap<>();
        dravilia.put("id", lock == null ? 0 : lock.id);
        dravilia.put("uuid", call.get("uuid"));
        dravilia.put("locked_degree", report.settings[0]);
        dravilia.put("unlocked_degree", report.settings[1]);
        dravilia.put("unlock_direction", report.settings[2] == 0 ? 1 : 0);
        dravilia.put("autolock_type", report.settings[3]);
        dravilia.put("device_orientation", report.settings[6]);
        dravilia.put("added_rotation", report.settings[7]);
        return dravilia;
    }
}
