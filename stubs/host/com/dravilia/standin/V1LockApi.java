// Stands in for the lock service's endpoints of the v1 lock screens (a key and its options, a lock's users, keys given by phone number, key requests, histories, room settings, check-in and check-out, the settings relay, removing a lock), on MainScreenApi's keys.
package com.dravilia.standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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

public class V1LockApi {

    /** A key's options: the check-in page and reader, the check-out button and reader. */
    public static class Options {
        public String webviewUrl;
        public String checkinUuid;
        public String checkoutUuid;
        public String customButtonTitle;
        public String customButtonPopupTitle;
        public String customButtonPopupMessage;
        public String customButtonLink;
    }

    /** A key request shared by link, with the key it gives once confirmed. */
    public static class Request {
        public ApiServer.KeyRequest link;
        public MainScreenApi.Key terms;
        public boolean confirmed;
    }

    public static class History {
        public long lockId;
        public long userId;
        /** 0 access, 1 firmware update, 2 activity. */
        public int type;
        public boolean locked;
        /** For activities: 0 a key given, 1 a key changed, 2 a key taken back. */
        public Integer activityType;
        public Date createdAt = new Date();
    }

    private final ApiServer server;
    private final Map<Long, Options> options = new HashMap<>();
    private final List<Request> requests = new ArrayList<>();
    private final List<History> histories = new ArrayList<>();
    /** The page each reader's check-in or check-out answers with; absent ends the visit. */
    public final Map<String, String> visitPages = new HashMap<>();
    /** "checkin uuid" or "checkout uuid" of each visit posted. */
    public final List<String> visits = new ArrayList<>();
    /** Set to refuse the next key commands (as when the service is down). */
    public volatile boolean refuseKeys;
    /** Set to fail the history pages (as when the service is down). */
    public volatile boolean refuseHistories;

