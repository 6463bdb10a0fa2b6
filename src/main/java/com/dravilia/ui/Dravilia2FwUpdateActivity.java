/*
 * Downloads a firmware package for a robot, flashes it over Bluetooth with the Nordic DFU library
 * and reports each stage to a server. onCreate starts the download into the cache, and
 * FirmwareUpdateSubscriber then reveals the update option. Tapping it scans for the robot if no
 * device is known, then starts the DFU service, whose progress callbacks drive the full-screen
 * dialog. After completion it waits, reconnects (scanning again when needed), reports the final
 * statuses and returns the device as the result. UI work is posted to one handler, and
 * pendingOperation tells a scan which step to resume.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravilia.DraviliaApplication;
import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.Dravilia3V2;
import com.dravilia.data.model.DfuNotification;
import com.dravilia.service.DraviliaDfuService;
import com.dravilia.service.BLEService;
import com.dravilia.util.DraviliaUtils;
import com.dravilia.util.AnalyticsUtils;
import com.dravilia.util.DfuNotificationUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import no.nordicsemi.android.dfu.DfuLogListener;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceController;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.uribeacon.scan.compat.ScanCallback;
import org.uribeacon.scan.compat.ScanFilter;
import org.uribeacon.scan.compat.ScanRecord;
import org.uribeacon.scan.compat.ScanResult;
import org.uribeacon.scan.compat.ScanSettings;
import org.uribeacon.scan.controller.ScanController;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Also acts as the ServiceConnection for BLEService; its two callbacks only log.
 */
