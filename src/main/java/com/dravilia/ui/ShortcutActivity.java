/*
 * Opens from a shortcut intent, finds one lock by the service UUID it advertises over Bluetooth
 * LE, and flips it: a locked lock is unlocked and an unlocked one is locked. onCreate checks login
 * and the intent extras, asks for Bluetooth to be turned on and binds BLEService. Once
 * onServiceConnected supplies the Messenger, the activity either reuses a device cached in robot
 * or starts a scan, whose results reach leScanCallback through scanHandler. A matched device gets
 * a Robot.Connection, whose onConnected callback leads to connect. connect runs one RxJava chain,
 * chosen by version, that reads the state, asks the server for a key, sends the command and reads
 * the state again, while toasts report each stage and finishLater closes the activity.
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
import com.dravilia.util.LogUtils;

import java.util.List;

import javax.inject.Inject;

import org.uribeacon.scan.compat.ScanRecord;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class ShortcutActivity extends Activity implements ServiceConnection {
    /**
     * Filled by InjectionUtils.injectContext in onCreate, which must happen before the isLoggedIn
     * check that first uses it.
     */
    @Inject
    Robot robot;

    /**
     * Bound to the main looper, so everything posted here runs on the main thread: connection
     * creation, toasts, the scan timeout, delayed finishes and retries.
     */
    final Handler      handler = new Handler(Looper.getMainLooper());

    /**
     * Set from a scan match or from the device cached in robot, and cleared by disconnect and
     * onDestroy. isConnected also requires it to be non-null.
     */
    BluetoothDevice    bluetoothDevice;
    /**
     * Target service UUID. It is null after disconnect or onDestroy, and hasTargetUuid then
     * matches nothing.
     */
    private ParcelUuid draviliaUuid;
    /**
     * Stays -1 when the extra is missing, and onCreate then finishes at once.
     */
    private long       draviliaId;
    String             draviliaName;
    private String     draviliaVersion;
    /**
     * True once the user declined the Bluetooth enable request. It is saved in the instance state
     * so a recreated activity does not ask again.
     */
    private boolean noBluetoothByUser;

    private Robot.Connection connection;
    /**
     * Passed to createConnectionWithCallback. onCreate sets it to DraviliaPro when the version
     * string is version two.
     */
    private DraviliaUtils.Model model = DraviliaUtils.Model.Dravilia;
    /**
     * Holds the lock chains and postAccesses calls. It is cleared at the start of each connect
     * attempt and in onDestroy.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Null until onServiceConnected and again after onServiceDisconnected. startScan does nothing
     * while it is null.
     */
    private Messenger messenger;
    private boolean serviceBound = false;

    /**
     * Makes startScan and stopScan run their side effects once per scan. leScanCallback also drops
     * results while it is false.
     */
    private boolean scanning = false;

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the activity. It unpacks the three bundle keys and hands them to leScanCallback, and it is
     * registered with BLEReceiver only between startScan and stopScan.
     */
    private Handler scanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            BluetoothDevice device = bundle.getParcelable("ble_scan_device");
            int rssi              = bundle.getInt("ble_scan_rssi");
            byte[] record         = bundle.getByteArray("ble_scan_record");
            leScanCallback.onLeScan(device, rssi, record);
        }
    };

    /**
     * Posted 30000 ms after startScan. stopScan, disconnect, onDraviliaDiscovered and onDestroy
     * all remove it, so it fires only when no match arrives in time. When it fires, it shows the
     * not-found toast and finishes 100 ms later.
     */
    private Runnable scanTimeoutTask = new Runnable() {
        @Override
        public void run() {
            showToast(draviliaName, R.string.shortaut_not_found);
            finishLater();
        }
    };

    /**
     * Events from the Robot.Connection. onTimeout and onWriteError both go to onNotFound, which
     * also forgets the cached device. onConnected starts the lock sequence, and onDisconnected
     * tears down and finishes immediately.
     */
    private final Robot.Connection.Callback connectionCallback = new Robot.Connection.Callback() {
        @Override
        public void onDisconnected(Robot.Connection connection) {
            // Callbacks can arrive after onDestroy, when the activity must not be touched.
            if (isDestroyed()) {
                return;
            }
            disconnect();
            finish();
        }

        @Override
        public void onTimeout(Robot.Connection connection) {
            if (isDestroyed()) {
                return;
            }
            onNotFound();
        }

        @Override
        public void onConnected(Robot.Connection connection) {
            if (isDestroyed()) {
                return;
            }
            onDraviliaDiscovered();
        }

        @Override
        public void onWriteError(Robot.Connection connection, Throwable e) {
            if (isDestroyed()) {
                return;
            }
            onNotFound();
        }
    };

    /**
     * Called only from scanHandler with the results forwarded from BLEService.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        // A record that cannot be parsed, or that lists no service UUIDs, never matches. The
        // device must advertise exactly draviliaUuid, and while draviliaUuid is null nothing matches.
        private boolean hasTargetUuid(byte[] scanRecordBytes) {
            ScanRecord scanRecord = ScanRecord.parseFromBytes(scanRecordBytes);
            if (scanRecord == null) {
                return false;
            }

            List<ParcelUuid> uuids = scanRecord.getServiceUuids();
            if (uuids == null) {
                return false;
            }

            for (ParcelUuid uuid : uuids) {
                if (uuid.equals(draviliaUuid)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // The UUID test runs before the scanning test. A result that arrives after stopScan is
            // dropped, so only the first match connects.
            if (!hasTargetUuid(scanRecord)) {
                return;
            }
            if (!scanning) {
                return;
            }
            // Stops the scan straight away so that later results for the same device fall through
            // the scanning check.
            stopScan();
            // Caches the device for draviliaId. The next launch can then take the direct path in
            // onServiceConnected and skip scanning.
            robot.setDraviliaDevice(draviliaId, device);
            bluetoothDevice = device;
            // The connection is built on the main handler. The second stopScan returns at once
            // because scanning is already false.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stopScan();
                    connection = robot.createConnectionWithCallback(ShortcutActivity.this, bluetoothDevice, draviliaUuid, model, connectionCallback);
                    connection.bindService();
                }
            });
        }
    };

    /**
     * When the adapter reports STATE_ON, for example after the user accepts the enable dialog, a
     * scan is started. startScan still returns early if the service is not bound yet or a scan is
     * running.
     */
    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // The default of -1 covers a missing extra and never equals STATE_ON.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            if (state == BluetoothAdapter.STATE_ON) {
                startScan();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Request code 1 is the Bluetooth enable request made in onCreate.
      switch(requestCode) {
        case 1:
          // Any result other than RESULT_OK, including a cancel, counts as the user refusing
          // Bluetooth.
          noBluetoothByUser = (resultCode == RESULT_OK ? false : true);
          break;

        default:
          super.onActivityResult(requestCode, resultCode, data);
          break;
      }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut);
        // Views are bound before injection because the rest of onCreate needs robot.
        ButterKnife.bind(this);
        InjectionUtils.injectContext(this);
        // When isLoggedIn() returns false, the welcome screen is opened instead and nothing
        // below runs.
        if (!robot.isLoggedIn()) {
            startActivity(new Intent(this, WelcomeActivity.class));
            finishLater();
            return;
        }

        // Restores the refusal flag before the enable check below reads it.
        if (savedInstanceState != null) {
          noBluetoothByUser = savedInstanceState.getBoolean("state_no_bt_by_user", false);
        }

        Intent intent = getIntent();

        // 不正な値・欠損なら処理しない
        draviliaId    = intent.getLongExtra("dravilia_id", -1);
        draviliaName  = intent.getStringExtra("dravilia_name");
        String uuidStr = intent.getStringExtra("dravilia_uuid");
        draviliaVersion = intent.getStringExtra("dravilia_version");
        // A missing version string selects the plain Dravilia model.
        if (draviliaVersion != null && DraviliaUtils.isVersionTwo(draviliaVersion)) {
            model = DraviliaUtils.Model.DraviliaPro;
        } else {
            model = DraviliaUtils.Model.Dravilia;
        }

        // Id, name and UUID are required, while the version is optional.
        if (draviliaId == -1 || draviliaName == null || uuidStr == null) {
            finish();
            return;
        }
        LogUtils.setUserInfo(uuidStr.toString(), String.valueOf(draviliaId));

        robot.clearGeofenceForDravilia(draviliaId);

        ParcelUuid uuid = ParcelUuid.fromString(uuidStr);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Registered before the enable request so that the STATE_ON broadcast that follows it is
        // received.
        registerStateReceiver(this);
        // A null adapter means the device has no Bluetooth. The prompt is skipped if the user
        // already declined it during this activity's life.
        if (adapter != null && !noBluetoothByUser && !adapter.isEnabled()) {
          Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

          startActivityForResult(i, 1); // BT有効にして下さい
        }

        // Binding completes asynchronously. onServiceConnected later supplies the messenger and
        // starts the scan or the connection.
        bindBleService();

        showToast(draviliaName, R.string.shortaut_find);

        retryCount = 0;
        // On a fresh launch connection is null, so this test fails and the else branch runs.
        // startScan then returns at once because messenger is still null, and the scan really
        // starts in onServiceConnected, which also reads the draviliaUuid stored here.
        if (isConnectedTo(uuid)) {
            connect(bluetoothDevice, draviliaUuid);
        } else {
            draviliaUuid = uuid;
            startScan();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes any lock chain or postAccesses call that is still running.
        subscriptions.clear();

        unregisterStateReceiver(this);
        handler.removeCallbacks(scanTimeoutTask);
        stopScan();

        // Closes the link the same way disconnect does, then unbinds from BLEService last.
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
        bluetoothDevice = null;
        draviliaUuid = null;
        // Resets the model to the default set at field initialization.
        model = DraviliaUtils.Model.Dravilia;

        unbindBleService();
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
    public void onSaveInstanceState(Bundle savedInstanceState) {
      super.onSaveInstanceState(savedInstanceState);
      // Kept so that recreating the activity does not show the enable request again.
      savedInstanceState.putBoolean("state_no_bt_by_user", noBluetoothByUser);
    }

    /**
     * messenger must be set before startScan, which returns without it. A cached device skips
     * scanning and connects straight away; draviliaUuid was already set in onCreate.
     */
    @Override
    public void onServiceConnected(ComponentName comp, IBinder binder) {
        Timber.d("onServiceConnected");
        serviceBound = true;
        messenger = new Messenger(binder);

        // The device cached by leScanCallback on an earlier match. onNotFound clears it to null,
        // which forces a scan next time.
        BluetoothDevice device = robot.getBluetoothDevice(draviliaId);
        if (device == null) {
            startScan();
        } else {
            bluetoothDevice = device;
            // Posted so the connection is created on the main handler, the same path
            // leScanCallback takes.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stopScan();
                    connection = robot.createConnectionWithCallback(ShortcutActivity.this, bluetoothDevice, draviliaUuid, model, connectionCallback);
                    connection.bindService();
                }
            });
        }
    }

    /**
     * With messenger null, startScan does nothing until the service is bound again.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        Timber.d("onServiceDisconnected");
        serviceBound = false;
        messenger = null;
    }

    /**
     * Posted after any earlier showToast calls on the same handler, so those toasts are created
     * before the activity closes.
     */
    final void finishLater() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                disconnect();
                finish();
            }
        }, 100);
    }

    /**
     * All three conditions are needed: a connection object, a live link and a known device.
     */
    private boolean isConnected() {
        return (connection != null
                && connection.isConnected()
                && bluetoothDevice != null);
    }

    /**
     * Reached from onConnected. Once the link is up, isConnectedTo(draviliaUuid) passes inside
     * connect and the lock sequence starts instead of a scan.
     */
    private void onDraviliaDiscovered() {
        handler.removeCallbacks(scanTimeoutTask);

        showToast(draviliaName, R.string.shortaut_discovered);
        connect(bluetoothDevice, draviliaUuid);
    }

    /**
     * Cancels the timeout and the scan, then closes the connection, leaving the activity with no
     * device.
     */
    private void disconnect() {
        handler.removeCallbacks(scanTimeoutTask);

        stopScan();

        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
        bluetoothDevice = null;
        // With draviliaUuid null, a later connect call fails isConnectedTo and falls back to
        // scanning.
        draviliaUuid = null;
    }

    /**
     * Reached from onTimeout and onWriteError. It toasts, then schedules the finish.
     */
    private void onNotFound() {
        showToast(draviliaName, R.string.shortaut_not_found);
        finishLater();

        // 前回のデバイス情報をリセットしておく
        // 見つからないということは、無いデバイス情報を保持していると後続で正しく動作しなくなる
        // デバイスをリセットし、次回改めてスキャンする
        robot.setDraviliaDevice(draviliaId, (BluetoothDevice) null);
    }

    /**
     * Needs the bound messenger and no scan already running. It sends the start command, registers
     * scanHandler and arms the 30 s timeout: a scan that starts at t=0 with no match ends with the
     * not-found toast at 30000 ms and a finish at 30100 ms.
     */
    private void startScan() {
        if (messenger == null) {
            return;
        }
        if (scanning) {
            return;
        }
        sendServiceCommand(true);
        BLEReceiver.registerHandler(scanHandler);
        scanning = true;
        handler.postDelayed(scanTimeoutTask, 30000L);
    }

    /**
     * Undoes each step of startScan and cancels the pending timeout.
     */
    private void stopScan() {
        if (!scanning) {
            return;
        }
        handler.removeCallbacks(scanTimeoutTask);
        sendServiceCommand(false);
        BLEReceiver.unregisterHandler(scanHandler);
        scanning = false;
    }

    /**
     * serviceBound is set only in onServiceConnected, so this unbinds only after a connection has
     * been reported.
     */
    public void unbindBleService() {
        if (serviceBound) {
            unbindService(this);
            serviceBound = false;
        }
    }

    private void unregisterStateReceiver(Context context) {
        try {
            context.unregisterReceiver(bluetoothStateReceiver);
        } catch (IllegalArgumentException e) {
            // the receiver is not registered when onCreate returned early
        }
    }

    /**
     * Builds the intent that onCreate reads. The four extra keys must match the getters there, and
     * an id of -1 makes onCreate finish.
     */
    public static Intent createIntent(Context context, long draviliaId, String name, String uuid, String version) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context, ShortcutActivity.class);
        intent.putExtra("dravilia_id",   draviliaId);
        intent.putExtra("dravilia_name", name);
        intent.putExtra("dravilia_uuid", uuid);
        intent.putExtra("dravilia_version", version);
        return intent;
    }

    /**
     * non is the state before the first status read. lock or unlock is the command to send, always
     * the opposite of the state the server reports.
     */
    enum draviliaStatus {
        non,
        lock,
        unlock,
    }

    /**
     * Written inside the Rx chain and read by later steps and by onNext, because each flatMap
     * receives only the previous step's value.
     */
    draviliaStatus status = draviliaStatus.non;
    /**
     * Becomes true once the server has returned a key. onNext reports a result only when it is
     * set.
     */
    boolean keyWritten = false;
    /**
     * Shared by both chains and reset only in onCreate. Errors at counts 0 to 4 retry, and the
     * sixth failure reports the error, so a launch makes at most six attempts.
     */
    int retryCount = 0;

    /**
     * If not connected to this UUID, it stores the UUID and scans instead. A successful scan leads
     * back here through onConnected and onDraviliaDiscovered.
     */
    private synchronized void connect(final BluetoothDevice device, final ParcelUuid uuid) {
        if (!isConnectedTo(uuid)) {
            draviliaUuid = uuid;
            startScan();
            return;
        }
        // Reset each attempt so that a status reply from an earlier attempt is not taken as a
        // result.
        keyWritten = false;
        Subscription subscription;
        if (DraviliaUtils.isVersionTwo(draviliaVersion)) {
            // Clears every subscription held, which cancels the previous attempt's chain before a
            // new one starts.
            subscriptions.clear();
            // The steps run strictly in order: read encrypted info from the lock, post it for the
            // current state, choose status, open secure communication, fetch a key for that
            // command, send unlock2 or lock2, then read and post the state again for onNext.
            subscription =
                    connection.requestInfoPro()
                            .flatMap(new Func1<EncryptedData, Observable<DraviliaService.PostV2EncryptedDraviliaStatusResponse>>() {
                                @Override
                                public Observable<DraviliaService.PostV2EncryptedDraviliaStatusResponse> call(final EncryptedData encryptedData) {
                                    return robot.postV2EncryptedDraviliaStatus(uuid, encryptedData);
                                }
                            })
                            .flatMap(new Func1<DraviliaService.PostV2EncryptedDraviliaStatusResponse, Observable<EncryptedData>>() {
                                @Override
                                public Observable<EncryptedData> call(final DraviliaService.PostV2EncryptedDraviliaStatusResponse response) {
                                    // 施錠状態により開錠・施錠を判断する
                                    if (response.getDravilia().isLocked()) {
                                        // For example, a server reply of locked sets status to
                                        // unlock, so the key is requested with Robot.unlockCommand
                                        // and requestUnlock2 is sent.
                                        status = draviliaStatus.unlock;
                                    } else {
                                        status = draviliaStatus.lock;
                                    }
                                    return connection.requestSecureCommunication();
                                }
                            })
                            .flatMap(new Func1<EncryptedData, Observable<DraviliaService.PostV2EncryptedKeyResponse>>() {
                                @Override
                                public Observable<DraviliaService.PostV2EncryptedKeyResponse> call(final EncryptedData encryptedData) {
                                    // status was set by the previous step and decides which
                                    // command the server builds the key for.
                                    if (status == draviliaStatus.unlock) {
                                        return robot.postV2EncryptedKey(draviliaUuid, encryptedData, Robot.unlockCommand);
                                    } else {
                                        return robot.postV2EncryptedKey(draviliaUuid, encryptedData, Robot.lockCommand);
                                    }
                                }
                            })
                            .flatMap(new Func1<DraviliaService.PostV2EncryptedKeyResponse, Observable<Void>>() {
                                @Override
                                public Observable<Void> call(final DraviliaService.PostV2EncryptedKeyResponse response) {
                                    // Set before the command goes out, so the final status read
                                    // that follows it is treated as the result.
                                    keyWritten = true;
                                    if (status == draviliaStatus.unlock) {
                                        return connection.requestUnlock2(response.getData());
                                    } else {
                                        return connection.requestLock2(response.getData());
                                    }
                                }
                            })
                            .flatMap(new Func1<Void, Observable<EncryptedData>>() {
                                @Override
                                public Observable<EncryptedData> call(final Void unused) {
                                    // The state is read again after the command, and the post
                                    // below turns it into the response that onNext checks.
                                    return connection.requestInfoPro();
                                }
                            })
                            .flatMap(new Func1<EncryptedData, Observable<DraviliaService.PostV2EncryptedDraviliaStatusResponse>>() {
                                @Override
                                public Observable<DraviliaService.PostV2EncryptedDraviliaStatusResponse> call(final EncryptedData encryptedData) {
                                    return robot.postV2EncryptedDraviliaStatus(uuid, encryptedData);
                                }
                            })
                            .subscribe(new Subscriber<DraviliaService.PostV2EncryptedDraviliaStatusResponse>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // リトライを行う
                                    int maxRetryCount = 5;
                                    // For example, with retryCount at 4 this error retries and
                                    // sets it to 5, and the next error skips to the report branch.
                                    if (retryCount < maxRetryCount) {
                                        retryCount++;
                                        // Retries after 500 ms on the main handler, unless the
                                        // activity has been destroyed by then.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isDestroyed()) {
                                                    return;
                                                }
                                                // If the link has dropped, isConnectedTo fails and
                                                // connect falls back to scanning.
                                                connect(device, uuid);
                                            }
                                        }, 500);
                                    } else {
                                        // After the retries are used up, the error is reported,
                                        // the user sees the error toast and the activity closes.
                                        LogUtils.reportError(ShortcutActivity.this, "ショートカット解錠", e, null);
                                        showToast(draviliaName, R.string.shortaut_error);
                                        finishLater();
                                    }
                                    // Ends this subscriber so the chain delivers nothing more.
                                    unsubscribe();
                                }

                                @Override
                                public void onNext(DraviliaService.PostV2EncryptedDraviliaStatusResponse response) {
                                    // A success toast appears only when the new state matches the
                                    // command. For example, status lock with a locked reply shows
                                    // the locked toast, while a mismatch shows no toast but still
                                    // finishes.
                                    if (keyWritten) {
                                        if (response.getDravilia().isLocked()) {
                                            if (status == draviliaStatus.lock) {
                                                showToast(draviliaName, R.string.shortaut_locked);
                                            }
                                        } else {
                                            if (status == draviliaStatus.unlock) {
                                                showToast(draviliaName, R.string.shortaut_unlocked);
                                            }
                                        }
                                        // Finishes whenever a key was written, whether or not a
                                        // success toast appeared.
                                        finishLater();
                                    }

                                    unsubscribe();
                                }
                            });
            subscriptions.add(subscription);
        } else {
            // Differs from the version-two chain in three ways: it reads with requestStatus,
            // records the access with updateDraviliaState before asking for a key, and sends one
            // toggle command instead of a separate lock or unlock.
            subscriptions.clear();
            subscription =
                    connection.requestStatus()
                            .flatMap(new Func1<EncryptedData, Observable<DraviliaService.PostEncryptedDraviliaStatusResponse>>() {
                                @Override
                                public Observable<DraviliaService.PostEncryptedDraviliaStatusResponse> call(final EncryptedData encryptedData) {
                                    return robot.postEncryptedDraviliaStatus(uuid, encryptedData);
                                }
                            })
                            .flatMap(new Func1<DraviliaService.PostEncryptedDraviliaStatusResponse, Observable<EncryptedData>>() {
                                @Override
                                public Observable<EncryptedData> call(final DraviliaService.PostEncryptedDraviliaStatusResponse response) {
                                    // 施錠状態により開錠・施錠を判断する
                                    if (response.getDravilia().isLocked()) {
                                        status = draviliaStatus.unlock;
                                    } else {
                                        status = draviliaStatus.lock;
                                    }
                                    return connection.requestSecureCommunication();
                                }
                            })
                            .flatMap(new Func1<EncryptedData, Observable<DraviliaService.PostEncryptedKeyResponse> >() {
                                @Override
                                public Observable<DraviliaService.PostEncryptedKeyResponse> call(final EncryptedData encryptedData) {
                                    // Runs as a separate subscription. A failure there is only
                                    // logged and does not stop this chain.
                                    updateDraviliaState(status == draviliaStatus.unlock);
                                    return robot.postEncryptedKey(draviliaUuid, encryptedData);
                                }
                            })
                            .flatMap(new Func1<DraviliaService.PostEncryptedKeyResponse, Observable<Void>>() {
                                @Override
                                public Observable<Void> call(final DraviliaService.PostEncryptedKeyResponse response) {
                                    keyWritten = true;
                                    // The toggle carries no direction; status is used only to
                                    // record the access and to choose the toast.
                                    return connection.requestToggleLockState(response.getData());
                                }
                            })
                            .flatMap(new Func1<Void, Observable<EncryptedData>>() {
                                @Override
                                public Observable<EncryptedData> call(final Void unused) {
                                    return connection.requestStatus();
                                }
                            })
                            .flatMap(new Func1<EncryptedData, Observable<DraviliaService.PostEncryptedDraviliaStatusResponse>>() {
                                @Override
                                public Observable<DraviliaService.PostEncryptedDraviliaStatusResponse> call(final EncryptedData encryptedData) {
                                    return robot.postEncryptedDraviliaStatus(uuid, encryptedData);
                                }
                            })
                            .subscribe(new Subscriber<DraviliaService.PostEncryptedDraviliaStatusResponse>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Same policy as the version-two branch, using the same
                                    // retryCount.
                                    int maxRetryCount = 5;
                                    if (retryCount < maxRetryCount) {
                                        retryCount++;
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isDestroyed()) {
                                                    return;
                                                }
                                                connect(device, uuid);
                                            }
                                        }, 500);
                                    } else {
                                        LogUtils.reportError(ShortcutActivity.this, "ショートカット解錠", e, null);
                                        showToast(draviliaName, R.string.shortaut_error);
                                        finishLater();
                                    }
                                    unsubscribe();
                                }

                                @Override
                                public void onNext(DraviliaService.PostEncryptedDraviliaStatusResponse response) {
                                    // Same result check as the version-two branch.
                                    if (keyWritten) {
                                        if (response.getDravilia().isLocked()) {
                                            if (status == draviliaStatus.lock) {
                                                showToast(draviliaName, R.string.shortaut_locked);
                                            }
                                        } else {
                                            if (status == draviliaStatus.unlock) {
                                                showToast(draviliaName, R.string.shortaut_unlocked);
                                            }
                                        }
                                        finishLater();
                                    }

                                    unsubscribe();
                                }
                            });
        subscriptions.add(subscription);
        }
    }
    /**
     * uuid must not be null. isConnected is checked first, so draviliaUuid is compared only while a
     * connection exists.
     */
    private boolean isConnectedTo(ParcelUuid uuid) {
        return isConnected()
                && uuid.equals(draviliaUuid);
    }

    /**
     * Records the access on the server for draviliaId. unlock is true when the command is an
     * unlock.
     */
    private void updateDraviliaState(boolean unlock) {
        Subscription subscription =
                robot.postAccesses(draviliaId, unlock)
                        .compose(new Observable.Transformer<DraviliaService.PostAccessesResponse, DraviliaService.PostAccessesResponse>() {
                            @Override
                            public Observable<DraviliaService.PostAccessesResponse> call(final Observable<DraviliaService.PostAccessesResponse> observable) {
                                // AppObservable.bindActivity ties delivery of the response to this
                                // activity.
                                return AppObservable.bindActivity(ShortcutActivity.this, observable);
                            }
                        })
                        .subscribe(new ErrorHandleSubscriber<DraviliaService.PostAccessesResponse>(this) {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtils.reportError(ShortcutActivity.this, "状態変更（ショートカット解錠）", e, null);
                            }

                            @Override
                            public void onNext(DraviliaService.PostAccessesResponse response) {
                            }
                        });

        subscriptions.add(subscription);
    }

    /**
     * BIND_AUTO_CREATE starts BLEService if needed. The result arrives in onServiceConnected.
     */
    public void bindBleService() {
        bindService(new Intent(this, BLEService.class), this, Context.BIND_AUTO_CREATE);
    }

    /**
     * what=1 is sent by startScan and what=2 by stopScan.
     */
    public void sendServiceCommand(boolean isScan) {
        try {
            Message msg = null;
            if (isScan) {
                msg = Message.obtain(null, 1);
            } else {
                msg = Message.obtain(null, 2);
            }
            // A RemoteException is only printed, and callers update scanning and scanHandler as if
            // the command had been sent.
            messenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Listens for adapter state changes so that scanning can start once Bluetooth turns on.
     */
    private void registerStateReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(bluetoothStateReceiver, intentFilter);
    }

    /**
     * Skips the toast when the name is null. The message resource is formatted with the name as
     * its argument.
     */
    private void showToast(final String draviliaName, final int messageId) {
        if (draviliaName == null) {
            return;
        }
        // Posted so it can be called from Rx callbacks as well as from the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                String message = String.format(getString(messageId), draviliaName);
                Toast toast = Toast.makeText(ShortcutActivity.this, message, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }
}