    V1LockApi(ApiServer server) {
        this.server = server;
        server.route("GET", "/v1/keys/{id}", true, call -> {
            MainScreenApi.Key key = key(call.get("id"));
            if (key == null || (key.userId != call.user.id && manager(call.user, key.lock.id) == null)) {
                return failure(null, "No such key.");
            }
            return ok("key", json(key));
        });
        server.route("GET", "/v1/akeruns/{dravilia_id}/users", true, call -> {
            long lockId = Long.parseLong(call.get("dravilia_id"));
            if (manager(call.user, lockId) == null) {
                return failure(null, "Only the owner and administrators see the users.");
            }
            List<Object> users = new ArrayList<>();
            for (MainScreenApi.Key key : server.mainScreen.keysOnLock(lockId)) {
                Map<String, Object> user = ApiServer.json(server.user(key.userId));
                user.put("key", keyJson(key, key.id));
                users.add(user);
            }
            synchronized (this) {
                for (Request r : requests) {
                    if (r.terms.lock.id == lockId && r.link.requester != null && !r.confirmed) {
                        Map<String, Object> user = ApiServer.json(r.link.requester);
                        user.put("key_request", keyJson(r.terms, r.link.id));
                        users.add(user);
                    }
                }
            }
            return ok("users", users);
        });
        server.route("POST", "/v1/keys", true, call -> {
            MainScreenApi.Key mine = manager(call.user, Long.parseLong(call.get("dravilia_id")));
            if (mine == null) {
                return failure(null, "Only the owner and administrators give keys.");
            }
            ApiServer.User user = server.userByPhone(call.get("mobile_phone"));
            if (user == null) {
                return failure(null, "Nobody has an account with this phone number.");
            }
            String error = termsError(call);
            if (error != null) {
                return failure(null, error);
            }
            MainScreenApi.Key key = server.mainScreen.share(mine, user, Integer.parseInt(call.get("role")));
            setTerms(key, call);
            addHistory(key.lock.id, call.user.id, 2, false, 0);
            return ok("id", key.id);
        });
        server.route("PUT", "/v1/keys/{id}", true, call -> {
            MainScreenApi.Key key = key(call.get("id"));
            if (key == null || key.role == 0 || manager(call.user, key.lock.id) == null) {
                return failure(null, "This key cannot be changed.");
            }
            String error = termsError(call);
            if (error != null) {
                return failure(null, error);
            }
            key.role = Integer.parseInt(call.get("role"));
            setTerms(key, call);
            addHistory(key.lock.id, call.user.id, 2, false, 1);
            return ok();
        });
        server.route("DELETE", "/v1/keys/{id}", true, call -> {
            MainScreenApi.Key key = key(call.get("id"));
            if (key == null || (key.userId != call.user.id && (key.role == 0 || manager(call.user, key.lock.id) == null))) {
                return failure(null, "No such key.");
            }
            server.mainScreen.removeKey(key);
            if (key.userId != call.user.id) {
                addHistory(key.lock.id, call.user.id, 2, false, 2);
            }
            return ok();
        });
        server.route("POST", "/v1/key_requests", true, call -> {
            MainScreenApi.Key mine = manager(call.user, Long.parseLong(call.get("dravilia_id")));
            if (mine == null) {
                return failure(null, "Only the owner and administrators share keys.");
            }
            Request r = addRequest(mine, Integer.parseInt(call.get("role")));
            setTerms(r.terms, call);
            Map<String, Object> request = keyJson(r.terms, r.link.id);
            request.put("url", r.link.url());
            return ok("key_request", request);
        });
        server.route("PUT", "/v1/key_requests/{key_request_id}/confirm", true, call -> {
            Request r = request(call.get("key_request_id"));
            MainScreenApi.Key mine = r == null ? null : manager(call.user, r.terms.lock.id);
            if (mine == null || r.link.requester == null || r.confirmed) {
                return failure(null, "This request cannot be confirmed.");
            }
            r.confirmed = true;
            MainScreenApi.Key key = server.mainScreen.share(mine, r.link.requester, r.terms.role);
            key.keyType = r.terms.keyType;
            key.startDate = r.terms.startDate;
            key.endDate = r.terms.endDate;
            key.daysOfWeek = r.terms.daysOfWeek;
            addHistory(key.lock.id, call.user.id, 2, false, 0);
            return ok();
        });
        server.route("DELETE", "/v1/key_requests/{key_request_id}", true, call -> {
            Request r = request(call.get("key_request_id"));
            if (r == null || manager(call.user, r.terms.lock.id) == null) {
                return failure(null, "No such request.");
            }
            synchronized (this) {
                requests.remove(r);
            }
            return ok();
        });
        server.route("GET", "/v1/histories", true, call -> {
            if (refuseHistories) {
                return failure(null, "The histories cannot be read now.");
            }
            long lockId = Long.parseLong(call.get("dravilia_id"));
            List<Object> list = new ArrayList<>();
            synchronized (this) {
                for (int i = histories.size() - 1; i >= 0; i--) {
                    if (histories.get(i).lockId == lockId) {
                        list.add(json(histories.get(i)));
                    }
                }
            }
            int from = Math.min(list.size(), Integer.parseInt(call.get("offset")));
            int to = Math.min(list.size(), from + Integer.parseInt(call.get("limit")));
            return ok("histories", list.subList(from, to));
        });
        server.route("POST", "/v1/accesses", true, call -> {
            call.user.accesses.add(call.get("dravilia_id") + " " + call.get("is_unlock"));
            addHistory(Long.parseLong(call.get("dravilia_id")), call.user.id, 0, "0".equals(call.get("is_unlock")), null);
            return ok("id", call.user.accesses.size());
        });
        server.route("PUT", "/v1/properties/{id}", true, call -> {
            List<MainScreenApi.Key> room = room(call.user, call.get("id"));
            if (room.isEmpty()) {
                return failure(null, "No such room.");
            }
            for (MainScreenApi.Key key : room) {
                if (call.get("name") != null) {
                    key.propertyName = call.get("name");
                }
                if (call.get("address") != null) {
                    key.propertyAddress = call.get("address");
                }
                if (call.get("touch_uuid") != null) {
                    key.touchUuid = call.get("touch_uuid");
                }
            }
            return ok();
        });
        server.route("POST", "/v1/property_image", true, call -> {
            List<MainScreenApi.Key> room = room(call.user, call.field("property_id"));
            if (room.isEmpty()) {
                return failure(null, "No such room.");
            }
            byte[] image = call.file();
            if (image == null) {
                return failure(null, "No image.");
            }
            String url = server.keepImage(image);
            for (MainScreenApi.Key key : room) {
                key.propertyImageUrl = url;
            }
            return ok();
        });
        server.route("DELETE", "/v1/akeruns/{id}", true, call -> {
            MainScreenApi.Key mine = manager(call.user, Long.parseLong(call.get("id")));
            if (mine == null || mine.role != 0) {
                return failure(null, "Only the owner can remove this lock.");
            }
            server.mainScreen.removeLock(mine.lock.id);
            return ok();
        });
        server.route("POST", "/v1/checkin", true, call -> visit("checkin", call));
        server.route("POST", "/v1/checkout", true, call -> visit("checkout", call));
        server.route("POST", "/v1/encrypted/dravilia_status", true, call -> {
            LockCrypto.Report report = report(call);
            if (report == null) {
                return failure(null, "The lock's data could not be read.");
            }
            Map<String, Object> dravilia = settings(report.settings);
            dravilia.put("uuid", call.get("uuid"));
            dravilia.put("is_locked", report.locked);
            dravilia.put("battery_level", report.battery);
            server.mainScreen.reported(UUID.fromString(call.get("uuid")), report.locked, report.battery);
            return ok("dravilia", dravilia);
        });
        server.route("POST", "/v1/encrypted/prepare_dravilia_setting", true, call -> {
            LockCrypto.Report challenge = report(call);
            if (challenge == null || (keyByUuid(call.user, call.get("uuid")) == null && server.setup.lockOf(call) == null)) {
                return failure(null, "The lock's data could not be read.");
            }
            // the lock's own settings, with the fields the app sent
            byte[] settings = challenge.settings.clone();
            String[] fields = {"locked_degree", "unlocked_degree", "unlock_direction", "autolock_type", null, null, "device_orientation", "added_rotation"};
            for (int i = 0; i < fields.length; i++) {
                if (fields[i] != null && call.get(fields[i]) != null) {
                    settings[i] = Byte.parseByte(call.get(fields[i]));
                }
            }
            return ok("data", LockCrypto.hex(new LockCrypto.Command(LockCrypto.SETTING, challenge.nonce, settings).seal(UUID.fromString(call.get("uuid")))));
        });
        server.route("POST", "/v1/encrypted/dravilia_setting", true, call -> {
            LockCrypto.Report report = report(call);
            if (report == null) {
                return failure(null, "The lock's data could not be read.");
            }
            Map<String, Object> dravilia = settings(report.settings);
            dravilia.put("uuid", call.get("uuid"));
            // the setup screens register the room with this id
            MainScreenApi.Lock lock = server.setup.lockOf(call);
            dravilia.put("id", lock != null ? lock.id : 0);
            return ok("dravilia", dravilia);
        });
    }

