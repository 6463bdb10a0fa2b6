// Stands in for the lock service's key list, notification and profile endpoints (the main screen's calls), on ApiServer's users.
package com.dravilia.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import static com.dravilia.standin.ApiServer.failure;
import static com.dravilia.standin.ApiServer.ok;

public class MainScreenApi {

    /** A lock as the key list shows it. */
    public static class Lock {
        public long id;
        public String uuid = UUID.randomUUID().toString();
        public String salesId;
        public String version = "2.0.0";
        public String deviceModel;
        public boolean setUp = true;
        public boolean locked = true;
        public int battery = 100;
        public boolean dfuRequired;
        public Date lastAccessedAt;
        /** The lock's Remote bridge, which every key lists (the app reads it for each key). */
        public String wakarunUuid = UUID.randomUUID().toString();
        public String wakarunVersion = "1.3.0";
    }

    public static class Key {
        public long id;
        public long userId;
        /** 0 owner, 1 administrator, 2 guest. */
        public int role;
        /** 0 always, 1 temporary, 2 recurring. */
        public int keyType;
        public Date startDate;
        public Date endDate;
        public List<Integer> daysOfWeek = new ArrayList<>();
        public long propertyId;
        public String propertyName;
        public String propertyImageUrl;
        public String propertyAddress;
        public String touchUuid;
        public Lock lock;
    }

    public static class Notification {
        public long id;
        public long userId;
        public String kind = "info";
        public String message;
        public String infoUrl;
        /** 0 unread, 1 read. */
        public int status;
        public Date createdAt = new Date();
    }

    private final ApiServer server;
    private final List<Key> keys = new ArrayList<>();
    private final List<Notification> notifications = new ArrayList<>();
    private final Map<Long, String> pendingPhones = new HashMap<>();
    private final Map<String, String> pincodes = new HashMap<>();
    private long nextId = 100;

