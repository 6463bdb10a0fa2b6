/*
 * Walks a lock through setting its locked and unlocked positions and its unlock direction. The
 * Bluetooth device comes from the launch intent, from robot for draviliaId, or from a scan for an
 * advertisement carrying draviliaUuid. onDeviceReady then either shows the lock step at once
 * (init) or first runs startSettings, which connects, fetches the key record through robot, passes
 * the device's encrypted data through robot and writes the response back to the device, showing
 * the lock step on success. The lock, unlock and direction fragments report back through the
 * listener methods, which store lockDegree, unlockDegree and unlockDirection and push the next
 * step. After the direction is chosen, single mode sends the settings to the device with retries
 * through sendSettings; otherwise the choices go back to the caller in the result intent.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.os.ParcelUuid;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.Dravilia2Settings;
import com.dravilia.data.model.Dravilia3V2;
import com.dravilia.data.model.EncryptedData;
import com.dravilia.data.model.UnlockDirection2;
import com.dravilia.service.BLEService;
import com.dravilia.util.DraviliaUtils;
import com.dravilia.util.LogUtils;
import com.dravilia.util.ObservableUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.uribeacon.scan.compat.ScanCallback;
import org.uribeacon.scan.compat.ScanFilter;
import org.uribeacon.scan.compat.ScanResult;
import org.uribeacon.scan.compat.ScanSettings;
import org.uribeacon.scan.controller.ScanController;

import rx.Observable;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class ActivitySetup2SetPos extends BaseActionBarActivity
    implements Setup2SetPosLockFragment.OnSelectedSetup2SetPosLockListener, Setup2SetPosUnlockFragment.OnSelectedSetup2SetPosUnlockListener,
    Setup2SetPosDirectionFragment.OnSelectedSetup2SetPosDirectionListener, ServiceConnection {
    /**
     * The keys from KEY_DRAVILIA_ID to KEY_SINGLE name both the launch extras written by
     * createIntent and the entries of the saved state.
     */
    private static final String KEY_DRAVILIA_ID = "dravilia_id";

    private static final String KEY_DRAVILIA_UUID = "dravilia_uuid";

    private static final String KEY_DRAVILIA_DEVICE = "dravilia_device";

    private static final String KEY_INIT = "init";

    private static final String KEY_KEY_ID = "key_id";

    private static final String KEY_SINGLE = "single";

    /**
     * Saved-state key for the key record that startSettings loads.
     */
    private static final String KEY_DRAVILIA = "dravilia";

    /**
     * onDirectionSelected writes these into the result intent and the static getters read them
     * back, so both sides must keep using these constants. The two degrees are also kept in the
     * saved state.
     */
    private static final String KEY_LOCK_DEGREE = "lock_degreee";

    private static final String KEY_UNLOCK_DEGREE = "unlock_degreee";

    /**
     * Result-intent key for the chosen direction, stored as UnlockDirection2.getValue so
     * getUnlockDirection can map it back with fromValue.
     */
    private static final String KEY_UNLOCK_DIRECTION = "unlock_direction";

    private static final String TAG = ActivitySetup2SetPos.class.getSimpleName();

    /**
     * Zero when the launch extra is missing. It identifies the lock in robot's device calls and,
     * when positive, decides whether finishWithResult enables the item.
     */
    private long draviliaId;

    private ParcelUuid draviliaUuid;

    private BluetoothDevice bluetoothDevice;

    @Inject
    Robot robot;

    /**
     * Key record from the getV2Key response, set in the second step of startSettings; on the init
     * path it is never loaded there.
     */
    private Dravilia3V2 dravilia;

    /**
     * Defaults to true when the extra is missing. True skips the startSettings exchange and shows
     * the lock step at once, makes buildSettings ignore the record, and lets finishWithResult
     * enable the item.
     */
    private boolean init;

    private long keyId;

    /**
     * Defaults to true. Decides what onDirectionSelected does: send the settings to the device
     * from here, or hand the choices back in the result intent.
     */
    private boolean singleMode;

    /**
     * Set once the startSettings exchange succeeds, so connectIfReady does not run it again.
     */
    private boolean settingsSent = false;

    /**
     * Integer.MAX_VALUE means no position has been chosen yet, the same value getLockDegree and
     * getUnlockDegree return when the extra is absent.
     */
    private int lockDegree = Integer.MAX_VALUE;

    private int unlockDegree = Integer.MAX_VALUE;

    private UnlockDirection2 unlockDirection = UnlockDirection2.UNKNOWN;

    /**
     * Holds the startSettings and sendSettings subscriptions; clearing it unsubscribes them, which
     * happens on a new connection and in onDestroy.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    /**
     * Created while the activity is constructed, so it posts to the main thread's looper; toasts,
     * the scan timeout, retries and onDeviceReady all run through it.
     */
    private final Handler handler = new Handler();

    private boolean serviceBound = false;

    /**
     * Current scan state; setScanning compares against it, so starting or stopping twice is a
     * no-op.
     */
    private boolean scanning;

    /**
     * Ten seconds, that is 10000 ms, from setScanning(true) until scanTimeoutRunnable gives up.
     */
    private long scanTimeoutMillis = TimeUnit.SECONDS.toMillis(10);

    private ScanSettings scanSettings;

    private Runnable scanTimeoutRunnable;

    private ScanController scanController;

    private ScanCallback scanCallback;

    {
        new Dravilia2Settings();
        // The scan settings are built once per instance and reused for every startScan and
        // stopScan call.
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setScanMode(2);
        builder.setCallbackType(1);
        builder.setMatchMode(1);
        scanSettings = builder.build();
        // Runs only if no matching advertisement arrives within scanTimeoutMillis: it stops the
        // scan, shows the failure toast and finishes with RESULT_CANCELED. Stopping the scan
        // removes this runnable, so a match cancels it.
        scanTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                setScanning(false);
                showStringToast(R.string.ble_setup2_status_scan_failed);
                setResult(RESULT_CANCELED);
                finish();
            }
        };
        // Accepts the first advertisement whose service UUID list contains draviliaUuid; this is
        // the only matching the scan does.
        scanCallback = new ScanCallback() {

            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // An advertisement without service UUIDs cannot be matched against draviliaUuid, so
                // it is ignored.
                List<ParcelUuid> uuids = result.getScanRecord().getServiceUuids();

                if (uuids == null || uuids.isEmpty()) {
                    return;
                }

                for (ParcelUuid uuid : uuids) {
                    if (!draviliaUuid.equals(uuid)) {
                        continue;
                    }

                    // Cached in robot under draviliaId so that onCreate can pick the device up again
                    // through robot.getDevice without rescanning.
                    bluetoothDevice = result.getDevice();
                    robot.setDraviliaDevice(draviliaId, bluetoothDevice);
                    // Stopping here removes the timeout and the progress dialog before the next
                    // step starts.
                    setScanning(false);

                    // Posted rather than called directly, so onDeviceReady and its fragment
                    // transactions run on the handler's thread instead of inside the scan
                    // callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onDeviceReady();
                        }
                    });

                    // Only the first matching UUID counts; later ones in the same record are not
                    // checked.
                    break;
                }
            }
        };
    }

    /**
     * Builds the launch intent. bluetoothDevice may be null, in which case onResume scans for a
     * device advertising draviliaUuid.
     */
    public static Intent createIntent(Context context, long draviliaId, ParcelUuid draviliaUuid, BluetoothDevice bluetoothDevice, boolean init,
        long keyId, boolean singleMode) {
        Intent intent = new Intent(context, ActivitySetup2SetPos.class);
        intent.putExtra(KEY_DRAVILIA_ID, draviliaId);
        intent.putExtra(KEY_DRAVILIA_UUID, draviliaUuid);
        intent.putExtra(KEY_DRAVILIA_DEVICE, bluetoothDevice);
        intent.putExtra(KEY_INIT, init);
        intent.putExtra(KEY_KEY_ID, keyId);
        intent.putExtra(KEY_SINGLE, singleMode);
        return intent;
    }

    /**
     * Reads a result intent built by onDirectionSelected and returns Integer.MAX_VALUE when the
     * extra is absent.
     */
    public static int getLockDegree(Intent intent) {
        return intent.getIntExtra(KEY_LOCK_DEGREE, Integer.MAX_VALUE);
    }

    public static int getUnlockDegree(Intent intent) {
        return intent.getIntExtra(KEY_UNLOCK_DEGREE, Integer.MAX_VALUE);
    }

    public static UnlockDirection2 getUnlockDirection(Intent intent) {
        // A missing extra passes Integer.MAX_VALUE to fromValue; what that maps to is decided by
        // UnlockDirection2.
        return UnlockDirection2.fromValue(intent.getIntExtra(KEY_UNLOCK_DIRECTION, Integer.MAX_VALUE));
    }

    private void showStringToast(@StringRes final int stringId) {
        showToast(stringId);
    }

    /**
     * The string is resolved and the toast shown in a posted runnable, so callbacks that may run
     * off the handler's thread can call this.
     */
    private void showToast(final int stringId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ActivitySetup2SetPos.this, getString(stringId), Toast.LENGTH_SHORT)
                    .show();
            }
        });
    }

    /**
     * Adding to the back stack lets Back return from the unlock step to the lock step, and from
     * the direction step to the unlock step.
     */
    private void replaceFragmentWithBackStack(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment, "content");
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Used for the lock step, which is not added to the back stack, so Back from it pops no
     * fragment transaction.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment, "content");
        ft.commit();
    }

    /**
     * Starts the startSettings exchange once a device is known, unless it has already succeeded.
     */
    private void connectIfReady() {
        if (bluetoothDevice != null && !settingsSent) {
            startSettings();
        }
    }

    /**
     * Starting posts the timeout, shows the progress dialog and starts the scan; stopping undoes
     * all three. scanController must be non-null whenever this changes the state: onResume creates
     * it before starting, and onPause stops before releasing it.
     */
    private void setScanning(boolean scan) {
        if (scanning == scan) {
            return;
        }
        scanning = scan;
        if (scan) {
            handler.postDelayed(scanTimeoutRunnable, scanTimeoutMillis);
            FullscreenDialogFragment.showProgress(true, getSupportFragmentManager());
            // A filter built with no criteria passes every advertisement to scanCallback.
            scanController.startScan(scanSettings, Arrays.asList(new ScanFilter[] {
                new ScanFilter.Builder().build()
            }), scanCallback);
        } else {
            FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
            handler.removeCallbacks(scanTimeoutRunnable);
            scanController.stopScan(scanSettings);
        }
    }

    @Override
    public void restoreTitle(String title) {
        setTitle(title);
    }

    @Override
    public void onPosLockSet(Setup2SetPosLockFragment fragment, int pos) {
        // Records the chosen lock position, then pushes the unlock step for the same device.
        this.lockDegree = pos;
        replaceFragmentWithBackStack(Setup2SetPosUnlockFragment.newInstance(draviliaUuid, bluetoothDevice));
    }

    @Override
    public void onPosUnlockSet(Setup2SetPosUnlockFragment fragment, int pos) {
        this.unlockDegree = pos;
        replaceFragmentWithBackStack(Setup2SetPosDirectionFragment.newInstance(draviliaUuid, bluetoothDevice));
    }

    @Override
    public void onDirectionSelected(Setup2SetPosDirectionFragment fragment, UnlockDirection2 direction) {
        // UNKNOWN is not accepted: the alert is shown and the direction step stays on screen, with
        // lockDegree and unlockDegree unchanged.
        if (direction == UnlockDirection2.UNKNOWN) {
            CounterclockwiseAlertDialogFragment.newInstance().show(getSupportFragmentManager(), "dialog");
        } else {
            unlockDirection = direction;
            final Intent intent = new Intent();
            intent.putExtra(KEY_LOCK_DEGREE, this.lockDegree);
            intent.putExtra(KEY_UNLOCK_DEGREE, this.unlockDegree);
            intent.putExtra(KEY_UNLOCK_DIRECTION, this.unlockDirection.getValue());
            // In single mode the chosen values reach the device through buildSettings after a 500
            // ms delay; otherwise the caller gets them in the result intent and this activity
            // finishes.
            if (singleMode) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetRetryAndSend();
                    }
                }, 500);
            } else {
                setResult(RESULT_OK, intent);
                this.finish();
            }
        }
    }

    /**
     * Resets the retry count and enables retrying, so counts from an earlier send do not carry over.
     */
    private void resetRetryAndSend() {
        retrying = true;
        retryCount = 0;
        sendSettings();
    }

    public void bindBleService() {
        // Keeps bindService's return value, so unbindBleService only unbinds after a successful
        // bind.
        serviceBound = bindService(new Intent(this, BLEService.class), this, BIND_AUTO_CREATE);
    }

    public void unbindBleService() {
        // Does nothing when no bind is recorded, so onPause can call it whether or not onResume
        // bound the service.
        if (serviceBound) {
            unbindService(this);
            serviceBound = false;
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        serviceBound = true;

        new Messenger(iBinder);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // The binding itself remains until unbindBleService releases it.
    }

    /**
     * Connects to bluetoothDevice and, once connected, runs the setup exchange: it fetches the key
     * record for keyId, asks the device for secure-communication data, sends both to robot's
     * encrypted prepare call, and writes the returned data to the device with requestSetting2.
     * Success marks settingsSent and shows the lock step. A write error, a timeout or an error in
     * the chain dismisses the progress dialog, shows the failure toast and finishes.
     */
    void startSettings() {
        if (bluetoothDevice == null) {
            return;
        }
        Timber.tag("Dravilia").d("startSettings : " + draviliaUuid);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        FullscreenDialogFragment.showProgress(true, fragmentManager);
        robot.createConnectionWithCallback(this, bluetoothDevice, draviliaUuid, DraviliaUtils.Model.DraviliaPro, new Robot.Connection.Callback() {

            @Override
            public void onWriteError(Robot.Connection connection, Throwable e) {
                if (connection != null) {
                    connection.disconnect();
                }
                FullscreenDialogFragment.dismissProgress(fragmentManager);
                showSetupFailedToast();
                finish();
            }

            @Override
            public void onTimeout(Robot.Connection connection) {
                if (connection != null) {
                    connection.disconnect();
                }
                FullscreenDialogFragment.dismissProgress(fragmentManager);
                showSetupFailedToast();
                finish();
            }

            @Override
            public void onDisconnected(Robot.Connection connection) {
            }

            @Override
            public void onConnected(final Robot.Connection connection) {
                // Unsubscribes any exchange left from an earlier onConnected before a new one
                // starts.
                mSubscriptions.clear();
                Observable<Void> setup = robot.getV2Key(keyId)
                    .flatMap(new Func1<DraviliaService.GetV2KeyResponse, Observable<PrepareSettingParam>>() {
                        @Override
                        public Observable<PrepareSettingParam> call(final DraviliaService.GetV2KeyResponse response) {
                            // The key response is captured in the closure, so the next step
                            // receives it together with the device's encrypted data.
                            return connection.requestSettingSecureCommunication().map(new Func1<EncryptedData, PrepareSettingParam>() {
                                @Override
                                public PrepareSettingParam call(EncryptedData encryptedData) {
                                    return new PrepareSettingParam(encryptedData, response.getKey().getDravilia());
                                }
                            });
                        }
                    })
                    .flatMap(new Func1<PrepareSettingParam, Observable<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse>>() {
                        @Override
                        public Observable<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse> call(PrepareSettingParam param) {
                            // Kept so convertSettings can later copy the record's other settings
                            // and onSaveInstanceState can save it.
                            dravilia = param.dravilia;
                            // Sends the record's current settings, not the positions chosen in
                            // this activity; those are only sent later, by sendSettings in single
                            // mode.
                            return robot.postV2EncryptedPrepareDraviliaSetting(draviliaUuid, param.data, dravilia.getLockedDegree2(),
                                dravilia.getUnlockedDegree2(), dravilia.getUnlockDirection(), dravilia.getAutolockType(), dravilia.getAutolockDisableStartDate(),
                                dravilia.getAutolockDisableEndDate(), dravilia.getAutolockDisableDaysOfWeek(), dravilia.getNormalSoundVolume(), dravilia.getWarningSoundVolume(), dravilia.isPushOpenEnabled(), dravilia.isOpenAlertEnabled(), dravilia.getDoorOpenNotificationTimeout(), dravilia.isNpInsideOpenEnabled(), dravilia.isNpInsideCloseEnabled(),
                                dravilia.isNpOutsideOpenEnabled(), dravilia.isNpOutsideCloseEnabled());
                        }
                    })
                    .flatMap(new Func1<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse, Observable<Void>>() {
                        @Override
                        public Observable<Void> call(DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse response) {
                            return connection.requestSetting2(response.getData());
                        }
                    });
                Subscription s = AppObservable.bindActivity(ActivitySetup2SetPos.this, setup)
                    .subscribe(new ErrorHandleSubscriber<Void>(ActivitySetup2SetPos.this, "セットアップ", false) {
                        @Override
                        public void onNext(Void result) {
                            FullscreenDialogFragment.dismissProgress(fragmentManager);
                            // Set before showLockFragment, so a later connectIfReady does not
                            // start the exchange again.
                            settingsSent = true;
                            showLockFragment();
                            if (connection != null) {
                                connection.disconnect();
                            }
                            unsubscribe();
                        }

                        @Override
                        public void onError(Throwable e) {
                            FullscreenDialogFragment.dismissProgress(fragmentManager);
                            super.onError(e);
                            showSetupFailedToast();
                            finish();
                            if (connection != null) {
                                connection.disconnect();
                            }
                            unsubscribe();
                        }

                        @Override
                        public void onCompleted() {
                            if (connection != null) {
                                connection.disconnect();
                            }
                            unsubscribe();
                        }
                    });

                mSubscriptions.add(s);
            }
        }).bindService();
    }

    /**
     * Carries the encrypted data read from the device together with the key's Dravilia record into
     * the step that needs both.
     */
    class PrepareSettingParam {

        final EncryptedData data;

        final Dravilia3V2 dravilia;

        PrepareSettingParam(EncryptedData data, Dravilia3V2 dravilia) {
            this.data = data;
            this.dravilia = dravilia;
        }
    }

    private void sendSettings() {
        Timber.tag(TAG).d("setSettings2Sub: " + draviliaUuid);

        // Confirms the settings from buildSettings with the device through DraviliaUseCase; onNext
        // finishes with RESULT_OK.
        DraviliaUseCase useCase = new DraviliaUseCase(robot, this);
        Subscription s = useCase.confirmDraviliaProSetting(bluetoothDevice, buildSettings(), draviliaUuid, init)
            .compose(ObservableUtils.bindActivity(this))
            .subscribe(new ErrorHandleSubscriber<Void>(this, "セットアップ") {
                @Override
                public void onCompleted() {
                    Timber.tag(TAG).d("onCompleted");
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    Timber.tag(TAG).d("onError");

                    // Retries while retrying is set and retryCount stays at or below 3. After
                    // resetRetryAndSend, errors one to three each schedule another send one second
                    // later; the fourth error makes retryCount 4, clears retrying and shows the
                    // manual-setup dialog, so there are at most four sends.
                    boolean retry = false;
                    if (retrying) {
                        retryCount++;
                        if (retryCount <= 3) {
                            retry = true;
                        }
                    }

                    if (retry) {
                        // Each retry calls buildSettings again, so it sends the current field
                        // values.
                        handler.postDelayed(() -> sendSettings(), 1000L);
                    } else {
                        retrying = false;
                        handler.post(() -> showManualSetupError());
                    }

                    unsubscribe();
                }

                @Override
                public void onNext(Void item) {
                    Timber.tag(TAG).d("onNext");
                    unsubscribe();
                    finishWithResult();
                }
            });
        mSubscriptions.add(s);
    }

    /**
     * Set by resetRetryAndSend and cleared once retries run out.
     */
    private boolean retrying;

    /**
     * Counts failed sends since the last resetRetryAndSend.
     */
    private int retryCount;

    /**
     * Starts from convertSettings and overrides the three values chosen here. For example, with
     * init false, a record holding lock 0 and unlock 90, and choices of 180 and 270, the result
     * carries 180 and 270 plus every other field copied from the record.
     */
    private Dravilia2Settings buildSettings() {
        Dravilia2Settings settings = convertSettings(dravilia, init);
        settings.setLockedDegree2(lockDegree);
        settings.setUnlockedDegree2(unlockDegree);
        settings.setUnlockDirection(unlockDirection);
        return settings;
    }

    /**
     * On initial setup it returns a fresh Dravilia2Settings without touching dravilia, so dravilia may
     * still be null then. Otherwise it copies every field from the server record, which
     * startSettings must have loaded first.
     */
    private Dravilia2Settings convertSettings(com.dravilia.data.model.Dravilia3V2 dravilia, boolean initSettings) {
        Dravilia2Settings res = new Dravilia2Settings();
        if (!initSettings) {
            res.setLockedDegree2(dravilia.getLockedDegree2());
            res.setUnlockedDegree2(dravilia.getUnlockedDegree2());
            res.setUnlockDirection(dravilia.getUnlockDirection());
            res.setAutolockType(dravilia.getAutolockType());
            res.setAutolockDisableStartDate(dravilia.getAutolockDisableStartDate());
            res.setAutolockDisableEndDate(dravilia.getAutolockDisableEndDate());
            res.setAutolockDisableDaysOfWeek(dravilia.getAutolockDisableDaysOfWeek());
            res.setNormalSoundVolume(dravilia.getNormalSoundVolume());
            res.setWarningSoundVolume(dravilia.getWarningSoundVolume());
            res.setPushOpenEnabled(dravilia.isPushOpenEnabled());
            res.setOpenAlertEnabled(dravilia.isOpenAlertEnabled());
            res.setDoorOpenNotificationTimeout(dravilia.getDoorOpenNotificationTimeout());
            res.setNpInsideOpenEnabled(dravilia.isNpInsideOpenEnabled());
            res.setNpInsideCloseEnabled(dravilia.isNpInsideCloseEnabled());
            res.setNpOutsideOpenEnabled(dravilia.isNpOutsideOpenEnabled());
            res.setNpOutsideCloseEnabled(dravilia.isNpOutsideCloseEnabled());
        }
        return res;
    }

    private void finishWithResult() {
        // On initial setup with a known positive id, the item is enabled in robot; no result data
        // is attached.
        if (init && draviliaId > 0) {
            robot.setItemEnabled(draviliaId, true);
        }

        setResult(RESULT_OK);
        this.finish();
    }

    private void showSetupFailedToast() {
        showToast(R.string.auto_setup_dravilia2_failed);
    }

    private void showManualSetupError() {
        ManualSetupErrorDialogFragment.newInstance().show(getSupportFragmentManager(), "alert");
    }

    private void onDeviceReady() {
        // On init the lock step shows at once; otherwise the startSettings exchange runs first and
        // shows the lock step when it succeeds.
        if (init) {
            showLockFragment();
        } else {
            connectIfReady();
        }
    }

    private void showLockFragment() {
        replaceFragment(Setup2SetPosLockFragment.newInstance(draviliaUuid, bluetoothDevice));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before the robot lookup below.
        InjectionUtils.injectContext(this);
        setContentView(R.layout.activity_setup2_setpos);

        ButterKnife.bind(this);
        Intent intent = getIntent();
        // Launch extras are read only on a fresh start; after recreation, onRestoreInstanceState
        // restores these fields instead.
        if (savedInstanceState == null) {
            draviliaId = intent.getLongExtra(KEY_DRAVILIA_ID, 0);
            draviliaUuid = intent.getParcelableExtra(KEY_DRAVILIA_UUID);
            bluetoothDevice = intent.getParcelableExtra(KEY_DRAVILIA_DEVICE);
            init = intent.getBooleanExtra(KEY_INIT, true);
            keyId = intent.getLongExtra(KEY_KEY_ID, 0l);
            singleMode = intent.getBooleanExtra(KEY_SINGLE, true);
            // This dereferences draviliaUuid, so the launch intent must carry it.
            LogUtils.setUserInfo(draviliaUuid.toString(), String.valueOf(draviliaId));
        }

        // A device robot holds for draviliaId takes precedence over the one from the intent.
        BluetoothDevice device = robot.getBluetoothDevice(draviliaId);
        if (device != null) {
            bluetoothDevice = device;
        }

        // With no device yet, nothing happens here; onResume starts the scan instead.
        if (bluetoothDevice != null) {
            onDeviceReady();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onStart, so these values arrive after onCreate has already run.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            draviliaId = savedInstanceState.getLong(KEY_DRAVILIA_ID);
            draviliaUuid = savedInstanceState.getParcelable(KEY_DRAVILIA_UUID);
            bluetoothDevice = savedInstanceState.getParcelable(KEY_DRAVILIA_DEVICE);
            init = savedInstanceState.getBoolean(KEY_INIT);
            keyId = savedInstanceState.getLong(KEY_KEY_ID);
            singleMode = savedInstanceState.getBoolean(KEY_SINGLE);
            lockDegree = savedInstanceState.getInt(KEY_LOCK_DEGREE);
            unlockDegree = savedInstanceState.getInt(KEY_UNLOCK_DEGREE);
            dravilia = savedInstanceState.getParcelable(KEY_DRAVILIA);
            LogUtils.setUserInfo(draviliaUuid.toString(), String.valueOf(draviliaId));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_DRAVILIA_ID, draviliaId);
        outState.putParcelable(KEY_DRAVILIA_UUID, draviliaUuid);
        outState.putParcelable(KEY_DRAVILIA_DEVICE, bluetoothDevice);
        outState.putBoolean(KEY_INIT, init);
        outState.putLong(KEY_KEY_ID, keyId);
        outState.putBoolean(KEY_SINGLE, singleMode);
        outState.putInt(KEY_LOCK_DEGREE, lockDegree);
        outState.putInt(KEY_UNLOCK_DEGREE, unlockDegree);
        outState.putParcelable(KEY_DRAVILIA, dravilia);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scanning and the service bind happen only while no device is known. The controller is
        // recreated on every such resume because onPause releases it.
        if (bluetoothDevice == null) {
            bindBleService();
            this.scanController = new ScanController(this, ScanController.ScreenOffMode.NO_SCAN);
            setScanning(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unbindBleService();
        // Stops any running scan and releases the controller; a later onResume scans again if the
        // device is still unknown.
        if (scanController != null) {
            setScanning(false);
            scanController.release();
            scanController = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes any running exchange or send, so its callbacks no longer touch this
        // activity.
        mSubscriptions.clear();
    }

    /**
     * Non-cancelable dialog shown once sendSettings runs out of retries; its ok button only
     * dismisses it, leaving the activity open.
     */
    public static final class ManualSetupErrorDialogFragment extends DialogFragment {

        @BindView(R.id.text)
        TextView textView;

        private Unbinder unbinder;

        public static ManualSetupErrorDialogFragment newInstance() {
            return new ManualSetupErrorDialogFragment();
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Activity activity = getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.title_activity_manual_setup);

            LayoutInflater inflater = activity.getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_dravilia_settings_alert, null);
            // Binds textView before it is used just below; the unbinder is released in
            // onDestroyView.
            unbinder = ButterKnife.bind(this, view);
            builder.setView(view);
            textView.setText(R.string.auto_setup_dravilia2_failed);
            return builder.create();
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            setCancelable(false);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // The unbinder throws if unbound twice, and unbind clears textView and the ok
            // listener.
            unbinder.unbind();
        }

        @OnClick(R.id.ok)
        public void ok() {
            dismiss();
        }
    }

    /**
     * Shown when the direction step reports UNKNOWN; its only button dismisses it, leaving the
     * user on the direction step.
     */
    public static class CounterclockwiseAlertDialogFragment extends DialogFragment {
        public static CounterclockwiseAlertDialogFragment newInstance() {
            return new CounterclockwiseAlertDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity()).setTitle(R.string.setup_dravilia2_setpos_direction_alert_title)
                .setMessage(R.string.setup_dravilia2_setpos_direction_alert_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dismiss();
                    }
                })
                .create();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Not cancelable, so only the yes button closes it.
            setCancelable(false);
        }
    }
}
