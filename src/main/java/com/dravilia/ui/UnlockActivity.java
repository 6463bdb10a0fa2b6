/*
 * Runs one unlock of one Dravilia, identified by the id, name and UUID in the launching intent.
 * onCreate checks login, reads the extras, picks the model from the version and binds the BLE
 * service. Once the service connects, a device cached in robot is used directly; otherwise a scan
 * starts and the first advertisement carrying the matching service UUID is taken. A connection is
 * then created whose callback starts the unlock exchange on connect, and a failed exchange is
 * retried twice. Success, final failure, disconnect, connection timeout, write error and the 20
 * second scan timeout each end by releasing the connection and finishing.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelUuid;
import android.os.RemoteException;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.EncryptedData;
import com.dravilia.receiver.BLEReceiver;
import com.dravilia.service.BLEService;
import com.dravilia.util.DraviliaUtils;
import com.dravilia.util.AnalyticsUtils;
import com.dravilia.util.LogUtils;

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
 * Screen that finds one Dravilia over BLE, connects to it and runs the unlock exchange, then closes
 * itself on success, failure or a 20 second scan timeout.
 */
public class UnlockActivity extends Activity implements ServiceConnection {

    /**
     * Read from the "dravilia_id" extra, where -1 marks it missing and makes onCreate finish; it
     * is also the key for the device cached in robot.
     */
    private long draviliaId;
    String draviliaName;
    private String draviliaVersion = null;
    private ParcelUuid uuid;
    BluetoothDevice device;

    /**
     * Set when the user declines the enable-Bluetooth prompt and saved in onSaveInstanceState, so
     * a recreated Activity does not ask again.
     */
    private boolean noBtByUser = false;

    @Inject
    Robot robot;

    /**
     * Messenger to the bound BLE service; null until onServiceConnected and again after
     * onServiceDisconnected, and startScan does nothing while it is null.
     */
    private Messenger messenger;

    /**
     * Main-thread handler for the scan timeout, the delayed finish, unlock retries and toasts;
     * releaseConnection and onDestroy remove only timeoutRunnable from it.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Cleared by releaseConnection and onDestroy; a pending unlock retry checks it for null so
     * nothing runs after release.
     */
    private Robot.Connection connection;
    private DraviliaUtils.Model model = DraviliaUtils.Model.Dravilia;

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Makes startScan and stopScan act once per scan, and makes onLeScan drop results that arrive
     * after the first match stopped the scan.
     */
    private boolean scanning = false;

    /**
     * Created without a Looper, so it uses the looper of the thread that builds the Activity. It
     * unpacks the device, RSSI and raw record from the message bundle and feeds them to
     * leScanCallback as if they came from a direct scan.
     */
    private Handler scanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            BluetoothDevice device = bundle.getParcelable("ble_scan_device");
            int rssi = bundle.getInt("ble_scan_rssi");
            byte[] scanRecord = bundle.getByteArray("ble_scan_record");

