/*
 * Receives geofence events on a worker thread and forwards them to BLEService as GEOFENCE intents.
 * On an error it schedules a single intent flagged geofence_error for 30 seconds later. Otherwise
 * it sends one intent per triggering geofence, carrying its numeric id and whether the transition
 * was an entry. From Android 8.0 it also runs as a foreground service behind a hidden,
 * minimum-priority notification.
 */
package com.dravilia.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import androidx.core.app.NotificationCompat;

import com.dravilia.R;
import com.dravilia.util.NotificationUtils;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import timber.log.Timber;

public class GeofenceService extends IntentService {

    /**
     * Created along with the service on the main thread, so delayed Runnables run on the main
     * Looper and not on the worker thread that runs onHandleIntent.
     */
    private Handler handler = new Handler();

    public GeofenceService() {
        super(GeofenceService.class.getSimpleName());
    }

    private void showForegroundNotification(final Context context) {
        final NotificationCompat.Builder builder = NotificationUtils.createServiceBuilder(context);
        // When no builder is returned, no notification is shown and the service does not enter the
        // foreground.
        if (builder == null) {
            return;
        }

        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText("ジオフェンスの開始");

        // Secret visibility hides the notification on the lock screen, and minimum priority places
        // it lowest in the shade.
        builder.setVisibility(NotificationCompat.VISIBILITY_SECRET);
        builder.setPriority(NotificationCompat.PRIORITY_MIN);

        startForeground(1, builder.build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.d("onCreate called.", new Object[0]);

        // Android 8.0以降はフォアグラウンドサービスとして通知を表示する
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showForegroundNotification(getBaseContext());
        }
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        Timber.d("onHandleIntent called.", new Object[0]);

        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent.hasError()) {
            int errorCode = geofencingEvent.getErrorCode();
            Timber.d("Location Services error: " + errorCode, new Object[0]);

            //30s後に再度受け取る
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 1000 * 30 ms = 30 s after the error. The intent carries only the error
                    // flag, with no geofence id.
                    Intent geofenceIntent = new Intent(GeofenceService.this, BLEService.class);
                    geofenceIntent.putExtra("geofence_error", true);
                    geofenceIntent.setAction("GEOFENCE");

                    startService(geofenceIntent);
                }
            }, 1000 * 30);
        } else {
            int geofenceTransition = geofencingEvent.getGeofenceTransition();
            // Any transition other than entry, such as exit or dwell, is sent as in = false.
            final boolean in = geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER;

            for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {
                try {
                    // Request ids must be decimal longs. For example, "42" is forwarded as 42,
                    // while a non-numeric id throws NumberFormatException and is skipped, and the
                    // remaining geofences are still processed.
                    long id = Long.parseLong(geofence.getRequestId());
                    Timber.d("Geofence Event id:" + id + ", in:" + in, new Object[0]);

                    // One notification is posted for each forwarded geofence.
                    NotificationUtils.notifyMessage(this, "geofence in:" + in);

                    Intent geofenceIntent = new Intent(GeofenceService.this, BLEService.class);
                    geofenceIntent.putExtra("geofence_id", id);
                    geofenceIntent.putExtra("geofence_in", in);
                    geofenceIntent.setAction("GEOFENCE");

                    startService(geofenceIntent);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
