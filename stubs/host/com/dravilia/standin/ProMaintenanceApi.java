// Stands in for the lock service's endpoints of the Pro lock's maintenance jobs (firmware images and update status, reboot, settings, force rotation, NFC card sync, log upload, diagnosis), on MainScreenApi's keys.
package com.dravilia.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.dravilia.standin.ApiServer.failure;
import static com.dravilia.standin.ApiServer.ok;

/**
 * Settings travel as LockCrypto's 16 settings bytes: [locked degree, unlocked degree, unlock
 * direction, autolock type, 0, 0, normal volume, warning volume, push open, open alert, door-open
 * timeout (s), autolock-disable days (bit 0 Sunday), start hour, start minute, end hour, end minute].
 */
public class ProMaintenanceApi {

    /** What the server knows of one lock besides MainScreenApi's record. */
    public static class Lock {
        /** The firmware version a new image brings. */
        public String dfuVersion = "2.8.0";
        /** The image's application binary (the zip adds its init packet and manifest). */
        public byte[] image = new byte[200];
        /** Status codes the app reported through PUT .../dfu, with the version when sent. */
        public final List<String> dfuReports = new ArrayList<>();
        public int reboots;
        /** Settings the lock last reported. */
        public byte[] settings = new byte[16];
        /** NFC cards in revision order; revision n is the first n cards. */
        public final List<byte[]> cards = new ArrayList<>();
        /** The sync is refused (the card data cannot be sent). */
        public boolean refuseNfc;
        /** Log entries uploaded: [action, by, epoch seconds(4), index(2)], by NFC also [id length, id...]. */
        public final List<byte[]> log = new ArrayList<>();
        public final List<String> diagnoses = new ArrayList<>();
    }

    private final ApiServer server;
    private final Map<String, Lock> locks = new LinkedHashMap<>();
    private HttpServer images;
    private final Set<Long> served = new HashSet<>();

