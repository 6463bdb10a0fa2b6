// Stands in for the lock service's endpoints of setting up a v1 lock (pairing, registering the room), on MainScreenApi's keys; V1LockApi relays the settings.
package com.dravilia.standin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import static com.dravilia.standin.ApiServer.failure;
import static com.dravilia.standin.ApiServer.ok;

public class SetupApi {

    /** The report kind (the lock's op code) of a pairing. */
    private static final int PAIRING = 0x05;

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
            lock.setUp = true;
            key.lock = lock;
            key.propertyAddress = call.get("address");
            return ok("id", key.propertyId);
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

    /** The sealed report in "data", if it is of this kind. */
    private static LockCrypto.Report report(ApiServer.Call call, int kind) {
        LockCrypto.Report report = LockCrypto.Report.open(UUID.fromString(call.get("uuid")), LockCrypto.unhex(call.get("data")));
        return report != null && report.kind == kind ? report : null;
    }
}
