/*
 * Keeps one process-wide PubNub client, its per-user channel and at most one listener in static
 * fields. initialize builds the client and the channel name "user-<id>", and setAuthKey then sets
 * the token on that client's configuration. subscribe and unsubscribe do nothing until a token is
 * set. addCallback and removeCallback register and remove one stored listener. reset clears all
 * three fields.
 */
package com.dravilia.util;

import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;

import java.util.Arrays;

public class PubNubUtils {

    /**
     * Numeric codes for remote jobs, read through getCode: CLOSE 0, OPEN 1, CHECK_STATUS 2.
     */
    public enum RemoteJob {
        CLOSE(0), OPEN(1), CHECK_STATUS(2);

        private final int code;

        RemoteJob(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private static PubNub pubNub;
    private static String channelName;
    private static SubscribeCallback callback;

    public static void reset() {
        pubNub = null;
        channelName = null;
        callback = null;
    }

    private static boolean hasAuthKey() {
        if (!isInitialized()) return false;
        final PNConfiguration config = pubNub.getConfiguration();
        return config != null && config.getAuthKey() != null;
    }

    /**
     * Example: "42" gives channel user-42 and client UUID app-42. A later call builds and stores a
     * new client.
     */
    public static synchronized void initialize(String uuid) {
        if (uuid == null) throw new IllegalArgumentException("userId must not be null.");
        final PNConfiguration config = buildConfiguration(uuid);
        setUserChannel(uuid);
        pubNub = new PubNub(config);
    }

    private static PNConfiguration buildConfiguration(String uuid) {
        final PNConfiguration config = new PNConfiguration();
        config.setSubscribeKey("YOUR_PUBNUB_SUBSCRIBE_KEY");
        // TLS is on by default and is switched off when a custom origin is set below.
        config.setSecure(true);
        // The system property dravilia.pubnub.origin points PubNub at another server, over http.
        final String origin = System.getProperty("dravilia.pubnub.origin");
        if (origin != null) {
            config.setOrigin(origin);
            config.setSecure(false);
        }
        config.setUuid(buildUuid(uuid));
        return config;
    }

    private static String buildUuid(String suffix) {
        return "app-" + suffix;
    }

    private static boolean isInitialized() {
        return channelName != null && pubNub != null;
    }

    private static void setUserChannel(String userId) {
        channelName = "user-" + userId;
    }

    public static synchronized void setAuthKey(String token) {
        // Does nothing before initialize. Otherwise it changes the configuration of the live
        // client.
        if (!isInitialized()) return;
        final PNConfiguration config = pubNub.getConfiguration();
        if (config == null) return;
        config.setAuthKey(token);
    }

    public static void subscribe() {
        // Without an auth key this returns silently, so setAuthKey must come first.
        if (!hasAuthKey()) return;
        pubNub.subscribe().channels(Arrays.asList(channelName)).execute();
    }

    public static void unsubscribe() {
        if (!hasAuthKey()) return;
        pubNub.unsubscribe().channels(Arrays.asList(channelName)).execute();
    }

    public static void addCallback(SubscribeCallback callback) {
        // Only the latest callback is kept in the field, and removeCallback removes just that one.
        if (isInitialized() && callback != null) {
            PubNubUtils.callback = callback;
            pubNub.addListener(callback);
        }
    }

    public static void removeCallback() {
        if (isInitialized() && callback != null) {
            pubNub.removeListener(callback);
            callback = null;
        }
    }
}
