/*
 * Posts app notifications and hands out their ids from three wrapping static counters plus one
 * fixed id. Each public notify method picks an id and then calls showNotification.
 * showNotification builds through createNotificationBuilder, defaults the tap action to
 * WelcomeActivity, attaches any actions as wearable actions and posts under that id, so a later
 * post with the same id replaces it. createServiceBuilder returns a builder on a separate
 * low-importance "service" channel for callers to finish and post themselves. The counters are
 * static, so they restart from their initial values whenever the process starts.
 */
package com.dravilia.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dravilia.R;
import com.dravilia.ui.WelcomeActivity;

import java.util.List;

/**
 * Notification ids come from separate counters. First runs 1–101 and wraps to 1. Second wraps to
 * 102 after 202. Third runs 203–303 and wraps to 203. Persistent is fixed at 304. Second starts
 * at 1 unless seeded.
 */
public class NotificationUtils {
    /**
     * Each counter holds the last id it returned, and 0 means none yet. The first nextFirstId call
     * therefore returns 1, and nextThirdId returns 203 because 1 falls below its range.
     */
    private static int firstIdCounter;
    private static int secondIdCounter;
    private static int thirdIdCounter;

    public static void cancelAllNotifications(Context context) {
        NotificationManagerCompat.from(context).cancelAll();
    }

    /**
     * The returned id can be passed to cancelNotification to remove exactly this notification.
     */
    public static int notifyWithFirstId(Context context, String message, PendingIntent defaultIntent, List<NotifyAction> actions) {
        int id = nextFirstId();
        showNotification(context, id, message, defaultIntent, actions);
        return id;
    }

    public static NotificationCompat.Builder createServiceBuilder(Context context) {
        String channelId = "service";
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // createNotificationChannel may be called with an existing channel id without creating
            // a duplicate, which is why it runs on every call.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "サービス", NotificationManager.IMPORTANCE_NONE);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager == null) {
                // Null is returned when NotificationManager is unavailable, so callers must check
                // the builder before use.
                return null;
            }
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        return builder;
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManagerCompat.from(context).cancel(id);
    }

    /**
     * An id of 0 or less asks for a generated id from the second counter; after
     * setSecondIdCounter(150), the next call returns 151. A positive id is used as given and
     * replaces any notification already posted with it.
     */
    public static int notifyWithId(Context context, int id, String message, PendingIntent defaultIntent, List<NotifyAction> actions) {
        if (id <= 0) {
            id = nextSecondId();
        }
        showNotification(context, id, message, defaultIntent, actions);
        return id;
    }

    public static int notifyWithThirdId(Context context, String message, PendingIntent defaultIntent, List<NotifyAction> actions) {
        int id = nextThirdId();
        showNotification(context, id, message, defaultIntent, actions);
        return id;
    }

    public static NotificationCompat.Builder createNotificationBuilder(Context context) {
        NotificationCompat.Builder builder;
        String channelId = "notification";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Every notification posted through showNotification goes on this high-importance
            // channel.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "通知", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager == null) {
                return null;
            }
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        return builder;
    }

    public static int notifyPersistent(Context context, String message, List<NotifyAction> actions) {
        // Cancelling first removes the earlier notification with this fixed id, and a new one is
        // then posted. With no content intent passed, tapping it opens WelcomeActivity.
        int id = 304;
        cancelNotification(context, id);
        showNotification(context, id, message, null, actions);
        return id;
    }

    private static int nextSecondId() {
        secondIdCounter++;
        // Example: 202 becomes 203, which is above the limit, so 102 is returned.
        if (secondIdCounter > 202) {
            secondIdCounter = 102;
        }
        return secondIdCounter;
    }

    private static void showNotification(Context context, int id, String message, PendingIntent defaultIntent, List<NotifyAction> actions) {
        // Every default intent uses request code 0, flags 0 and the same target, so all of them
        // resolve to one PendingIntent.
        if (defaultIntent == null) {
            defaultIntent = PendingIntent.getActivity(context, 0, new Intent(context, WelcomeActivity.class), 0);
        }

        NotificationCompat.Builder builder = createNotificationBuilder(context);
        // If no builder can be made the post is skipped, but the caller still returns the id it
        // chose.
        if (builder == null) {
            return;
        }
        builder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setTicker(message)
                .setContentIntent(defaultIntent);
        // VISIBILITY_PRIVATE makes the lock screen show a redacted version instead of the message
        // text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PRIVATE);
        }
        // Actions are added only through WearableExtender, so they are attached for wearables
        // rather than as buttons on the phone notification.
        if (actions != null) {
            NotificationCompat.WearableExtender wearList = new NotificationCompat.WearableExtender();
            for (NotifyAction action : actions) {
                wearList.addAction(new NotificationCompat.Action.Builder(action.getIcon(), action.getTitle(), action.getIntent()).build());
            }
            builder.extend(wearList);
        }

        NotificationManagerCompat.from(context).notify(id, builder.build());
    }

    private static int nextFirstId() {
        firstIdCounter++;
        // Example: 101 becomes 102, which is above the limit, so 1 is returned.
        if (firstIdCounter > 101) {
            firstIdCounter = 1;
        }
        return firstIdCounter;
    }

    /**
     * The next generated id is this value plus one. A seed of 202 or more makes the next id 102.
     */
    public static void setSecondIdCounter(int secondIdCounter) {
        NotificationUtils.secondIdCounter = secondIdCounter;
    }

    private static int nextThirdId() {
        thirdIdCounter++;
        // The lower-bound test also covers the initial 0 and any value outside the range.
        if (thirdIdCounter > 303 || thirdIdCounter < 203) {
            thirdIdCounter = 203;
        }
        return thirdIdCounter;
    }

    public static void notifyMessage(Context context, String message) {
        notifyWithFirstId(context, message, null, null);
    }

    /**
     * Posts through the first counter, the same as notifyMessage.
     */
    public static void showDebugNotification(Context context, String message) {
        notifyMessage(context, message);
    }

    /**
     * Immutable holder for one action: a title, a drawable resource id for the icon, and the
     * PendingIntent fired when the action is chosen.
     */
    public static class NotifyAction {
        private String title;
        private int icon;
        private PendingIntent intent;

        public NotifyAction(String title, int icon, PendingIntent intent) {
            this.title = title;
            this.icon = icon;
            this.intent = intent;
        }

        public int getIcon() {
            return icon;
        }

        public PendingIntent getIntent() {
            return intent;
        }

        public String getTitle() {
            return title;
        }
    }
}
