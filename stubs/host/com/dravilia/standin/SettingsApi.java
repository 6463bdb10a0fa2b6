// Stands in for the lock service's endpoints of the Settings tab's sub-screens: two-factor settings and recovery codes, the user's NFC cards, organizations (their locks, members and the cards given to members at a lock).
package com.dravilia.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.dravilia.standin.ApiServer.failure;
import static com.dravilia.standin.ApiServer.ok;

public class SettingsApi {

    /** An NFC card: 0 tag, 1 card; held by a user ("user") or given by an organization ("organization"). */
    public static class Card {
        public long id;
        public int type = 1;
        public String serialId;
        public String name;
        public long userId;
        public String ownerType = "user";
        public long ownerId;
    }

    public static class Organization {
        public long id;
        public String name;
        /** Member's user id to "general", "manager" or "super_manager". */
        public final Map<Long, String> members = new LinkedHashMap<>();
        /** The organization's locks, each with its room, as MainScreenApi's keys hold them. */
        public final List<MainScreenApi.Key> locks = new ArrayList<>();
    }

    private final ApiServer server;
    private final List<Card> cards = new ArrayList<>();
    private final List<Organization> organizations = new ArrayList<>();
    private final Map<Long, String> pendingSecrets = new LinkedHashMap<>();
    /** Per lock uuid: how many of its uploaded log entries the card lookups have read. */
    private final Map<String, Integer> readLog = new LinkedHashMap<>();
    private long nextId = 9000;

