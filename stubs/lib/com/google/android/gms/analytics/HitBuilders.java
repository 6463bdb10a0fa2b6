// Stands in for Google Analytics v4's HitBuilders (play-services-analytics-impl, not served): the event builder AnalyticsUtils uses.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {

        private final Map<String, String> map = new HashMap<>();

        public EventBuilder() {
            map.put("&t", "event");
        }

        /** setCategory */
        public EventBuilder b(String category) {
            map.put("&ec", category);
            return this;
        }

        /** setAction */
        public EventBuilder a(String action) {
            map.put("&ea", action);
            return this;
        }

        /** setLabel */
        public EventBuilder c(String label) {
            map.put("&el", label);
            return this;
        }

        /** build */
        public Map<String, String> a() {
            return new HashMap<>(map);
        }
    }
}
