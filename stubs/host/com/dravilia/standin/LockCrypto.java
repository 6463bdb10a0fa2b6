// Stands in for the lock encryption that the locks and the lock service share: the form of the blobs the FakeLock and the stand-in API server pass each other through the app.
package com.dravilia.standin;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A blob is body XOR a keystream (SHA-256 of key + block number) followed by the first 16 bytes of
 * HMAC-SHA256(key, body); key = SHA-256("dravilia-standin:" + the lock's service UUID, lower case).
 */
public final class LockCrypto {

    /** Command kinds. */
    public static final int KEY = 1, SETTING = 2, LOG_DONE = 3, NFC = 4, PUBLIC_KEY = 5;
    /** KEY arguments. */
    public static final int UNLOCK = 0, LOCK = 1, TOGGLE = 2;

    private LockCrypto() {
    }

    /**
     * What a lock sends up (status, challenge, setting result, log page, NFC request): a 48-byte
     * body [kind, locked, battery, major, minor, nonce(4), settings(16), data(16), 0...] sealed into
     * the 64 bytes of four reply frames. settings: [locked degree, unlocked degree, unlock direction
     * (0 CW, 1 CCW), autolock type, autolock seconds(2), rest the server's]; data of a log page
     * (kind 0x1e): [action (UNLOCK/LOCK), by (0 app, 1 hand, 2 NFC), epoch seconds(4), index(2)], by NFC
     * then [card id length, card id];
     * of an NFC request (kind 0x25): [index(2), revision(4)].
     */
    public static final class Report {
        public int kind;
        public boolean locked;
        public int battery;
        public int major;
        public int minor;
        public int nonce;
        public byte[] settings = new byte[16];
        public byte[] data = new byte[16];

        public byte[] seal(UUID lock) {
            ByteBuffer b = ByteBuffer.allocate(48);
            b.put((byte) kind).put((byte) (locked ? 1 : 0)).put((byte) battery).put((byte) major).put((byte) minor)
                    .putInt(nonce).put(settings, 0, 16).put(data, 0, 16);
            return LockCrypto.seal(lock, b.array());
        }

        /** Null when the blob was not sealed for this lock. */
        public static Report open(UUID lock, byte[] blob) {
            byte[] body = LockCrypto.open(lock, blob);
            if (body == null || body.length != 48) {
                return null;
            }
            Report r = new Report();
            r.kind = body[0] & 0xff;
            r.locked = body[1] != 0;
            r.battery = body[2] & 0xff;
            r.major = body[3] & 0xff;
            r.minor = body[4] & 0xff;
            r.nonce = ByteBuffer.wrap(body, 5, 4).getInt();
            r.settings = Arrays.copyOfRange(body, 9, 25);
            r.data = Arrays.copyOfRange(body, 25, 41);
            return r;
        }
    }

    /**
     * What the server sends down: body [kind, nonce(4), args...]; the lock acts only when nonce is
     * that of its latest challenge (PUBLIC_KEY: any). args: KEY [UNLOCK|LOCK|TOGGLE], SETTING the
     * 16 settings bytes, NFC the card data, PUBLIC_KEY the bridge's X.509 key (the sealed blob is
     * split into five 64-byte chunks by the app).
     */
    public static final class Command {
        public int kind;
        public int nonce;
        public byte[] args;

        public Command(int kind, int nonce, byte... args) {
            this.kind = kind;
            this.nonce = nonce;
            this.args = args;
        }

        public byte[] seal(UUID lock) {
            return LockCrypto.seal(lock, ByteBuffer.allocate(5 + args.length)
                    .put((byte) kind).putInt(nonce).put(args).array());
        }

        /** Null when the blob was not sealed for this lock. */
        public static Command open(UUID lock, byte[] blob) {
            byte[] body = LockCrypto.open(lock, blob);
            if (body == null || body.length < 5) {
                return null;
            }
            return new Command(body[0] & 0xff, ByteBuffer.wrap(body, 1, 4).getInt(), Arrays.copyOfRange(body, 5, body.length));
        }
    }

    public static byte[] seal(UUID lock, byte[] body) {
        byte[] key = key(lock);
        byte[] blob = Arrays.copyOf(xor(key, body), body.length + 16);
        System.arraycopy(tag(key, body), 0, blob, body.length, 16);
        return blob;
    }

    public static byte[] open(UUID lock, byte[] blob) {
        if (blob == null || blob.length < 16) {
            return null;
        }
        byte[] key = key(lock);
        byte[] body = xor(key, Arrays.copyOf(blob, blob.length - 16));
        boolean ok = MessageDigest.isEqual(Arrays.copyOf(tag(key, body), 16), Arrays.copyOfRange(blob, body.length, blob.length));
        return ok ? body : null;
    }

    public static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02x", b & 0xff));
        }
        return s.toString();
    }

    public static byte[] unhex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static byte[] key(UUID lock) {
        return sha256(("dravilia-standin:" + lock.toString().toLowerCase()).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] xor(byte[] key, byte[] in) {
        byte[] out = new byte[in.length];
        byte[] block = null;
        for (int i = 0; i < in.length; i++) {
            if (i % 32 == 0) {
                block = sha256(ByteBuffer.allocate(36).put(key).putInt(i / 32).array());
            }
            out[i] = (byte) (in[i] ^ block[i % 32]);
        }
        return out;
    }

    private static byte[] tag(byte[] key, byte[] body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(body);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha256(byte[] in) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(in);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