    ProMaintenanceApi(ApiServer server) {
        this.server = server;
        server.route("POST", "/v2/akeruns/{dravilia_id}/dfu", true, call -> {
            MainScreenApi.Key key = keyOn(call);
            if (key == null) {
                return failure(null, "No such lock.");
            }
            Map<String, Object> urls = new LinkedHashMap<>();
            urls.put("dravilia", imageUrl(key.lock));
            return ok("dfu_version", lock(key.lock).dfuVersion, "dfu_image_urls", urls);
        });
        server.route("PUT", "/v2/akeruns/{dravilia_id}/dfu", true, call -> {
            MainScreenApi.Key key = keyOn(call);
            if (key == null) {
                return failure(null, "No such lock.");
            }
            String version = call.get("version");
            synchronized (this) {
                lock(key.lock).dfuReports.add(call.get("status") + (version == null ? "" : " " + version));
            }
            if (version != null && !version.isEmpty()) {
                key.lock.version = version + ".0";
            }
            if ("15".equals(call.get("status"))) {
                key.lock.dfuRequired = false;
            }
            return ok();
        });
        server.route("POST", "/v2/akeruns/reboot", true, call -> {
            MainScreenApi.Key key = keyByUuid(call);
            if (key == null) {
                return failure(null, "No such lock.");
            }
            synchronized (this) {
                lock(key.lock).reboots++;
            }
            return ok();
        });
        server.route("POST", "/v2/encrypted/prepare_dravilia_setting", true, call -> {
            LockCrypto.Report challenge = report(call);
            if (challenge == null) {
                return failure(null, "The lock's data could not be read.");
            }
            byte[] s = Arrays.copyOf(challenge.settings, 16);
            s[0] = (byte) Integer.parseInt(call.get("locked_degree2"));
            s[1] = (byte) Integer.parseInt(call.get("unlocked_degree2"));
            s[2] = (byte) number(call.get("unlock_direction"));
            s[3] = (byte) number(call.get("autolock_type"));
            s[6] = (byte) Integer.parseInt(call.get("normal_sound_volume"));
            s[7] = (byte) Integer.parseInt(call.get("warning_sound_volume"));
            s[8] = (byte) Integer.parseInt(call.get("push_open_enabled"));
            s[9] = (byte) Integer.parseInt(call.get("open_alert_enabled"));
            s[10] = (byte) number(call.get("door_open_notification_timeout"));
            int days = 0;
            for (String day : call.get("autolock_disable_days_of_week").split(",")) {
                if (!day.isEmpty()) {
                    days |= 1 << Integer.parseInt(day);
                }
            }
            s[11] = (byte) days;
            hourMinute(call.get("autolock_disable_start_date"), s, 12);
            hourMinute(call.get("autolock_disable_end_date"), s, 14);
            return ok("data", LockCrypto.hex(new LockCrypto.Command(LockCrypto.SETTING, challenge.nonce, s).seal(uuid(call))));
        });
        server.route("POST", "/v2/encrypted/dravilia_setting", true, call -> {
            LockCrypto.Report report = report(call);
            MainScreenApi.Key key = keyByUuid(call);
            // a lock being set up has no key yet: its setup ends here
            MainScreenApi.Lock lock = key != null ? key.lock : server.proSetup.lockOf(call);
            if (report == null || lock == null) {
                return failure(null, "The lock's data could not be read.");
            }
            if (key == null) {
                lock.setUp = true;
            }
            synchronized (this) {
                lock(lock).settings = report.settings;
            }
            return ok("dravilia", settingsJson(lock, report.settings));
        });
        server.route("POST", "/v2/encrypted/current_dravilia_setting", true, call -> {
            LockCrypto.Report report = report(call);
            if (report == null) {
                return failure(null, "The lock's data could not be read.");
            }
            return ok("data", LockCrypto.hex(new LockCrypto.Command(LockCrypto.SETTING, report.nonce, report.settings).seal(uuid(call))));
        });
        server.route("POST", "/v2/encrypted/force_rotation", true, call -> {
            LockCrypto.Report report = report(call);
            if (report == null) {
                return failure(null, "The lock's data could not be read.");
            }
            byte[] s = Arrays.copyOf(report.settings, 16);
            s[0] = (byte) Integer.parseInt(call.get("current_position"));
            s[2] = (byte) number(call.get("rotate_direction"));
            return ok("data", LockCrypto.hex(new LockCrypto.Command(LockCrypto.SETTING, report.nonce, s).seal(uuid(call))));
        });
        server.route("GET", "/v2/akeruns/{dravilia_id}/revisions/diff", true, call -> {
            MainScreenApi.Key key = keyOn(call);
            if (key == null) {
                return failure(null, "No such lock.");
            }
            Lock lock = lock(key.lock);
            long from = Long.parseLong(call.get("revision_id"));
            synchronized (this) {
                int last = lock.cards.size();
                int count = (int) Math.max(0, last - from);
                if (call.get("data") == null) {
                    return ok("last_revision_id", last, "count", count);
                }
                UUID uuid = UUID.fromString(key.lock.uuid);
                LockCrypto.Report request = LockCrypto.Report.open(uuid, LockCrypto.unhex(call.get("data")));
                if (request == null || lock.refuseNfc) {
                    return failure(null, "The cards could not be sent to this lock.");
                }
                List<String> commands = new ArrayList<>();
                int offset = Integer.parseInt(call.get("offset"));
                int limit = Integer.parseInt(call.get("limit"));
                for (int i = (int) from + offset; i < last && commands.size() < limit; i++) {
                    commands.add(LockCrypto.hex(new LockCrypto.Command(LockCrypto.NFC, request.nonce, lock.cards.get(i)).seal(uuid)));
                }
                return ok("last_revision_id", last, "count", count, "commands", commands);
            }
        });
        server.route("POST", "/v2/histories", true, call -> {
            MainScreenApi.Key key = keyByUuid(call);
            if (key == null) {
                return failure(null, "No such lock.");
            }
            UUID uuid = UUID.fromString(key.lock.uuid);
            byte[] all = LockCrypto.unhex(call.get("data"));
            LockCrypto.Report last = null;
            synchronized (this) {
                for (int at = 0; at + 64 <= all.length; at += 64) {
                    LockCrypto.Report page = LockCrypto.Report.open(uuid, Arrays.copyOfRange(all, at, at + 64));
                    if (page == null) {
                        return failure(null, "The log could not be read.");
                    }
                    lock(key.lock).log.add(page.data);
                    server.lockScreen.addHistory(key, ApiServer.json(call.user), page.data[0] == LockCrypto.LOCK, 5);
                    last = page;
                }
            }
            if (last == null) {
                return failure(null, "The log is empty.");
            }
            return ok("data", LockCrypto.hex(new LockCrypto.Command(LockCrypto.LOG_DONE, last.nonce).seal(uuid)));
        });
        ApiServer.Endpoint diagnosis = call -> {
            MainScreenApi.Key key = keyByUuid(call);
            if (report(call) == null || key == null) {
                return failure(null, "The lock's data could not be read.");
            }
            synchronized (this) {
                lock(key.lock).diagnoses.add(call.get("dravilia_id"));
            }
            return ok();
        };
        server.route("POST", "/v2/diagnosis/dravilia_status", true, diagnosis);
        server.route("POST", "/v2/diagnosis/dravilia_setting", true, diagnosis);
    }

