/*
 * Runs a background Android service that scans for BLE advertisements of the user's Dravilia items
 * and turns matches into broadcasts, notifications and geofence updates. Advertisements arrive in
 * onLeScan and are deduplicated into a queue; a handler loop drains that queue about every 1.5
 * seconds into handleScanResult, which caches devices, posts wearable notifications, fires
 * hands-free unlocks, reads beacon battery levels and triggers touch toggles. After each scan
 * cycle, onCycleEnd counts missed cycles so it can retract notifications. syncGeofences is reached
 * from start commands and messenger messages; it reloads items and statuses from the injected
 * Robot, reconciles them, then starts or stops geofencing and scanning. Static fields keep the
 * GoogleApiClient, the registered geofence ids and the loss counts across service instances.
 */
package com.dravilia.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelUuid;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.DraviliaInfoItem;
import com.dravilia.data.model.GeofenceStatus;
import com.dravilia.data.model.WakarunBatteryItem;
import com.dravilia.receiver.BLEReceiver;
import com.dravilia.receiver.StartupReceiver;
import com.dravilia.util.DraviliaUtils;
import com.dravilia.util.AnalyticsUtils;
import com.dravilia.util.LogUtils;
import com.dravilia.util.NotificationUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.inject.Inject;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.service.scanner.CycledLeScanCallback;
import org.altbeacon.beacon.service.scanner.CycledLeScanner;

import timber.log.Timber;

/**
 * Implements CycledLeScanCallback so the scanner built in restartLeScan calls onLeScan for each
 * advertisement and onCycleEnd after each scan cycle.
 */
public class BLEService extends Service implements CycledLeScanCallback {

    /**
     * Filled by BLEService$$InjectAdapter.injectMembers; every lifecycle path reads it, so
     * injection in onCreate must come before any message or start command is handled.
     */
    @Inject
    Robot robot;

    /**
     * Request ids (each item id as a string) added in onConnected and removed from Location
     * Services in clearGeofence; being static, they outlive a single service instance.
     */
    private static ArrayList<String> geofenceIds = new ArrayList<>();
    /**
     * Consecutive scan cycles without a sighting, keyed by item id; reset to 0 when a geofence is
     * added, and the entry is removed once the item is seen again.
     */
    private static HashMap<Long, Integer> loseCounts = new HashMap();
    /**
     * One client shared by all instances; startGeofence and stopGeofence disconnect it and set it
     * to null before replacing or dropping it.
     */
    private static GoogleApiClient googleApiClient = null;

    /**
     * Wraps the handler built in onCreate; its binder is what onBind hands to clients, who send
     * message codes 1, 2 and 3.
     */
    private Messenger messenger;

    /**
     * Created while the service is constructed on the main thread, so the queue drain and geofence
     * retries run on the main looper.
     */
    private Handler handler = new Handler();
    /**
     * Non-null only while a scan runs; restartLeScan and stopScan stop it before dropping the
     * reference.
     */
    private CycledLeScanner leScanner = null;
    /**
     * Replaced wholesale by syncGeofences from the Robot; handleScanResult and onCycleEnd read
     * whichever list is current.
     */
    private List<DraviliaInfoItem> draviliaItems = new ArrayList<>();
    private List<GeofenceStatus> geofenceStatuses = new ArrayList<>();

    /**
     * True while a messenger client holds the scan in raw mode via message 1; handleScanResult
     * then forwards results and skips unlock and touch logic, and syncGeofences leaves the scanner
     * alone.
     */
    private boolean paused = false;
    /**
     * Every add and remove synchronizes on the queue itself, since onLeScan adds entries while
     * queueDrainer removes them.
     */
    private final Queue<BLEScanInfo> scanQueue = new LinkedList<>();
    /**
     * Item ids matched during the current scan cycle; handleScanResult fills it and onCycleEnd
     * clears it.
     */
    private List<Long> seenIds = new ArrayList<>();
    /**
     * Set in onDestroy so scheduleQueueDrain stops re-posting the drainer.
     */
    private boolean stopped = false;

    /**
     * Alarm that sends DRAVILIA_STARTUP to StartupReceiver; kept so it can be cancelled and
     * replaced.
     */
    private PendingIntent startupAlarmIntent = null;

    /**
     * Holds one advertisement in scanQueue until the drainer handles or discards it; the timestamp
     * is taken when the entry is built.
     */
    private class BLEScanInfo {
        BluetoothDevice device;
        int rssi;
        byte[] record;
        Date timestamp;

        BLEScanInfo(BluetoothDevice device, int rssi, byte[] record) {
            this.device = device;
            this.rssi = rssi;
            this.record = record;
            this.timestamp = new Date();
        }

        /**
         * Drops references once the entry is handled or rejected as a duplicate; getAge must not
         * be called afterwards, because timestamp is then null.
         */
        void clear() {
            this.device = null;
            this.rssi = 0;
            this.record = null;
            this.timestamp = null;
        }

        BluetoothDevice getDevice() {
            return this.device;
        }

        /**
         * Milliseconds since the advertisement was queued.
         */
        long getAge() {
            return new Date().getTime() - this.timestamp.getTime();
        }

        int getRssi() {
            return this.rssi;
        }

        byte[] getRecord() {
            return this.record;
        }

        @Override
        public boolean equals(Object o) {
            // Equality is by device only, so the contains check in onLeScan rejects a second
            // advertisement from a device that already has an entry waiting, whatever its rssi or
            // record.
            return o instanceof BLEScanInfo && this.device != null && this.device.equals(((BLEScanInfo) o).device);
        }

        /**
         * Entries older than 2000 ms are dropped unprocessed; since the drainer runs roughly every
         * 1500 ms, only a backlog leaves results this stale.
         */
        boolean isExpired() {
            return getAge() > 2000;
        }
    }

    /**
     * Selects the intent action in sendControlBroadcast: DRAVILIA_UNLOCK, DRAVILIA_LOCK or
     * DRAVILIA_TOGGLE.
     */
    private enum DraviliaAction {
        ACTION_UNLOCK,
        ACTION_LOCK,
        ACTION_TOGGLE
    }

    /**
     * Mapped by sendControlBroadcast to the one-letter ble_controll_from extra.
     */
    private enum DraviliaControlFrom{
        CONTROL_FROM_HANDSFREE,
        CONTROL_FROM_WEAR,
        CONTROL_FROM_TOUCH,
        CONTROL_FROM_SHORTCUT
    }

