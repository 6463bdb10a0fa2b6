/*
 * Runs a lock, unlock or toggle command on a device found in a Bluetooth scan, and only while
 * robot reports a login. onStartCommand reads the request from the intent extras and falls back to
 * the first advertised service UUID. It then hands off to startConnect, which sets the shared
 * inProgress, retryCount and networkRestricted state before calling connect. connect picks a
 * version-two or older command chain: read the device status, post it to the server through robot,
 * get key data, send the command over the connection, then read and post the status again.
 * Connection failures reconnect through mainHandler, chain errors rebind, and a confirmed status
 * change posts a notification.
 */
package com.dravilia.service;

import android.app.IntentService;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelUuid;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.EncryptedDravilia2Status;
import com.dravilia.data.model.EncryptedDraviliaStatus;
import com.dravilia.data.model.EncryptedData;
import com.dravilia.ui.ErrorHandleSubscriber;
import com.dravilia.util.DraviliaUtils;
import com.dravilia.util.LogUtils;
import com.dravilia.util.NetworkUtils;
import com.dravilia.util.NotificationUtils;

import java.util.List;

import javax.inject.Inject;

import org.uribeacon.scan.compat.ScanRecord;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Defines an {@link IntentService} which performs the control about Dravilia.
 */
public class DraviliaControllService extends IntentService {

    /**
     * The requested command, checked against the reported lock state: UNLOCK on an unlocked device
     * or LOCK on a locked one ends in AlreadyOpenedException, and TOGGLE picks the opposite of the
     * current state.
     */
    public enum DraviliaAction {
        ACTION_UNLOCK, ACTION_LOCK, ACTION_TOGGLE
    }

    /**
     * Signals that the device is already in the requested state. It is raised inside the command
     * chain and reaches onError like any other failure, but once retries run out it is the one
     * error retryOrFail does not report.
     */
    static class AlreadyOpenedException extends Exception {
        public AlreadyOpenedException() {
        }
    }

    /**
     * Filled by field injection, which onCreate requests through InjectionUtils.injectContext;
     * onStartCommand and both command chains dereference it.
     */
    @Inject
    Robot robot;

    /**
     * Holds the running command chain and any postAccess call. Each onConnected clears it first,
     * so a chain from an earlier connection is unsubscribed before the new one is added.
     */
    final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Bound to the main looper, so delayed reconnects and rebinds run on the main thread whatever
     * thread the callback ran on.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by startConnect and cleared when a sequence ends in the callbacks; while it is true,
     * startConnect ignores new requests.
     */
    boolean inProgress = false;
    /**
     * Holds the value returned by NetworkUtils.enableWifi in startConnect; when it is true, the
     * paths that end a sequence call NetworkUtils.disableWifi.
     */
    boolean networkRestricted = false;
    /**
     * Counts reconnects made by onTimeout and onWriteError for the current sequence and is reset
     * only in startConnect. With the limit of 5, a sequence gets at most six connection attempts:
     * the first one plus five retries.
     */
    int retryCount = 0;

    // Must create a default constructor
    public DraviliaControllService() {
        // IntentService requires a worker name; the class name is used.
        super(DraviliaControllService.class.getName());
    }

