// Stands in for the lock service's API server (DraviliaService's paths): in memory, on 127.0.0.1, answers computed from the requests.
package com.dravilia.standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer {

    /** One request: path parameters, query and form fields, and the user its access token names. */
    public static class Call {
        public final Map<String, String> params = new HashMap<>();
        public User user;
        /** The raw body of a multipart request, whose fields are not parsed. */
        public byte[] body;

        public String get(String name) {
            return params.get(name);
        }

        /** A text field of the multipart body, found by its part name. */
        public String field(String name) {
            String text = new String(body == null ? new byte[0] : body, StandardCharsets.ISO_8859_1);
            Matcher m = Pattern.compile("name=\"" + name + "\"\r\n(?:[^\r\n]+\r\n)*\r\n([^\r\n]*)\r\n").matcher(text);
            return m.find() ? m.group(1) : null;
        }

        /** The bytes of the multipart body's "file" part (an uploaded image), or null if it has none. */
        public byte[] file() {
            String text = new String(body == null ? new byte[0] : body, StandardCharsets.ISO_8859_1);
            Matcher m = Pattern.compile("name=\"file\"[^\r\n]*\r\n(?:[^\r\n]+\r\n)*\r\n").matcher(text);
            if (!m.find()) {
                return null;
            }
            int end = text.indexOf("\r\n" + text.substring(0, text.indexOf("\r\n")), m.end());
            return end > m.end() ? Arrays.copyOfRange(body, m.end(), end) : null;
        }
    }

    /** A reply: the HTTP code and the JSON object. */
    public static class Reply {
        final int code;
        final Map<String, Object> body;

        Reply(int code, Map<String, Object> body) {
            this.code = code;
            this.body = body;
        }
    }

    public interface Endpoint {
        Reply answer(Call call);
    }

    public static class User {
        public long id;
        public String fullName;
        public String mail;
        public String mobilePhone;
        public String password;
        public final List<String> deviceTokens = new ArrayList<>();
        /** "dravilia_id is_unlock" of each access reported. */
        public final List<String> accesses = new ArrayList<>();
        /** The mail address waiting for its verification code. */
        public String pendingMail;
        /** Second factors asked at login (0 app, 2 SMS), the authenticator app's secret, one-time recovery codes. */
        public final List<Integer> authTypes = new ArrayList<>();
        public String appSecret;
        public final List<String> recoveryCodes = new ArrayList<>();
        /** The Google account linked for Google login. */
        public String googleAccount;
        public byte[] profileImage;
        /** Where the server serves the profile image. */
        public String imageUrl;
        /** The fields of each error report the app sent. */
        public final List<Map<String, String>> errorLogs = new ArrayList<>();
    }

    /** A key request made by a key's holder and shared by link; the user who sends its code back is the requester. */
    public static class KeyRequest {
        public long id;
        public String code;
        public User owner;
        public User requester;

        public String url() {
            return "dravilia://key_request?key_request_id=" + id + "&code=" + code;
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final boolean authed;
        final Endpoint endpoint;

        Route(String method, String path, boolean authed, Endpoint endpoint) {
            this.method = method;
            this.authed = authed;
            this.endpoint = endpoint;
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
            while (m.find()) {
                names.add(m.group(1));
            }
            this.pattern = Pattern.compile(path.replaceAll("\\{\\w+\\}", "([^/]+)"));
        }
    }

    private final Gson gson = new Gson();
    private final List<Route> routes = new ArrayList<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> owners = new HashMap<>();
    private final Map<String, String> pairs = new HashMap<>();
    private final Set<String> live = new HashSet<>();
    private long nextId = 1;
    private final Map<String, Long> mfaTokens = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    /** Uploaded images by the path they are served at. */
    private final Map<String, byte[]> images = new HashMap<>();
    /** The key list, notification and profile endpoints. */
    public final MainScreenApi mainScreen = new MainScreenApi(this);
    /** The Pro lock screens' histories, remote jobs, Remote bridges and lock removal. */
    public final LockScreenApi lockScreen = new LockScreenApi(this);
    /** The v1 lock screens' keys, key requests, histories, room settings, check-in and settings relay. */
    public final V1LockApi v1Lock = new V1LockApi(this);
    /** Setting up a Pro lock: pairing and the room. */
    public final ProSetupApi proSetup = new ProSetupApi(this);
    /** The Pro lock maintenance endpoints (firmware update, reboot, settings, NFC sync, log upload, diagnosis). */
    public final ProMaintenanceApi proMaintenance = new ProMaintenanceApi(this);
    /** The Settings tab's sub-screens: two-factor settings, NFC cards, organizations and their members' cards. */
    public final SettingsApi settings = new SettingsApi(this);
    /** Setting up a v1 lock: pairing, its status and settings, the room (made last: its v1 status comes first). */
    public final SetupApi setup;
    private final Map<String, String> googleTokens = new HashMap<>();
    private final Map<Long, KeyRequest> keyRequests = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int versionCode = 0;
    private HttpServer http;

    public ApiServer() {
        route("GET", "/v1/app_version", false, call -> ok("version_code", versionCode,
                "update_url", "market://details?id=com.dravilia"));
        route("POST", "/v2/login", false, call -> {
            for (User user : users.values()) {
                String name = call.get("mail_or_mobile_phone");
                if ((name.equals(user.mail) || name.equals(user.mobilePhone))
                        && user.password.equals(call.get("password"))) {
                    return user.authTypes.isEmpty() ? tokens(user) : secondFactor(user);
                }
            }
            return failure(null, "Wrong mail address, phone number or password.");
        });
        route("POST", "/v1/access_token", false, call -> {
            String refresh = call.get("refresh_token");
            if (!live.remove(refresh)) {
                return new Reply(401, failure(null, "The refresh token has expired.").body);
            }
            live.remove(pairs.get(refresh));
            User user = users.get(owners.get(refresh));
            return user == null ? failure("10001", "This account no longer exists.") : tokens(user);
        });
        route("POST", "/v1/validate_access_token", true, call -> {
            Reply reply = ok();
            reply.body.put("user", json(call.user));
            return reply;
        });
        route("POST", "/v1/device_tokens", true, call -> {
            call.user.deviceTokens.add(call.get("token"));
            return ok();
        });
        route("POST", "/v2/error_logs", true, call -> {
            call.user.errorLogs.add(call.params);
            return ok();
        });
        lockRoutes();
        accountRoutes();
        setup = new SetupApi(this);
    }

    /** Sign-up, mail verification, Google and two-factor login, password reset by SMS, key requests sent by link. */
    private void accountRoutes() {
        route("POST", "/v1/users", false, call -> {
            if (call.get("full_name") == null || call.get("full_name").isEmpty()) {
                return failure(null, "Enter your name.");
            }
            String password = call.get("password");
            if (password == null || password.isEmpty() || !password.equals(call.get("password_confirm"))) {
                return failure(null, "The passwords do not match.");
            }
            return tokens(addUser(null, password, call.get("full_name")));
        });
        route("PUT", "/v1/users", true, call -> {
            if (call.get("full_name") != null) {
                call.user.fullName = call.get("full_name");
            }
            return call.get("mail") == null ? ok() : sendMailCode(call.user, call.get("mail"));
        });
        route("POST", "/v1/change_mail", true, call -> sendMailCode(call.user, call.get("mail")));
        route("POST", "/v1/verifications/mail", true, call -> {
            String mail = call.user.pendingMail;
            if (mail == null || !sentCodes.get(mail).equals(call.get("code"))) {
                return failure(null, "The verification code is wrong.");
            }
            sentCodes.remove(mail);
            call.user.mail = mail;
            call.user.pendingMail = null;
            return ok();
        });
        route("POST", "/v1/profile_image", true, call -> {
            byte[] image = call.file();
            if (image == null) {
                return failure(null, "No image.");
            }
            call.user.profileImage = image;
            call.user.imageUrl = keepImage(image);
            return ok();
        });
        route("POST", "/v2/login/google", false, call -> {
            String account = googleTokens.get(call.get("id_token"));
            for (User user : users.values()) {
                if (account != null && account.equals(user.googleAccount)) {
                    return user.authTypes.isEmpty() ? tokens(user) : secondFactor(user);
                }
            }
            return failure(null, "No account uses this Google account.");
        });
        route("POST", "/v2/login/sms", false, call -> {
            User user = users.get(mfaTokens.get(call.get("mfa_token")));
            if (user == null || !user.authTypes.contains(2)) {
                return failure(null, "Log in again.");
            }
            sentCodes.put(user.mobilePhone, newCode());
            return ok();
        });
        route("POST", "/v2/login/otp", false, call -> {
            User user = users.get(mfaTokens.get(call.get("mfa_token")));
            String otp = call.get("otp");
            boolean right = user != null && otp != null && ("2".equals(call.get("auth_type"))
                    ? user.authTypes.contains(2) && otp.equals(sentCodes.get(user.mobilePhone))
                    : user.authTypes.contains(0) && (otp.equals(appCode(user.appSecret, System.currentTimeMillis()))
                    || otp.equals(appCode(user.appSecret, System.currentTimeMillis() - 30000))));
            if (!right) {
                return failure(null, "The code is wrong.");
            }
            sentCodes.remove(user.mobilePhone);
            mfaTokens.remove(call.get("mfa_token"));
            return tokens(user);
        });
        route("POST", "/v2/login/recovery", false, call -> {
            User user = users.get(mfaTokens.get(call.get("mfa_token")));
            if (user == null || !user.recoveryCodes.remove(call.get("recovery_code"))) {
                return failure(null, "The recovery code is wrong.");
            }
            mfaTokens.remove(call.get("mfa_token"));
            return tokens(user);
        });
        route("POST", "/v1/reset_password", false, call -> {
            String name = call.get("mail_or_mobile_phone");
            for (User user : users.values()) {
                if (name.equals(user.mail) || name.equals(user.mobilePhone)) {
                    sentCodes.put(name, newCode());
                    return ok();
                }
            }
            return failure(null, "No account uses this mail address or phone number.");
        });
        route("POST", "/v1/reset_password/mobile_phone", false, call -> {
            String phone = call.get("mobile_phone");
            String code = sentCodes.get(phone);
            if (code == null || !code.equals(call.get("code"))) {
                return failure(null, "The code is wrong.");
            }
            String password = call.get("password");
            if (password == null || password.isEmpty() || !password.equals(call.get("password_confirm"))) {
                return failure(null, "The passwords do not match.");
            }
            for (User user : users.values()) {
                if (phone.equals(user.mobilePhone)) {
                    user.password = password;
                }
            }
            sentCodes.remove(phone);
            return ok();
        });
        route("PUT", "/v1/key_requests/{key_request_id}/send", true, call -> {
            KeyRequest request = keyRequests.get(Long.valueOf(call.get("key_request_id")));
            if (request == null || !request.code.equals(call.get("code")) || request.requester != null) {
                return failure(null, "This link is not valid.");
            }
            request.requester = call.user;
            return ok();
        });
    }

    /** The encrypted relay of the background lock jobs and the lock screens: lock status, key commands (v1 and Pro). */
    private void lockRoutes() {
        route("POST", "/v2/encrypted/dravilia_status", true, this::status);
        route("POST", "/v2/encrypted/key", true, call -> key(call, "0".equals(call.get("command")) ? LockCrypto.UNLOCK : LockCrypto.LOCK));
        route("POST", "/v1/encrypted/key", true, call -> key(call, LockCrypto.TOGGLE));
    }

    /** Adds (or replaces) an endpoint; authed ones need a live access token and get its user. */
    public synchronized void route(String method, String path, boolean authed, Endpoint endpoint) {
        routes.add(0, new Route(method, path, authed, endpoint));
    }

    /** Starts a server and points the app at it (ApiModule's base URL setting); call before the app is created. */
    public static ApiServer startForApp() throws IOException {
        ApiServer server = new ApiServer().start();
        System.setProperty("dravilia.api.base_url", server.url() + "/");
        return server;
    }

    public synchronized ApiServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.createContext("/images/", this::image);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        proMaintenance.stop();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** "METHOD /path" of each request answered, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public synchronized User addUser(String mail, String password, String fullName) {
        User user = new User();
        user.id = nextId++;
        user.mail = mail;
        user.password = password;
        user.fullName = fullName;
        users.put(user.id, user);
        return user;
    }

    public synchronized User user(long id) {
        return users.get(id);
    }

    /** The user with this mobile phone number, or null. */
    public synchronized User userByPhone(String mobilePhone) {
        for (User user : users.values()) {
            if (mobilePhone != null && mobilePhone.equals(user.mobilePhone)) {
                return user;
            }
        }
        return null;
    }

    /** The last code mailed or texted to the address or phone number (the user's inbox). */
    public synchronized String sentCode(String address) {
        return sentCodes.get(address);
    }

    /** An ID token as Google's sign-in gives it for the account. */
    public synchronized String googleIdToken(String account) {
        String token = UUID.randomUUID().toString();
        googleTokens.put(token, account);
        return token;
    }

    public synchronized KeyRequest addKeyRequest(User owner) {
        KeyRequest request = new KeyRequest();
        request.id = nextId++;
        request.code = UUID.randomUUID().toString();
        request.owner = owner;
        keyRequests.put(request.id, request);
        return request;
    }

    /** The authenticator app's code for the secret at the time (TOTP, 30-second steps, 6 digits). */
    public static String appCode(String secret, long millis) {
        if (secret == null) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(millis / 30000).array());
            int offset = hash[hash.length - 1] & 0xf;
            return String.format("%06d", (ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7fffffff) % 1000000);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void removeUser(long id) {
        users.remove(id);
    }

    /** The version code below which the app must update. */
    public synchronized void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /** Ends an access or refresh token before its time. */
    public synchronized void expire(String token) {
        live.remove(token);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Call call = new Call();
        parse(exchange.getRequestURI().getRawQuery(), call.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            call.body = exchange.getRequestBody().readAllBytes();
        } else {
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), call.params);
        }
        Reply reply = answer(method, path, call);
        byte[] bytes = gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        requests.add(method + " " + path);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Keeps an uploaded image and gives the URL it is served at, a new one for each upload. */
    synchronized String keepImage(byte[] image) {
        String path = "/images/" + UUID.randomUUID() + ".jpg";
        images.put(path, image);
        return url() + path;
    }

    /** Serves a kept image, as ProMaintenanceApi serves firmware images; any other path is answered as unknown. */
    private void image(HttpExchange exchange) throws IOException {
        byte[] image;
        synchronized (this) {
            image = images.get(exchange.getRequestURI().getPath());
        }
        if (image == null) {
            handle(exchange);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, image.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(image);
        }
    }

    private synchronized Reply answer(String method, String path, Call call) {
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!route.method.equals(method) || !m.matches()) {
                continue;
            }
            for (int i = 0; i < route.names.size(); i++) {
                call.params.put(route.names.get(i), m.group(i + 1));
            }
            if (route.authed) {
                String access = call.get("access_token");
                if (!live.contains(access) || pairs.containsKey(access)) {
                    return new Reply(401, failure(null, "The access token is not valid.").body);
                }
                call.user = users.get(owners.get(access));
                if (call.user == null) {
                    return failure("10001", "This account no longer exists.");
                }
            }
            return route.endpoint.answer(call);
        }
        return new Reply(404, failure(null, "No such endpoint: " + method + " " + path).body);
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Asks for a second factor: an mfa token for the next step instead of the token pair. */
    private Reply secondFactor(User user) {
        String token = UUID.randomUUID().toString();
        mfaTokens.put(token, user.id);
        return ok("mfa_token", token, "auth_types", new ArrayList<>(user.authTypes), "mobile_phone", user.mobilePhone);
    }

    /** Puts the mail address on the user once the code mailed to it comes back. */
    private Reply sendMailCode(User user, String mail) {
        for (User other : users.values()) {
            if (mail.equals(other.mail) && other != user) {
                return failure(null, "This mail address is already used.");
            }
        }
        user.pendingMail = mail;
        sentCodes.put(mail, newCode());
        return ok();
    }

    /** The Google account an ID token (from googleIdToken) stands for, or null. */
    synchronized String googleAccount(String idToken) {
        return googleTokens.get(idToken);
    }

    /** Sends a new code (by mail or SMS) to the address. */
    synchronized void sendCode(String address) {
        sentCodes.put(address, newCode());
    }

    private String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    /** Reads a lock's sealed status report: its state and battery level. */
    private Reply status(Call call) {
        UUID lock = UUID.fromString(call.get("uuid"));
        LockCrypto.Report report = LockCrypto.Report.open(lock, LockCrypto.unhex(call.get("data")));
        if (report == null) {
            return failure(null, "The lock's data could not be read.");
        }
        mainScreen.reported(lock, report.locked, report.battery);
        Map<String, Object> dravilia = new LinkedHashMap<>();
        dravilia.put("uuid", lock.toString());
        dravilia.put("is_locked", report.locked);
        dravilia.put("battery_level", report.battery);
        dravilia.put("log_remain_num", ((report.data[0] & 0xff) << 8) | (report.data[1] & 0xff));
        MainScreenApi.Lock paired = proSetup.lockOf(call);
        if (paired != null) {
            dravilia.put("id", paired.id);
        }
        return ok("dravilia", dravilia);
    }

    /**
     * Seals a KEY command (UNLOCK, LOCK or TOGGLE) for the challenge the lock sent; not while keys are refused, nor
     * for a key on record that can't open the lock now (a lock with none, one being set up, is answered).
     */
    private Reply key(Call call, int action) {
        MainScreenApi.Key held = v1Lock.keyByUuid(call.user, call.get("uuid"));
        if (v1Lock.refuseKeys || (held != null && !V1LockApi.usableNow(held))) {
            return failure(null, "This key cannot open the lock now.");
        }
        UUID lock = UUID.fromString(call.get("uuid"));
        LockCrypto.Report challenge = LockCrypto.Report.open(lock, LockCrypto.unhex(call.get("data")));
        if (challenge == null) {
            return failure(null, "The lock's data could not be read.");
        }
        return ok("data", LockCrypto.hex(new LockCrypto.Command(LockCrypto.KEY, challenge.nonce, (byte) action).seal(lock)));
    }

    /** A new token pair for the user; a refresh ends the pair it came from. */
    private Reply tokens(User user) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        owners.put(access, user.id);
        owners.put(refresh, user.id);
        pairs.put(refresh, access);
        live.add(access);
        live.add(refresh);
        Reply reply = ok("access_token", access, "refresh_token", refresh);
        reply.body.put("user", json(user));
        return reply;
    }

    public static Map<String, Object> json(User user) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", user.id);
        map.put("full_name", user.fullName);
        map.put("mail", user.mail);
        map.put("mobile_phone", user.mobilePhone);
        map.put("image_url", user.imageUrl);
        return map;
    }

    /** success:true and the given name, value pairs. */
    public static Reply ok(Object... pairs) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", true);
        for (int i = 0; i < pairs.length; i += 2) {
            body.put((String) pairs[i], pairs[i + 1]);
        }
        return new Reply(200, body);
    }

    /** success:false with a code (may be null) and one message, as HTTP 200. */
    public static Reply failure(String code, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", false);
        if (code != null) {
            body.put("code", code);
        }
        body.put("messages", Collections.singletonList(message));
        return new Reply(200, body);
    }
}
