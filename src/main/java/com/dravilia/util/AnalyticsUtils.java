/*
 * Sends analytics events through one shared Tracker, and `init` must run before anything is
 * recorded. `init` stores the application context, which is used to turn string resource ids into
 * text, and builds the tracker on its first call. Until then `resolveString` returns null and
 * `sendHit` drops events without error. Both public send methods resolve their ids and pass the
 * text to `sendHit`. `sendHit` attaches a screen name to that one hit only.
 */
package com.dravilia.util;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsUtils {

    /**
     * Null until the first `init`; `sendHit` checks it so early events are discarded rather than
     * failing.
     */
    private static Tracker tracker;
    private static Context appContext;

    private static boolean isTrackerReady() {
        return tracker != null;
    }

    /**
     * Returns null before `init` has stored a context; `sendHit` then leaves that event field
     * unset.
     */
    private static String resolveString(int resourceId) {
        return appContext != null ? appContext.getString(resourceId) : null;
    }

    public static void sendEventWithScreenName(int categoryId, int actionId, int screenNameId) {
        String category = resolveString(categoryId);
        String action = resolveString(actionId);
        String screenName = resolveString(screenNameId);
        sendHit(category, action, screenName, null);
    }

    private static void sendHit(String category, String action, String screenName, String label) {
        if (isTrackerReady()) {
            if (screenName != null) {
                tracker.setScreenName(screenName);
            } else {
                // Reset explicitly so a screen name left on the shared tracker is not attached to
                // this event.
                tracker.setScreenName(null);
            }

            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();

            if (category != null) {
                eventBuilder.setCategory(category);
            }
            if (action != null) {
                eventBuilder.setAction(action);
            }
            if (label != null) {
                eventBuilder.setLabel(label);
            }

            tracker.send(eventBuilder.build());

            // Clear the value set above
            tracker.setScreenName(null);
        }
    }

    public static void sendEvent(int categoryId, int actionId) {
        String category = resolveString(categoryId);
        String action = resolveString(actionId);
        sendHit(category, action, null, null);
    }

    /**
     * Synchronized so concurrent first calls create only one tracker. The context is replaced on
     * every call, but the tracker is built just once. Dry run off means hits are really
     * dispatched, and queued hits go out every 30 seconds.
     */
    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);

            analytics.setDryRun(false);
            analytics.setLocalDispatchPeriod(30);
            tracker = analytics.newTracker("UA-XXXXXXXXX-X");
        }
    }
}