    @Override
    public IBinder onBind(Intent intent) {
        Timber.d("onBind called.");
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.d("onCreate called.");
        // Must run before any start command, because onStartCommand calls robot right away.
        InjectionUtils.injectContext(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("onDestroy called.");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Left empty: onStartCommand does not call super.onStartCommand, so started intents are
        // never queued to the IntentService worker and never arrive here.
        Timber.d("onHandleIntent called.");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Timber.d("onStart called.");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.d("onStartCommand called.");
        // When isLoggedIn() returns false, the service stops at once and nothing is
        // connected.
        if (!robot.isLoggedIn()) {
            stopSelf();
            // START_NOT_STICKY here and on the other early exits keeps the platform from
            // recreating the service for this request if it is killed.
            return START_NOT_STICKY;
        }
        if (intent != null) {
            // Callers must attach extras. The device and the scan record are needed whenever
            // dravilia_uuid is absent.
            Bundle extras = intent.getExtras();
            BluetoothDevice device = extras.getParcelable("ble_scan_device");
            extras.getInt("ble_scan_rssi");
            byte[] scanRecord = extras.getByteArray("ble_scan_record");
            extras.getString("ble_controll_from");
            String name = extras.getString("dravilia_name");
            long id = extras.getLong("dravilia_id");
            ParcelUuid uuid = extras.getParcelable("dravilia_uuid");
            String version = extras.getString("dravilia_version");
            // An absent model key reads as 0 before being passed to DraviliaUtils.Model.fromCode.
            DraviliaUtils.Model model = DraviliaUtils.Model.fromCode(extras.getInt("dravilia_model"));
            // A missing action yields null, and null falls through to the lock branch in both
            // chains because it equals neither ACTION_TOGGLE nor ACTION_UNLOCK.
            DraviliaAction action = (DraviliaAction) extras.getSerializable("dravilia_action");
            if (uuid == null) {
                // Fall back to the first service UUID advertised in the scan record
                try {
                    ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
                    // A record that fails to parse and a record with no service UUIDs both end the
                    // request without connecting.
                    if (record == null || record.getServiceUuids() == null) {
                        return START_NOT_STICKY;
                    }
                    List<ParcelUuid> services = record.getServiceUuids();
                    if (services == null || services.size() == 0) {
                        return START_NOT_STICKY;
                    }
                    // With several advertised UUIDs the first one wins; for example, from [A, B]
                    // the chain uses A.
                    uuid = services.get(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    return START_NOT_STICKY;
                }
            }
            // Returns once the connection is bound; the command itself finishes later in the
            // callbacks.
            startConnect(device, uuid, version, name, id, model, action);
            return START_NOT_STICKY;
        }
        // Reached only with a null intent, which the platform delivers when it restarts a sticky
        // service; nothing is connected, and the service asks to stay sticky.
        return START_STICKY;
    }

    /**
     * Builds a callback for the device version, creates a connection through robot and binds it.
     * startConnect calls it once, and a delayed Runnable calls it again after each timeout or
     * write error while retryCount is under 5. Each call creates a fresh callback, so unlocking
     * and chainRetryCount start over on every reconnect.
     */
    final void connect(
            final BluetoothDevice device,
            final ParcelUuid uuid,
            final String version,
            final String name,
            final long draviliaId,
            final DraviliaUtils.Model model,
            final DraviliaAction action) {
        try {
            // Version-two devices read status with requestInfoPro and take separate lock and
            // unlock commands; older devices read with requestStatus and take a single toggle.
            if (DraviliaUtils.isVersionTwo(version)) {
                Robot.Connection.Callback cb = new Robot.Connection.Callback() {
                    // The direction of the command. It is true until the status check in the chain
                    // sets it, and the key step, the command step and onNext read it afterwards.
                    boolean unlocking = true;
                    // This is separate from the service-level retryCount. It counts only the
                    // rebinds that follow an error in the command chain, across every subscriber.
                    int chainRetryCount = 0;

                    // Disconnects while tolerating null; both the callbacks and the subscriber use
                    // it to close the link.
                    void closeConnection(Robot.Connection connection) {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }

                    @Override
                    public void onTimeout(Robot.Connection connection) {
                        Timber.d("onTimeout");
                        closeConnection(connection);
                        // Runs before the retry check, so null is passed to robot for this id even
                        // when retries are exhausted.
                        robot.setDraviliaDevice(draviliaId, null);
                        // retryCount belongs to the service, so timeouts and write errors share
                        // one budget of five. For example, three timeouts followed by two write
                        // errors use it up, and the next failure of either kind ends the sequence.
                        if (retryCount < 5) {
                            retryCount++;
                            // The retry runs 500 ms later on the main looper and calls connect
                            // with the same arguments, which creates a new connection and
                            // callback.
                            mainHandler.postDelayed(new Runnable() {
                                public void run() {
                                    connect(device, uuid, version, name, draviliaId, model, action);
                                }
                            }, 500);
                        } else {
                            inProgress = false;
                            if (networkRestricted) {
                                NetworkUtils.disableWifi(DraviliaControllService.this);
                            }
                        }
                    }

                    @Override
                    public void onConnected(final Robot.Connection connection) {
                        Timber.d("onConnected");
                        // Clearing first unsubscribes any chain left from an earlier onConnected,
                        // so only this connection's chain goes on.
                        subscriptions.clear();
                        // Each step starts only after the one before it emits: read encrypted info
                        // from the device, post it for the decoded status, decide the direction,
                        // open secure communication, fetch a key for that command, send it, then
                        // read and post the status again to confirm.
                        Subscription subscription = connection.requestInfoPro()
                                .flatMap(new Func1<EncryptedData, Observable<DraviliaService.PostV2EncryptedDraviliaStatusResponse>>() {
                                    @Override
                                    public Observable<DraviliaService.PostV2EncryptedDraviliaStatusResponse> call(EncryptedData data) {
                                        return robot.postV2EncryptedDraviliaStatus(uuid, data);
                                    }
                                })
                                .flatMap(new Func1<DraviliaService.PostV2EncryptedDraviliaStatusResponse, Observable<EncryptedData>>() {
                                    @Override
                                    public Observable<EncryptedData> call(DraviliaService.PostV2EncryptedDraviliaStatusResponse response) {
                                        EncryptedDravilia2Status dravilia = response.getDravilia();
                                        boolean locked = dravilia.isLocked();
                                        // Goes on unless the device already matches the request.
                                        // Example: ACTION_UNLOCK with locked false makes the first
                                        // term false, so the chain errors; ACTION_TOGGLE with
                                        // locked true passes and sets unlocking to true.
                                        if (!(action == DraviliaAction.ACTION_UNLOCK && !locked) &&
                                            !(action == DraviliaAction.ACTION_LOCK && locked)) {
                                            if (action == DraviliaAction.ACTION_TOGGLE) {
                                                unlocking = locked;
                                            } else if (action == DraviliaAction.ACTION_UNLOCK) {
                                                unlocking = true;
                                            } else {
                                                unlocking = false;
                                            }
                                            // unlocking is set before this return, so the later
                                            // key and command steps see the chosen direction.
                                            return connection.requestSecureCommunication();
                                        }
                                        // This error skips every later flatMap and goes straight
                                        // to the subscriber's onError.
                                        return Observable.error(new AlreadyOpenedException());
                                    }
                                })
                                .flatMap(new Func1<EncryptedData, Observable<DraviliaService.PostV2EncryptedKeyResponse>>() {
                                    @Override
                                    public Observable<DraviliaService.PostV2EncryptedKeyResponse> call(EncryptedData data) {
                                        // Chooses which command constant goes to
                                        // postV2EncryptedKey along with the secure-communication
                                        // data.
                                        if (unlocking) {
                                            return robot.postV2EncryptedKey(uuid, data, Robot.unlockCommand);
                                        } else {
                                            return robot.postV2EncryptedKey(uuid, data, Robot.lockCommand);
                                        }
                                    }
                                })
                                .flatMap(new Func1<DraviliaService.PostV2EncryptedKeyResponse, Observable<Void>>() {
                                    @Override
                                    public Observable<Void> call(DraviliaService.PostV2EncryptedKeyResponse response) {
                                        if (unlocking) {
                                            // Sends the server's response data with requestUnlock2
                                            // or requestLock2, matching the command constant used
                                            // for the key in the step before.
                                            return connection.requestUnlock2(response.getData());
                                        } else {
                                            return connection.requestLock2(response.getData());
                                        }
                                    }
                                })
                                .flatMap(new Func1<Void, Observable<EncryptedData>>() {
                                    @Override
                                    public Observable<EncryptedData> call(Void r) {
                                        // Reads the status again after the command so onNext can
                                        // check whether the device reached the intended state.
                                        return connection.requestInfoPro();
                                    }
                                })
                                .flatMap(new Func1<EncryptedData, Observable<DraviliaService.PostV2EncryptedDraviliaStatusResponse>>() {
                                    @Override
                                    public Observable<DraviliaService.PostV2EncryptedDraviliaStatusResponse> call(EncryptedData data) {
                                        return robot.postV2EncryptedDraviliaStatus(uuid, data);
                                    }
                                })
                                .subscribe(new Subscriber<DraviliaService.PostV2EncryptedDraviliaStatusResponse>() {
                                    // For up to five errors per callback, schedules bindService on
                                    // the same connection 500 ms later instead of reconnecting
                                    // from scratch; the chain is rebuilt only if onConnected fires
                                    // again. On the sixth error it reports the failure (unless it
                                    // is AlreadyOpenedException), unsubscribes, closes the
                                    // connection and ends the sequence.
                                    private void retryOrFail(final Robot.Connection connection, Throwable e) {
                                        if (chainRetryCount < 5) {
                                            chainRetryCount++;
                                            mainHandler.postDelayed(new Runnable() {
                                                public void run() {
                                                    connection.bindService();
                                                }
                                            }, 500);
                                        } else {
                                            // AlreadyOpenedException only means nothing needed
                                            // doing, so it is kept out of LogUtils.reportError.
                                            if (!(e instanceof AlreadyOpenedException)) {
                                                LogUtils.reportError(DraviliaControllService.this, "バックグランド解錠", e, null);
                                            }
                                            unsubscribe();
                                            closeConnection(connection);
                                            inProgress = false;
                                            if (networkRestricted) {
                                                NetworkUtils.disableWifi(DraviliaControllService.this);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        retryOrFail(connection, e);
                                    }

                                    @Override
                                    public void onCompleted() {
                                        unsubscribe();
                                        closeConnection(connection);
                                    }

                                    @Override
                                    public void onNext(DraviliaService.PostV2EncryptedDraviliaStatusResponse response) {
                                        // A single status response is the chain's final result, so
                                        // the subscription and connection are released before the
                                        // shared state is cleared and the notification is checked.
                                        unsubscribe();
                                        closeConnection(connection);

                                        inProgress = false;
                                        if (networkRestricted) {
                                            NetworkUtils.disableWifi(DraviliaControllService.this);
                                        }

                                        EncryptedDravilia2Status dravilia = response.getDravilia();
                                        // Notifies only when the confirmed status matches the
                                        // direction sent. Example: unlocking true with isLocked
                                        // false posts the unlocked message; if the device still
                                        // reports locked, nothing is shown and no error is raised.
                                        if ((unlocking && !dravilia.isLocked()) ||
                                            (!unlocking &&  dravilia.isLocked())) {
                                            showLockStateNotification(DraviliaControllService.this, name, unlocking);
                                        }
                                    }
                                });
                        // Stored so that a later onConnected can cancel it with clear.
                        subscriptions.add(subscription);
                    }

                    @Override
                    public void onDisconnected(Robot.Connection connection) {
                        Timber.d("onDisconnected");
                        // A disconnect ends the sequence with no retry and leaves retryCount
                        // unchanged.
                        closeConnection(connection);
                        inProgress = false;
                        if (networkRestricted) {
                            NetworkUtils.disableWifi(DraviliaControllService.this);
                        }
                    }

                    @Override
                    public void onWriteError(Robot.Connection connection, Throwable e) {
                        Timber.d("onError");
                        closeConnection(connection);
                        robot.setDraviliaDevice(draviliaId, null);
                        // Uses the same shared budget and the same 500 ms delay as onTimeout.
                        if (retryCount < 5) {
                            retryCount++;
                            mainHandler.postDelayed(new Runnable() {
                                public void run() {
                                    connect(device, uuid, version, name, draviliaId, model, action);
                                }
                            }, 500);
                        } else {
                            inProgress = false;
                            if (networkRestricted) {
                                NetworkUtils.disableWifi(DraviliaControllService.this);
                            }
                        }
                    }
                };
                // The service is passed as the Context; bindService starts the connection, and
                // results arrive only through cb.
                Robot.Connection connection = robot.createConnectionWithCallback(this, device, uuid, model, cb);
                connection.bindService();
            } else {
                // Callback for older devices, with the same retry and cleanup structure as the
                // version-two one; its chain sends a toggle instead of a directed command.
                Robot.Connection.Callback cb = new Robot.Connection.Callback() {
                    boolean unlocking = true;
                    // This is separate from the service-level retryCount. It counts only the
                    // rebinds that follow an error in the command chain, across every subscriber.
                    int chainRetryCount = 0;

                    void closeConnection(Robot.Connection connection) {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }

                    @Override
                    public void onTimeout(Robot.Connection connection) {
                        Timber.d("onTimeout");
                        closeConnection(connection);
                        robot.setDraviliaDevice(draviliaId, null);
                        if (retryCount < 5) {
                            retryCount++;
                            mainHandler.postDelayed(new Runnable() {
                                public void run() {
                                    connect(device, uuid, version, name, draviliaId, model, action);
                                }
                            }, 500);
                        } else {
                            inProgress = false;
                            if (networkRestricted) {
                                NetworkUtils.disableWifi(DraviliaControllService.this);
                            }
                        }
                    }

                    @Override
                    public void onConnected(final Robot.Connection connection) {
                        Timber.d("onConnected");
                        subscriptions.clear();
                        // Chain for older devices: read status, post it for the decoded lock
                        // state, decide the direction, open secure communication, record the
                        // access, fetch a key, send a toggle, then read and post the status again.
                        Subscription subscription = connection.requestStatus()
                                .flatMap(new Func1<EncryptedData, Observable<DraviliaService.PostEncryptedDraviliaStatusResponse>>() {
                                    @Override
                                    public Observable<DraviliaService.PostEncryptedDraviliaStatusResponse> call(EncryptedData data) {
                                        return robot.postEncryptedDraviliaStatus(uuid, data);
                                    }
                                })
                                .flatMap(new Func1<DraviliaService.PostEncryptedDraviliaStatusResponse, Observable<EncryptedData>>() {
                                    @Override
                                    public Observable<EncryptedData> call(DraviliaService.PostEncryptedDraviliaStatusResponse response) {
                                        EncryptedDraviliaStatus dravilia = response.getDravilia();
                                        boolean locked = dravilia.isLocked();
                                        if (!(action == DraviliaAction.ACTION_UNLOCK && !locked) &&
                                            !(action == DraviliaAction.ACTION_LOCK && locked)) {
                                            if (action == DraviliaAction.ACTION_TOGGLE) {
                                                unlocking = locked;
                                            } else {
                                                // Gives the same result as the three-way branch in
                                                // the version-two chain: an action that passes the
                                                // check means unlocking exactly when it is
                                                // ACTION_UNLOCK.
                                                unlocking = action == DraviliaAction.ACTION_UNLOCK;
                                            }
                                            return connection.requestSecureCommunication();
                                        }
                                        return Observable.error(new AlreadyOpenedException());
                                    }
                                })
                                .flatMap(new Func1<EncryptedData, Observable<DraviliaService.PostEncryptedKeyResponse>>() {
                                    @Override
                                    public Observable<DraviliaService.PostEncryptedKeyResponse> call(EncryptedData data) {
                                        // Posts the access record with the chosen direction on its
                                        // own subscription and does not wait for it; its result
                                        // never flows into this chain.
                                        postAccess(draviliaId, unlocking);

                                        return robot.postEncryptedKey(uuid, data);
                                    }
                                })
                                .flatMap(new Func1<DraviliaService.PostEncryptedKeyResponse, Observable<Void>>() {
                                    @Override
                                    public Observable<Void> call(DraviliaService.PostEncryptedKeyResponse response) {
                                        // The device gets one toggle command whatever the
                                        // direction, so in this chain unlocking only affects
                                        // postAccess and the final notification check.
                                        return connection.requestToggleLockState(response.getData());
                                    }
                                })
                                .flatMap(new Func1<Void, Observable<EncryptedData>>() {
                                    @Override
                                    public Observable<EncryptedData> call(Void r) {
                                        return connection.requestStatus();
                                    }
                                })
                                .flatMap(new Func1<EncryptedData, Observable<DraviliaService.PostEncryptedDraviliaStatusResponse>>() {
                                    @Override
                                    public Observable<DraviliaService.PostEncryptedDraviliaStatusResponse> call(EncryptedData data) {
                                        return robot.postEncryptedDraviliaStatus(uuid, data);
                                    }
                                })
                                .subscribe(new Subscriber<DraviliaService.PostEncryptedDraviliaStatusResponse>() {
                                    // Follows the same rule as the version-two subscriber: five
                                    // delayed rebinds, then report, unsubscribe, close and end the
                                    // sequence.
                                    private void retryOrFail(final Robot.Connection connection, Throwable e) {
                                        if (chainRetryCount < 5) {
                                            chainRetryCount++;
                                            mainHandler.postDelayed(new Runnable() {
                                                public void run() {
                                                    connection.bindService();
                                                }
                                            }, 500);
                                        } else {
                                            if (!(e instanceof AlreadyOpenedException)) {
                                                LogUtils.reportError(DraviliaControllService.this, "バックグランド解錠", e, null);
                                            }
                                            unsubscribe();
                                            closeConnection(connection);
                                            inProgress = false;
                                            if (networkRestricted) {
                                                NetworkUtils.disableWifi(DraviliaControllService.this);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        retryOrFail(connection, e);
                                    }

                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onNext(DraviliaService.PostEncryptedDraviliaStatusResponse response) {
                                        unsubscribe();
                                        closeConnection(connection);

                                        inProgress = false;
                                        if (networkRestricted) {
                                            NetworkUtils.disableWifi(DraviliaControllService.this);
                                        }

                                        EncryptedDraviliaStatus dravilia = response.getDravilia();
                                        // Shows the notification only when the read-back state
                                        // matches the intended direction, as in the version-two
                                        // subscriber.
                                        if ((unlocking && !dravilia.isLocked()) ||
                                            (!unlocking &&  dravilia.isLocked())) {
                                            showLockStateNotification(DraviliaControllService.this, name, unlocking);
                                        }
                                    }
                                });
                        subscriptions.add(subscription);
                    }

                    @Override
                    public void onDisconnected(Robot.Connection connection) {
                        Timber.d("onDisconnected");
                        closeConnection(connection);
                        inProgress = false;
                        if (networkRestricted) {
                            NetworkUtils.disableWifi(DraviliaControllService.this);
                        }
                    }

                    @Override
                    public void onWriteError(Robot.Connection connection, Throwable e) {
                        Timber.d("onError");
                        closeConnection(connection);
                        robot.setDraviliaDevice(draviliaId, null);
                        if (retryCount < 5) {
                            retryCount++;
                            mainHandler.postDelayed(new Runnable() {
                                public void run() {
                                    connect(device, uuid, version, name, draviliaId, model, action);
                                }
                            }, 500);
                        } else {
                            inProgress = false;
                            if (networkRestricted) {
                                NetworkUtils.disableWifi(DraviliaControllService.this);
                            }
                        }
                    }
                };
                Robot.Connection connection = robot.createConnectionWithCallback(this, device, uuid, model, cb);
                connection.bindService();
            }
        } catch (Exception e) {
            e.printStackTrace();
            inProgress = false;
            if (networkRestricted) {
                NetworkUtils.disableWifi(DraviliaControllService.this);
            }
        }
    }

    /**
     * Entry point for a new request. The check and the state reset happen under the instance lock,
     * so two calls cannot both see inProgress false and start. Later reconnects call connect
     * directly and do not pass through here.
     */
    private void startConnect(BluetoothDevice device, ParcelUuid uuid, String version, String name, long draviliaId, DraviliaUtils.Model model, DraviliaAction action) {
        synchronized (this) {
            if (inProgress) {
                return;
            }
            // uuid is not null here, because onStartCommand returns early when neither the extras
            // nor the scan record supply one.
            LogUtils.setUserInfo(uuid.toString(), String.valueOf(draviliaId));
            inProgress = true;
            retryCount = 0;
            // Kept so that the end of the sequence knows whether to call disableWifi.
            networkRestricted = NetworkUtils.enableWifi(this);
            connect(device, uuid, version, name, draviliaId, model, action);
        }
    }

    /**
     * Fills the lock or unlock message string with the device name and posts it through
     * NotificationUtils.notifyWithThirdId, passing null for its last two arguments.
     */
    static void showLockStateNotification(Context context, String name, boolean unlock) {
        NotificationUtils.notifyWithThirdId(context,
                String.format(context.getString(unlock ? R.string.notification_message_dravilia_unlocked : R.string.notification_message_dravilia_locked), name),
                null, null);
    }

    /**
     * Sends an access record for the id and direction to the server. Success is ignored and errors
     * are only reported. Its subscription joins subscriptions, so a later onConnected clears it as
     * well.
     */
    final void postAccess(long draviliaId, boolean unlocking) {
        Subscription subscription = robot.postAccesses(draviliaId, unlocking)
                .compose(new Observable.Transformer<DraviliaService.PostAccessesResponse, DraviliaService.PostAccessesResponse>() {
                    @Override
                    public Observable<DraviliaService.PostAccessesResponse> call(Observable<DraviliaService.PostAccessesResponse> observable) {
                        return observable;
                    }
                }).subscribe(new ErrorHandleSubscriber<DraviliaService.PostAccessesResponse>(this) {
                    @Override
                    public void onNext(DraviliaService.PostAccessesResponse response) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 状態変更（バックグランド解錠）
                        LogUtils.reportError(DraviliaControllService.this, "状態変更（バックグランド解錠）", e, null);
                    }
                });
        subscriptions.add(subscription);
    }

}