    /** The maintenance record of a lock, made on first use. */
    public synchronized Lock lock(MainScreenApi.Lock lock) {
        Lock l = locks.get(lock.uuid);
        if (l == null) {
            l = new Lock();
            locks.put(lock.uuid, l);
        }
        return l;
    }

    /** The settings the lock last reported, as a key lists them. */
    public synchronized Map<String, Object> settingsJson(MainScreenApi.Lock lock) {
        return settingsJson(lock, lock(lock).settings);
    }

    /** The zip the Nordic DFU library reads: manifest.json, the init packet and the application. */
    public synchronized byte[] imageZip(MainScreenApi.Lock lock) throws IOException {
        Lock l = lock(lock);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(entry("manifest.json"));
            zip.write(("{\"manifest\":{\"application\":{\"bin_file\":\"app.bin\",\"dat_file\":\"app.dat\"}}}")
                    .getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(entry("app.dat"));
            zip.write(ByteBuffer.allocate(8).putInt(l.image.length).put(l.dfuVersion.getBytes(StandardCharsets.UTF_8), 0, 4).array());
            zip.putNextEntry(entry("app.bin"));
            zip.write(l.image);
        }
        return bytes.toByteArray();
    }

    /** An entry dated by the image, not by the time it is zipped, so the same image gives the same bytes. */
    private static ZipEntry entry(String name) {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(1577836800000L);
        return entry;
    }

    private synchronized String imageUrl(final MainScreenApi.Lock lock) {
        String path = "/images/" + lock.id + ".zip";
        try {
            if (images == null) {
                images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                images.start();
            }
            if (served.add(lock.id)) {
                images.createContext(path, exchange -> {
                    byte[] zip = imageZip(lock);
                    exchange.getResponseHeaders().set("Content-Type", "application/zip");
                    exchange.sendResponseHeaders(200, zip.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(zip);
                    }
                });
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return "http://127.0.0.1:" + images.getAddress().getPort() + path;
    }

    public synchronized void stop() {
        if (images != null) {
            images.stop(0);
        }
    }

    private Map<String, Object> settingsJson(MainScreenApi.Lock lock, byte[] s) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", lock.id);
        map.put("uuid", lock.uuid);
        map.put("version", lock.version);
        map.put("locked_degree2", s[0] & 0xff);
        map.put("unlocked_degree2", s[1] & 0xff);
        map.put("unlock_direction", s[2]);
        map.put("autolock_type", s[3]);
        map.put("normal_sound_volume", s[6]);
        map.put("warning_sound_volume", s[7]);
        map.put("push_open_enabled", s[8] != 0);
        map.put("open_alert_enabled", s[9] != 0);
        map.put("door_open_notification_timeout", s[10] & 0xff);
        List<Integer> days = new ArrayList<>();
        for (int d = 0; d < 7; d++) {
            if ((s[11] & (1 << d)) != 0) {
                days.add(d);
            }
        }
        map.put("autolock_disable_days_of_week", days);
        return map;
    }

    private static int number(String value) {
        return value == null || value.isEmpty() || "null".equals(value) ? 0 : Integer.parseInt(value);
    }

    /** "yyyy-MM-ddTHH:mm..." into two bytes at the index; absent dates leave them 0. */
    private static void hourMinute(String date, byte[] s, int at) {
        if (date != null && date.length() >= 16 && date.charAt(10) == 'T') {
            s[at] = (byte) Integer.parseInt(date.substring(11, 13));
            s[at + 1] = (byte) Integer.parseInt(date.substring(14, 16));
        }
    }

    private static UUID uuid(ApiServer.Call call) {
        return UUID.fromString(call.get("uuid"));
    }

    private static LockCrypto.Report report(ApiServer.Call call) {
        return LockCrypto.Report.open(uuid(call), LockCrypto.unhex(call.get("data")));
    }

    private MainScreenApi.Key keyOn(ApiServer.Call call) {
        for (MainScreenApi.Key key : server.mainScreen.keysOf(call.user.id)) {
            if (String.valueOf(key.lock.id).equals(call.get("dravilia_id"))) {
                return key;
            }
        }
        return null;
    }

    private MainScreenApi.Key keyByUuid(ApiServer.Call call) {
        for (MainScreenApi.Key key : server.mainScreen.keysOf(call.user.id)) {
            if (key.lock.uuid.equalsIgnoreCase(call.get("uuid"))) {
                return key;
            }
        }
        return null;
    }
}