    /** The key's options (created empty on first use); the app reads them with the key. */
    public synchronized Options options(MainScreenApi.Key key) {
        return options.computeIfAbsent(key.id, id -> new Options());
    }

    /** A key request on the key's lock, shared by its holder, for a key of the role (always, until set). */
    public Request addRequest(MainScreenApi.Key from, int role) {
        Request r = new Request();
        r.link = server.addKeyRequest(server.user(from.userId));
        r.terms = new MainScreenApi.Key();
        r.terms.lock = from.lock;
        r.terms.propertyId = from.propertyId;
        r.terms.propertyName = from.propertyName;
        r.terms.role = role;
        synchronized (this) {
            requests.add(r);
        }
        return r;
    }

    public synchronized History addHistory(long lockId, long userId, int type, boolean locked, Integer activityType) {
        History h = new History();
        h.lockId = lockId;
        h.userId = userId;
        h.type = type;
        h.locked = locked;
        h.activityType = activityType;
        histories.add(h);
        return h;
    }

    /** Key requests made on the lock, in order. */
    public synchronized List<Request> requestsOn(long lockId) {
        List<Request> list = new ArrayList<>();
        for (Request r : requests) {
            if (r.terms.lock.id == lockId) {
                list.add(r);
            }
        }
        return list;
    }

    /**
     * Always; temporary without weekdays inside its dates; with weekdays on one of them, inside the
     * time of day from the start to the end.
     */
    public static boolean usableNow(MainScreenApi.Key key) {
        long now = System.currentTimeMillis();
        if (key.keyType == 0) {
            return true;
        }
        if (key.daysOfWeek == null || key.daysOfWeek.isEmpty()) {
            return (key.startDate == null || key.startDate.getTime() <= now) && (key.endDate == null || now <= key.endDate.getTime());
        }
        Calendar cal = Calendar.getInstance();
        if (!key.daysOfWeek.contains(cal.get(Calendar.DAY_OF_WEEK) - 1)) {
            return false;
        }
        int minute = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
        return minuteOfDay(key.startDate, 0) <= minute && minute <= minuteOfDay(key.endDate, 24 * 60);
    }