public class Dravilia2FwUpdateActivity extends BaseActionBarActivity implements ServiceConnection {
    /**
     * Result code set by onClickSkip, so the caller can tell a skipped update from RESULT_OK after
     * success.
     */
    public static int skipResultCode = 100;
    /**
     * Static, so FirmwareUpdateRunnable can read it; set from the launch intent's init extra on a
     * fresh start.
     */
    static boolean initialSetup = false;
    /**
     * Step a finished scan should resume: putDfuStatus after a completed DFU, or startDfu from the
     * update button. It is cleared once a UUID match is handled.
     */
    private static TypeOperation pendingOperation;
    /**
     * Created with the activity on the main thread, so posts from the DFU, scan and Rx callbacks
     * run their UI changes there.
     */
    final Handler handler = new Handler();
    /**
     * Set by startDfuService; the Bluetooth state receiver uses it to abort an update when the
     * adapter turns off.
     */
    DfuServiceController dfuController;
    /**
     * Robot settings from the launch intent or saved state; supply the id, service UUID and
     * current firmware version.
     */
    Dravilia3V2 settings;
    @BindView(R.id.firmware_update_layout)
    ViewGroup firmwareUpdateLayout;
    @BindView(R.id.firmware_renotification_layout)
    ViewGroup firmwareReNotificationLayout;
    @BindView(R.id.firmware_skip_layout)
    ViewGroup firmwareSkipLayout;
    @BindView(R.id.firmware_version)
    TextView firmwareVersionView;
    @Inject
    Robot robot;
    /**
     * Saved and restored with the instance state; the calls in this class key on settings.getId().
     */
    private long keyId;
    /**
     * Service UUID that the scan callback compares with each advertised UUID to recognise the
     * robot.
     */
    private ParcelUuid uuid;
    /**
     * Target robot. Null means a scan is needed before DFU or reconnection. It is set from the
     * intent, the saved state or a scan match.
     */
    private BluetoothDevice device;
    /**
     * Lets setScanning ignore calls that ask for the state it is already in, so a scan is never
     * started or stopped twice.
     */
    private boolean scanning;
    /**
     * 30 seconds, that is 30000 ms, which a scan may run before scanTimeoutRunnable stops it.
     */
    private long scanTimeoutMillis = TimeUnit.SECONDS.toMillis(30);
    /**
     * The same settings object is passed to both startScan and stopScan.
     */
    private ScanSettings scanSettings =
            new ScanSettings.Builder().setScanMode(2).setCallbackType(1).setMatchMode(1).build();
    private ScanController scanController;
    /**
     * Runs when no UUID match has stopped the scan in time. For a pending startDfu it falls back
     * to the strongest psboot_ device seen, if there is one. Every other case ends with a
     * scan-failure toast.
     */
    private Runnable scanTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
            setScanning(false);
            if (pendingOperation == TypeOperation.startDfu) {
                if (bestPsbootResult != null) {
                    device = bestPsbootResult.getDevice();
                    startDfuService();
                } else {
                    showToastResource(R.string.ble_setup2_status_scan_failed);
                }
            } else {
                showToastResource(R.string.ble_setup2_status_scan_failed);
            }
        }
    };
    /**
     * Strongest nearby device whose name starts with psboot_ in the current scan; reset each time
     * a scan starts.
     */
    private ScanResult bestPsbootResult;
    /**
     * Holds the active Rx chain. It is cleared before each new download or status chain, and in
     * onDestroy.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Called for each advertisement seen. Handling of a match is posted to the handler so it runs
     * on the main thread.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            ScanRecord record = result.getScanRecord();

            // Every result is weighed as a psboot fallback before the UUID check, including
            // results that carry no service UUIDs.
            keepStrongestPsboot(result);

            List<ParcelUuid> uuids = record.getServiceUuids();
            // An advertisement without service UUIDs cannot match the robot.
            if (uuids == null || uuids.isEmpty()) {
                return;
            }

            for (ParcelUuid uuid : uuids) {
                if (Dravilia2FwUpdateActivity.this.uuid.equals(uuid)) {
                    // Stops the scan, then resumes the pending step: a reconnection for the status
                    // report with a fresh retry count, or the start of DFU.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            device = result.getDevice();

                            setScanning(false);
                            if (pendingOperation == TypeOperation.putDfuStatus) {
                                retryCount = 0;
                                connectToRobotForDfu();
                            }
                            if (pendingOperation == TypeOperation.startDfu) {
                                startDfuService();
                            }
                            // Once this is cleared, later matches from the same scan only update
                            // device and trigger nothing else.
                            pendingOperation = null;
                        }
                    });
                    return;
                }
            }
        }

        // Keeps only devices whose RSSI is above -45 and whose name starts with psboot_, and among
        // these the highest RSSI wins. Example: a result at -40 followed by one at -30 keeps the
        // -30 result, and a later result at -50 fails the threshold and is ignored.
        private void keepStrongestPsboot(final ScanResult result) {
            if (result.getRssi() > -45) {
                if (result.getDevice().getName() != null
                        && result.getDevice().getName().startsWith("psboot_")) {
                    if (bestPsbootResult == null) {
                        bestPsbootResult = result;
                    } else {
                        if (result.getRssi() > bestPsbootResult.getRssi()) {
                            bestPsbootResult = result;
                        }
                    }
                }
            }
        }
    };
    /**
     * Only the start, progress, completion, abort and error callbacks act; the others are empty.
     * Every UI change is posted to the handler.
     */
    private final DfuProgressListener progressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(final String deviceAddress) {
        }

        @Override
        public void onDeviceConnected(final String deviceAddress) {
        }

        @Override
        public void onDfuProcessStarting(final String deviceAddress) {
        }

        @Override
        public void onDfuProcessStarted(final String deviceAddress) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
                    // Replaces the searching message with a numeric progress dialog that starts at
                    // 0 of 100.
                    FullscreenDialogFragment.showProgressWithNumbers(false, 0, 100, getSupportFragmentManager());
                }
            });
        }

        @Override
        public void onEnablingDfuMode(final String deviceAddress) {
        }

        @Override
        public void onProgressChanged(final String deviceAddress, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // percent is shown against a fixed maximum of 100; speed and part counts are
                    // not used.
                    FullscreenDialogFragment.updateNumbers(percent, 100, getSupportFragmentManager());
                }
            });
        }

        @Override
        public void onDeviceDisconnecting(final String deviceAddress) {
        }

        @Override
        public void onDeviceDisconnected(final String deviceAddress) {
        }

        @Override
        public void onDfuCompleted(final String deviceAddress) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
                    // After flashing, shows the post-update message, and scheduleRetry then waits
                    // before reconnecting to report the new status.
                    FullscreenDialogFragment.showProgressMessage(false, getString(R.string.dravilia2_settings_firmware_update_after_setting), getSupportFragmentManager());
                    scheduleRetry();

                }
            });
        }

        @Override
        public void onDfuAborted(final String deviceAddress) {
            handleDfuFailure();
        }

        // Shared by abort and error. From the third failure since onCreate, the skip option is
        // revealed, but only during initial setup. Every failure ends with the progress dialog
        // closed and the failure alert shown.
        private void handleDfuFailure() {
            failureCount++;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (failureCount >= 3) {
                        if (initialSetup) {
                            firmwareSkipLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
                    UpdateAlertDialogFragment.newInstance(Dravilia2FwUpdateActivity.this).show(getSupportFragmentManager(), "alert");
                }
            });
        }

        @Override
        public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
            handleDfuFailure();
        }
    };
    private final DfuLogListener logListener = new DfuLogListener() {
        @Override
        public void onLogEvent(String deviceAddress, int level, String message) {
            // Forwards every DFU library log line to Timber at info level, whatever its own level
            // is.
            Timber.i(deviceAddress + " : " + message);
        }
    };

    /**
     * Connection timeouts counted for the current reconnection; reset to 0 before each fresh
     * attempt.
     */
    private int retryCount = 0;
    /**
     * DFU failures since onCreate; handleDfuFailure compares the count with 3.
     */
    private int failureCount;
    /**
     * Watches adapter state changes. When Bluetooth starts turning off, it aborts a DFU that has
     * not already been aborted. Other states are ignored, and -1 is read when the extra is
     * missing.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent == null) {
                return;
            }

            int newState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);

            if (newState == BluetoothAdapter.STATE_TURNING_OFF) {
                final DfuServiceController controller = dfuController;
                if (controller != null && !controller.isAborted()) {
                    controller.abort();
                }
            }
        }
    };

    /**
     * Undoes what onResume set up: the BLE service binding, any running scan and its timeout, the
     * scan controller and the progress listener.
     */
    private void releaseDfuResources() {
        unbindBleService();
        setScanning(false);
        if (scanController != null) {
            scanController.release();
        }
        DfuServiceListenerHelper.unregisterProgressListener(this, progressListener);
    }

    private String getFirmwarePath() {
        // The download step writes this path and startDfuService flashes it, so both must agree on
        // it.
        return getApplicationContext().getCacheDir().getPath() + "/ota.zip";
    }

    /**
     * Connects to the flashed robot and reports the post-update statuses in order: loaded image,
     * then got version with the version read after connecting, then finished, but only in initial
     * setup. On success it updates the stored DFU status, returns RESULT_OK with the device,
     * disconnects and finishes the screen.
     */
    private void connectToRobotForDfu() {
        robot.createConnectionWithCallback(this, device, uuid, DraviliaUtils.Model.DraviliaPro, new Robot.Connection.Callback() {
            @Override
            public void onConnected(final Robot.Connection connection) {
                // Drops any earlier chain, such as the download one, before the status reports
                // start.
                subscriptions.clear();

                // Each put is chained through flatMap, so it starts only after the previous reply.
                // The server therefore receives code 13, then 14, then 15 during initial setup.
                Observable<DraviliaService.PutV2DraviliaDfuResponse> status = robot
                        .putV2DraviliaDfu(settings.getId(), DfuStatus.DFU_LOADED_IMAGE.code, null)
                        .flatMap(new Func1<DraviliaService.PutV2DraviliaDfuResponse, Observable<DraviliaService.PutV2DraviliaDfuResponse>>() {
                            @Override
                            public Observable<DraviliaService.PutV2DraviliaDfuResponse> call(DraviliaService.PutV2DraviliaDfuResponse putV2DraviliaDfuResponse) {
                                return robot.putV2DraviliaDfu(settings.getId(), DfuStatus.DFU_GOT_VERSION.code, Robot.getFirmwareVersion());
                            }
                        })
                        .flatMap(new Func1<DraviliaService.PutV2DraviliaDfuResponse, Observable<DraviliaService.PutV2DraviliaDfuResponse>>() {
                            @Override
                            public Observable<DraviliaService.PutV2DraviliaDfuResponse> call(DraviliaService.PutV2DraviliaDfuResponse putV2DraviliaDfuResponse) {
                                if (initialSetup) {
                                    return robot.putV2DraviliaDfu(settings.getId(), DfuStatus.DFU_FINISHED.code, Robot.getFirmwareVersion());
                                } else {
                                    // Outside initial setup the chain emits a single null, so
                                    // onNext still runs and closes the screen.
                                    return Observable.just((DraviliaService.PutV2DraviliaDfuResponse) null);
                                }
                            }
                        });
                Subscription subscription = status.subscribe(new ErrorHandleSubscriber<DraviliaService.PutV2DraviliaDfuResponse>(Dravilia2FwUpdateActivity.this, "OTA\u5b8c\u4e86\u901a\u77e5") {
                    @Override
                    public void onCompleted() {
                        // Closes the progress dialog unless the stored status is FINISH.
                        if (robot.getDfuStatus(settings.getId()).getStatusCode() != com.dravilia.data.model.DfuStatus.Status.FINISH.getCode()) {
                            FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
                        }
                    }

                    @Override
                    public void onNext(DraviliaService.PutV2DraviliaDfuResponse response) {
                        // During initial setup the stored status is removed; otherwise it is kept
                        // and marked REBOOT.
                        if (initialSetup) {
                            robot.removeDfuStatus(settings.getId());
                        } else {
                            com.dravilia.data.model.DfuStatus status = robot.getDfuStatus(settings.getId());
                            status.setStatusCode(com.dravilia.data.model.DfuStatus.Status.REBOOT.getCode());
                            robot.saveDfuStatus(status);
                        }

                        AnalyticsUtils.sendEvent(R.string.analytics_category_dfu, R.string.analytics_action_complete);

                        Bundle bundle = new Bundle();
                        // The caller finds the connected device in the result bundle under the key
                        // device.
                        bundle.putParcelable("device", device);
                        setResult(RESULT_OK, new Intent().putExtras(bundle));
                        if (connection != null) {
                            connection.disconnect();
                        }
                        unsubscribe();
                        FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
                        Dravilia2FwUpdateActivity.this.finish();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
                        unsubscribe();
                    }
                });

                subscriptions.add(subscription);
            }

            @Override
            public void onDisconnected(Robot.Connection connection) {
                if (connection != null) {
                    connection.disconnect();
                }
                FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
            }

            @Override
            public void onTimeout(Robot.Connection connection) {
                retryCount++;
                // Example: the first four timeouts give retryCount 1 to 4 and each reconnects; the
                // fifth gives 5, so the connection is closed and a timeout toast is shown.
                if (retryCount < 5) {
                    connectToRobotForDfu();
                } else {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
                    showToastResource(R.string.dravilia2_settings_reboot_timeout);
                }
            }

            @Override
            public void onWriteError(Robot.Connection connection, Throwable throwable) {
                if (connection != null) {
                    connection.disconnect();
                }
                FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
                throwable.printStackTrace();
                showToastResource(R.string.setup_setting_failure);
            }
        }).bindService();
    }

    /**
     * Shows a progress dialog, then after 5 seconds reconnects to the known device. When no device
     * is known it scans instead, with putDfuStatus pending, so the scan match triggers the
     * reconnection.
     */
    private void scheduleRetry() {
        showLoading();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (device == null) {
                    pendingOperation = TypeOperation.putDfuStatus;
                    setScanning(true);
                } else {
                    setScanning(false);
                    // A fresh attempt, so the timeout count starts again at zero.
                    retryCount = 0;
                    connectToRobotForDfu();
                }
            }
        }, 5000);
    }

    /**
     * Requires device to be set. Builds a DFU request for its address that keeps the bond, runs
     * without a foreground notification, allows buttonless entry into secure DFU and flashes the
     * cached zip. DraviliaDfuService runs it, and the returned controller is kept so the update
     * can be aborted. Progress then arrives through progressListener, registered in onResume.
     */
    private void startDfuService() {
        FullscreenDialogFragment.showProgressMessage(false, getString(R.string.dravilia2_settings_firmware_update_searching), getSupportFragmentManager());
        final DfuServiceInitiator initiator = new DfuServiceInitiator(device.getAddress()).setDeviceName(device.getName()).setKeepBond(true).setForeground(false).setDisableNotification(true);
        initiator.setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
        // With a null URI the package is read from the file path.
        initiator.setZip(null, getFirmwarePath());
        dfuController = initiator.start(this, DraviliaDfuService.class);

        AnalyticsUtils.sendEvent(R.string.analytics_category_dfu, R.string.analytics_action_start);
    }

    /**
     * BIND_AUTO_CREATE creates BLEService if needed; this activity receives the connection
     * callbacks.
     */
    public void bindBleService() {
        Intent intent = new Intent(this, BLEService.class);
        bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    public void unbindBleService() {
        unbindService(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @OnClick({R.id.exec_info, R.id.firmware_info_layout, R.id.firmware_info_button_layout})
    void onClickInfo() {
        Uri uri = Uri.parse("https://support.example/hc/ja/articles/360004623452");
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @OnClick({R.id.firmware_renotification_layout, R.id.exec_renotification, R.id.firmware_renotification_button_layout})
    void onClickReNotification() {
        DfuNotification notification = new DfuNotification(settings.getId());
        robot.saveDfuNotification(notification);
        DfuNotificationUtils.cancelDfuNotification(this);
        DfuNotificationUtils.scheduleDfuNotification(this);
        DraviliaApplication.analyticsEnabled = true;
        finish();
    }

    @OnClick({R.id.firmware_skip_layout, R.id.exec_skip, R.id.firmware_skip_button_layout})
    void onClickSkip() {
        setResult(skipResultCode);
        finish();
    }

    @OnClick({R.id.firmware_update_layout, R.id.exec_update, R.id.firmware_update_button_layout})
    void onClickUpdate() {
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            // Closes any dialog left over before the searching message appears.
            FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
            if (device == null) {
                FullscreenDialogFragment.showProgressMessage(false, getString(R.string.dravilia2_settings_firmware_update_searching), getSupportFragmentManager());
                pendingOperation = TypeOperation.startDfu;
                setScanning(true);
            } else {
                setScanning(false);
                startDfuService();
            }
        } else {
            startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
    }

    /**
     * On a fresh start the fields come from the launch intent; after recreation they come from the
     * saved bundle. Outside initial setup, a stored FINISH status closes the screen at once;
     * otherwise the firmware download starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InjectionUtils.injectContext(this);
        setContentView(R.layout.activity_dravilia2_settings_firmware_update);
        ButterKnife.bind(this);

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            settings = intent.getParcelableExtra("settings");
            keyId = intent.getLongExtra("key_id", 0);
            device = intent.getParcelableExtra("device");
            // The intent must carry settings, since its UUID is read straight away.
            uuid = settings.getUuid();
            // Kept in the static flag, so it applies to every instance until the next fresh launch
            // sets it again.
            initialSetup = intent.getBooleanExtra("init", false);
        } else {
            onRestoreInstanceState(savedInstanceState);
        }
        registerStateReceiver(this);

        if (!initialSetup && robot.getDfuStatus(settings.getId()).getStatusCode() == com.dravilia.data.model.DfuStatus.Status.FINISH.getCode()) {
            finish();
        } else {
            downloadFirmware(settings.getId());
        }
        // Each new activity starts with a failure count of zero.
        failureCount = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.clear();
        unregisterStateReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseDfuResources();
        DfuServiceListenerHelper.unregisterProgressListener(this, progressListener);
        DfuServiceListenerHelper.unregisterLogListener(this, logListener);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            keyId = savedInstanceState.getLong("key_id");
            uuid = savedInstanceState.getParcelable("uuid");
            device = savedInstanceState.getParcelable("device");
            settings = savedInstanceState.getParcelable("settings");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindBleService();
        scanController = new ScanController(this, ScanController.ScreenOffMode.NO_SCAN);

        DfuServiceListenerHelper.registerProgressListener(this, progressListener);
        DfuServiceListenerHelper.registerLogListener(this, logListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("key_id", keyId);
        outState.putParcelable("uuid", uuid);
        outState.putParcelable("device", device);
        outState.putParcelable("settings", settings);
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Timber.d("onServiceConnected");
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        Timber.d("onServiceDisconnected");

    }

    private void unregisterStateReceiver(final Context context) {
        context.unregisterReceiver(stateReceiver);
    }

    /**
     * Posted, so it can be called from callbacks that run off the main thread.
     */
    private void showLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                FullscreenDialogFragment.showProgress(true, getSupportFragmentManager());
            }
        });
    }

    /**
     * Posted to the handler, so callbacks on other threads can show toasts.
     */
    private void showToast(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Dravilia2FwUpdateActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starting arms the 30-second timeout, forgets the previous psboot candidate and scans with an
     * empty filter, so every advertisement reaches scanCallback. Stopping cancels both the timeout
     * and the scan. Either way scanController must exist, and it is created in onResume.
     */
    private void setScanning(boolean enabled) {
        if (scanning != enabled) {
            scanning = enabled;

            if (enabled) {
                handler.postDelayed(scanTimeoutRunnable, scanTimeoutMillis);

                bestPsbootResult = null;
                scanController.startScan(scanSettings, Arrays.asList(new ScanFilter.Builder().build()), scanCallback);
            } else {
                handler.removeCallbacks(scanTimeoutRunnable);
                scanController.stopScan(scanSettings);
            }
        }
    }

    private void showToastResource(final int messageId) {
        showToast(getString(messageId));
    }

    /**
     * Writes the extras that onCreate reads on a fresh start; init becomes the static initialSetup
     * flag.
     */
    public static Intent createIntent(Context context, long keyId, BluetoothDevice device, Dravilia3V2 settings, boolean initialSetup) {
        Intent intent = new Intent(context, Dravilia2FwUpdateActivity.class);
        intent.putExtra("key_id", keyId);
        intent.putExtra("device", device);
        intent.putExtra("settings", settings);
        intent.putExtra("init", initialSetup);
        return intent;
    }

    /**
     * Posts a DFU request for the key and shows the offered version. It then fetches the image URL
     * with OkHttp, writes the body to ota.zip in the cache and reports the got-image code, 12.
     * FirmwareUpdateSubscriber closes the progress dialog and, on an authenticated reply, shows
     * the update choices. An error at any step skips the rest and reaches onError.
     */
    private void downloadFirmware(final long keyId) {
        FullscreenDialogFragment.showProgress(true, getSupportFragmentManager());

        subscriptions.clear();

        Subscription subscription = robot.postV2DraviliaDfu(keyId).flatMap(new Func1<DraviliaService.PostV2DraviliaDfuResponse, Observable<Uri>>() {
            @Override
            public Observable<Uri> call(final DraviliaService.PostV2DraviliaDfuResponse response) {
                // Only the URL goes down the chain; the version text is set on the main thread
                // through the handler.
                final Uri uri = response.getDfuImageUrls().getDraviliaUrl();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        firmwareVersionView.setText(response.getDfuVersion());
                    }
                });
                return Observable.just(uri);
            }
        }).flatMap(new Func1<Uri, Observable<Response>>() {
            @Override
            public Observable<Response> call(Uri uri) {
                OkHttpClient client = new OkHttpClient();
                Request.Builder builder = new Request.Builder();
                builder.url(uri.toString());
                Request request = builder.build();
                Response response;
                try {
                    // execute blocks until the response arrives, and an I/O failure becomes an Rx
                    // error that ends the chain.
                    response = client.newCall(request).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                    return Observable.error(e);
                }
                return Observable.just(response);
            }
        }).flatMap(new Func1<Response, Observable<Void>>() {
            @Override
            public Observable<Void> call(Response response) {
                File file = new File(getFirmwarePath());
                BufferedSink sink = null;
                try {
                    sink = Okio.buffer(Okio.sink(file));
                    // Streams the whole response body into the file, overwriting any earlier
                    // download.
                    sink.writeAll(response.body().source());
                    sink.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    return Observable.error(e);
                } finally {
                    // The body is closed whether or not the write succeeded.
                    response.body().close();
                    if (sink != null) {
                        try {
                            sink.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                // Emits a single null, so the status report runs once.
                return Observable.just((Void) null);
            }
        }).flatMap(new Func1<Void, Observable<DraviliaService.PutV2DraviliaDfuResponse>>() {
            @Override
            public Observable<DraviliaService.PutV2DraviliaDfuResponse> call(Void aVoid) {
                return robot.putV2DraviliaDfu(keyId, DfuStatus.DFU_GOT_IMAGE.code, null);
            }
        }).subscribe(new FirmwareUpdateSubscriber(this,this, "DFU\u30a4\u30e1\u30fc\u30b8\u30d5\u30a1\u30a4\u30eb\u53d6\u5f97", keyId));
        subscriptions.add(subscription);
    }

    /**
     * Listens only for adapter state changes; onDestroy unregisters the receiver.
     */
    private void registerStateReceiver(final Context context) {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(stateReceiver, filter);
    }

    /**
     * Steps that a scan match or a scan timeout resumes.
     */
    private enum TypeOperation {
        putDfuStatus,
        startDfu
    }

    /**
     * Progress codes sent to the server with putV2DraviliaDfu. This class sends 12 after the
     * download and 13, 14 and 15 after flashing. They are separate from the stored
     * com.dravilia.data.model.DfuStatus.
     */
    enum DfuStatus {
        DFU_STARTED(10),
        DFU_GETTING_IMAGE(11),
        DFU_GOT_IMAGE(12),
        DFU_LOADED_IMAGE(13),
        DFU_GOT_VERSION(14),
        DFU_FINISHED(15);

        public final int code;

        DfuStatus(int code) {
            this.code = code;
        }
    }

    /**
     * Alert shown after a failed DFU with a fixed failure message; OK only dismisses it.
     */
    public static final class UpdateAlertDialogFragment extends DialogFragment {
        static Dravilia2FwUpdateActivity activity;
        @BindView(R.id.text)
        TextView textView;
        private Unbinder unbinder;

        public static UpdateAlertDialogFragment newInstance(Dravilia2FwUpdateActivity fwUpdateActivity) {
            activity = fwUpdateActivity;
            return new UpdateAlertDialogFragment();
        }

        @OnClick(R.id.ok)
        public void ok() {
            dismiss();
        }

        @Override
        public void onActivityCreated(final Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Lets the dialog be cancelled as well as closed with OK.
            setCancelable(true);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            unbinder.unbind();
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Activity activity = getActivity();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setTitle(R.string.title_dravilia2_settings_firmware_update);

            View view = activity.getLayoutInflater().inflate(R.layout.dialog_dravilia_settings_alert, null);
            // Binds textView before its text is set; onDestroyView releases this binding.
            unbinder = ButterKnife.bind(this, view);
            alertDialogBuilder.setView(view);
            textView.setText(R.string.dravilia2_settings_firmware_update_failure_message);
            return alertDialogBuilder.create();
        }
    }
}
