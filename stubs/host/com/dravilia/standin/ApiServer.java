// Stands in for the lock service's API server (DraviliaService's paths): in memory, on 127.0.0.1, answers computed from the requests.
package com.dravilia.standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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

public class ApiServer {

    /** One request: path parameters, query and form fields, and the user its access token names. */
    public static class Call {
        public final Map<String, String> params = new HashMap<>();
        public User user;

        public String get(String name) {
            return params.get(name);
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
        public String imageUrl;
        public final List<String> deviceTokens = new ArrayList<>();
        /** "dravilia_id is_unlock" of each access reported. */
        public final List<String> accesses = new ArrayList<>();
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
    private int versionCode = 0;
    private HttpServer http;
    /** The key list, notification and profile endpoints. */
    public final MainScreenApi mainScreen = new MainScreenApi(this);

    public ApiServer() {
        route("GET", "/v1/app_version", false, call -> ok("version_code", versionCode,
                "update_url", "market://details?id=com.dravilia"));
        route("POST", "/v2/login", false, call -> {
            for (User user : users.values()) {
                String name = call.get("mail_or_mobile_phone");
                if ((name.equals(user.mail) || name.equals(user.mobilePhone))
                        && user.password.equals(call.get("password"))) {
                    return tokens(user);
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
        route("POST", "/v2/encrypted/dravilia_status", true, this::status);
        route("POST", "/v1/encrypted/dravilia_status", true, this::status);
        route("POST", "/v2/encrypted/key", true, call -> key(call, "0".equals(call.get("command")) ? LockCrypto.UNLOCK : LockCrypto.LOCK));
        route("POST", "/v1/encrypted/key", true, call -> key(call, LockCrypto.TOGGLE));
        route("POST", "/v1/accesses", true, call -> {
            call.user.accesses.add(call.get("dravilia_id") + " " + call.get("is_unlock"));
            return ok("id", call.user.accesses.size());
        });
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
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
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
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), call.params);
        } else {
            parse(body, call.params);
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

    /** Reads a lock's sealed status report: its state and battery level. */
    private Reply status(Call call) {
        UUID lock = UUID.fromString(call.get("uuid"));
        LockCrypto.Report report = LockCrypto.Report.open(lock, LockCrypto.unhex(call.get("data")));
        if (report == null) {
            return failure(null, "The lock's data could not be read.");
        }
        Map<String, Object> dravilia = new LinkedHashMap<>();
        dravilia.put("uuid", lock.toString());
        dravilia.put("is_locked", report.locked);
        dravilia.put("battery_level", report.battery);
        return ok("dravilia", dravilia);
    }

    /** Seals a KEY command (UNLOCK, LOCK or TOGGLE) for the challenge the lock sent. */
    private Reply key(Call call, int action) {
        UUID lock = UUID.fromString(call.get("uuid"));
        LockCrypto.Report challenge = LockCrypto.Report.open(lock, LockCrypto.unhex(call.get("data")));
        if (challenge == null) {
            return failure(null, "The lock's data could not be read.");
        }
        return ok("data", LockCrypto.hex(new LockCrypto.Command(LockCrypto.KEY, challenge.nonce, (byte) action).seal(lock)));
    }

    /** Each part's text, or a file part's file name, under the part's name. */
    private static void parseMultipart(String body, String boundary, Map<String, String> into) {
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
            if (split >= 0 && name.find()) {
                into.put(name.group(1), file.find() ? file.group(1) : part.substring(split + 4, part.length() - 2));
            }
        }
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