    @Override
    public IBinder onBind(Intent intent) {
        Timber.d("onBind called.", new Object[0]);
        // Bound clients reach the service only through the message codes handled in onCreate.
        return this.messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.d("onCreate called.", new Object[0]);

        // Must come before any use of robot, which both the message handler and onStartCommand
        // rely on.
        InjectionUtils.injectContext(this);

        this.messenger = new Messenger(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Code 1 restarts scanning in the slower 8000/2000 ms cycle and sets paused, so
                // each result goes out as a BLE_SCAN broadcast. Code 2 stops that scan, resumes
                // the fast cycle only if something needs scanning, and clears paused. Code 3
                // reruns syncGeofences.
                switch (msg.what) {
                    case 1:
                        BLEService.this.startScan(false);
                        BLEService.this.paused = true;
                        break;
                    case 2:
                        BLEService.this.stopScan();
                        // Same test syncGeofences uses to decide whether scanning is needed.
                        if (BLEService.this.anyGeofenceActive() || BLEService.this.hasWearItem() || BLEService.this.hasBeaconItem()) {
                            BLEService.this.startScan(true);
                        }
                        BLEService.this.paused = false;
                        break;
                    case 3:
                        BLEService.this.syncGeofences(false);
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        });

        this.stopped = false;
        // Arms the drain loop that feeds queued advertisements to handleScanResult every 1500 ms.
        scheduleQueueDrain();

        // On Android O and later the service runs in the foreground, using the notification built
        // in startForegroundCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startForegroundCompat(getBaseContext());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("onDestroy called.", new Object[0]);

        // Geofences are removed while the client still exists, and the scanner is stopped so no
        // further callbacks reach this instance.
        stopGeofence();
        stopScan();
        this.paused = false;
        // Keeps the drain loop from re-posting itself.
        this.stopped = true;

        // Cancels the pending ten-minute startup alarm along with its PendingIntent.
        AlarmManager alarmManager = (AlarmManager) getBaseContext().getSystemService(Context.ALARM_SERVICE);
        if (this.startupAlarmIntent != null) {
            alarmManager.cancel(this.startupAlarmIntent);
            this.startupAlarmIntent.cancel();
            this.startupAlarmIntent = null;
        }

        // restart the service
        startBleService(this);
    }