    MainScreenApi(ApiServer server) {
        this.server = server;
        server.route("GET", "/v2/keys", true, call -> {
            List<Object> list = new ArrayList<>();
            for (Key key : keysOf(call.user.id)) {
                list.add(json(key));
            }
            return ok("keys", list);
        });
        server.route("GET", "/v2/keys/{id}", true, call -> {
            Key key = key(call);
            return key == null ? failure(null, "No such key.") : ok("key", json(key));
        });
        ApiServer.Endpoint deleteKey = call -> {
            Key key = key(call);
            if (key == null) {
                return failure(null, "No such key.");
            }
            synchronized (this) {
                keys.remove(key);
            }
            return ok();
        };
        server.route("DELETE", "/v2/keys/{id}", true, deleteKey);
        server.route("DELETE", "/v1/keys/{id}", true, deleteKey);
        server.route("PUT", "/v2/properties/{id}", true, call -> {
            for (Key key : keysOf(call.user.id)) {
                if (String.valueOf(key.propertyId).equals(call.get("id")) && call.get("name") != null) {
                    key.propertyName = call.get("name");
                }
                if (String.valueOf(key.propertyId).equals(call.get("id")) && call.get("address") != null) {
                    key.propertyAddress = call.get("address");
                }
                if (String.valueOf(key.propertyId).equals(call.get("id")) && call.get("touch_uuid") != null) {
                    key.touchUuid = call.get("touch_uuid");
                }
            }
            return ok();
        });
        server.route("POST", "/v2/property_image", true, call -> {
            byte[] image = call.file();
            if (image == null) {
                return failure(null, "No image.");
            }
            String url = server.keepImage(image);
            for (Key key : keysOf(call.user.id)) {
                if (String.valueOf(key.propertyId).equals(call.field("property_id"))) {
                    key.propertyImageUrl = url;
                }
            }
            return ok();
        });
        server.route("GET", "/v1/notifications", true, call -> {
            List<Object> list = new ArrayList<>();
            synchronized (this) {
                for (Notification n : notifications) {
                    if (n.userId == call.user.id) {
                        list.add(json(n));
                    }
                }
            }
            return ok("notifications", list);
        });
        server.route("PUT", "/v1/notifications/{notification_id}", true, call -> {
            synchronized (this) {
                for (Notification n : notifications) {
                    if (n.userId == call.user.id && String.valueOf(n.id).equals(call.get("notification_id"))) {
                        n.status = Integer.parseInt(call.get("status"));
                        return ok();
                    }
                }
            }
            return failure(null, "No such notification.");
        });
        server.route("POST", "/v1/change_mobile_phone", true, call -> {
            synchronized (this) {
                pendingPhones.put(call.user.id, call.get("mobile_phone"));
            }
            server.sendCode(call.get("mobile_phone"));
            return ok();
        });
        server.route("POST", "/v1/verifications/mobile_phone", true, call -> {
            String phone;
            synchronized (this) {
                phone = pendingPhones.get(call.user.id);
                if (phone == null || !call.get("code").equals(server.sentCode(phone))) {
                    return failure(null, "The code is wrong.");
                }
                pendingPhones.remove(call.user.id);
            }
            call.user.mobilePhone = phone;
            return ok();
        });
        server.route("POST", "/v1/verifications/pincode", true, call -> {
            String url;
            synchronized (this) {
                url = pincodes.get(call.get("code"));
            }
            return url == null ? failure(null, "No room has this pincode.") : ok("webview_url", url);
        });
        server.route("GET", "/v2/social", true, call -> ok("google_login_enabled", call.user.googleAccount != null));
        server.route("POST", "/v2/social/google", true, call -> {
            String account = server.googleAccount(call.get("id_token"));
            if (account == null) {
                return failure(null, "Google sign-in failed.");
            }
            call.user.googleAccount = account;
            return ok();
        });
        server.route("DELETE", "/v2/social/google", true, call -> {
            call.user.googleAccount = null;
            return ok();
        });
        server.route("DELETE", "/v2/users", true, call -> {
            server.removeUser(call.user.id);
            return ok();
        });
        server.route("GET", "/v2/users/{user_id}", true, call -> {
            Map<String, Object> user = ApiServer.json(call.user);
            user.put("nfcs", server.settings.nfcsJson(call.user.id));
            return ok("user", user);
        });
        server.route("POST", "/v2/profile_image", true, call -> {
            byte[] image = call.file();
            if (image == null) {
                return failure(null, "No image.");
            }
            call.user.profileImage = image;
            call.user.imageUrl = server.keepImage(image);
            return ok();
        });
        server.route("DELETE", "/v2/profile_image", true, call -> {
            call.user.profileImage = null;
            call.user.imageUrl = null;
            return ok();
        });
    }

    /** A key of the user on a new lock in a new room; the caller sets the rest before the app asks. */
    public synchronized Key addKey(ApiServer.User user, String roomName, String deviceModel, int role) {
        Key key = new Key();
        key.id = nextId++;
        key.userId = user.id;
        key.role = role;
        key.propertyId = nextId++;
        key.propertyName = roomName;
        key.lock = new Lock();
        key.lock.id = nextId++;
        key.lock.salesId = "SN" + key.lock.id;
        key.lock.deviceModel = deviceModel;
        keys.add(key);
        return key;
    }

    /** Another user's key on the same lock and room. */
    public synchronized Key share(Key key, ApiServer.User user, int role) {
        Key shared = addKey(user, key.propertyName, key.lock.deviceModel, role);
        shared.propertyId = key.propertyId;
        shared.lock = key.lock;
        return shared;
    }

    public synchronized Notification addNotification(ApiServer.User user, String kind, String message, String infoUrl) {
        Notification n = new Notification();
        n.id = nextId++;
        n.userId = user.id;
        n.kind = kind;
        n.message = message;
        n.infoUrl = infoUrl;
        notifications.add(n);
        return n;
    }

