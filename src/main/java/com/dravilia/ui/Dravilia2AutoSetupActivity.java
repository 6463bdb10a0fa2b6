/*
 * Runs the automatic setup of a BLE lock in two connected phases and reports each phase to the
 * server through robot. On resume it loads the key in fetchKey to get the service UUID, the device
 * id and the server settings. If no BluetoothDevice came with the intent, tapping start scans for
 * an advertisement carrying that UUID. runAutoSetup then connects, exchanges secure data and
 * server-prepared settings with the device, and starts auto setting. The user then reports the
 * lock state, and runPrepareSetting connects again, reads the measured degrees and direction,
 * uploads the final settings and finishes with RESULT_OK. Each phase retries up to three times
 * once its settings step has begun, and the main Rx chains share one CompositeSubscription that is
 * cleared on pause, on destroy and before each new chain.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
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
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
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
import com.dravilia.data.model.DraviliaInfoItem;
import com.dravilia.data.model.EncryptedData;
import com.dravilia.data.model.Key3V2;
import com.dravilia.data.model.Property2V2;
import com.dravilia.data.model.UnlockDirection2;
import com.dravilia.data.model.UserRole;
import com.dravilia.service.BLEService;
import com.dravilia.util.DraviliaUtils;
import com.dravilia.util.AnalyticsUtils;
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
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements ServiceConnection itself, so bindBleService can pass this activity as the callback
 * when binding BLEService.
 */