    SettingsApi(ApiServer server) {
        this.server = server;
        server.route("POST", "/v2/two_factor_authentication/app", true, call -> {
            String secret = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            synchronized (this) {
                pendingSecrets.put(call.user.id, secret);
            }
            return ok("uri", "otpauth://totp/Dravilia:" + call.user.mail + "?secret=" + secret + "&issuer=Dravilia",
                    "secret_key", secret);
        });
        server.route("POST", "/v2/two_factor_authentication/sms", true, call -> {
            if (call.user.mobilePhone == null) {
                return failure(null, "Add a phone number first.");
            }
            server.sendCode(call.user.mobilePhone);
            return ok();
        });
        server.route("POST", "/v2/two_factor_authentication/enable", true, call -> {
            String otp = call.get("otp");
            boolean sms = "2".equals(call.get("auth_type"));
            String secret;
            synchronized (this) {
                secret = pendingSecrets.get(call.user.id);
            }
            boolean right = otp != null && (sms ? otp.equals(server.sentCode(call.user.mobilePhone))
                    : otp.equals(ApiServer.appCode(secret, System.currentTimeMillis()))
                    || otp.equals(ApiServer.appCode(secret, System.currentTimeMillis() - 30000)));
            if (!right) {
                return failure(null, "The code is wrong.");
            }
            if (!sms) {
                call.user.appSecret = secret;
            }
            if (!call.user.authTypes.contains(sms ? 2 : 0)) {
                call.user.authTypes.add(sms ? 2 : 0);
            }
            if (call.user.recoveryCodes.isEmpty()) {
                newRecoveryCodes(call.user);
            }
            return ok();
        });
        server.route("GET", "/v2/two_factor_authentication/configuration", true, call ->
                ok("auth_types", new ArrayList<>(call.user.authTypes)));
        server.route("POST", "/v2/two_factor_authentication/disable_app", true, call -> {
            call.user.authTypes.remove(Integer.valueOf(0));
            call.user.appSecret = null;
            return ok();
        });
        server.route("POST", "/v2/two_factor_authentication/disable_sms", true, call -> {
            call.user.authTypes.remove(Integer.valueOf(2));
            return ok();
        });
        server.route("GET", "/v2/two_factor_authentication/recovery_codes", true, call -> call.user.authTypes.isEmpty()
                ? failure(null, "Two-factor sign-in is off.") : ok("recovery_codes", new ArrayList<>(call.user.recoveryCodes)));
        server.route("POST", "/v2/two_factor_authentication/recovery_codes", true, call -> {
            if (call.user.authTypes.isEmpty()) {
                return failure(null, "Two-factor sign-in is off.");
            }
            newRecoveryCodes(call.user);
            return ok("recovery_codes", new ArrayList<>(call.user.recoveryCodes));
        });
        server.route("POST", "/v2/users/{user_id}/nfcs", true, call -> {
            if (!String.valueOf(call.user.id).equals(call.get("user_id"))) {
                return failure(null, "You can only register your own cards.");
            }
            synchronized (this) {
                if (card(call.get("idm")) != null) {
                    return failure("90010", "This card is already registered.");
                }
                Card card = addCard(call.user, call.get("idm"));
                card.name = call.get("name");
                return ok("nfc_id", card.id);
            }
        });
        server.route("DELETE", "/v2/users/{user_id}/nfcs/{nfc_id}", true, call -> {
            synchronized (this) {
                for (Card card : cards) {
                    if (card.userId == call.user.id && "user".equals(card.ownerType)
                            && String.valueOf(card.id).equals(call.get("nfc_id"))) {
                        cards.remove(card);
                        return ok();
                    }
                }
            }
            return failure(null, "No such card.");
        });
        server.route("GET", "/v2/organizations", true, call -> {
            List<Object> list = new ArrayList<>();
            synchronized (this) {
                for (Organization o : organizations) {
                    if (o.members.containsKey(call.user.id)) {
                        Map<String, Object> map = new LinkedHashMap<>();
                        map.put("id", o.id);
                        map.put("name", o.name);
                        map.put("authority", o.members.get(call.user.id));
                        list.add(map);
                    }
                }
            }
            return ok("organizations", list);
        });
        server.route("GET", "/v2/organizations/{organization_id}/akeruns", true, call -> {
            Organization o = organizationOf(call);
            if (o == null) {
                return failure(null, "No such organization.");
            }
            List<Object> list = new ArrayList<>();
            for (MainScreenApi.Key key : o.locks) {
                Map<String, Object> property = new LinkedHashMap<>();
                property.put("id", key.propertyId);
                property.put("name", key.propertyName);
                Map<String, Object> map = new LinkedHashMap<>();
                map.put("id", key.lock.id);
                map.put("uuid", key.lock.uuid);
                map.put("sales_id", key.lock.salesId);
                map.put("version", key.lock.version);
                map.put("device_model", key.lock.deviceModel);
                map.put("property", property);
                list.add(map);
            }
            return ok("akeruns", list);
        });
        server.route("GET", "/v2/organizations/{organization_id}/users", true, call -> {
            Organization o = organizationOf(call);
            if (o == null) {
                return failure(null, "No such organization.");
            }
            List<Object> list = new ArrayList<>();
            synchronized (this) {
                for (Map.Entry<Long, String> member : o.members.entrySet()) {
                    Map<String, Object> user = new LinkedHashMap<>();
                    user.put("id", member.getKey());
                    user.put("full_name", server.user(member.getKey()).fullName);
                    user.put("authority", member.getValue());
                    List<Object> nfcs = new ArrayList<>();
                    for (Card card : cardsOf(member.getKey())) {
                        Map<String, Object> nfc = new LinkedHashMap<>();
                        nfc.put("id", card.id);
                        nfc.put("owner_type", card.ownerType);
                        nfc.put("owner_id", card.ownerId);
                        nfc.put("serial_id", card.serialId);
                        nfcs.add(nfc);
                    }
                    user.put("nfcs", nfcs);
                    list.add(user);
                }
            }
            return ok("users", list);
        });
        server.route("POST", "/v2/organizations/{organization_id}/users/{user_id}/nfcs/latest", true, call -> {
            Organization o = organizationOf(call);
            String authority = o == null ? null : o.members.get(call.user.id);
            if (authority == null || "general".equals(authority)) {
                return failure(null, "Only the organization's administrators can give cards.");
            }
            long userId = Long.parseLong(call.get("user_id"));
            MainScreenApi.Key lock = null;
            for (MainScreenApi.Key key : o.locks) {
                if (String.valueOf(key.lock.id).equals(call.get("dravilia_id"))) {
                    lock = key;
                }
            }
            if (lock == null || !o.members.containsKey(userId)) {
                return failure(null, "No such lock or member.");
            }
            synchronized (this) {
                String serial = lastCardRead(lock.lock);
                if (serial == null) {
                    return failure("90008", "No card has been read at the lock yet.");
                }
                if (card(serial) != null) {
                    return failure("90010", "This card is already registered.");
                }
                cards.removeIf(c -> c.userId == userId && "organization".equals(c.ownerType) && c.ownerId == o.id);
                Card card = addCard(server.user(userId), serial);
                card.ownerType = "organization";
                card.ownerId = o.id;
            }
            return ok();
        });
    }