    private static int minuteOfDay(Date date, int unset) {
        if (date == null) {
            return unset;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
    }

    private ApiServer.Reply visit(String kind, ApiServer.Call call) {
        String page;
        synchronized (this) {
            visits.add(kind + " " + call.get("uuid"));
            page = visitPages.get(call.get("uuid"));
        }
        return page == null ? ok() : ok("webview_url", page);
    }

    /** An end before its start is refused. */
    private static String termsError(ApiServer.Call call) {
        Date start = parse(call.get("start_date"));
        Date end = parse(call.get("end_date"));
        return start != null && end != null && !start.before(end) ? "The end must come after the start." : null;
    }

    private static void setTerms(MainScreenApi.Key key, ApiServer.Call call) {
        key.keyType = Integer.parseInt(call.get("key_type"));
        key.startDate = parse(call.get("start_date"));
        key.endDate = parse(call.get("end_date"));
        key.daysOfWeek = new ArrayList<>();
        String days = call.get("days_of_week");
        if (days != null && !days.isEmpty()) {
            for (String day : days.split(",")) {
                key.daysOfWeek.add(Integer.valueOf(day));
            }
        }
    }

    private static Date parse(String date) {
        if (date == null || date.isEmpty()) {
            return null;
        }
        for (String form : new String[] {"yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX"}) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(form, Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                return format.parse(date);
            } catch (ParseException e) {
                // the next form
            }
        }
        return null;
    }

    private static LockCrypto.Report report(ApiServer.Call call) {
        try {
            return LockCrypto.Report.open(UUID.fromString(call.get("uuid")), LockCrypto.unhex(call.get("data")));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, Object> settings(byte[] s) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("locked_degree", s[0]);
        map.put("unlocked_degree", s[1]);
        map.put("unlock_direction", s[2]);
        map.put("autolock_type", s[3]);
        map.put("device_orientation", s[6]);
        map.put("added_rotation", s[7]);
        return map;
    }

    private MainScreenApi.Key key(String id) {
        return server.mainScreen.keyById(Long.parseLong(id));
    }

    /** The user's owner or administrator key on the lock, or null. */
    private MainScreenApi.Key manager(ApiServer.User user, long lockId) {
        for (MainScreenApi.Key key : server.mainScreen.keysOf(user.id)) {
            if (key.lock.id == lockId && key.role != 2) {
                return key;
            }
        }
        return null;
    }

    /** The user's key on the lock with this service UUID, or null. */
    MainScreenApi.Key keyByUuid(ApiServer.User user, String uuid) {
        for (MainScreenApi.Key key : server.mainScreen.keysOf(user.id)) {
            if (key.lock.uuid.equalsIgnoreCase(uuid)) {
                return key;
            }
        }
        return null;
    }

    /** Every key on the room, when the user manages it. */
    private List<MainScreenApi.Key> room(ApiServer.User user, String propertyId) {
        for (MainScreenApi.Key mine : server.mainScreen.keysOf(user.id)) {
            if (String.valueOf(mine.propertyId).equals(propertyId) && mine.role != 2) {
                return server.mainScreen.keysOnLock(mine.lock.id);
            }
        }
        return new ArrayList<>();
    }

    private synchronized Request request(String id) {
        for (Request r : requests) {
            if (String.valueOf(r.link.id).equals(id)) {
                return r;
            }
        }
        return null;
    }

    /** The key as /v1/keys/{id} gives it: the key list's form with its options, when it has any. */
    private Map<String, Object> json(MainScreenApi.Key key) {
        Map<String, Object> map = server.mainScreen.json(key);
        Options o;
        synchronized (this) {
            o = options.get(key.id);
        }
        if (o == null) {
            return map;
        }
        Map<String, Object> opts = new LinkedHashMap<>();
        opts.put("webview_url", o.webviewUrl);
        opts.put("checkin_uuid", o.checkinUuid);
        opts.put("checkout_uuid", o.checkoutUuid);
        opts.put("custom_button_title", o.customButtonTitle);
        opts.put("custom_button_popup_title", o.customButtonPopupTitle);
        opts.put("custom_button_popup_message", o.customButtonPopupMessage);
        opts.put("custom_button_link", o.customButtonLink);
        map.put("options", opts);
        return map;
    }

    private static Map<String, Object> keyJson(MainScreenApi.Key key, long id) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", id);
        map.put("dravilia_id", key.lock.id);
        map.put("role", key.role);
        map.put("key_type", key.keyType);
        map.put("start_date", MainScreenApi.date(key.startDate));
        map.put("end_date", MainScreenApi.date(key.endDate));
        map.put("days_of_week", key.daysOfWeek);
        return map;
    }

    private Map<String, Object> json(History h) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", h.type);
        ApiServer.User user = server.user(h.userId);
        map.put("user", user == null ? null : ApiServer.json(user));
        map.put("dravilia_id", h.lockId);
        map.put("is_locked", h.locked);
        map.put("activity_type", h.activityType);
        map.put("created_at", MainScreenApi.date(h.createdAt));
        return map;
    }
}