            leScanCallback.onLeScan(device, rssi, scanRecord);
        }
    };

    /**
     * Posted by startScan with a 20000 ms delay and cancelled by stopScan, so it only runs when no
     * matching device was found in time.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            showFormattedToast(draviliaName, R.string.shortaut_not_found);
            finishDelayed();
        }
    };

    /**
     * Each method returns early once the Activity is destroyed, since onDestroy has already torn
     * the connection down.
     */
    private final Robot.Connection.Callback connectionCallback = new Robot.Connection.Callback() {

        @Override
        public void onDisconnected(Robot.Connection conn) {
            if (isDestroyed()) return;

            releaseConnection();
            finish();
        }

        @Override
        public void onTimeout(Robot.Connection conn) {
            if (isDestroyed()) return;

            failConnection();
        }

        @Override
        public void onConnected(Robot.Connection conn) {
            if (isDestroyed()) return;

            // A new connection resets the retry counter and starts the unlock exchange through
            // retryUnlock.
            reconnect();
        }

        @Override
        public void onWriteError(Robot.Connection conn, Throwable error) {
            if (isDestroyed()) return;

            failConnection();
        }

    };

    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        // Only advertisements listing this Dravilia's service UUID count; unparsable records or
        // records without UUIDs are ignored.
        private boolean containsUnlockUuid(final byte[] scanRecordBytes) {
            final ScanRecord scanRecord = ScanRecord.parseFromBytes(scanRecordBytes);
            if (scanRecord == null) return false;
            final List<ParcelUuid> uuids = scanRecord.getServiceUuids();
            if (uuids == null) return false;

            for (ParcelUuid uuid : uuids) {
                if (uuid.equals(UnlockActivity.this.uuid)) return true;
            }
            return false;
        }

        @Override
        public void onLeScan(final BluetoothDevice scannedDevice, int rssi, byte[] scanRecord) {
            // The UUID filter runs first, then the scanning flag, so results that arrive after
            // stopScan are ignored.
            if (!containsUnlockUuid(scanRecord)) return;
            if (!scanning) return;

            // Stopping here also cancels the scan timeout; the device is then cached in robot
            // under this id so a later launch can connect without scanning.
            stopScan();

            robot.setDraviliaDevice(draviliaId, scannedDevice);

            device = scannedDevice;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // No-op when the scan was already stopped above, because stopScan checks the
                    // scanning flag.
                    stopScan();

                    connection = robot.createConnectionWithCallback(UnlockActivity.this, device, uuid, model, connectionCallback);
                    connection.bindService();
                }
            });
        }
    };
    /**
     * Starts a scan when Bluetooth turns on, for example after the user accepts the enable prompt;
     * startScan ignores the call when no service is bound or a scan is running.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            if (state != BluetoothAdapter.STATE_ON) return;

            startScan();
        }
    };

    /**
     * Failed attempts since the last retryUnlock. With the limit of 2 in onError, an exchange runs
     * at most three times: failure at 0 gives 1 and a retry, failure at 1 gives 2 and a retry,
     * failure at 2 gives up.
     */
    int retryCount = 0;

    /**
     * Creates the intent that starts this Activity for the given Dravilia.
     */
    public static Intent createIntent(Context context, final long draviliaId, final String draviliaName, final String draviliaUuid, final String draviliaVersion) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context, UnlockActivity.class);
        intent.putExtra("dravilia_id", draviliaId);
        intent.putExtra("dravilia_name", draviliaName);
        intent.putExtra("dravilia_uuid", draviliaUuid);
        intent.putExtra("dravilia_version", draviliaVersion);

        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: {
                // Request code 1 is the enable-Bluetooth request sent in onCreate; any result
                // other than RESULT_OK counts as a refusal.
                noBtByUser = resultCode != RESULT_OK;
                break;
            }

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_unlock_load);

        ButterKnife.bind(this);
        InjectionUtils.injectContext(this);

        if (!robot.isLoggedIn()) {
            startActivity(new Intent(this, WelcomeActivity.class));
            finishDelayed();
            return;
        }

        if (savedInstanceState != null) {
            noBtByUser = savedInstanceState.getBoolean("state_no_bt_by_user", false);
        }

        Intent intent = getIntent();
        draviliaId = intent.getLongExtra("dravilia_id", -1);
        draviliaName = intent.getStringExtra("dravilia_name");
        String draviliaUUIDStr = intent.getStringExtra("dravilia_uuid");
        draviliaVersion = intent.getStringExtra("dravilia_version");

        // A missing version falls back to the basic model.
        model = draviliaVersion != null && DraviliaUtils.isVersionTwo(draviliaVersion) ? DraviliaUtils.Model.DraviliaPro : DraviliaUtils.Model.Dravilia;

        // Any missing extra ends the screen before the receiver, service or scan are set up.
        if (draviliaId == -1 || draviliaName == null || draviliaUUIDStr == null) {
            finish();
        } else {
            //ログ用にUUID紐付け
            LogUtils.setUserInfo(draviliaUUIDStr.toString(), String.valueOf(draviliaId));

            robot.clearGeofenceForDravilia(draviliaId);

            ParcelUuid draviliaUUID = ParcelUuid.fromString(draviliaUUIDStr);
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            registerStateReceiver(this);
            // Prompts only when the device has an adapter, it is off, and the user has not already
            // refused.
            if (btAdapter != null && !noBtByUser && !btAdapter.isEnabled()) {
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
            }
            // The service connection arrives later on the main thread, so the updateUuid call
            // below finds no connection and no messenger: it only stores uuid, and startScan
            // returns early. The real scan or connection starts in onServiceConnected, which
            // relies on uuid being stored here.
            bindBleService();
            updateUuid(draviliaUUID);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels a running unlock exchange so its callbacks do not act on the destroyed Activity.
        subscriptions.clear();

        unregisterStateReceiver(this);
        handler.removeCallbacks(timeoutRunnable);

        stopScan();
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
        device = null;
        uuid = null;

        model = DraviliaUtils.Model.Dravilia;

        unbindBle();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("state_no_bt_by_user", noBtByUser);
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        Timber.d("onServiceConnected");

        messenger = new Messenger(service);

        // A device cached by an earlier scan for this id skips scanning; failConnection clears
        // that cache so the next attempt scans again.
        BluetoothDevice scannedDevice = robot.getBluetoothDevice(draviliaId);
        if (scannedDevice == null) {
            startScan();
        } else {
            device = scannedDevice;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stopScan();

                    connection = robot.createConnectionWithCallback(UnlockActivity.this, device, uuid, model, connectionCallback);
                    connection.bindService();
                }
            });
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        Timber.d("onServiceDisconnected");

        messenger = null;
    }

    /**
     * Release and finish run 50 ms later on the main handler, after runnables already queued
     * there, such as a toast just posted.
     */
    final void finishDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                releaseConnection();
                finish();
            }
        }, 50);
    }

    private boolean isConnected() {
        // All three must hold; in onCreate this is false because connection is still null.
        return connection != null && connection.isConnected() && device != null;
    }

    private void reconnect() {
        // Connected in time, so the scan timeout must not close the screen during the exchange.
        handler.removeCallbacks(timeoutRunnable);
        retryUnlock(device, uuid);
    }

    /**
     * Shared teardown for disconnect and delayed finish: timeout, scan, connection and target are
     * all cleared.
     */
    private void releaseConnection() {
        handler.removeCallbacks(timeoutRunnable);

        stopScan();
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
        device = null;
        uuid = null;
    }

    private void failConnection() {
        finishDelayed();

        // Drops the cached device so the next launch scans instead of reusing the one that failed.
        robot.setDraviliaDevice(draviliaId, (BluetoothDevice) null);
    }

    private void startScan() {
        if (messenger == null) return;

        if (scanning) return;

        // Order: send the start command, route BLEReceiver results to scanHandler, mark scanning,
        // then arm the 20000 ms timeout.
        sendScanCommand(true);
        BLEReceiver.registerHandler(scanHandler);

        scanning = true;

        handler.postDelayed(timeoutRunnable, 20000);
    }

    private void stopScan() {
        if (!scanning) return;

        // Reverse of startScan, which also cancels the scan timeout.
        handler.removeCallbacks(timeoutRunnable);

        sendScanCommand(false);
        BLEReceiver.unregisterHandler(scanHandler);

        scanning = false;
    }

    public void unbindBle() {
        try {
            // Throws IllegalArgumentException when the service was never bound, for example when
            // onCreate finished early.
            unbindService(this);
        } catch (NullPointerException | IllegalArgumentException e) {
            Timber.d(e.getLocalizedMessage());
        }
    }

    private void registerStateReceiver(Context context) {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(stateReceiver, filter);
    }

    private void unregisterStateReceiver(Context context) {
        try {
            context.unregisterReceiver(stateReceiver);
        } catch (IllegalArgumentException e) {
            // the receiver is not registered when onCreate returned early
            Timber.d(e.getLocalizedMessage());
        }
    }

    public void bindBleService() {
        bindService(new Intent(this, BLEService.class), this, BIND_AUTO_CREATE);
    }

    /**
     * Needs a non-null connection, which every caller has set before calling; the exchange itself
     * works on the uuid and connection fields.
     */
    private void requestUnlockKey(final BluetoothDevice device, final ParcelUuid uuid) {

        // Each attempt starts with the unlock exchange: open secure communication, send the
        // encrypted data with Robot.unlockCommand to the server, then pass the server's returned
        // key data to the lock.
        subscriptions.clear();

        //securecommunication
        final Subscription subscription = connection.requestSecureCommunication()
                .flatMap(new Func1<EncryptedData, Observable<DraviliaService.PostV2EncryptedKeyResponse>>() {
                    @Override
                    public Observable<DraviliaService.PostV2EncryptedKeyResponse> call(EncryptedData data) {
                        return robot.postV2EncryptedKey(UnlockActivity.this.uuid, data, Robot.unlockCommand);
                    }
                })
                .flatMap(new Func1<DraviliaService.PostV2EncryptedKeyResponse, Observable<Void>>() {

                    @Override
                    public Observable<Void> call(DraviliaService.PostV2EncryptedKeyResponse encryptedKeyResponse) {
                        // The data from the server's response is passed to the lock as the unlock
                        // payload.
                        return connection.requestUnlock2(encryptedKeyResponse.getData());
                    }
                })
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onError(Throwable e) {
                        // Retries after 500 ms on the main handler while fewer than two retries
                        // were used; otherwise the error is reported and the screen closes.
                        if (retryCount < 2) {
                            retryCount++;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Stops retrying when the connection was released during the
                                    // 500 ms wait.
                                    if (connection == null) return;
                                    requestUnlockKey(device, uuid);
                                }
                            }, 500);
                        } else {
                            LogUtils.reportError(UnlockActivity.this, "スライド解錠", e, null);

                            finishDelayed();
                        }
                        unsubscribe();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Void aVoid) {
                        AnalyticsUtils.sendEvent(R.string.analytics_category_slide_unlock, R.string.analytics_action_complete);

                        // The Dravilia name only decides whether the toast appears; the unlocked
                        // message is shown as is.
                        showErrorToast(draviliaName, R.string.keys_unlocked);

                        finishDelayed();
                        unsubscribe();
                    }
                });

        // Kept so that subscriptions.clear() cancels it at the next attempt or in onDestroy.
        subscriptions.add(subscription);
    }


    private void showErrorToast(final String errorMessage, final int resId) {
        // Null name means no toast; otherwise the resource string is shown without formatting.
        if (errorMessage == null) return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                String message = getString(resId);
                Toast.makeText(UnlockActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showFormattedToast(final String errorMessage, final int resId) {
        if (errorMessage == null) return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The resource string takes the Dravilia name as its format argument.
                String message = String.format(getString(resId), errorMessage);
                Toast.makeText(UnlockActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends message code 1 to start and 2 to stop scanning in the BLE service; a RemoteException
     * is only printed, and callers still update the scanning flag.
     */
    public void sendScanCommand(boolean start) {
        try {
            if (start) {
                messenger.send(Message.obtain(null, 1));
            } else {
                messenger.send(Message.obtain(null, 2));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void updateUuid(ParcelUuid uuid) {
        // Reuses the open connection when already connected to the same UUID; otherwise stores the
        // new UUID and scans for it.
        if (isConnected() && this.uuid.equals(uuid)) {
            retryUnlock(this.device, this.uuid);
        } else {
            this.uuid = uuid;
            startScan();
        }
    }

    /**
     * Resets the counter so each new connection or UUID gets the full three attempts.
     */
    private synchronized void retryUnlock(BluetoothDevice device, ParcelUuid uuid) {
        retryCount = 0;
        requestUnlockKey(device, uuid);
    }

}
