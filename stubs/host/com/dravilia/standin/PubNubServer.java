// Stands in for PubNub's server (the subscribe long-poll and leave the remote jobs use), on 127.0.0.1; messages are published through it.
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Each message gets the next timetoken; a subscribe with tt=0 answers the current one, a later one
 * waits (up to two seconds) for messages on its channels after its timetoken.
 */
public class PubNubServer {

    /**
     * A subscribe that has nothing new to deliver gives up after this wait and returns an empty
     * list, while PubNub's server holds an idle long-poll open for minutes.
     */
    private static final long WAIT_MILLIS = 2000;

    private static class Message {
        long timetoken;
        String channel;
        Object payload;
    }

    private final Gson gson = new Gson();
    private final List<Message> messages = new ArrayList<>();
    /** Messages to publish once a subscriber listens with this auth key. */
    private final Map<String, List<Message>> onListen = new HashMap<>();
    private long timetoken = 16000000000000000L;
    private HttpServer http;

    public synchronized PubNubServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    /** Starts a server and points the app's PubNub at it (PubNubUtils' origin setting). */
    public static PubNubServer startForApp() throws IOException {
        PubNubServer server = new PubNubServer().start();
        System.setProperty("dravilia.pubnub.origin", server.origin());
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public String origin() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public synchronized void publish(String channel, Object payload) {
        Message m = new Message();
        m.timetoken = ++timetoken;
        m.channel = channel;
        m.payload = payload;
        messages.add(m);
        notifyAll();
    }

    /** Publishes when a subscriber next listens with this auth key (a job's result on its channel). */
    public synchronized void publishOnListen(String authKey, String channel, Object payload) {
        Message m = new Message();
        m.channel = channel;
        m.payload = payload;
        onListen.computeIfAbsent(authKey, k -> new ArrayList<>()).add(m);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        Object reply;
        if (path.length > 4 && path[2].equals("subscribe")) {
            reply = subscribe(Arrays.asList(URLDecoder.decode(path[4], StandardCharsets.UTF_8).split(",")), query);
        } else {
            // Every path other than subscribe, including publish and time, gets this one fixed
            // presence reply, while PubNub answers each endpoint in its own form.
            Map<String, Object> ok = new LinkedHashMap<>();
            ok.put("status", 200);
            ok.put("message", "OK");
            ok.put("action", path[path.length - 1]);
            ok.put("service", "Presence");
            reply = ok;
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The timetoken here only counts messages, one per publish, and the region in "r" is always 1,
     * while PubNub's timetokens follow the clock and its region varies.
     */
    private synchronized Map<String, Object> subscribe(List<String> channels, Map<String, String> query) {
        long since = Long.parseLong(query.getOrDefault("tt", "0"));
        List<Map<String, Object>> found = new ArrayList<>();
        if (since != 0) {
            List<Message> pending = onListen.remove(query.get("auth"));
            if (pending != null) {
                for (Message m : pending) {
                    publish(m.channel, m.payload);
                }
            }
            long end = System.currentTimeMillis() + WAIT_MILLIS;
            while (found.isEmpty() && System.currentTimeMillis() < end) {
                for (Message m : messages) {
                    if (m.timetoken > since && channels.contains(m.channel)) {
                        found.add(json(m));
                    }
                }
                if (found.isEmpty()) {
                    try {
                        wait(Math.max(1, end - System.currentTimeMillis()));
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("t", String.valueOf(timetoken));
        t.put("r", 1);
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("t", t);
        envelope.put("m", found);
        return envelope;
    }

    private static Map<String, Object> json(Message m) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("t", String.valueOf(m.timetoken));
        p.put("r", 1);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("a", "1");
        map.put("f", "0");
        map.put("i", "lock-service");
        map.put("p", p);
        map.put("k", "sub-key");
        map.put("c", m.channel);
        map.put("d", m.payload);
        map.put("b", m.channel);
        return map;
    }
}