    /**
     * Posted 30 s after a geofence failure; it re-enters onStartCommand with geofence_error set,
     * which calls startGeofence to rebuild the client from scratch.
     */
    private Runnable geofenceRetryRunnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(BLEService.this, BLEService.class);
            intent.putExtra("geofence_error", true);
            intent.setAction("GEOFENCE");
            BLEService.this.startService(intent);
        }
    };
    /**
     * A single field instance, so startGeofence and stopGeofence can unregister exactly what was
     * registered before the client is discarded.
     */
    private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            Timber.d("GoogleApiClient.onConnected", new Object[0]);
            // Without fine or coarse location permission, nothing is registered here and no retry
            // is scheduled.
            if (ContextCompat.checkSelfPermission(BLEService.this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(BLEService.this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                Iterator iterator = BLEService.this.draviliaItems.iterator();
                while (iterator.hasNext()) {
                    DraviliaInfoItem draviliaInfoItem = (DraviliaInfoItem) iterator.next();
                    // Only hands-free items take part, and an item is skipped when its latitude or
                    // longitude equals Double.MAX_VALUE.
                    if (draviliaInfoItem.isHandsFree() && draviliaInfoItem.getLatitude() != Double.MAX_VALUE && draviliaInfoItem.getLongitude() != Double.MAX_VALUE) {
                        String requestId = String.valueOf(draviliaInfoItem.getId());
                        // Each item gets its own request holding a single 200 m circular geofence
                        // that never expires, keyed by the item id.
                        ArrayList geofences = new ArrayList();
                        Geofence.Builder builder = new Geofence.Builder();
                        builder.setRequestId(requestId);
                        builder.setCircularRegion(draviliaInfoItem.getLatitude(), draviliaInfoItem.getLongitude(), 200.0f);
                        builder.setTransitionTypes(3);
                        builder.setExpirationDuration(Geofence.NEVER_EXPIRE);
                        geofences.add(builder.build());
                        Timber.d("Geofence add lat:" + draviliaInfoItem.getLatitude() + ", lon:" + draviliaInfoItem.getLongitude(), new Object[0]);
                        NotificationUtils.showDebugNotification(BLEService.this, "Geofence add lat:" + draviliaInfoItem.getLatitude() + ", lon:" + draviliaInfoItem.getLongitude());
                        Intent intent = new Intent(BLEService.this, GeofenceService.class);
                        // Request code 0 with FLAG_UPDATE_CURRENT means every item shares one
                        // PendingIntent to GeofenceService.
                        PendingIntent geofenceIntent = PendingIntent.getService(BLEService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        LocationServices.GeofencingApi.addGeofences(BLEService.googleApiClient, BLEService.this.buildGeofencingRequest(geofences), geofenceIntent).setResultCallback(new ResultCallback<Status>() {
                            @Override
                            public void onResult(Status status) {
                                Timber.d("addGeofences result:" + status.toString(), new Object[0]);
                                // A failed add removes any pending retry before posting a new one,
                                // so at most one retry waits at a time.
                                if (!status.isSuccess()) {
                                    BLEService.this.handler.removeCallbacks(BLEService.this.geofenceRetryRunnable);
                                    BLEService.this.handler.postDelayed(BLEService.this.geofenceRetryRunnable, 30000);
                                }
                            }
                        });
                        // The id is recorded whether or not the add later succeeds, and the item's
                        // loss counter restarts at 0.
                        try {
                            BLEService.geofenceIds.add(requestId);
                            BLEService.loseCounts.put(draviliaInfoItem.getId(), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        @Override
        public void onConnectionSuspended(int i) {
            Timber.d("GoogleApiClient.onConnectionSuspended : " + i, new Object[0]);
            // A suspension is treated like a failure: a single retry 30 s later.
            BLEService.this.handler.removeCallbacks(BLEService.this.geofenceRetryRunnable);
            BLEService.this.handler.postDelayed(BLEService.this.geofenceRetryRunnable, 30000);
        }
    };

    @Override
    public boolean onUnbind(Intent intent) {
        Timber.d("onUnbind called.", new Object[0]);
        // Returning true makes the system call onRebind when clients bind again.
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.d("onStartCommand called.", new Object[0]);

        // When isLoggedIn() is false nothing is set up, and START_NOT_STICKY keeps the
        // system from recreating the service.
        if (!this.robot.isLoggedIn()) {
            // Releases any wake lock taken through startWakefully, even on this early exit.
            if (intent != null) {
                WakefulBroadcastReceiver.completeWakefulIntent(intent);
            }
            return START_NOT_STICKY;
        }

        if (intent != null) {
            try {
                // A GEOFENCE intent either comes from geofenceRetryRunnable with geofence_error
                // set or carries geofence_id and geofence_in for one item; any other intent,
                // including a plain startBleService, runs syncGeofences(false).
                if (intent.getAction() != null && intent.getAction().equals("GEOFENCE")) {
                    Bundle b = intent.getExtras();
                    boolean inGeofence;
                    long draviliaId = b.getLong("geofence_id");
                    inGeofence = b.getBoolean("geofence_in");
                    boolean timeError = b.getBoolean("geofence_error", false);
                    if (timeError) {
                        // Rebuilding the client makes onConnected register every hands-free
                        // geofence again.
                        startGeofence();
                    } else {
                        Iterator iterator = this.draviliaItems.iterator();
                        while (iterator.hasNext()) {
                            DraviliaInfoItem draviliaItem = (DraviliaInfoItem) iterator.next();
                            // Only an id that matches a loaded item is handled; an unknown id is
                            // ignored.
                            if (draviliaItem.getId() == draviliaId) {
                                GeofenceStatus geofenceStatus = this.findGeofenceStatus(draviliaId);
                                // A missing status is built in memory as already notified with
                                // notification id 0, so it cannot trigger an unlock unless
                                // re-armed below.
                                if (geofenceStatus == null) {
                                    geofenceStatus = new GeofenceStatus();
                                    geofenceStatus.setId(draviliaItem.getId());
                                    geofenceStatus.setNotificationId(0);
                                    geofenceStatus.setAlreadyNotified(true);
                                }

                                // With geofence_in false, the status is set in and alreadyNotified
                                // is cleared, which lets handleScanResult fire one hands-free
                                // unlock on the next match.
                                if (!inGeofence) {
                                    geofenceStatus.setGeofenceIn(true);
                                    geofenceStatus.setAlreadyNotified(false);
                                }

                                // Saved and reloaded so findGeofenceStatus sees the stored
                                // objects; syncGeofences(true) then refreshes scanning without
                                // rebuilding geofences.
                                this.robot.saveGeofenceStatus(geofenceStatus, false);
                                this.geofenceStatuses = this.robot.getGeofenceStatuses();
                                this.syncGeofences(true);
                                break;
                            }
                        }
                    }
                } else {
                    this.syncGeofences(false);
                }
            } catch (Exception e) {
                // Any exception in this block, such as a missing extras Bundle, is only printed,
                // so the wakeful intent is still completed and START_STICKY returned.
                e.printStackTrace();
            }
        }

        // Below O, each start command re-arms the ten-minute startup alarm.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            scheduleStartup();
        }

        if (intent != null) {
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }

        // START_STICKY lets the system recreate the service with a null intent after it is killed;
        // a null intent skips the intent handling above.
        return START_STICKY;
    }

    private void notifyMaxStatus() {
        // Seeds NotificationUtils' second-id counter with the largest stored notification id; for
        // example, ids 0, 3 and 7 give 7. When none is above 0, the counter is left alone.
        int maxNotificationId = 0;
        Iterator iterator = this.geofenceStatuses.iterator();
        while (iterator.hasNext()) {
            GeofenceStatus geofenceStatus = (GeofenceStatus) iterator.next();
            if (geofenceStatus.getNotificationId() > maxNotificationId) {
                maxNotificationId = geofenceStatus.getNotificationId();
            }
        }
        if (maxNotificationId > 0) {
            NotificationUtils.setSecondIdCounter(maxNotificationId);
        }
    }

    /**
     * True when any stored status is geofence-in, which on its own keeps the BLE scan running.
     */
    private boolean anyGeofenceActive() {
        boolean result = false;
        Iterator iterator = this.geofenceStatuses.iterator();
        while (iterator.hasNext()) {
            GeofenceStatus geofenceStatus = (GeofenceStatus) iterator.next();
            if (geofenceStatus.isGeofenceIn()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * True when any item has Android Wear enabled; wear items need scanning to get their unlock
     * and lock notification.
     */
    private boolean hasWearItem() {
        boolean result = false;
        Iterator iterator = this.draviliaItems.iterator();
        while (iterator.hasNext()) {
            DraviliaInfoItem draviliaItem = (DraviliaInfoItem) iterator.next();
            if (draviliaItem.isAndroidWear()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * True when any item is hands-free, which decides whether geofencing runs at all.
     */
    private boolean hasGeofenceEnabledItem() {
        boolean result = false;
        Iterator iterator = this.draviliaItems.iterator();
        while (iterator.hasNext()) {
            DraviliaInfoItem draviliaItem = (DraviliaInfoItem) iterator.next();
            if (draviliaItem.isHandsFree()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * True when any item uses touch; such items need scanning for their beacon, and this also
     * gates the touch stages of handleScanResult.
     */
    private boolean hasBeaconItem() {
        boolean result = false;
        Iterator iterator = this.draviliaItems.iterator();
        while(iterator.hasNext()) {
            DraviliaInfoItem draviliaItem = (DraviliaInfoItem) iterator.next();
            if (draviliaItem.isTouch()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Reconciles stored geofence statuses with the current items, then starts or stops geofencing
     * and scanning. With geofenceManuallyTriggered true, an enabled geofence is left as it is
     * rather than rebuilt by startGeofence.
     */
    private void syncGeofences(boolean geofenceManuallyTriggered) {
        boolean geofenceEnabled = false;
        boolean isLoggedIn = false;
        try {
            // If isLoggedIn throws, the error is logged and the call is treated as logged out.
            isLoggedIn = this.robot.isLoggedIn();
        } catch (Exception e) {
            Timber.d(e.getLocalizedMessage(), new Object[0]);
        }
        // isLoggedIn() gates everything; when it is false the scanner, geofences, seen ids
        // and lose counts are all reset.
        if (isLoggedIn) {
            // Both lists are replaced from the Robot, so every later read in this service works on
            // fresh data.
            this.draviliaItems = this.robot.getDraviliaInfoItems();
            this.geofenceStatuses = this.robot.getGeofenceStatuses();

            Timber.d("listGeofence size:" + this.draviliaItems.size(), new Object[0]);
            Timber.d("listGeofenceStatus size:" + this.geofenceStatuses.size(), new Object[0]);
            this.notifyMaxStatus();

            // statuses whose Dravilia no longer exists
            ArrayList deleteLists = new ArrayList();
            // For example, items {1, 2} with statuses {2, 5} delete status 5 here and create
            // status 1 below.
            Iterator iterator = this.geofenceStatuses.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                GeofenceStatus geofenceStatus = (GeofenceStatus) iterator.next();
                boolean found = false;
                long geofenceStatusId = geofenceStatus.getId();
                Iterator iteratorDraviliaItems = this.draviliaItems.iterator();
                while (iteratorDraviliaItems.hasNext()) {
                    if (((DraviliaInfoItem) iteratorDraviliaItems.next()).getId() == geofenceStatusId) {
                        found = true;
                        break;
                    }
                }
                // The orphan's notification is cancelled now, because its id is gone once the
                // status is removed.
                if (!found) {
                    deleteLists.add(geofenceStatusId);
                    if (geofenceStatus.getNotificationId() > 0) {
                        NotificationUtils.cancelNotification(this, geofenceStatus.getNotificationId());
                    }
                }
            }
            boolean needUpdate = false;
            // Deletions are collected first and applied after the walk, so the list is not changed
            // while being iterated.
            Iterator iterator2 = deleteLists.iterator();
            while (iterator2.hasNext()) {
                long deleteId = ((Long) iterator2.next()).longValue();
                this.robot.removeGeofenceStatus(deleteId);
                needUpdate = true;
            }

            // Akeruns that have no status yet
            ArrayList insertLists = new ArrayList();
            iterator2 = this.draviliaItems.iterator();
            while (true) {
                if (!iterator2.hasNext()) {
                    break;
                }
                DraviliaInfoItem draviliaItem = (DraviliaInfoItem) iterator2.next();
                long draviliaItemId = draviliaItem.getId();
                boolean found = false;
                Iterator iterator3 = this.geofenceStatuses.iterator();
                while (iterator3.hasNext()) {
                    GeofenceStatus geofenceStatus = (GeofenceStatus) iterator3.next();
                    if (geofenceStatus.getId() == draviliaItemId) {
                        found = true;
                        // Turning hands-free off forces the status out and already notified, so no
                        // unlock can fire for that item.
                        if (!draviliaItem.isHandsFree()) {
                            geofenceStatus.setGeofenceIn(false);
                            geofenceStatus.setAlreadyNotified(true);
                            this.robot.saveGeofenceStatus(geofenceStatus, false);
                            needUpdate = true;
                        }

                        // An item without wear keeps no detection notification, so any stored one
                        // is cancelled.
                        if (!draviliaItem.isAndroidWear() && geofenceStatus.getNotificationId() > 0) {
                            NotificationUtils.cancelNotification(this, geofenceStatus.getNotificationId());
                        }
                        break;
                    }
                }
                if (!found) {
                    insertLists.add(draviliaItemId);
                }
            }
            iterator2 = insertLists.iterator();
            while (iterator2.hasNext()) {
                long draviliaItemId = ((Long) iterator2.next()).longValue();
                // The Robot creates each new status with its own defaults.
                this.robot.createGeofenceStatus(draviliaItemId);
                needUpdate = true;
            }

            // Reloads only when something was saved, removed or created.
            if (needUpdate) {
                this.geofenceStatuses = this.robot.getGeofenceStatuses();
            }

            geofenceEnabled = this.hasGeofenceEnabledItem();
            boolean geofenceActive = this.anyGeofenceActive();
            boolean hasWearItem = this.hasWearItem();
            boolean hasBeaconItem = this.hasBeaconItem();

            // Geofencing stops when no item is hands-free; otherwise startGeofence rebuilds the
            // client, unless this call came from a geofence event.
            if (!geofenceEnabled) {
                this.stopGeofence();
            } else if (!geofenceManuallyTriggered && geofenceEnabled) {
                this.startGeofence();
            }

            // While paused, the scanner set up by message 1 is kept as it is.
            if (this.paused) {
                return;
            }

            // The scanner is stopped and, if anything needs it, recreated in fast mode so changed
            // item settings take effect.
            this.stopScan();
            if (geofenceActive || hasWearItem || hasBeaconItem) {
                this.startScan(true);
            }
        } else {
            // Logged out: the scanner and geofences are torn down and per-cycle state is cleared.
            this.stopScan();
            this.stopGeofence();
            this.seenIds.clear();
            loseCounts.clear();
        }
    }

    private void startScan(boolean fastScan) {
        Timber.d("startScan called.", new Object[0]);
        // Login is checked again, so a scan request after logging out does nothing.
        if (this.robot.isLoggedIn()) {
            // fastScan true selects the 4000/5000 ms cycle in restartLeScan; false selects
            // 8000/2000.
            this.restartLeScan(fastScan);
        }
    }

    private void stopScan() {
        Timber.d("stopScan called.", new Object[0]);
        // Does nothing when no scanner exists.
        if (this.leScanner != null) {
            this.leScanner.stop();
            this.leScanner = null;
        }
    }

    public static void startBleService(Context context) {
        // Plain start; onStartCommand then syncs everything.
        context.startService(new Intent(context, BLEService.class));
    }

    public static void startWakefully(WakefulBroadcastReceiver receiver, Context context) {
        // Holds a wake lock until onStartCommand calls completeWakefulIntent on this intent; the
        // receiver argument is not used.
        WakefulBroadcastReceiver.startWakefulService(context, new Intent(context, BLEService.class));
    }

    /**
     * Runs on the main thread via queueDrainer and shares the service monitor with restartLeScan
     * and handleTouch. It handles one advertisement in stages: match an item, forward in paused
     * mode, check for a battery beacon and hands-free unlock, then handle touch beacons.
     */
    private synchronized void handleScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Results below -120 dBm skip item matching, forwarding and unlock, but still reach the
        // touch stages.
        if (rssi >= -120) {
            DraviliaInfoItem draviliaItem = null;
            Iterator iterator = this.draviliaItems.iterator();
            while (iterator.hasNext()) {
                DraviliaInfoItem item = (DraviliaInfoItem) iterator.next();
                // The first item whose service UUID appears in the advertisement wins; later items
                // are not checked in this stage.
                if (DraviliaUtils.hasServiceUuidInBytes(item.getUuid(), scanRecord)) {
                    draviliaItem = item;
                    break;
                }
            }

            if (draviliaItem != null) {
                // Caches the scanned device in the Robot for this item.
                this.robot.setDraviliaDevice(draviliaItem.getDraviliaId(), device);

                long draviliaId = draviliaItem.getId();
                // Marks the item seen this cycle, so onCycleEnd does not count it as lost.
                if (!this.seenIds.contains(draviliaId)) {
                    this.seenIds.add(draviliaId);
                }

                // A wear item gets a notification with unlock and lock actions on each sighting;
                // reusing the id stored in its status makes repeated sightings update one
                // notification.
                if (draviliaItem.isAndroidWear()) {
                    GeofenceStatus geofenceStatus = this.findGeofenceStatus(draviliaId);

                    ArrayList<NotificationUtils.NotifyAction> notifyActions = new ArrayList<>();

                    Intent intentUnlock = new Intent("DRAVILIA_UNLOCK");
                    intentUnlock.setPackage(this.getPackageName());
                    intentUnlock.putExtra("ble_scan_device", device);
                    intentUnlock.putExtra("ble_scan_rssi", rssi);
                    intentUnlock.putExtra("ble_scan_record", scanRecord);
                    intentUnlock.putExtra("dravilia_name", draviliaItem.getShortName());
                    intentUnlock.putExtra("dravilia_id", draviliaItem.getDraviliaId());
                    intentUnlock.putExtra("dravilia_uuid", draviliaItem.getUuid());
                    intentUnlock.putExtra("dravilia_version", draviliaItem.getVersion());
                    intentUnlock.putExtra("ble_controll_from", "W");
                    // Both PendingIntents use request code 0, but their actions differ, so they
                    // stay distinct and FLAG_UPDATE_CURRENT refreshes each one's extras.
                    PendingIntent requestIntent = PendingIntent.getBroadcast(this, 0, intentUnlock, PendingIntent.FLAG_UPDATE_CURRENT);
                    notifyActions.add(new NotificationUtils.NotifyAction(this.getString(R.string.wearable_action_unlock), R.drawable.ico_wear_unlock, requestIntent));

                    Intent intentLock = new Intent("DRAVILIA_LOCK");
                    intentLock.setPackage(this.getPackageName());
                    intentLock.putExtra("ble_scan_device", device);
                    intentLock.putExtra("ble_scan_rssi", rssi);
                    intentLock.putExtra("ble_scan_record", scanRecord);
                    intentLock.putExtra("dravilia_name", draviliaItem.getShortName());
                    intentLock.putExtra("dravilia_id", draviliaItem.getDraviliaId());
                    intentLock.putExtra("dravilia_uuid", draviliaItem.getUuid());
                    intentLock.putExtra("dravilia_version", draviliaItem.getVersion());
                    intentLock.putExtra("ble_controll_from", "W");
                    requestIntent = PendingIntent.getBroadcast(this, 0, intentLock, PendingIntent.FLAG_UPDATE_CURRENT);
                    notifyActions.add(new NotificationUtils.NotifyAction(this.getString(R.string.wearable_action_lock), R.drawable.ico_wear_lock, requestIntent));

                    String notificationMessage = String.format(this.getString(R.string.notification_message_dravilia_detected), draviliaItem.getName());
                    int notificationId = NotificationUtils.notifyWithId(this, geofenceStatus.getNotificationId(), notificationMessage, null, notifyActions);
                    // The returned id is saved only when it differs from the stored one; for
                    // example, stored 0 and returned 12 saves 12.
                    if (geofenceStatus.getNotificationId() != notificationId) {
                        geofenceStatus.setNotificationId(notificationId);
                        this.robot.saveGeofenceStatus(geofenceStatus, false);
                        this.geofenceStatuses = this.robot.getGeofenceStatuses();
                    }
                }
            }
        }

        // Paused mode forwards every result of at least -120 dBm to BLEReceiver and skips unlock
        // and touch handling.
        if (this.paused) {
            if (rssi >= -120) {
                this.broadcastScanResult(device, rssi, scanRecord);
            }
            return;
        }

        if (rssi >= -120) {
            // A result recognised as a battery beacon is consumed here and goes no further.
            if (this.handleBeaconBattery(device, rssi, scanRecord)) {
                return;
            }
            if (this.draviliaItems != null) {
                Iterator iterator = this.draviliaItems.iterator();
                while (iterator.hasNext()) {
                    DraviliaInfoItem draviliaItem = (DraviliaInfoItem) iterator.next();
                    if (draviliaItem.isHandsFree()) {
                        GeofenceStatus geofenceStatus = this.findGeofenceStatus(draviliaItem.getId());
                        // An unlock needs a stored status that is still armed and an advertisement
                        // carrying this item's service UUID.
                        if (geofenceStatus == null || geofenceStatus.isAlreadyNotified() || !DraviliaUtils.hasServiceUuidInBytes(draviliaItem.getUuid(), scanRecord)) {
                            continue;
                        }
                        this.robot.setDraviliaDevice(draviliaItem.getDraviliaId(), device);
                        // Both branches send the same unlock broadcast; only the analytics action
                        // differs.
                        if (DraviliaUtils.isVersionTwo(draviliaItem.getVersion())) {
                            AnalyticsUtils.sendEvent(R.string.analytics_category_hands_free, R.string.analytics_action_unlock2);
                            this.sendControlBroadcast(device, rssi, scanRecord, draviliaItem.getShortName(), draviliaItem.getDraviliaId(), draviliaItem.getUuid(), draviliaItem.getVersion(), DraviliaAction.ACTION_UNLOCK, DraviliaControlFrom.CONTROL_FROM_HANDSFREE);
                        } else {
                            AnalyticsUtils.sendEvent(R.string.analytics_category_hands_free, R.string.analytics_action_unlock);
                            this.sendControlBroadcast(device, rssi, scanRecord, draviliaItem.getShortName(), draviliaItem.getDraviliaId(), draviliaItem.getUuid(), draviliaItem.getVersion(), DraviliaAction.ACTION_UNLOCK, DraviliaControlFrom.CONTROL_FROM_HANDSFREE);
                        }
                        // Disarms the status, so later sightings don't unlock again until a
                        // geofence event re-arms it.
                        geofenceStatus.setAlreadyNotified(true);
                        this.robot.saveGeofenceStatus(geofenceStatus, false);
                        this.geofenceStatuses = this.robot.getGeofenceStatuses();
                        // At most one hands-free unlock per advertisement.
                        break;
                    }
                }
            }
        }

        // The touch stages below run only when some item uses touch.
        if (!this.hasBeaconItem()) {
            return;
        }

        // Dravilia seen within 8 seconds after its touch beacon
        Iterator iterator = this.draviliaItems.iterator();
        while (iterator.hasNext()) {
            DraviliaInfoItem draviliaItem = (DraviliaInfoItem) iterator.next();
            // dateFindTouch holds when the item's touch beacon was last seen; 0 means no touch is
            // pending.
            if (!draviliaItem.isTouch() || draviliaItem.getDateFindTouch() == 0) {
                continue;
            }
            // The window is 8000 ms: a beacon at t=1000 and an advertisement at t=9500 gives 8500,
            // so the pending touch is cleared and saved instead of used.
            if (new Date().getTime() - draviliaItem.getDateFindTouch() >= 8000) {
                draviliaItem.setDateFindTouch(0);
                this.robot.updateDraviliaInfoItem(draviliaItem);
                continue;
            }
            if (DraviliaUtils.hasServiceUuidInBytes(draviliaItem.getUuid(), scanRecord)) {
                this.robot.setDraviliaDevice(draviliaItem.getDraviliaId(), device);

                NotificationUtils.showDebugNotification(this, "Dravilia detected.");

                // At most one touch per advertisement.
                handleTouch(draviliaItem, device, rssi, scanRecord);
                break;
            }
        }

        iterator = this.draviliaItems.iterator();

        while (iterator.hasNext()) {
            DraviliaInfoItem draviliaItem = (DraviliaInfoItem) iterator.next();
            // A touch beacon counts only when the item has a touch UUID, no touch is pending, and
            // the signal is at least -87 dBm, stricter than the -120 used above.
            if (draviliaItem.isTouch() && draviliaItem.getTouchUuid() != null && draviliaItem.getDateFindTouch() == 0 && rssi >= -87) {
                ParcelUuid beaconUuid = null;
                try {
                    // An unparsable touch UUID is ignored and leaves beaconUuid null.
                    beaconUuid = ParcelUuid.fromString(draviliaItem.getTouchUuid());
                } catch (IllegalArgumentException ex) {
                }
                if (beaconUuid != null && DraviliaUtils.matchesBeacon(beaconUuid, scanRecord, rssi, device)) {
                    Date now = new Date();

                    if(now.getTime() - draviliaItem.getDateFindTouch() < 8000){
                        continue;
                    }

                    LogUtils.setUserInfo(draviliaItem.getUuid().toString(), "");

                    // Opens the 8-second window; the Dravilia advertisement expected within it is
                    // matched by the loop above on a later result.
                    draviliaItem.setDateFindTouch(now.getTime());
                    this.robot.updateDraviliaInfoItem(draviliaItem);

                    NotificationUtils.showDebugNotification(this, "Beacon detected.");
                    NotificationUtils.notifyWithFirstId(this, String.format(getString(R.string.notification_message_detected_touch), draviliaItem.getShortName()), null, null);

                    // A 200 ms vibration goes with the notification.
                    vibrate(200);

                    // use the cached device right away
                    if (draviliaItem.getDevice() != null) {
                        // rssi 0 and a null record are passed because no Dravilia advertisement
                        // has been seen yet; the 5-second debounce in handleTouch stops a second
                        // toggle when that advertisement arrives.
                        handleTouch(draviliaItem, draviliaItem.getDevice(), 0, null);
                        NotificationUtils.showDebugNotification(this, "chache!!");
                    }
                }
            }
        }
    }

    /**
     * Linear lookup by item id in the current status list; returns null when none matches.
     */
    private GeofenceStatus findGeofenceStatus(long id) {
        GeofenceStatus result = null;
        Iterator iterator = this.geofenceStatuses.iterator();
        while (iterator.hasNext()) {
            GeofenceStatus geofenceStatus = (GeofenceStatus) iterator.next();
            if (geofenceStatus.getId() == id) {
                result = geofenceStatus;
                break;
            }
        }
        return result;
    }

    /**
     * Stops any running scanner first, so at most one is active. With longMode true the cycle is
     * 4000 ms of scanning and 5000 ms between scans; otherwise it is 8000 and 2000.
     */
    private synchronized void restartLeScan(boolean longMode) {
        if (this.leScanner != null) {
            this.leScanner.stop();
            this.leScanner = null;
        }

        if (longMode) {
            this.leScanner = CycledLeScanner.createScanner(this, 4000, 5000, true, this, null);
        } else {
            this.leScanner = CycledLeScanner.createScanner(this, 8000, 2000, true, this, null);
        }
        this.leScanner.start();
    }

    /**
     * Debounced per item: a toggle within 5000 ms of the last is dropped. For example, with the
     * last toggle at t=10000, a call at 13000 returns and one at 16000 proceeds.
     */
    private synchronized void handleTouch(DraviliaInfoItem draviliaItem, BluetoothDevice device, int rssi, byte[] scanRecord) {
        Date currentTime = new Date();
        if (draviliaItem.getDateOpenByTouch() != 0) {
            long difference = currentTime.getTime() - draviliaItem.getDateOpenByTouch();
            if (difference < 5000) {
                return;
            }
        }

        // The time is stored and saved through the Robot before broadcasting.
        draviliaItem.setDateOpenByTouch(currentTime.getTime());

        this.robot.updateDraviliaInfoItem(draviliaItem);
        AnalyticsUtils.sendEvent(R.string.analytics_category_dravilia_touch, R.string.analytics_action_toggle);

        this.sendControlBroadcast(device, rssi, scanRecord, draviliaItem.getShortName(), draviliaItem.getDraviliaId(), draviliaItem.getUuid(), draviliaItem.getVersion(), DraviliaAction.ACTION_TOGGLE, DraviliaControlFrom.CONTROL_FROM_TOUCH);
    }

    /**
     * Only queues the result; processing is deferred to queueDrainer.
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord, long timestamp) {
        Timber.d("onLeScan called. find: " + device.getAddress(), new Object[0]);

        BLEScanInfo info =new BLEScanInfo(device, rssi, scanRecord);

        synchronized (this.scanQueue) {
            // A device already waiting in the queue is not queued twice; see BLEScanInfo.equals.
            if (this.scanQueue.contains(info)) {
                info.clear();
                return;
            }

            this.scanQueue.offer(info);
        }
    }

    /**
     * Called after each scan cycle; counts how many cycles in a row each item went unseen, using
     * seenIds filled by handleScanResult.
     */
    @Override
    public void onCycleEnd() {
        Timber.d("onCycleEnd called, data size:" + this.scanQueue.size(), new Object[0]);

        Iterator iteratorDraviliaItem = this.draviliaItems.iterator();
        while (iteratorDraviliaItem.hasNext()) {
            DraviliaInfoItem draviliaInfoItem = (DraviliaInfoItem) iteratorDraviliaItem.next();
            // A seen item's count is dropped, so its next miss starts again at 1.
            if (seenIds.contains(draviliaInfoItem.getId())) {
                loseCounts.remove(draviliaInfoItem.getId());
            } else {
                // Only items that have a stored status are counted.
                Iterator iteratorGeofence = this.geofenceStatuses.iterator();
                while (iteratorGeofence.hasNext()) {
                    GeofenceStatus geofenceStatus = (GeofenceStatus) iteratorGeofence.next();
                    if (geofenceStatus.getId() == draviliaInfoItem.getId()) {
                        int loseCount = 0;
                        long id = geofenceStatus.getId();
                        // For example, counts go 1 then 2 over two missed cycles; the third miss
                        // gives 3, which is not stored and cancels the notification; a fourth miss
                        // starts again at 1.
                        if (loseCounts.containsKey(id)) {
                            loseCount = loseCounts.get(id);
                        }
                        int lostCount = loseCount+1;
                        loseCounts.remove(id);

                        // after three missed cycles the notification is removed
                        if (lostCount < 3) {
                            loseCounts.put(id, lostCount);
                            Timber.d("set lose_count : " + lostCount, new Object[0]);
                        } else if (geofenceStatus.getNotificationId() > 0) {
                            NotificationUtils.cancelNotification(this, geofenceStatus.getNotificationId());
                        }
                        break;
                    }
                }
            }
        }

        // Clears sightings so the next cycle starts empty.
        this.seenIds.clear();
    }

    private void scheduleQueueDrain() {
        // Removing first leaves only one pending drainer, and once stopped it is not re-posted.
        this.handler.removeCallbacks(this.queueDrainer);
        if (this.stopped) {
            return;
        }
        this.handler.postDelayed(this.queueDrainer, 1500);
    }

    /**
     * Drains the whole queue, discarding entries older than 2 s, then schedules itself again 1500
     * ms after the queue empties.
     */
    Runnable queueDrainer = new Runnable() {
        @Override
        public void run() {
            while (true) {
                BLEService.BLEScanInfo head;
                synchronized (BLEService.this.scanQueue) {
                    // Polling happens under the queue lock and processing outside it, so onLeScan
                    // is not blocked while a result is handled.
                    head = BLEService.this.scanQueue.poll();
                }

                if (head == null) {
                    BLEService.this.scheduleQueueDrain();
                    return;
                }

                if (head.isExpired()) {
                    head.clear();
                } else {
                    BLEService.this.handleScanResult(head.getDevice(), head.getRssi(), head.getRecord());
                    head.clear();
                }
            }
        } };

    private GeofencingRequest buildGeofencingRequest(List<Geofence> list) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // INITIAL_TRIGGER_ENTER makes Location Services report an enter right away when the device
        // is already inside.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(list);
        return builder.build();
    }

    private void startGeofence() {
        Timber.d("startGeofence called.", new Object[0]);
        // Any existing client is discarded with its callbacks unregistered, so onConnected cannot
        // run twice; the new client registers geofences once connected.
        if (BLEService.googleApiClient != null) {
            BLEService.googleApiClient.unregisterConnectionCallbacks(this.connectionCallbacks);
            BLEService.googleApiClient.disconnect();
            BLEService.googleApiClient = null;
        }

        // Without location permission no client is created, and geofencing stays off until the
        // next call.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getApplicationContext());
            builder.addApi(LocationServices.API);
            builder.addConnectionCallbacks(this.connectionCallbacks);
            builder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                    Timber.d("GoogleApiClient.onConnectionFailed : " + connectionResult, new Object[0]);
                    // A connection failure schedules the same single 30-second retry as a failed
                    // add.
                    BLEService.this.handler.removeCallbacks(BLEService.this.geofenceRetryRunnable);
                    BLEService.this.handler.postDelayed(BLEService.this.geofenceRetryRunnable, 30000);
                }
            });
            BLEService.googleApiClient = builder.build();
            BLEService.googleApiClient.connect();
        }
    }

    private void stopGeofence() {
        Timber.d("stopGeofence called.", new Object[0]);

        // Geofences are removed while the client still exists; clearGeofence does nothing once it
        // is null.
        this.clearGeofence();

        if (BLEService.googleApiClient != null) {
            BLEService.googleApiClient.unregisterConnectionCallbacks(this.connectionCallbacks);
            BLEService.googleApiClient.disconnect();
            BLEService.googleApiClient = null;
        }
    }

    // converts the raw beacon voltage to a percentage, capped at 100
    private int batteryPercent(String version, int rawVoltage) {
        int voltage;
        // The version is compared as a string, so "1.10" counts as below "1.2". Versions below
        // "1.2" scale the raw value by 1.3, e.g. 2000 becomes 2600; other versions multiply a raw
        // value below 200 by 18, e.g. 150 becomes 2700.
        if (version.compareTo("1.2") < 0) {
            voltage = rawVoltage * 13 / 10;
        } else {
            if (rawVoltage < 200) {
                voltage = rawVoltage * 18;
            } else {
                // For raw values of 200 or more, only version "1.2" uses the raw value as it is;
                // any other version gives 0.
                if (!version.equals("1.2")) {
                    voltage = 0;
                } else {
                    voltage = rawVoltage;
                }
            }
        }

        // Maps 1800 to 3100 onto 0 to 100 with integer division: 2600 gives 61 and 2700 gives 69.
        // Only the upper bound is capped, so a voltage below 1800 gives a negative value; 0 gives
        // -138.
        int percent = (voltage - 1800) * 100 / 1300;
        if (percent > 100) {
            percent = 100;
        }

        return percent;
    }

    private void startForegroundCompat(Context context) {
        NotificationCompat.Builder builder = NotificationUtils.createServiceBuilder(context);
        // When NotificationUtils returns no builder, the service does not enter the foreground.
        if(builder == null) {
            return;
        }
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText("BLEの開始");
        // Secret visibility and minimum priority keep this notification, posted with id 1,
        // low-key.
        builder.setVisibility(NotificationCompat.VISIBILITY_SECRET);
        builder.setPriority(NotificationCompat.PRIORITY_MIN);

        startForeground(1, builder.build());
    }

    private void scheduleStartup(){
        Timber.d("startupSchedule()", new Object[0]);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Ten minutes from now.
        calendar.add(Calendar.MINUTE, 10);

        Context context = getBaseContext();
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // The previous alarm and PendingIntent are cancelled and a fresh PendingIntent is created;
        // each start command re-arms the alarm ten minutes ahead.
        if (this.startupAlarmIntent != null) {
            alarmManager.cancel(this.startupAlarmIntent);
            this.startupAlarmIntent.cancel();
        }
        Intent intent = new Intent(context, StartupReceiver.class);
        intent.setAction("DRAVILIA_STARTUP");
        this.startupAlarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // An exact RTC_WAKEUP alarm, so it fires even while the device sleeps.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), this.startupAlarmIntent);
    }

    protected void broadcastScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        Timber.d("postBroadCast called. send device:" + device.getAddress(), new Object[0]);

        // Explicit broadcast to BLEReceiver with action BLE_SCAN, carrying the raw device, rssi
        // and record.
        Intent intent = new Intent(getBaseContext(), BLEReceiver.class);
        intent.putExtra("ble_scan_device", device);
        intent.putExtra("ble_scan_rssi", rssi);
        intent.putExtra("ble_scan_record", scanRecord);
        intent.setAction("BLE_SCAN");

        getBaseContext().sendBroadcast(intent);
    }

    private void vibrate(long millisec) {
        Vibrator vibrator = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Cancels any ongoing vibration, so overlapping calls don't stack.
            vibrator.cancel();
            vibrator.vibrate(millisec);
        }
    }

    private boolean handleBeaconBattery(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Returns true when the advertisement parses as a beacon whose first id matches an item's
        // Wakarun UUID; the second id is then stored as the raw voltage together with its
        // percentage. Items without a Wakarun UUID are skipped, and the first match wins.
        Beacon beacon = DraviliaUtils.getBeaconParser().fromScanData(scanRecord, rssi, device, System.currentTimeMillis());
        if (beacon != null) {
            String extractedBeaconUuid = beacon.getId1().toUuidString();
            int rawVoltage = beacon.getId2().toInt();

            Iterator iterator = this.draviliaItems.iterator();
            while (iterator.hasNext()) {
                DraviliaInfoItem draviliaItem = (DraviliaInfoItem) iterator.next();
                ParcelUuid wakarunUuid = draviliaItem.getWakarunUuid();
                String wakarunVersion = draviliaItem.getWakarunVersion();
                if (wakarunUuid != null) {
                    if (extractedBeaconUuid != null && extractedBeaconUuid.equals(wakarunUuid.toString())) {
                        int percent = this.batteryPercent(wakarunVersion, rawVoltage);
                        WakarunBatteryItem batteryItem = new WakarunBatteryItem(wakarunUuid.toString(), wakarunVersion, rawVoltage, percent);
                        this.robot.saveWakarunBatteryItem(batteryItem);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    protected void sendControlBroadcast(BluetoothDevice device, int rssi, byte[] scanRecord, String draviliaName, long draviliaId, ParcelUuid draviliaUuid, String draviliaVersion, DraviliaAction action, DraviliaControlFrom controlFrom) {
        Timber.d("postDraviliaControll called.", new Object[0]);
        String controll = "S";
        // HANDSFREE maps to P, WEAR to W, TOUCH to T, and SHORTCUT or any other value to S.
        switch (controlFrom) {
            case CONTROL_FROM_HANDSFREE:
                controll = "P";
                break;
            case CONTROL_FROM_WEAR:
                controll = "W";
                break;
            case CONTROL_FROM_TOUCH:
                controll = "T";
                break;
            case CONTROL_FROM_SHORTCUT:
            default:
                controll = "S";
                break;
        }
        // The intent names no component, only this app's package, so receivers in this app
        // registered for the action get it.
        Intent intent = new Intent();
        intent.setPackage(this.getPackageName());
        intent.putExtra("ble_scan_device", device);
        intent.putExtra("ble_scan_rssi", rssi);
        intent.putExtra("ble_scan_record", scanRecord);
        intent.putExtra("dravilia_name", draviliaName);
        intent.putExtra("dravilia_id", draviliaId);
        intent.putExtra("dravilia_uuid", draviliaUuid);
        intent.putExtra("dravilia_version", draviliaVersion);
        intent.putExtra("ble_controll_from", controll);
        switch (action) {
            case ACTION_UNLOCK:
                intent.setAction("DRAVILIA_UNLOCK");
                break;
            case ACTION_LOCK:
                intent.setAction("DRAVILIA_LOCK");
                break;
            case ACTION_TOGGLE:
                intent.setAction("DRAVILIA_TOGGLE");
                break;
        }

        this.getBaseContext().sendBroadcast(intent);
    }

    private void clearGeofence() {
        Timber.d("clearGeofence called.", new Object[0]);

        // Ids and loss counts are cleared only when a client exists; with no client, both are
        // kept.
        if (BLEService.googleApiClient != null){
            if (geofenceIds.size() > 0) {
                // Removal is requested without waiting for its result.
                LocationServices.GeofencingApi.removeGeofences(BLEService.googleApiClient, geofenceIds);
            }

            BLEService.geofenceIds.clear();
            BLEService.loseCounts.clear();
        }
    }
}
