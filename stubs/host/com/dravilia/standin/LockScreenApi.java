// Stands in for the lock service's endpoints of the Pro lock screens and their settings (histories, remote jobs, Remote bridges, removing a lock), on MainScreenApi's keys.
package com.dravilia.standin;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.dravilia.standin.ApiServer.failure;
import static com.dravilia.standin.ApiServer.ok;

public class LockScreenApi {

    /** A Remote bridge linked to a lock; jobs reach the lock through it. */
    public static class Bridge {
        public long id;
        public String serialId;
        public String version = "3.1.0";
        /** The service UUID its BLE side advertises. */
        public UUID uuid;
        /** The lock's BLE stand-in it turns, or null when only the server's record changes. */
        public FakeLock lock;
    }

    public static class History {
        public long lockId;
        public Map<String, Object> user;
        public boolean locked;
        /** 0 app, 2 came in, 3 went out, 4 remote, 5 by hand, 6 NFC. */
        public int clientType;
        public Date createdAt = new Date();
    }

    private final ApiServer server;
    private final List<History> histories = new ArrayList<>();
    private final Map<Long, Bridge> bridges = new HashMap<>();
    private long nextId = 5000;
    /** Where job results are published; set before a remote job. */
    public PubNubServer pubNub;

    LockScreenApi(ApiServer server) {
        this.server = server;
        server.route("GET", "/v2/histories", true, call -> {
            List<Object> list = new ArrayList<>();
            synchronized (this) {
                for (int i = histories.size() - 1; i >= 0; i--) {
                    if (String.valueOf(histories.get(i).lockId).equals(call.get("dravilia_id"))) {
                        list.add(json(histories.get(i)));
                    }
                }
            }
            int from = Math.min(list.size(), Integer.parseInt(call.get("offset")));
            int to = Math.min(list.size(), from + Integer.parseInt(call.get("limit")));
            return ok("histories", list.subList(from, to));
        });
        server.route("POST", "/v2/akeruns/{dravilia_id}/job", true, call -> {
            MainScreenApi.Key key = keyOn(call);
            Bridge bridge = key == null ? null : bridge(key.lock.id);
            if (bridge == null) {
                return failure(null, "No Remote is linked to this lock.");
            }
            int job = Integer.parseInt(call.get("job_type"));
            Map<String, Object> data = new LinkedHashMap<>();
            String topic = "status";
            if (job == 2) {
                data.put("is_locked", (bridge.lock == null ? key.lock.locked : bridge.lock.locked) ? 1 : 0);
            } else {
                topic = "switch";
                key.lock.locked = job == 0;
                if (bridge.lock != null) {
                    bridge.lock.locked = job == 0;
                }
                data.put("which", job == 0 ? "close" : "open");
                addHistory(key, ApiServer.json(call.user), job == 0, 4);
            }
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("topic", "dravilia/" + key.lock.id + "/" + topic);
            message.put("success", true);
            message.put("data", data);
            String authKey = UUID.randomUUID().toString();
            pubNub.publishOnListen(authKey, "user-" + call.user.id, message);
            return ok("pubnub_auth_key", authKey);
        });
        server.route("GET", "/v2/akeruns/{dravilia_id}/tsunagun", true, call -> {
            MainScreenApi.Key key = keyOn(call);
            Bridge bridge = key == null ? null : bridge(key.lock.id);
            if (bridge == null) {
                return ok();
            }
            Map<String, Object> subModule = new LinkedHashMap<>();
            subModule.put("id", bridge.id);
            subModule.put("uuid", bridge.uuid.toString());
            Map<String, Object> tsunagun = new LinkedHashMap<>();
            tsunagun.put("id", bridge.id);
            tsunagun.put("serial_id", bridge.serialId);
            tsunagun.put("version", bridge.version);
            tsunagun.put("tsunagun_sub_module", subModule);
            return ok("tsunagun", tsunagun);
        });
        server.route("POST", "/v2/tsunaguns/{tsunagun_id}/encrypt", true, call -> {
            Bridge bridge = null;
            synchronized (this) {
                for (Bridge b : bridges.values()) {
                    if (String.valueOf(b.id).equals(call.get("tsunagun_id"))) {
                        bridge = b;
                    }
                }
            }
            if (bridge == null || !"PKCS#8".equals(call.get("format"))) {
                return failure(null, "No such Remote.");
            }
            byte[] key = LockCrypto.unhex(call.get("data"));
            return ok("data", LockCrypto.hex(new LockCrypto.Command(LockCrypto.PUBLIC_KEY, 0, key).seal(bridge.uuid)));
        });
        server.route("DELETE", "/v2/akeruns/{dravilia_id}", true, call -> {
            MainScreenApi.Key key = keyOn(call);
            if (key == null || key.role != 0) {
                return failure(null, "Only the owner can remove this lock.");
            }
            server.mainScreen.removeLock(key.lock.id);
            return ok();
        });
    }

    /** Links a Remote bridge, advertising the given UUID, to the key's lock. */
    public synchronized Bridge addBridge(MainScreenApi.Key key, UUID uuid) {
        Bridge bridge = new Bridge();
        bridge.id = nextId++;
        bridge.serialId = "R" + bridge.id;
        bridge.uuid = uuid;
        bridges.put(key.lock.id, bridge);
        return bridge;
    }

    public synchronized History addHistory(MainScreenApi.Key key, Map<String, Object> user, boolean locked, int clientType) {
        History history = new History();
        history.lockId = key.lock.id;
        history.user = user;
        history.locked = locked;
        history.clientType = clientType;
        histories.add(history);
        return history;
    }

    private synchronized Bridge bridge(long lockId) {
        return bridges.get(lockId);
    }

    /** The caller's key on the lock the path names. */
    private MainScreenApi.Key keyOn(ApiServer.Call call) {
        for (MainScreenApi.Key key : server.mainScreen.keysOf(call.user.id)) {
            if (String.valueOf(key.lock.id).equals(call.get("dravilia_id"))) {
                return key;
            }
        }
        return null;
    }

    private static Map<String, Object> json(History h) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", h.locked ? 1 : 0);
        map.put("user", h.user);
        map.put("dravilia_id", h.lockId);
        map.put("is_locked", h.locked);
        map.put("created_at", MainScreenApi.date(h.createdAt));
        map.put("client_type", h.clientType);
        return map;
    }
}