    /** A room whose pincode opens the given page. */
    public synchronized void addPincode(String pincode, String webviewUrl) {
        pincodes.put(pincode, webviewUrl);
    }

    /** A lock reported its status: its record takes the state and battery level. */
    public synchronized void reported(UUID lock, boolean locked, int battery) {
        for (Key key : keys) {
            if (key.lock.uuid.equals(lock.toString())) {
                key.lock.locked = locked;
                key.lock.battery = battery;
            }
        }
    }

    /** Drops every key on the lock: its owner removed it. */
    public synchronized void removeLock(long lockId) {
        keys.removeIf(key -> key.lock.id == lockId);
    }

    /** Every key on the lock, the owner's first as they were given. */
    public synchronized List<Key> keysOnLock(long lockId) {
        List<Key> list = new ArrayList<>();
        for (Key key : keys) {
            if (key.lock.id == lockId) {
                list.add(key);
            }
        }
        return list;
    }

    public synchronized Key keyById(long id) {
        for (Key key : keys) {
            if (key.id == id) {
                return key;
            }
        }
        return null;
    }

    public synchronized void removeKey(Key key) {
        keys.remove(key);
    }

    public synchronized List<Key> keysOf(long userId) {
        List<Key> list = new ArrayList<>();
        for (Key key : keys) {
            if (key.userId == userId) {
                list.add(key);
            }
        }
        return list;
    }

    private synchronized Key key(ApiServer.Call call) {
        for (Key key : keys) {
            if (key.userId == call.user.id && String.valueOf(key.id).equals(call.get("id"))) {
                return key;
            }
        }
        return null;
    }

    synchronized Map<String, Object> json(Key key) {
        int users = 0;
        for (Key other : keys) {
            if (other.lock == key.lock) {
                users++;
            }
        }
        Map<String, Object> lock = new LinkedHashMap<>();
        lock.put("id", key.lock.id);
        lock.put("uuid", key.lock.uuid);
        lock.put("sales_id", key.lock.salesId);
        lock.put("version", key.lock.version);
        lock.put("device_model", key.lock.deviceModel);
        lock.put("is_set_up", key.lock.setUp);
        lock.put("is_locked", key.lock.locked);
        lock.put("battery_level", key.lock.battery);
        lock.put("dfu_required", key.lock.dfuRequired);
        lock.put("last_accessed_at", date(key.lock.lastAccessedAt));
        if ("Dravilia Pro".equals(key.lock.deviceModel)) {
            lock.putAll(server.proMaintenance.settingsJson(key.lock));
        }
        Map<String, Object> wakarun = new LinkedHashMap<>();
        wakarun.put("sales_id", "W" + key.lock.id);
        wakarun.put("version", key.lock.wakarunVersion);
        wakarun.put("deviceUuid", key.lock.wakarunUuid);
        wakarun.put("pairingUuid", key.lock.wakarunUuid);
        Map<String, Object> property = new LinkedHashMap<>();
        property.put("id", key.propertyId);
        property.put("name", key.propertyName);
        property.put("image_url", key.propertyImageUrl);
        property.put("address", key.propertyAddress);
        property.put("touch_uuid", key.touchUuid);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", key.id);
        map.put("role", key.role);
        map.put("key_type", key.keyType);
        map.put("is_valid", true);
        map.put("start_date", date(key.startDate));
        map.put("end_date", date(key.endDate));
        map.put("days_of_week", key.daysOfWeek);
        map.put("user_count", users);
        map.put("dravilia", lock);
        map.put("wakarun", wakarun);
        map.put("property", property);
        return map;
    }

    private static Map<String, Object> json(Notification n) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", n.id);
        map.put("user_id", n.userId);
        map.put("kind", n.kind);
        map.put("message", n.message);
        map.put("status", n.status);
        map.put("created_at", date(n.createdAt));
        map.put("info_url", n.infoUrl);
        return map;
    }

    /** The API's date form, in UTC with milliseconds. */
    static String date(Date date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