public class Dravilia2AutoSetupActivity extends BaseActionBarActivity
        implements ServiceConnection {

    /**
     * Request code for the system enable-Bluetooth screen that startSetup opens.
     */
    public static int enableBluetoothRequestCode = 1;
    /**
     * Result code set by finishWithCancel; 100 differs from RESULT_OK (-1) and RESULT_CANCELED
     * (0), so callers can tell this exit apart.
     */
    public static int cancelResultCode = 100;

    @BindView(R.id.image_akerunpro)
    ImageView imageDraviliaPro;
    /**
     * Target of the swinging rotate animation shown while the device is working.
     */
    @BindView(R.id.image_button)
    ImageView imageButton;

    /**
     * Set by the inject adapter through robotBinding.get(); every server call, device registration
     * and device connection here goes through it.
     */
    @Inject
    Robot robot;

    /**
     * Static, so the value is shared by all instances in the process and outlives this one.
     * showErrorDialog reads it, and it stays nothing until the first startOperation.
     */
    static TypeOperation currentOperation = TypeOperation.nothing;
    /**
     * Lock state picked in the lock status dialog. It is static like currentOperation and is sent
     * to the device at the start of runPrepareSetting.
     */
    static Robot.Connection.TypeUnlocked unlockType = Robot.Connection.TypeUnlocked.UNKNOWN;

    /**
     * Null means the device must be found by scanning: onResume then creates the scan controller,
     * and scanCallback fills this in. A non-null value makes startOperation connect directly.
     */
    private BluetoothDevice device;
    /**
     * Service UUID from the loaded key. scanCallback compares advertisements against it, and every
     * connection and server post is addressed with it, so fetchKey must have delivered it first.
     */
    private ParcelUuid serviceUuid;
    /**
     * Server id of the device; used to register the found BluetoothDevice and, in initMode, to
     * enable the item on success.
     */
    private long draviliaId;
    /**
     * Key to load. It comes from the intent extra or the saved bundle, and a missing extra gives
     * 0.
     */
    private long keyId;
    private long propertyId;
    /**
     * Settings as loaded by fetchKey; in update mode runAutoSetup sends them unchanged. Cleared in
     * onDestroy.
     */
    private Dravilia3V2 dravilia;
    /**
     * Read from the intent as a Serializable but saved and restored as an int through getValue and
     * fromValue.
     */
    private UserRole userRole;
    /**
     * True for first-time setup. Settings are reset to defaults, the Init variants of the device
     * commands are used, the retry choice offers a second try instead of leaving, and the item is
     * enabled on success.
     */
    private boolean initMode;

    /**
     * These three animations exist only between startRotateAnimation and stopRotateAnimation and
     * are null otherwise; the listener tells them apart by identity.
     */
    private Animation rotateCenterToLeftAnim;
    private Animation rotateCenterLeftToRightAnim;
    private Animation rotateCenterRightToLeftAnim;

    /**
     * Lets unbindBleService call unbindService only after bindService reported success, and only
     * once per bind.
     */
    private boolean serviceBound = false;
    /**
     * Info item whose id equals keyId, or null when none matches.
     */
    private DraviliaInfoItem infoItem;
    /**
     * Settings sent in runAutoSetup's prepare step; in update mode runPrepareSetting copies from
     * it, so phase two depends on phase one having run in this instance.
     */
    private Dravilia3V2 targetDravilia;

    /**
     * Becomes true once the phase-one chain reaches its server prepare step. While it is true,
     * errors count toward a retry and the scan timeout stays silent. startOperation resets it, and
     * so does running out of retries.
     */
    private boolean settingInProgress = false;
    /**
     * Retries used in phase one. Only startOperation resets it, not each retry.
     */
    private int settingRetryCount = 0;
    /**
     * Exists only between an onResume that had no device and the following onPause.
     */
    private ScanController scanController;

    /**
     * settingPrepared and prepareRetryCount play the same roles as settingInProgress and
     * settingRetryCount, but for runPrepareSetting, and startDoneSetup resets them.
     */
    private boolean settingPrepared = false;
    private int prepareRetryCount = 0;
    /**
     * Current scan state; setScanning acts only when the requested state differs from this.
     */
    private boolean scanning;

    /**
     * Not saved in the bundle, so a recreated activity shows the confirm dialog again.
     */
    private boolean autoSetupStarted;

    /**
     * Created along with the activity on the main thread and bound to that thread's looper, so
     * toasts, retries, error dialogs and the scan timeout posted here all run on it.
     */
    private final Handler handler = new Handler();
    /**
     * 30 s, that is 30000 ms, before an unanswered scan is given up.
     */
    private long scanTimeoutMillis = TimeUnit.SECONDS.toMillis(30);
    private ScanSettings scanSettings;
    /**
     * Does nothing once a setup chain has begun its settings step; otherwise it stops scanning and
     * shows the scan-failed toast.
     */
    private Runnable scanTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!settingInProgress) {
                setScanning(false);
                showStatus(R.string.ble_setup2_status_scan_failed);
            }
        }
    };

    /**
     * Holds the running Rx chains. clear() unsubscribes them but leaves the composite usable for
     * later additions, which is why every reset here uses clear.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Builds the one ScanSettings object that setScanning passes to both startScan and stopScan.
     */
    public Dravilia2AutoSetupActivity() {
        new Handler();
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setScanMode(2);
        builder.setCallbackType(1);
        builder.setMatchMode(1);
        scanSettings = builder.build();
    }

    /**
     * Only delegates. startSetup runs setup only when Bluetooth is already on, so after the enable
     * screen returns, the start button must be tapped again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to happen before anything reads robot, and findInfoItem below does.
        InjectionUtils.injectContext(this);
        setContentView(R.layout.activity_dravilia2_auto_setup);
        // Binds imageDraviliaPro, imageButton and the start_setup click handler to the inflated
        // layout.
        ButterKnife.bind(this);

        // On a fresh start the intent supplies the state; on recreation the bundle replaces it.
        if (savedInstanceState == null) {
            keyId = getIntent().getLongExtra("key_id", 0);
            device = getIntent().getParcelableExtra("device");
            userRole = (UserRole) getIntent().getSerializableExtra("user_role");
            initMode = getIntent().getBooleanExtra("init", false);

            // The retained fragment is added only on a fresh start. After recreation the retained
            // instance is already attached under the tag callback, and adding it again would
            // create a duplicate.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(new Dravilia2AutoSetupFragment(), "callback");
            transaction.commit();
        } else {
            // Called here, ahead of the framework's own call, so keyId is restored before
            // findInfoItem reads it.
            onRestoreInstanceState(savedInstanceState);
        }

        infoItem = findInfoItem(keyId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops pending scan timeouts and pending retry, error and toast runnables, so none of
        // them runs after destruction.
        handler.removeCallbacksAndMessages(null);
        // Unsubscribes any key load or setup chain still running.
        subscriptions.clear();

        dravilia = null;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the scan, which also cancels the timeout and hides the progress dialog; this does
        // nothing when no scan is running.
        setScanning(false);

        // Non-null only when onResume had no device, which is also when it bound the service, so
        // the unbind is paired with that bind.
        if (scanController != null) {
            unbindBleService();
            scanController.release();
            scanController = null;
        }

        stopRotateAnimation();

        // Cancels any running key load or setup chain, so leaving the screen in the middle of
        // setup abandons it.
        subscriptions.clear();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            keyId = savedInstanceState.getLong("key_id");
            device = savedInstanceState.getParcelable("device");
            draviliaId = savedInstanceState.getLong("dravilia_id");
            propertyId = savedInstanceState.getLong("property_id");
            serviceUuid = savedInstanceState.getParcelable("uuid");
            // Stored as an int by onSaveInstanceState, not as the Serializable used in the intent.
            userRole = UserRole.fromValue(savedInstanceState.getInt("user_role"));
            initMode = savedInstanceState.getBoolean("init");

            // The UUID is null when the key had not loaded before the state was saved.
            if (serviceUuid != null) {
                LogUtils.setUserInfo(serviceUuid.toString(), String.valueOf(draviliaId));
            }
        }

        // Reloads the key so serviceUuid and dravilia are filled in after recreation.
        fetchKey();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Scanning support is needed only when no BluetoothDevice came with the intent or the
        // saved state.
        if (device == null) {
            bindBleService();

            scanController = new ScanController(this, ScanController.ScreenOffMode.NO_SCAN);
        }

        // Runs on every resume. Because fetchKey clears subscriptions first, it replaces any chain
        // that is still running.
        fetchKey();

        // Shows the confirm message once per instance.
        if (!autoSetupStarted) {
            showConfirmDialog(TypeOperation.autoSetup);
            autoSetupStarted = true;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keys mirror onRestoreInstanceState. userRole must be non-null here, because getValue is
        // called on it.
        outState.putLong("key_id", keyId);
        outState.putParcelable("device", device);
        outState.putLong("dravilia_id", draviliaId);
        outState.putLong("property_id", propertyId);
        outState.putParcelable("uuid", serviceUuid);
        outState.putInt("user_role", userRole.getValue());
        outState.putBoolean("init", initMode);
    }

    public void bindBleService() {
        Intent service = new Intent(Dravilia2AutoSetupActivity.this, BLEService.class);
        // Records whether binding succeeded, so unbindBleService knows whether there is anything
        // to undo.
        serviceBound = bindService(service, Dravilia2AutoSetupActivity.this, Context.BIND_AUTO_CREATE);
    }

    public void unbindBleService() {
        if (serviceBound) {
            unbindService(Dravilia2AutoSetupActivity.this);
            serviceBound = false;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        serviceBound = true;
        Messenger serviceMessenger = new Messenger(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Handler for the start button. When there is no adapter or it is off, it asks the system to
     * enable Bluetooth instead of starting.
     */
    @OnClick(R.id.start_setup)
    void startSetup() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), enableBluetoothRequestCode);
        } else {
            startOperation(TypeOperation.autoSetup);
        }
    }

    /**
     * Starting schedules the 30 s timeout, shows the full-screen progress and starts scanning;
     * stopping undoes all three. A call that repeats the current state returns at once, so callers
     * need not check first, but scanController must exist whenever the state actually changes.
     */
    private void setScanning(boolean scanning) {
        if (this.scanning != scanning) {
            this.scanning = scanning;
            if (scanning) {
                handler.postDelayed(scanTimeoutTask, scanTimeoutMillis);
                FullscreenDialogFragment.showProgress(true, getSupportFragmentManager());
                // The filter has no criteria, so matching is done in scanCallback by service UUID.
                scanController.startScan(scanSettings, Arrays.asList(
                        new ScanFilter.Builder().build()), scanCallback);
            } else {
                FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
                handler.removeCallbacks(scanTimeoutTask);
                scanController.stopScan(scanSettings);
            }
        }
    }

    /**
     * Ignores records that have no service UUIDs. On the first UUID equal to serviceUuid it keeps
     * the device, registers it with robot and stops scanning. 1000 ms later it calls
     * startOperation again, which now takes the connect path because device is set.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            List<ParcelUuid> uuids = result.getScanRecord().getServiceUuids();
            if (uuids == null || uuids.isEmpty()) {
                return;
            }
            for (ParcelUuid uuid : uuids) {
                // serviceUuid is dereferenced here, so fetchKey must have loaded it before any
                // scan result arrives.
                if (serviceUuid.equals(uuid)) {
                    device = result.getDevice();
                    robot.setDraviliaDevice(draviliaId, device);

                    setScanning(false);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startOperation(TypeOperation.autoSetup);
                        }
                    }, 1000);
                    // Only the first matching UUID in a record is used.
                    break;
                }
            }
        }
    };

    /**
     * Sends status messages to a short toast.
     */
    private void showStatus(@StringRes int resId) {
        showToast(resId);
    }

    /**
     * Posts to the main-thread handler, so a toast can be requested from any thread.
     */
    private void showToast(final int resId) {
        Dravilia2AutoSetupActivity.this.handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Dravilia2AutoSetupActivity.this, getString(resId), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the key and keeps propertyId, serviceUuid, draviliaId and the dravilia. Scanning and the
     * update-mode settings depend on these values.
     */
    private void fetchKey() {

        // Unsubscribes every chain in the composite, including a running setup, before the new
        // load starts.
        subscriptions.clear();

        Subscription subscription = robot.getV2Key(keyId)
                .compose(ObservableUtils.fullscreenForActivity(this))
                .subscribe(new ErrorHandleSubscriber<DraviliaService.GetV2KeyResponse>(this, "鍵情報取得（自動セットアップ）") {
                    @Override
                    public void onNext(DraviliaService.GetV2KeyResponse response) {

                        Key3V2 key = response.getKey();
                        Property2V2 prop = key.getProperty();
                        propertyId = prop.getId();
                        Dravilia3V2 dravilia = key.getDravilia();
                        serviceUuid = dravilia.getUuid();
                        draviliaId = dravilia.getId();
                        // Tags later log output with this device's UUID and id.
                        LogUtils.setUserInfo(serviceUuid.toString(), String.valueOf(draviliaId));

                        Dravilia2AutoSetupActivity.this.dravilia = dravilia;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Non-cancelable failure dialog with a title and a fixed failure message; only its OK button
     * closes it.
     */
    public static final class AutoSetupErrorDialogFragment extends DialogFragment {

        public static AutoSetupErrorDialogFragment newInstance() {
            return new AutoSetupErrorDialogFragment();
        }

        @BindView(R.id.text)
        TextView textView;
        private Unbinder unbinder;

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Activity context = getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.title_activity_auto_setup);

            View view = context.getLayoutInflater().inflate(R.layout.dialog_dravilia_settings_alert, null);
            // Binds textView and the ok handler to the inflated layout; the matching unbind
            // happens in onDestroyView.
            unbinder = ButterKnife.bind(this, view);
            builder.setView(view);

            textView.setText(R.string.auto_setup_dravilia2_failed);

            return builder.create();
        }

        @OnClick(R.id.ok)
        public void ok() {
            dismiss();
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // Back presses and taps outside the dialog do not close it.
            setCancelable(false);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            unbinder.unbind();
        }
    }

    /**
     * Built the same way as the error dialog, but with no title and with the completion message;
     * only OK closes it.
     */
    public static final class AutoSetupConfirmDialogFragment extends DialogFragment {
        @BindView(R.id.text)
        TextView textView;
        private Unbinder unbinder;

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Activity context = getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            View view = context.getLayoutInflater().inflate(R.layout.dialog_dravilia_settings_alert, null);
            unbinder = ButterKnife.bind(this, view);
            builder.setView(view);

            textView.setText(R.string.auto_setup_dravilia2_complete);

            return builder.create();
        }

        @OnClick(R.id.ok)
        public void ok() {
            dismiss();
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            setCancelable(false);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            unbinder.unbind();
        }
    }

    /**
     * Cancelable dialog with a title and the confirm layout, which has both OK and cancel; either
     * button dismisses it.
     */
    public static final class PushButtonAlertDialogFragment extends DialogFragment {
        @BindView(R.id.text)
        TextView textView;
        private Unbinder unbinder;

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Activity context = getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.dravilia2_settings_push_button_alert_dialog_title);

            View view = context.getLayoutInflater().inflate(R.layout.dialog_dravilia_settings_confirm, null);
            unbinder = ButterKnife.bind(this, view);
            builder.setView(view);

            return builder.create();
        }

        @OnClick(R.id.cancel)
        public void cancel() {
            dismiss();
        }

        @OnClick(R.id.ok)
        public void ok() {
            dismiss();
            Dravilia2AutoSetupActivity activity = Dravilia2AutoSetupActivity.class.cast(getActivity());
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            setCancelable(true);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            unbinder.unbind();
        }
    }

    /**
     * In initMode, enables the device's item before reporting RESULT_OK and closing.
     */
    private void finishWithSuccess() {
        if (initMode) {
            robot.setItemEnabled(draviliaId, true);
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Reports cancelResultCode (100), so the caller can tell this exit from a successful one.
     */
    private void finishWithCancel() {
        setResult(cancelResultCode);
        finish();
    }

    /**
     * Linear search over robot's info items. The first item whose id equals keyId is returned, or
     * null if none matches.
     */
    private DraviliaInfoItem findInfoItem(long keyId) {
        for (DraviliaInfoItem infoItem : robot.getDraviliaInfoItems()) {
            if (infoItem.getId() == keyId) {
                return infoItem;
            }
        }
        return null;
    }

    /**
     * The extras use the same keys that onCreate reads; userRole travels as a Serializable.
     */
    public static Intent createIntent(Context context, long keyId, BluetoothDevice device, UserRole userRole, boolean isInit) {
        Intent intent = new Intent(context, Dravilia2AutoSetupActivity.class);
        intent.putExtra("key_id", keyId);
        intent.putExtra("device", device);
        intent.putExtra("user_role", userRole);
        intent.putExtra("init", isInit);
        return intent;
    }

    /**
     * Retained, so the same instance survives configuration changes; its other overrides only
     * delegate.
     */
    public static class Dravilia2AutoSetupFragment extends Fragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Both operations show the same error dialog under the tag alert. While currentOperation is
     * still nothing, no dialog appears.
     */
    private void showErrorDialog() {
        if (currentOperation == TypeOperation.autoSetup) {
            AutoSetupErrorDialogFragment.newInstance().show(getSupportFragmentManager(), "alert");
        } else if (currentOperation == TypeOperation.doneSetup) {
            AutoSetupErrorDialogFragment.newInstance().show(getSupportFragmentManager(), "alert");
        }
    }

    /**
     * A plain message whose OK button only closes it; setup itself begins from the start button.
     */
    private void showConfirmDialog(TypeOperation type) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.auto_setup_dravilia2_confirm)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // nop
                    }
                })
                .create()
                .show();
    }

    /**
     * Resets phase one's retry state, then either scans for the device when device is null, or
     * stops any scan and connects at once.
     */
    private void startOperation(TypeOperation type) {
        currentOperation = type;

        settingInProgress = false;
        settingRetryCount = 0;

        if (device == null) {
            setScanning(true);
        } else {
            setScanning(false);
            runAutoSetup();
        }
    }

    /**
     * Starts phase two with fresh retry state. The chosen state is kept in the static unlockType
     * for runPrepareSetting.
     */
    private void startDoneSetup(Robot.Connection.TypeUnlocked type) {
        unlockType = type;
        currentOperation = TypeOperation.doneSetup;

        settingPrepared = false;
        prepareRetryCount = 0;

        runPrepareSetting();
    }

    /**
     * Phase one. It connects, loads the key again, opens secure communication, has the server
     * prepare encrypted settings, writes them to the device and starts auto setting in Init or
     * Update mode. On success the lock status dialog follows; on error the device is told to abort
     * and the phase may retry.
     */
    private void runAutoSetup() {

        if (initMode) {
            AnalyticsUtils.sendEventWithScreenName(R.string.analytics_category_auto_calibration, R.string.analytics_action_start, R.string.analytics_screen_key_list);
        } else {
            AnalyticsUtils.sendEventWithScreenName(R.string.analytics_category_auto_calibration, R.string.analytics_action_start, R.string.analytics_screen_2preference);
        }

        // The progress dialog stays up until a connection callback dismisses it or the lock status
        // dialog does.
        FullscreenDialogFragment.showProgress(true, getSupportFragmentManager());

        // No connection is attempted until bindService is called on the returned object at the
        // end.
        robot.createConnectionWithCallback(this, device, serviceUuid, DraviliaUtils.Model.DraviliaPro, new Robot.Connection.Callback() {

            @Override
            public void onConnected(final Robot.Connection connection) {
                // Drops any earlier chain, such as the key load, before this one is added.
                subscriptions.clear();

                startRotateAnimation();

                // The key is loaded again here, so its dravilia travels with this connection's
                // secure data in PrepareSettingParam.
                Subscription subscription = robot.getV2Key(keyId)
                        .flatMap(new Func1<DraviliaService.GetV2KeyResponse, Observable<PrepareSettingParam>>() {
                            @Override
                            public Observable<PrepareSettingParam> call(final DraviliaService.GetV2KeyResponse response) {
                                return connection.requestSettingSecureCommunication()
                                        .map(new Func1<EncryptedData, PrepareSettingParam>() {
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

                                // From here on a failure counts toward a retry. In the first
                                // attempt, failures before this point go straight to the error
                                // dialog; in later attempts the flag is already true.
                                settingInProgress = true;

                                // In initMode the server copy is reset to the defaults of a new
                                // Dravilia2Settings. Otherwise the dravilia loaded by fetchKey is
                                // sent, so fetchKey must have finished, or targetDravilia is null
                                // here.
                                if (initMode) {
                                    targetDravilia = applySettings(param.draviliaV2);
                                } else {
                                    targetDravilia = dravilia;
                                }

                                // Sends each setting field together with the device's secure data;
                                // the response carries the data to write to the device.
                                return robot.postV2EncryptedPrepareDraviliaSetting(serviceUuid, param.encryptedData,
                                        targetDravilia.getLockedDegree2(),
                                        targetDravilia.getUnlockedDegree2(),
                                        targetDravilia.getUnlockDirection(),
                                        targetDravilia.getAutolockType(),
                                        targetDravilia.getAutolockDisableStartDate(),
                                        targetDravilia.getAutolockDisableEndDate(),
                                        targetDravilia.getAutolockDisableDaysOfWeek(),
                                        targetDravilia.getNormalSoundVolume(),
                                        targetDravilia.getWarningSoundVolume(),
                                        targetDravilia.isPushOpenEnabled(),
                                        targetDravilia.isOpenAlertEnabled(),
                                        targetDravilia.getDoorOpenNotificationTimeout(),
                                        targetDravilia.isNpInsideOpenEnabled(),
                                        targetDravilia.isNpInsideCloseEnabled(),
                                        targetDravilia.isNpOutsideOpenEnabled(),
                                        targetDravilia.isNpOutsideCloseEnabled()
                                );

                            }
                        })
                        .flatMap(new Func1<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse, Observable<Void>>() {
                            @Override
                            public Observable<Void> call(DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse response) {
                                // Writes the server-prepared data to the device.
                                return connection.requestSetting2(response.getData());
                            }
                        })
                        .flatMap(new Func1<Void, Observable<Void>>() {
                            @Override
                            public Observable<Void> call(Void aVoid) {

                                // Init for first-time setup, Update otherwise.
                                Robot.Connection.TypeAutoSetting autoSettingType = initMode ? Robot.Connection.TypeAutoSetting.Init : Robot.Connection.TypeAutoSetting.Update;
                                return connection.requestStartAutoSetting(autoSettingType);
                            }
                        })
                        .compose(ObservableUtils.fullscreenForActivity(Dravilia2AutoSetupActivity.this))
                        .subscribe(new ErrorHandleSubscriber<Void>(Dravilia2AutoSetupActivity.this, "セットアップ") {
                            @Override
                            public void onNext(Void response) {
                                // The device has started auto setting, so the animation stops, the
                                // connection closes and the user is asked for the lock state.
                                stopRotateAnimation();

                                if (connection != null) {
                                    connection.disconnect();
                                }

                                showLockStatusDialog();

                                // Releases this subscriber right after its single value.
                                unsubscribe();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);

                                stopRotateAnimation();

                                // Tells the device to abort. Errors from the abort are turned into
                                // an empty completion, so they cannot reach onError again, and
                                // this subscription is not kept in subscriptions.
                                connection.requestSettingComplete(Robot.Connection.TypeSettingComp.Abort)
                                        .onErrorResumeNext(Observable.<EncryptedData>empty())
                                        .subscribe();

                                // Example: with settingInProgress true, errors raise the count to
                                // 1, 2 and 3, and each of them retries after 1000 ms. The fourth
                                // error makes it 4, which exceeds 3, so the error dialog appears.
                                // That is at most four attempts per startOperation.
                                boolean canRetry = false;
                                if (settingInProgress) {
                                    settingRetryCount++;
                                    canRetry = settingRetryCount <= 3;
                                }

                                if (canRetry) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            runAutoSetup();
                                        }
                                    }, 1000);
                                } else {
                                    // Cleared so the scan timeout again treats the phase as not
                                    // running.
                                    settingInProgress = false;
                                    // Posted to the main-thread handler, because the scan state
                                    // and the dialog are handled there.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            setScanning(false);
                                            showErrorDialog();
                                        }
                                    });
                                }

                                if (connection != null) {
                                    connection.disconnect();
                                }

                                unsubscribe();
                            }

                            @Override
                            public void onCompleted() {

                                // Also closes the connection when the chain ends without emitting
                                // a value.
                                if (connection != null) {
                                    connection.disconnect();
                                }
                            }
                        });

                subscriptions.add(subscription);
            }

            // The connection attempt timed out. There is no retry here: the connection closes,
            // progress hides and the error dialog appears.
            @Override
            public void onTimeout(Robot.Connection connection) {
                if (connection != null) {
                    connection.disconnect();
                }
                stopRotateAnimation();

                FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());

                showErrorDialog();
            }

            // Only stops the animation; retries and dialogs come from onError, onTimeout and
            // onWriteError.
            @Override
            public void onDisconnected(Robot.Connection connection) {
                stopRotateAnimation();
            }

            // Handled like a timeout: close the connection, stop the animation, hide progress and
            // show the error dialog.
            @Override
            public void onWriteError(Robot.Connection connection, Throwable erro) {
                if (connection != null) {
                    connection.disconnect();
                }
                stopRotateAnimation();

                FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());

                showErrorDialog();
            }
        }).bindService();
    }


    /**
     * The user reports the lock state after auto setting. Items 0 and 1 start phase two with Lock
     * or Unlock. Item 2 shows the retry dialog in initMode and otherwise leaves with
     * cancelResultCode.
     */
    private void showLockStatusDialog() {
        FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
        // Cancels leftover chains, so phase two starts from an empty composite.
        subscriptions.clear();
        CharSequence[] items = {
                getString(R.string.auto_setup_dravilia2_lock_status_lock),
                getString(R.string.auto_setup_dravilia2_lock_status_unlock),
                getString(R.string.auto_setup_dravilia2_lock_status_retry)
        };
        new AlertDialog.Builder(this)
                .setTitle(R.string.auto_setup_dravilia2_lock_status_message)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                startDoneSetup(Robot.Connection.TypeUnlocked.Lock);
                                break;
                            case 1:
                                startDoneSetup(Robot.Connection.TypeUnlocked.Unlock);
                                break;
                            case 2:
                                if (initMode) {
                                    showRetryDialog();
                                } else {
                                    finishWithCancel();
                                }
                                break;
                        }

                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Item 0 restarts phase one through startOperation, which resets the retry count. Item 1
     * leaves with cancelResultCode.
     */
    private void showRetryDialog() {
        FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
        subscriptions.clear();
        CharSequence[] items = {
                getString(R.string.auto_setup_dravilia2_retry_retry),
                getString(R.string.auto_setup_dravilia2_retry_manual)
        };
        new AlertDialog.Builder(this)
                .setTitle(R.string.auto_setup_dravilia2_retry_message)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                startOperation(TypeOperation.autoSetup);
                                break;
                            case 1:
                                finishWithCancel();
                                break;
                        }

                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Phase two. It connects again, sends the chosen lock state, reads the device's degrees and
     * direction, has the server prepare settings built from them, and writes those to the device.
     * It then completes the setting in Init or Update mode, posts the device's final encrypted
     * data to the server and finishes with success.
     */
    private void runPrepareSetting() {
        FullscreenDialogFragment.showProgress(true, getSupportFragmentManager());

        robot.createConnectionWithCallback(this, device, serviceUuid, DraviliaUtils.Model.DraviliaPro, new Robot.Connection.Callback() {
            @Override
            public void onConnected(final Robot.Connection connection) {
                subscriptions.clear();

                // unlockType is static, so the value chosen in the dialog is still there if the
                // activity is recreated between the two phases.
                Subscription subscription = connection.requestAutoSettingDone(Dravilia2AutoSetupActivity.unlockType)
                        .flatMap(new Func1<EncryptedData, Observable<EncryptedData>>() {
                            @Override
                            public Observable<EncryptedData> call(EncryptedData encryptedData) {

                                // Offsets 0, 1 and 2 of the returned data give the locked degree,
                                // the unlocked degree and the direction. They are kept in fields
                                // because the next step receives only the new secure data.
                                lockedDegree = Robot.readUint8At(encryptedData.getBytes(), 0);
                                unlockedDegree = Robot.readUint8At(encryptedData.getBytes(), 1);
                                unlockDirectionByte = Robot.readUint8At(encryptedData.getBytes(), 2);

                                return connection.requestSettingSecureCommunication();
                            }
                        })
                        .flatMap(new Func1<EncryptedData, Observable<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse>>() {
                            @Override
                            public Observable<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse> call(EncryptedData encryptedData) {

                                // Same role as settingInProgress: from here on, failures are
                                // retried.
                                settingPrepared = true;

                                // buildSettings ignores targetDravilia in initMode and returns a
                                // fresh Dravilia2Settings. In update mode it copies targetDravilia,
                                // which runAutoSetup set in this instance, so done-setup must
                                // follow a successful auto setup. The three device bytes then
                                // override the degrees and direction.
                                Dravilia2Settings settings = buildSettings(targetDravilia, initMode);
                                settings.setLockedDegree2(lockedDegree);
                                settings.setUnlockedDegree2(unlockedDegree);
                                // A direction byte of 0 means clockwise; any other value, such as
                                // 1 or 255, means counter-clockwise.
                                settings.setUnlockDirection(unlockDirectionByte == 0 ? UnlockDirection2.CLOCKWISE : UnlockDirection2.COUNTER_CLOCKWISE);

                                return robot.postV2EncryptedPrepareDraviliaSetting(serviceUuid, encryptedData,
                                        settings.getLockedDegree2(),
                                        settings.getUnlockedDegree2(),
                                        settings.getUnlockDirection(),
                                        settings.getAutolockType(),
                                        settings.getAutolockDisableStartDate(),
                                        settings.getAutolockDisableEndDate(),
                                        settings.getAutolockDisableDaysOfWeek(),
                                        settings.getNormalSoundVolume(),
                                        settings.getWarningSoundVolume(),
                                        settings.isPushOpenEnabled(),
                                        settings.isOpenAlertEnabled(),
                                        settings.getDoorOpenNotificationTimeout(),
                                        settings.isNpInsideOpenEnabled(),
                                        settings.isNpInsideCloseEnabled(),
                                        settings.isNpOutsideOpenEnabled(),
                                        settings.isNpOutsideCloseEnabled()
                                );
                            }
                        })
                        .flatMap(new Func1<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse, Observable<Void>>() {
                            @Override
                            public Observable<Void> call(DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse response) {
                                return connection.requestSetting2(response.getData());
                            }
                        })
                        .flatMap(new Func1<Void, Observable<EncryptedData>>() {
                            @Override
                            public Observable<EncryptedData> call(Void avoid) {
                                // Completes with Init or Update; the device answers with data that
                                // the next step posts to the server.
                                return connection.requestSettingComplete(initMode ? Robot.Connection.TypeSettingComp.Init : Robot.Connection.TypeSettingComp.Update);
                            }
                        })
                        .flatMap(new Func1<EncryptedData, Observable<DraviliaService.PostV2EncryptedDraviliaSettingResponse>>() {
                            @Override
                            public Observable<DraviliaService.PostV2EncryptedDraviliaSettingResponse> call(EncryptedData encryptedData) {
                                return robot.postV2EncryptedDraviliaSetting(serviceUuid, encryptedData);
                            }
                        })
                        .compose(ObservableUtils.fullscreenForActivity(Dravilia2AutoSetupActivity.this))
                        .subscribe(new ErrorHandleSubscriber<DraviliaService.PostV2EncryptedDraviliaSettingResponse>(Dravilia2AutoSetupActivity.this, "セットアップ") {
                            @Override
                            public void onNext(DraviliaService.PostV2EncryptedDraviliaSettingResponse response) {

                                if (connection != null) {
                                    connection.disconnect();
                                }

                                unsubscribe();

                                if (initMode) {
                                    AnalyticsUtils.sendEventWithScreenName(R.string.analytics_category_auto_calibration, R.string.analytics_action_complete, R.string.analytics_screen_key_list);
                                } else {
                                    AnalyticsUtils.sendEventWithScreenName(R.string.analytics_category_auto_calibration, R.string.analytics_action_complete, R.string.analytics_screen_2preference);
                                }

                                // Reached only after the server has accepted the completion data;
                                // in initMode this also enables the item.
                                finishWithSuccess();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);

                                // Same abort as in phase one: its own errors are swallowed and it
                                // is not tracked.
                                connection.requestSettingComplete(Robot.Connection.TypeSettingComp.Abort)
                                        .onErrorResumeNext(Observable.<EncryptedData>empty())
                                        .subscribe();

                                boolean canRetry = false;
                                // Counting works as in runAutoSetup: up to three retries 1000 ms
                                // apart, then the error dialog. Only startDoneSetup resets the
                                // count, not each retry.
                                if (settingPrepared) {
                                    prepareRetryCount++;
                                    canRetry = prepareRetryCount <= 3;
                                }

                                if (canRetry) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            runPrepareSetting();
                                        }
                                    }, 1000);
                                } else {
                                    settingPrepared = false;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            setScanning(false);
                                            showErrorDialog();
                                        }
                                    });
                                }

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
                            }
                        });
                subscriptions.add(subscription);
            }

            // Timeout of phase two's connection: close it, hide progress and show the error
            // dialog, with no retry.
            @Override
            public void onTimeout(Robot.Connection connection) {

                if (connection != null) {
                    connection.disconnect();
                }

                FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());

                showErrorDialog();
            }

            @Override
            public void onDisconnected(Robot.Connection connection) {

            }

            @Override
            public void onWriteError(Robot.Connection connection, Throwable erro) {

                if (connection != null) {
                    connection.disconnect();
                }

                FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());

                showErrorDialog();
            }
        }).bindService();
    }

    /**
     * Carries the device's secure data and the server's dravilia together, because each chain step
     * passes on only one value.
     */
    class PrepareSettingParam {
        final EncryptedData encryptedData;
        final Dravilia3V2 draviliaV2;

        PrepareSettingParam(EncryptedData encryptedData, Dravilia3V2 draviliaV2) {
            this.encryptedData = encryptedData;
            this.draviliaV2 = draviliaV2;
        }
    }

    /**
     * In initMode all fields stay at the defaults of a new Dravilia2Settings. Otherwise every
     * setting is copied from the given dravilia.
     */
    private Dravilia2Settings buildSettings(Dravilia3V2 dravilia, boolean initMode) {

        Dravilia2Settings settings = new Dravilia2Settings();

        // In update mode the dravilia must be non-null, because each of its getters is called.
        if (!initMode) {
            settings.setLockedDegree2(dravilia.getLockedDegree2());
            settings.setUnlockedDegree2(dravilia.getUnlockedDegree2());
            settings.setUnlockDirection(dravilia.getUnlockDirection());
            settings.setAutolockType(dravilia.getAutolockType());
            settings.setAutolockDisableStartDate(dravilia.getAutolockDisableStartDate());
            settings.setAutolockDisableEndDate(dravilia.getAutolockDisableEndDate());
            settings.setAutolockDisableDaysOfWeek(dravilia.getAutolockDisableDaysOfWeek());
            settings.setNormalSoundVolume(dravilia.getNormalSoundVolume());
            settings.setWarningSoundVolume(dravilia.getWarningSoundVolume());
            settings.setPushOpenEnabled(dravilia.isPushOpenEnabled());
            settings.setOpenAlertEnabled(dravilia.isOpenAlertEnabled());
            settings.setDoorOpenNotificationTimeout(dravilia.getDoorOpenNotificationTimeout());
            settings.setNpInsideOpenEnabled(dravilia.isNpInsideOpenEnabled());
            settings.setNpInsideCloseEnabled(dravilia.isNpInsideCloseEnabled());
            settings.setNpOutsideOpenEnabled(dravilia.isNpOutsideOpenEnabled());
            settings.setNpOutsideCloseEnabled(dravilia.isNpOutsideCloseEnabled());
        }

        return settings;
    }

    /**
     * Overwrites every setting of the given object with the defaults of a new Dravilia2Settings. The
     * object is changed in place and returned.
     */
    private Dravilia3V2 applySettings(Dravilia3V2 draviliaV2) {
        Dravilia2Settings settings = new Dravilia2Settings();

        draviliaV2.setLockedDegree2(settings.getLockedDegree2());
        draviliaV2.setUnlockedDegree2(settings.getUnlockedDegree2());
        draviliaV2.setUnlockDirection(settings.getUnlockDirection());
        draviliaV2.setAutolockType(settings.getAutolockType());
        draviliaV2.setAutolockDisableStartDate(settings.getAutolockDisableStartDate());
        draviliaV2.setAutolockDisableEndDate(settings.getAutolockDisableEndDate());
        draviliaV2.setAutolockDisableDaysOfWeek(settings.getAutolockDisableDaysOfWeek());
        draviliaV2.setNormalSoundVolume(settings.getNormalSoundVolume());
        draviliaV2.setWarningSoundVolume(settings.getWarningSoundVolume());
        draviliaV2.setPushOpenEnabled(settings.isPushOpenEnabled());
        draviliaV2.setOpenAlertEnabled(settings.isOpenAlertEnabled());
        draviliaV2.setDoorOpenNotificationTimeout(settings.getDoorOpenNotificationTimeout());
        draviliaV2.setNpInsideOpenEnabled(settings.isNpInsideOpenEnabled());
        draviliaV2.setNpInsideCloseEnabled(settings.isNpInsideCloseEnabled());
        draviliaV2.setNpOutsideOpenEnabled(settings.isNpOutsideOpenEnabled());
        draviliaV2.setNpOutsideCloseEnabled(settings.isNpOutsideCloseEnabled());

        return draviliaV2;
    }

    /**
     * Values read from the device's auto-setting result, written by runPrepareSetting's first step
     * and read by its second.
     */
    private int lockedDegree = 0;
    private int unlockedDegree = 0;
    private int unlockDirectionByte = 0;

    /**
     * Loads fresh animations on every call, replacing the field references. All three share one
     * listener that chains them.
     */
    private void startRotateAnimation() {
        rotateCenterToLeftAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_center_to_left);
        rotateCenterRightToLeftAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_center_right_to_left);
        rotateCenterLeftToRightAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_center_left_to_right);
        rotateCenterToLeftAnim.setAnimationListener(this.animationListener);
        rotateCenterRightToLeftAnim.setAnimationListener(this.animationListener);
        rotateCenterLeftToRightAnim.setAnimationListener(this.animationListener);
        // Starts with the swing from center to left; the listener takes over from there.
        imageButton.startAnimation(rotateCenterToLeftAnim);
    }

    /**
     * Cancels and drops each loaded animation. Null checks make it a no-op when nothing is
     * running, so every exit path can call it.
     */
    private void stopRotateAnimation() {
        if (rotateCenterToLeftAnim != null) {
            rotateCenterToLeftAnim.cancel();
            rotateCenterToLeftAnim = null;
        }
        if (rotateCenterRightToLeftAnim != null) {
            rotateCenterRightToLeftAnim.cancel();
            rotateCenterRightToLeftAnim = null;
        }
        if (rotateCenterLeftToRightAnim != null) {
            rotateCenterLeftToRightAnim.cancel();
            rotateCenterLeftToRightAnim = null;
        }
    }

    /**
     * Chains by identity: center-to-left is followed by left-to-right, which then alternates with
     * right-to-left, so the button swings back and forth until stopRotateAnimation runs.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (animation == rotateCenterToLeftAnim) {
                imageButton.startAnimation(rotateCenterLeftToRightAnim);
            } else if (animation == rotateCenterLeftToRightAnim) {
                imageButton.startAnimation(rotateCenterRightToLeftAnim);
            } else if (animation == rotateCenterRightToLeftAnim) {
                imageButton.startAnimation(rotateCenterLeftToRightAnim);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };


    /**
     * nothing until the first startOperation; autoSetup marks phase one and doneSetup marks phase
     * two.
     */
    private enum TypeOperation {
        nothing, autoSetup, doneSetup
    }
}