    public synchronized Organization addOrganization(String name) {
        Organization o = new Organization();
        o.id = nextId++;
        o.name = name;
        organizations.add(o);
        return o;
    }

    /** A card the user holds, with the serial the app makes of the card's id (see serial). */
    public synchronized Card addCard(ApiServer.User user, String serialId) {
        Card card = new Card();
        card.id = nextId++;
        card.serialId = serialId;
        card.userId = user.id;
        card.ownerId = user.id;
        cards.add(card);
        return card;
    }

    public synchronized List<Card> cardsOf(long userId) {
        List<Card> list = new ArrayList<>();
        for (Card card : cards) {
            if (card.userId == userId) {
                list.add(card);
            }
        }
        return list;
    }

    /** The user's cards as the user record lists them. */
    public synchronized List<Object> nfcsJson(long userId) {
        List<Object> list = new ArrayList<>();
        for (Card card : cardsOf(userId)) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("id", card.id);
            map.put("nfc_type", card.type);
            map.put("serial_id", card.serialId);
            map.put("name", card.name);
            list.add(map);
        }
        return list;
    }

    /** A card's serial as the app writes it: a prefix for the id's length (01: 4 bytes, 02: 7, 03: 8), then the id in hex. */
    public static String serial(byte[] id) {
        String prefix = id.length == 4 ? "01" : id.length == 7 ? "02" : id.length == 8 ? "03" : "";
        return prefix + LockCrypto.hex(id);
    }

    private Card card(String serialId) {
        for (Card card : cards) {
            if (card.serialId.equals(serialId)) {
                return card;
            }
        }
        return null;
    }

    private void newRecoveryCodes(ApiServer.User user) {
        user.recoveryCodes.clear();
        for (int i = 0; i < 8; i++) {
            user.recoveryCodes.add(UUID.randomUUID().toString().substring(0, 8));
        }
    }

    /** The card in the newest log entry uploaded from the lock since the last lookup (by NFC: [8] id length, [9..] id). */
    private String lastCardRead(MainScreenApi.Lock lock) {
        List<byte[]> log = server.proMaintenance.lock(lock).log;
        int from = readLog.getOrDefault(lock.uuid, 0);
        readLog.put(lock.uuid, log.size());
        String serial = null;
        for (byte[] entry : log.subList(Math.min(from, log.size()), log.size())) {
            if (entry.length == 16 && entry[1] == 2) {
                byte[] id = new byte[entry[8]];
                System.arraycopy(entry, 9, id, 0, id.length);
                serial = serial(id);
            }
        }
        return serial;
    }

    private synchronized Organization organizationOf(ApiServer.Call call) {
        for (Organization o : organizations) {
            if (String.valueOf(o.id).equals(call.get("organization_id")) && o.members.containsKey(call.user.id)) {
                return o;
            }
        }
        return null;
    }
}
