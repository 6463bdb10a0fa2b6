/*
 * Drives the home screen for one Dravilia, which it reaches either over BLE through a
 * Robot.Connection or, when remote mode is allowed, through server jobs whose replies arrive as
 * PubNub messages. onResume binds BLEService and registers receivers, and onPause releases them. A
 * connected service lets a scan start, a found device leads to performAction, and the connected
 * callback runs the saved action as a status read or a lock toggle. Results are applied on the
 * main thread to lockState, the button face and the texts. updateKeyState decides from the key's
 * dates and days whether the device may be used at all.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelUuid;
import android.os.RemoteException;
import android.util.Log;
import android.util.Property;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;
import butterknife.ViewCollections;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.annotation.Keep;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.EncryptedDravilia2Status;
import com.dravilia.data.model.EncryptedData;
import com.dravilia.data.model.Key3V2;
import com.dravilia.data.model.KeyType;
import com.dravilia.data.model.PubNubMessage;
import com.dravilia.data.model.UserRole;
import com.dravilia.receiver.BLEReceiver;
import com.dravilia.service.BLEService;
import com.dravilia.ui.widget.MultipleRippleView;
import com.dravilia.util.DraviliaUtils;
import com.dravilia.util.AnalyticsUtils;
import com.dravilia.util.DateUtils;
import com.dravilia.util.LogUtils;
import com.dravilia.util.PermissionUtils;
import com.dravilia.util.PubNubUtils;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.pubnub.api.models.consumer.pubsub.PNSignalResult;
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult;
import com.pubnub.api.models.consumer.pubsub.objects.PNMembershipResult;
import com.pubnub.api.models.consumer.pubsub.objects.PNSpaceResult;
import com.pubnub.api.models.consumer.pubsub.objects.PNUserResult;

import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Home screen for one Dravilia. It talks to the device over BLE, or through server jobs and PubNub
 * messages when remote mode is on. It shows lock state, key validity and battery, and lets the
 * user lock, unlock or refresh. It binds to BLEService for scanning, so the ServiceConnection
 * callbacks arrive here.
 */
public class Dravilia2HomeFragment extends Fragment implements ServiceConnection {

    class PrepareSettingParam {
    }

    /**
     * Selects which path the main button and the texts use; it becomes remote only through
     * switchToRemoteMode, which requires remoteMode.
     */
    enum clientMode {
        ble, remote,
    }

    /**
     * What performAction runs once a connection is up: nothing, a status read or a lock toggle.
     */
    enum draviliaAction {
        non, status, open,
    }

    enum draviliaStatus {
        non, lock, unlock,
    }

    /**
     * Lets ButterKnife's ViewCollections.set apply one visibility value to every view in
     * batteryViews.
     */
    private static final Property<View, Integer> visibilityProperty = new Property<View, Integer>(Integer.class, "visibility") {
        @Override
        public Integer get(View view) {
            return view.getVisibility();
        }

        @Override
        public void set(View view, Integer value) {
            view.setVisibility(value);
        }
    };

    /**
     * Runs UI work, connection creation and the scan and reset timeouts on the main looper;
     * cancelScanTimeout and cancelResetTimeout remove the timeout tasks from it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The BLE device to connect to. It can come from the arguments, saved state, the robot cache
     * or a scan, and while it is null a button tap scans instead of connecting.
     */
    BluetoothDevice device;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; startScan refuses to run
     * while it is null, because sendServiceMessage sends through it.
     */
    private Messenger serviceMessenger;
    private ImageView[] weekdayIcons = new ImageView[7]; // index is the API day of week (0=sun, ... 6=sat)
    private ImageView[] secondWeekdayIcons = new ImageView[7]; // index is the API day of week (0=sun, ... 6=sat)
    /**
     * True only while updateKeyState finds the key inside its permitted time and days. startScan
     * does nothing while it is false, and the value is saved across recreation.
     */
    private boolean keyAvailable = false;
    /**
     * Guards startScan and stopScan, so the service gets one start message and one stop message
     * per scan.
     */
    private boolean scanning = false;
    @Inject
    Robot robot;
    /**
     * Set while a status read or lock toggle chain runs, so performLockToggle does not start a
     * second one; each chain clears it on its result, completion or error.
     */
    private boolean statusRequestInFlight = false;
    private Animation scanAnimation;
    /**
     * Scan results must advertise this UUID, and it names the Dravilia in every server call;
     * updateKeyState replaces it when the key reports a different UUID.
     */
    private ParcelUuid draviliaServiceUuid;
    private ParcelUuid wakarunServiceUuid;
    /**
     * Whether this fragment holds a BLEService binding; unbindBleService only unbinds while it is
     * true.
     */
    private boolean serviceBound = false;
    private clientMode currentClientMode = clientMode.ble;
    /**
     * Holds the action the button performs next, not the device's current state: a locked device
     * gives unlock, an unlocked one gives lock, and non means no status has been read yet.
     */
    private draviliaStatus lockState = draviliaStatus.non;
    /**
     * Saved by performAction so that handleConnected can run it once a new connection comes up.
     */
    private draviliaAction pendingAction = draviliaAction.non;
    /**
     * Set after a disconnect or a connection error, so the next BLE tap reads status instead of
     * toggling the lock.
     */
    private boolean pendingRefresh = false;
    /**
     * onServiceConnected treats zero as no Dravilia and then neither looks up a cached device nor
     * scans.
     */
    private long draviliaId;
    /**
     * The host activity, cast in onAttach. It supplies the key and the event bus and is told about
     * found devices, connections and refreshes.
     */
    private Dravilia2HomeCallbacks callbacks;
    @BindView(R.id.scan_progress_container)
    View scanProgressContainerView;
    @BindView(R.id.scan_progress)
    ImageView scanProgressImageView;
    @BindView(R.id.button)
    View buttonView;
    @BindView(R.id.checkout_button)
    Button btCheckout;
    @BindView(R.id.flipper)
    ViewFlipper flipperView;
    @BindView(R.id.last_updated)
    TextView lastUpdatedView;
    @BindView(R.id.remote_unlock_button)
    View remoteButtonView;
    @BindView(R.id.remote_mode_layout)
    RelativeLayout remoteModeLayout;
    @BindView(R.id.remote_mode_textview)
    TextView remoteModeTextView;

    /**
     * Circle button faces built once by loadDrawables; the two remote faces are built only when
     * remoteMode is true.
     */
    private Drawable unlockDrawable, lockDrawable, refreshDrawable, remoteOnDrawable, remoteOffDrawable;
    private Unbinder unbinder;
    /**
     * The flipper page shown at inflation, holding the permitted-time views; updateKeyState flips
     * away from it when the key cannot be used and back when it can.
     */
    private View currentPermissionView;
    private ViewGroup permissionTimeContainer;
    private TextView permissionStatusView;
    private TextView endTimeView;
    private TextView startTimeView;
    private TextView lockStatusView;
    private TextView lockDescriptionView;
    private TextView secondPermissionStatusView;
    private TextView secondEndTimeView;
    private TextView secondStartTimeView;
    private TextView expiredTextView;
    private TextView expiredDescriptionView;
    /**
     * Read from the arguments and cleared if PubNub cannot be initialized; every remote-only
     * helper returns early while it is false.
     */
    private boolean remoteMode;

    @BindView(R.id.ripple)
    MultipleRippleView rippleView;


    @BindView(R.id.battery_level)
    ProgressBar batteryLevelView;
    @BindView(R.id.battery_level_text)
    TextView batteryLevelTextView;
    @BindViews({R.id.battery_level, R.id.battery_icon, R.id.last_updated})
    List<View> batteryViews;
    /**
     * True when the user declined to turn Bluetooth on, which stops onResume from asking again; a
     * later switch-on clears it.
     */
    private boolean noBluetoothByUser;
    /**
     * The current BLE link, or null. disconnect closes it, and performAction makes every new one.
     */
    private Robot.Connection connection = null;
    /**
     * Timeouts and write errors are handled like connect errors; a clean disconnect also asks the
     * activity to refresh.
     */
    private final Robot.Connection.Callback robotCallback = new Robot.Connection.Callback() {
        @Override
        public void onDisconnected(final Robot.Connection connection) {
            handleDisconnected();
        }

        @Override
        public void onTimeout(final Robot.Connection connection) {
            handleConnectError();
        }

        @Override
        public void onConnected(final Robot.Connection connection) {
            handleConnected();
        }

        @Override
        public void onWriteError(final Robot.Connection connection, final Throwable error) {
            handleConnectError();
        }
    };

    /**
     * Holds the running Rx chain. clear() unsubscribes it but leaves the composite usable, so each
     * new request clears it before adding its own.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * True once a remote status or switch reply has succeeded; until then a remote-mode tap asks
     * for status instead of sending OPEN or CLOSE.
     */
    private boolean remoteReady;

    /**
     * In BLE mode, a known device gets a status read if the last link was lost and a lock toggle
     * otherwise. With no device, the key is re-applied, which sets keyAvailable, and a scan
     * starts. In remote mode a tap asks for status until a reply has arrived, then sends OPEN when
     * lockState is unlock and CLOSE when it is lock; while lockState is non it sends nothing.
     */
    @OnClick(R.id.button)
    void OnDraviliaButtonClicked() {
        if (currentClientMode == clientMode.ble) {
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            // A cached device from the robot replaces the held one; a null lookup keeps the held
            // device.
            final BluetoothDevice bluetoothDevice = robot.getBluetoothDevice(draviliaId);
            if (bluetoothDevice != null) {
                device = bluetoothDevice;
            }
            if (device != null) {
                if (pendingRefresh) {
                    pendingRefresh = false;
                    showConnectingState();
                    performAction(draviliaAction.status);
                } else
                    performAction(draviliaAction.open);
            } else {
                final Key3V2 key = callbacks.getKey();
                if (key != null) {
                    updateKeyState(key);
                }
                startScan();
            }
        } else if (currentClientMode == clientMode.remote) {
            if (!remoteReady) {
                showConnectingState();
                sendRemoteJob(PubNubUtils.RemoteJob.CHECK_STATUS);
            } else {
                if (lockState == draviliaStatus.unlock) {
                    sendRemoteJob(PubNubUtils.RemoteJob.OPEN);
                } else if (lockState == draviliaStatus.lock) {
                    sendRemoteJob(PubNubUtils.RemoteJob.CLOSE);
                }
            }
        }
    }

    /**
     * Moves between the two modes. From BLE it asks for a remote status check, and sendRemoteJob
     * switches to remote once the job's key arrives. From remote it stops the reply timeout and
     * PubNub, returns to BLE mode, and then either scans or, with a known device, connects for a
     * status read.
     */
    @OnClick(R.id.remote_unlock_button)
    void OnDraviliaRemoteButtonClicked() {
        remoteReady = false;    //待機状態へ戻る
        if (currentClientMode == clientMode.ble) {
            sendRemoteJob(PubNubUtils.RemoteJob.CHECK_STATUS);
        } else if (currentClientMode == clientMode.remote) {
            cancelResetTimeout();
            stopPubNub();
            switchToBleMode();
            // Drops any BLE link so that performAction below builds a fresh connection.
            disconnect();
            pendingRefresh = false;
            final BluetoothDevice bluetoothDevice = robot.getBluetoothDevice(draviliaId);
            if (bluetoothDevice != null) {
                device = bluetoothDevice;
            }
            if (device == null) {
                startScan();
            } else {
                if (callbacks != null)
                    callbacks.onDeviceFound(device);

                showConnectingState();
                performAction(draviliaAction.status);
            }
        }
    }

    /**
     * Request code 1 is the Bluetooth enable request sent from onResume; a refusal is stored so
     * that later resumes do not ask again.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case 1: //REQUEST_ENABLE_BT
                noBluetoothByUser = resultCode != Activity.RESULT_OK;
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Dravilia2HomeCallbacks, or this cast throws.
        this.callbacks = (Dravilia2HomeCallbacks) activity;

        // showConnectingState and hideScanProgress both use this one rotation animation.
        this.scanAnimation = AnimationUtils.loadAnimation(activity, R.anim.progress_rotation);
    }

    /**
     * Reads the arguments written by newInstance, so a fragment created without them fails at the
     * first getLong. Saved state then replaces the device and keyAvailable, and the button faces
     * are drawn. Remote mode stays on only if PubNub can be initialized with the user id.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        InjectionUtils.injectFragment(this);
        final Bundle args = getArguments();
        this.draviliaId = args.getLong(ARG_DRAVILIA_ID);
        this.draviliaServiceUuid = args.getParcelable(ARG_DRAVILIA_SERVICE_UUID);
        this.device = args.getParcelable(ARG_DRAVILIA_DEVICE);
        args.getString(ARG_DRAVILIA_VERSION);
        this.wakarunServiceUuid = args.getParcelable(ARG_WAKARUN_SERVICE_UUID);
        args.getString(ARG_WAKARUN_VERSION);
        remoteMode = args.getBoolean(ARG_SHOW_REMOTE, false);
        // Saved values take precedence over the arguments, so a device found by an earlier
        // instance survives recreation.
        if (savedInstanceState != null) {
            device = savedInstanceState.getParcelable(STATE_DEVICE);
            keyAvailable = savedInstanceState.getBoolean(STATE_KEY_AVAILABLE, false);
        }

        // Must follow the remoteMode read above, because the remote button faces are built only
        // when remoteMode is true.
        loadDrawables();

        // draviliaServiceUuid must not be null here; newInstance rejects null.
        LogUtils.setUserInfo(this.draviliaServiceUuid.toString(), String.valueOf(this.draviliaId));
        // An IllegalArgumentException from initialize turns remote mode off for this instance, so
        // onCreateView never shows the remote layout.
        if (remoteMode) {
            String uuid = Robot.getUserId();
            try {
                PubNubUtils.initialize(uuid);
                remoteReady = false;    //待機状態
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                remoteMode = false; //remoteModeを無効にする
            }
        }
    }

    /**
     * Binds the views and resolves both flipper pages. The page shown at inflation holds the
     * permitted-time views, and child 1 holds the off-hours, not-yet and expired views, with the
     * same ids inside each container. The button starts on the refresh face, and in remote mode
     * the remote layout is shown in its BLE state.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_dravilia_home, container, false);
        this.unbinder = ButterKnife.bind(this, view);

        this.currentPermissionView = flipperView.getCurrentView();
        this.permissionTimeContainer = currentPermissionView.findViewById(R.id.permission_time_container);
        this.permissionStatusView = permissionTimeContainer.findViewById(R.id.permission_status);

        this.endTimeView = permissionTimeContainer.findViewById(R.id.end_time);
        this.startTimeView = permissionTimeContainer.findViewById(R.id.start_time);
        // Each index is Calendar.DAY_OF_WEEK minus 1, the same numbering the key's days list uses.
        weekdayIcons[0] = permissionTimeContainer.findViewById(R.id.sun);
        weekdayIcons[1] = permissionTimeContainer.findViewById(R.id.mon);
        weekdayIcons[2] = permissionTimeContainer.findViewById(R.id.tue);
        weekdayIcons[3] = permissionTimeContainer.findViewById(R.id.wed);
        weekdayIcons[4] = permissionTimeContainer.findViewById(R.id.thu);
        weekdayIcons[5] = permissionTimeContainer.findViewById(R.id.fri);
        weekdayIcons[6] = permissionTimeContainer.findViewById(R.id.sat);

        this.lockStatusView = view.findViewById(R.id.lock_status);
        this.lockDescriptionView = view.findViewById(R.id.lock_description);

        final View secondPermissionView = flipperView.getChildAt(1);
        final View secondPermissionContainer = secondPermissionView.findViewById(R.id.permission_time_container);
        secondPermissionStatusView = secondPermissionContainer.findViewById(R.id.permission_status);

        secondEndTimeView = secondPermissionContainer.findViewById(R.id.end_time);
        secondStartTimeView = secondPermissionContainer.findViewById(R.id.start_time);
        secondWeekdayIcons[0] = secondPermissionContainer.findViewById(R.id.sun);
        secondWeekdayIcons[1] = secondPermissionContainer.findViewById(R.id.mon);
        secondWeekdayIcons[2] = secondPermissionContainer.findViewById(R.id.tue);
        secondWeekdayIcons[3] = secondPermissionContainer.findViewById(R.id.wed);
        secondWeekdayIcons[4] = secondPermissionContainer.findViewById(R.id.thu);
        secondWeekdayIcons[5] = secondPermissionContainer.findViewById(R.id.fri);
        secondWeekdayIcons[6] = secondPermissionContainer.findViewById(R.id.sat);

        this.expiredTextView = view.findViewById(R.id.expired_text);
        this.expiredDescriptionView = view.findViewById(R.id.expired_description);

        // Only this flag is restored here; device and keyAvailable were restored in onCreate.
        if (savedInstanceState != null) {
            noBluetoothByUser = savedInstanceState.getBoolean(STATE_NO_BT_BY_USER, false);
        }

        // Until a status arrives, the button shows the refresh face with its ripple running.
        setButtonForRefresh2();
        updateRefreshText();

        if (remoteMode) {
            if (remoteModeLayout != null) {
                remoteModeLayout.setVisibility(View.VISIBLE);
            }
            // Gives the remote button its off face and sets the BLE texts before any tap.
            switchToBleMode();  //初期化
        }
        return view;
    }

    /**
     * Final clean-up of the Rx chain, the scan timeout and the connection. In remote mode the
     * PubNub callback, the subscription and the reply timeout are stopped as well.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.clear();
        cancelScanTimeout();
        disconnect();
        if (remoteMode) {
            stopPubNub();
            cancelResetTimeout();
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the ButterKnife bindings made in onCreateView; the bound view fields cannot be
        // used after this.
        super.onDestroyView();
        unbinder.unbind();
    }

    @SuppressWarnings("unused")
    @Keep
    public void onEvent(final Dravilia2Activity.DraviliaInfoChangedEvent event) {
        // Re-evaluates the key whenever DraviliaInfoChangedEvent is posted, while this fragment is
        // registered between onResume and onPause.
        final Key3V2 key = callbacks.getKey();
        if (key != null) {
            updateKeyState(key);
        }
    }

    /**
     * Undoes onResume: the event bus, connection, scan, Bluetooth receiver and service binding are
     * released, the activity is told no device is found, and the permission-prompt count starts
     * over. In remote mode the screen returns to BLE mode and must read a fresh status before
     * sending remote commands.
     */
    @Override
    public void onPause() {
        super.onPause();
        callbacks.getEventBus().unregister(this);
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
        stopScan();
        subscriptions.clear();
        cancelScanTimeout();
        permissionCheckCount = 0;
        // unregisterReceiver throws if the receiver is not registered, so this call must stay
        // paired with the registration in onResume.
        unregisterBluetoothReceiver(getActivity());
        if (callbacks != null)
            callbacks.onDeviceFound(null);
        disconnect();
        unbindBleService();
        if (remoteMode) {
            stopPubNub();
            cancelResetTimeout();
            switchToBleMode();
            remoteReady = false;
        }
    }

    /**
     * The Bluetooth receiver is registered before the adapter check, so turning Bluetooth on later
     * starts a scan. If Bluetooth is off and the user has not refused, the user is asked to enable
     * it; otherwise the connecting state shows. The key is applied before BLEService is bound,
     * because the service callback may start a scan, and scanning is gated by keyAvailable.
     */
    @Override
    public void onResume() {
        super.onResume();

        // check bluetooth state
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        registerBluetoothReceiver(getActivity());
        if (bluetoothAdapter != null && !noBluetoothByUser) {
            if (!bluetoothAdapter.isEnabled()) {
                disconnect();
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
            } else {
                showConnectingState();
            }
        }

        callbacks.getEventBus().register(this);
        final Key3V2 key = callbacks.getKey();
        if (key != null) {
            updateKeyState(key);
        }
        bindBleService();

        // The item flag is cleared before the dialog is shown, so the auto-setup reset notice
        // appears once.
        if (robot.isItemEnabled(draviliaId)) {
            robot.setItemEnabled(draviliaId, false);
            showAutoSetupResetDialog();
        }
    }

    /**
     * Saves the refusal flag, the device and keyAvailable, which onCreate and onCreateView read
     * back.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_NO_BT_BY_USER, noBluetoothByUser);
        outState.putParcelable(Dravilia2HomeFragment.STATE_DEVICE, device);
        outState.putBoolean(Dravilia2HomeFragment.STATE_KEY_AVAILABLE, keyAvailable);
    }

    /**
     * An draviliaId of 0 is treated as no Dravilia. A cached device is adopted. When nothing is cached
     * but a lock state is already known, device is set to null and no scan starts. Any device held
     * after this gets a status read.
     */
    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        Timber.d("onServiceConnected", new Object[0]);
        serviceBound = true;
        serviceMessenger = new Messenger(service);
        if (0 != draviliaId) {
            BluetoothDevice device = robot.getBluetoothDevice(draviliaId);
            if (device != null || lockState != draviliaStatus.non) {
                this.device = device;
            } else {
                startScan();
            }
        }
        // Also reached with a device from the arguments or saved state when draviliaId is 0.
        if (device != null) {
            if (callbacks != null)
                callbacks.onDeviceFound(device);
            performAction(draviliaAction.status);
        }
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        // Only the messenger is dropped; startScan does nothing until the service connects again.
        Timber.d("onServiceDisconnected", new Object[0]);
        serviceMessenger = null;
    }

    public Dravilia2HomeFragment() {
        // Required empty public constructor
    }

    private void cancelScanTimeout() {
        mainHandler.removeCallbacks(scanTimeoutTask);
    }

    private void cancelResetTimeout() {
        mainHandler.removeCallbacks(resetTask);
    }

    /**
     * Sends the start event for a remote job. OPEN and CLOSE share the lock-or-unlock category,
     * CHECK_STATUS has its own, and any other job sends nothing.
     */
    private static void analyticsRemoteStart(final PubNubUtils.RemoteJob job) {
        if (job == PubNubUtils.RemoteJob.OPEN || job == PubNubUtils.RemoteJob.CLOSE)
            AnalyticsUtils.sendEventWithScreenName(R.string.analytics_category_remote_lock_or_unlock,
                    R.string.analytics_action_start, R.string.analytics_screen_2home);
        else if (job == PubNubUtils.RemoteJob.CHECK_STATUS)
            AnalyticsUtils.sendEventWithScreenName(R.string.analytics_category_remote_get_status,
                    R.string.analytics_action_start, R.string.analytics_screen_2home);
    }

    /**
     * Same category choice as analyticsRemoteStart, with the subscribe action; sent once the job's
     * PubNub key has arrived.
     */
    private static void analyticsRemoteSubscribe(final PubNubUtils.RemoteJob job) {
        if (job == PubNubUtils.RemoteJob.OPEN || job == PubNubUtils.RemoteJob.CLOSE)
            AnalyticsUtils.sendEventWithScreenName(R.string.analytics_category_remote_lock_or_unlock,
                    R.string.analytics_action_subscribe, R.string.analytics_screen_2home);
        else if (job == PubNubUtils.RemoteJob.CHECK_STATUS)
            AnalyticsUtils.sendEventWithScreenName(R.string.analytics_category_remote_get_status,
                    R.string.analytics_action_subscribe, R.string.analytics_screen_2home);
    }

    /**
     * Same category choice again, with the complete action; handleRemoteMessage sends it on a
     * successful reply.
     */
    private static void analyticsRemoteComplete(final PubNubUtils.RemoteJob job) {
        if (job == PubNubUtils.RemoteJob.OPEN || job == PubNubUtils.RemoteJob.CLOSE)
            AnalyticsUtils.sendEventWithScreenName(R.string.analytics_category_remote_lock_or_unlock,
                    R.string.analytics_action_complete, R.string.analytics_screen_2home);
        else if (job == PubNubUtils.RemoteJob.CHECK_STATUS)
            AnalyticsUtils.sendEventWithScreenName(R.string.analytics_category_remote_get_status,
                    R.string.analytics_action_complete, R.string.analytics_screen_2home);
    }

    /**
     * Receives scan results from BLEReceiver while registered, which is from startScan until
     * stopScan, and passes the device, RSSI and advertisement bytes from the message bundle to
     * leScanCallback. The no-argument Handler uses the looper of the thread that creates the
     * fragment.
     */
    private final Handler scanHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            final Bundle data = msg.getData();
            final BluetoothDevice dev = data.getParcelable("ble_scan_device");
            final int rssi = data.getInt("ble_scan_rssi");
            final byte[] advertisement = data.getByteArray("ble_scan_record");
            leScanCallback.onLeScan(dev, rssi, advertisement);
        }
    };

    /**
     * Runs SCAN_TIMEOUT after startScan unless a found device or a connection cancels it first. It
     * stops the scan, shows the refresh face and counts toward the location-settings prompt.
     */
    private final Runnable scanTimeoutTask = new Runnable() {
        @Override
        public void run() {
            getActivity();
            disconnect();
            refreshButtonState();
            checkPermissionPrompt();
        }
    };

    /**
     * Runs RESET_TIMEOUT after a remote job's subscription unless a reply cancels it first, and
     * returns the screen to the waiting state with the refresh face.
     */
    private final Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            resetRemoteState();
            cancelResetTimeout();
        }
    };

    /**
     * Only advertisements carrying draviliaServiceUuid count. The device is cached in robot before
     * the activity check, so the cache is updated even when the fragment is detached.
     */
    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice bluetoothDevice, final int rssi, final byte[] scanRecord) {
            Timber.tag("Dravilia").d("onLeScan() called.");
            if (!DraviliaUtils.hasServiceUuidInBytes(draviliaServiceUuid, scanRecord)) {
                return;
            }
            // The scan ends at the first matching advertisement.
            stopScan();

            robot.setDraviliaDevice(draviliaId, bluetoothDevice);
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            device = bluetoothDevice;
            callbacks.onDeviceFound(bluetoothDevice);
            // Any old link is dropped so that performAction builds a connection to this device.
            disconnect();
            performAction(draviliaAction.status);
        }
    };

    private static final String ARG_DRAVILIA_ID = "dravilia_id";
    private static final String ARG_DRAVILIA_SERVICE_UUID = "dravilia_service_uuid";
    private static final String ARG_DRAVILIA_VERSION = "dravilia_version";
    private static final String ARG_DRAVILIA_DEVICE = "dravilia_device";
    private static final String ARG_WAKARUN_SERVICE_UUID = "wakarun_service_uuid";
    private static final String ARG_WAKARUN_VERSION = "wakarun_version";
    private static final String ARG_SHOW_REMOTE = "show_remote";
    private static final String STATE_DEVICE = "state_device";
    private static final String STATE_NO_BT_BY_USER = "state_no_bt_by_user";
    private static final String STATE_KEY_AVAILABLE = "key_available";
    /**
     * Both timeouts are in milliseconds: 30000 gives 30 seconds of scanning, or of waiting for a
     * remote reply.
     */
    private static final long SCAN_TIMEOUT = 30000L;
    private static final long RESET_TIMEOUT = 30000L;

    /**
     * Counts scan timeouts since the last onPause; the second timeout triggers the location
     * settings check.
     */
    private int permissionCheckCount = 0;

    /**
     * @param draviliaId             ID of the target Dravilia.
     * @param draviliaServiceUuid    Service UUID of the target Dravilia, must not be null.
     * @param draviliaDevice         device of the target Dravilia, or null if not in cache.
     * @param wakarunServiceUuid   Service UUID of Wakarun associated to the Dravilia, or null.
     * @param wakarunVersion       Version of Wakarun associated with Dravilia, or null.
     */
    public static Dravilia2HomeFragment newInstance(
            long draviliaId,
            final ParcelUuid draviliaServiceUuid,
            final BluetoothDevice draviliaDevice,
            final String draviliaVersion,
            final ParcelUuid wakarunServiceUuid,
            final String wakarunVersion,
            final boolean showRemote) {
        // The service UUID is the only required identity. It filters scan results and identifies
        // the Dravilia in every server call.
        if (draviliaServiceUuid == null) {
            throw new IllegalArgumentException("'draviliaServiceUuid' is null.");
        }

        // onCreate reads each value back under the same key.
        final Bundle args = new Bundle();
        args.putLong(ARG_DRAVILIA_ID, draviliaId);
        args.putParcelable(ARG_DRAVILIA_SERVICE_UUID, draviliaServiceUuid);
        args.putParcelable(ARG_DRAVILIA_DEVICE, draviliaDevice);
        args.putParcelable(ARG_WAKARUN_SERVICE_UUID, wakarunServiceUuid);
        args.putString(ARG_WAKARUN_VERSION, wakarunVersion);
        args.putBoolean(ARG_SHOW_REMOTE, showRemote);

        final Dravilia2HomeFragment fragment = new Dravilia2HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * BIND_AUTO_CREATE starts BLEService if needed. serviceBound records whether the bind call
     * succeeded, and onServiceConnected arrives later on this fragment as the ServiceConnection.
     */
    public void bindBleService() {
        final Activity activity = getActivity();
        if (activity != null) {
            final Intent intent = new Intent(activity, BLEService.class);
            serviceBound = activity.bindService(intent, this, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Unbinds only while the binding made by bindBleService is held.
     */
    public void unbindBleService() {
        final Activity activity = getActivity();
        if (activity != null) {
            if (serviceBound) {
                activity.unbindService(this);
                serviceBound = false;
            }
        }
    }

    /**
     * Sends what=1 when enable is true and what=2 otherwise; startScan sends true and stopScan
     * sends false. serviceMessenger must not be null, and startScan checks that before the first
     * send.
     */
    public void sendServiceMessage(final boolean enable) {
        try {
            if (enable) {
                serviceMessenger.send(Message.obtain(null, 1));
            } else {
                serviceMessenger.send(Message.obtain(null, 2));
            }
        } catch (final RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds normal and pressed circle faces for the main button at lock_button_size and, in
     * remote mode, for the remote button at remote_unlock_button_size. The theme comes from the
     * activity, so an activity must be attached.
     */
    private void loadDrawables() {
        final Resources resources = getResources();
        final int size = resources.getDimensionPixelSize(R.dimen.lock_button_size);
        final int fillColor = resources.getColor(R.color.dravilia_lock_button_color);
        final int pressedColor = resources.getColor(R.color.dravilia_lock_button_pressed_color);
        final Resources.Theme theme = getActivity().getTheme();
        unlockDrawable = createCircleBitmap(resources, size, fillColor, pressedColor, R.drawable.home_ico_unlock, theme);
        lockDrawable = createCircleBitmap(resources, size, fillColor, pressedColor, R.drawable.home_ico_lock, theme);
        ResourcesCompat.getDrawable(resources, R.drawable.home_ico_notconnect, theme);

        refreshDrawable = createCircleBitmap(resources, size, fillColor, pressedColor, R.drawable.home_ico_refresh, theme);
        if (remoteMode) {
            final int remoteSize = resources.getDimensionPixelSize(R.dimen.remote_unlock_button_size);
            remoteOffDrawable = createCircleBitmap(resources, remoteSize, fillColor, pressedColor, R.drawable.home_remote_button_off_android, theme);
            remoteOnDrawable = createCircleBitmap(resources, remoteSize, fillColor, pressedColor, R.drawable.home_remote_button_on_android, theme);
        }
    }

    /**
     * Undoes subscribePubNub in reverse order: the callback is removed first, then the
     * subscription.
     */
    private void stopPubNub() {
        PubNubUtils.removeCallback();
        PubNubUtils.unsubscribe();
    }

    /**
     * Having a connection object is not enough; it must also report connected. A link that is
     * still being set up therefore counts as not connected, and performAction rebuilds it.
     */
    private boolean isConnected() {
        return connection != null && connection.isConnected();
    }

    private void subscribePubNub() {
        PubNubUtils.addCallback(pubNubCallback);
        PubNubUtils.subscribe();
    }

    /**
     * Only message does any work; status just logs, and the remaining callbacks are empty.
     */
    private SubscribeCallback pubNubCallback = new SubscribeCallback() {
        @Override
        public void status(PubNub pubnub, final PNStatus status) {
            switch (status.getOperation()) {
                case PNSubscribeOperation:
                    switch (status.getCategory()) {    //PNStatusCategory
                        case PNConnectedCategory:
                        case PNReconnectedCategory:
                        case PNDisconnectedCategory:
                        case PNUnexpectedDisconnectCategory:
                        case PNAccessDeniedCategory:
                            Timber.d("PNAccessDeniedCategory: " + status.toString(), new Object[0]);
                            break;
                        default:
                            break;
                    }
                    Timber.d("PNStatus Default: " + status.toString(), new Object[0]);
                    // falls through
                case PNUnsubscribeOperation:
                    status.getCategory().ordinal();
                    // falls through
                case PNHeartbeatOperation:
                    status.isError();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void message(final PubNub pubnub, final PNMessageResult pnMessageResult) {
            Timber.d("PNMessageResult : " + pnMessageResult.toString(), new Object[0]);

            //メインスレッドで読み込み処理
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleRemoteMessage(pnMessageResult);
                }
            });
            pnMessageResult.getChannel(); // Channel name

        }

        @Override
        public void presence(PubNub pubnub, PNPresenceEventResult pnPresenceEventResult) {
        }

        @Override
        public void signal(PubNub pubnub, PNSignalResult pnSignalResult) {
        }

        @Override
        public void user(PubNub pubnub, PNUserResult pnUserResult) {
        }

        @Override
        public void space(PubNub pubnub, PNSpaceResult pnSpaceResult) {
        }

        @Override
        public void membership(PubNub pubnub, PNMembershipResult pnMembershipResult) {
        }

        @Override
        public void messageAction(PubNub pubnub, PNMessageActionResult pnMessageActionResult) {
        }
    };

    /**
     * Replies are ignored outside remote mode and when the payload is not a JSON object. Both
     * topics are matched against draviliaId and cancel the reply timeout, and a failed reply returns
     * to the waiting state. A locked status or a completed CLOSE sets lockState to unlock, so the
     * next tap sends OPEN.
     */
    private void handleRemoteMessage(PNMessageResult msg) {
        if (currentClientMode != clientMode.remote)
            return;

        if (msg == null || msg.getMessage() == null || msg.getMessage().getAsJsonObject() == null)
            return;

        PubNubMessage message = new PubNubMessage(msg.getMessage().getAsJsonObject());
        if (message.isStatusTopic(draviliaId)) {
            cancelResetTimeout();
            if (message.isSuccess()) {
                remoteReady = true;
                analyticsRemoteComplete(PubNubUtils.RemoteJob.CHECK_STATUS);
                boolean lockNow;
                // Example: a successful status reply saying locked shows the locked text, sets
                // lockState to unlock and shows the unlock face, so the next tap sends OPEN.
                if (message.isLocked()) {
                    lockNow = true;
                    lockState = draviliaStatus.unlock;
                    setButtonForUnlock2();
                } else {
                    lockNow = false;
                    lockState = draviliaStatus.lock;
                    setButtonForLock2();
                }
                showLockState(lockNow);
                hideScanProgress();
            } else {
                resetRemoteState();
            }
        } else if (message.isSwitchTopic(draviliaId)) {
            cancelResetTimeout();
            if (message.isSuccess()) {
                remoteReady = true;
                boolean lockNow = false;
                if (message.isClose()) {
                    analyticsRemoteComplete(PubNubUtils.RemoteJob.CLOSE);
                    lockNow = true;
                    lockState = draviliaStatus.unlock;
                    setButtonForUnlock2();
                } else if (message.isOpen()) {
                    analyticsRemoteComplete(PubNubUtils.RemoteJob.OPEN);
                    lockState = draviliaStatus.lock;
                    setButtonForLock2();
                }
                showLockState(lockNow);
                hideScanProgress();
            } else {
                resetRemoteState();
            }
        }
    }

    /**
     * The headline depends on the mode; the description is the same for both.
     */
    private void updateRefreshText() {
        if (currentClientMode == clientMode.ble) {
            lockStatusView.setText(R.string.status_refresh);
        } else if (currentClientMode == clientMode.remote) {
            lockStatusView.setText(R.string.status_remote_refresh);
        }

        lockDescriptionView.setText(R.string.refresh_description);
    }

    /**
     * Called after setAuthKey in sendRemoteJob; it drops any earlier subscription and callback and
     * then subscribes again.
     */
    private void resubscribePubNub() {
        stopPubNub();
        subscribePubNub();
    }

    /**
     * Runs only in remote mode, because remoteModeTextView belongs to the remote layout, which is
     * shown only then.
     */
    private void showRemoteModeOn() {
        if (!remoteMode) return;
        remoteModeTextView.setText(getString(R.string.remote_mode_on_description));
    }

    private void showRemoteModeOff() {
        if (!remoteMode) return;
        remoteModeTextView.setText(getString(R.string.remote_mode_off_description));
    }

    /**
     * The connection is up, so the scan and its timeout stop and the activity is told. The action
     * saved by performAction then runs and now takes the connected branch.
     */
    private void handleConnected() {
        cancelScanTimeout();
        stopScan();
        if (callbacks != null) {
            callbacks.onConnected();
        }
        performAction(pendingAction);
    }

    /**
     * The link is gone: state is cleared, the activity refreshes and the refresh face shows, and
     * pendingRefresh makes the next tap read status first.
     */
    private void handleDisconnected() {
        disconnect();
        if (callbacks != null) {
            callbacks.onRefresh();
        }
        refreshButtonState();
        pendingRefresh = true;
    }

    /**
     * Same as handleDisconnected, except that the activity is not asked to refresh.
     */
    private void handleConnectError() {
        getActivity();
        disconnect();
        refreshButtonState();
        pendingRefresh = true;
    }

    /**
     * Runs a four-step chain over the open connection. It opens a secure session, has the server
     * encrypt the unlock or lock command chosen by lockState, and sends that command to the
     * device. It then reads the device's info and posts it to the server to get the new status.
     * connection must not be null; performAction calls this only while connected.
     */
    private void performLockToggle() {
        if (statusRequestInFlight) {
            return;
        }

        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        statusRequestInFlight = true;
        AnalyticsUtils.sendEventWithScreenName(R.string.analytics_category_lock_or_unlock,
                R.string.analytics_action_start, R.string.analytics_screen_2home);

        // Clearing first cancels any earlier chain, so only this one can update the screen.
        subscriptions.clear();
        final Subscription subscription = connection.requestSecureCommunication()
                .flatMap(new Func1<EncryptedData, Observable<DraviliaService.PostV2EncryptedKeyResponse>>() {
                    @Override
                    public Observable<DraviliaService.PostV2EncryptedKeyResponse> call(final EncryptedData data) {
                        if (lockState == draviliaStatus.unlock) {
                            return robot.postV2EncryptedKey(draviliaServiceUuid, data, Robot.unlockCommand);
                        } else {
                            return robot.postV2EncryptedKey(draviliaServiceUuid, data, Robot.lockCommand);
                        }
                    }
                })
                .flatMap(new Func1<DraviliaService.PostV2EncryptedKeyResponse, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(final DraviliaService.PostV2EncryptedKeyResponse response) {
                        if (lockState == draviliaStatus.unlock) {
                            return connection.requestUnlock2(response.getData());
                        } else {
                            return connection.requestLock2(response.getData());
                        }
                    }
                })
                .flatMap(new Func1<Void, Observable<EncryptedData>>() {
                    @Override
                    public Observable<EncryptedData> call(final Void unused) {
                        return connection.requestInfoPro();
                    }
                })
                .flatMap(new Func1<EncryptedData, Observable<DraviliaService.PostV2EncryptedDraviliaStatusResponse>>() {
                    @Override
                    public Observable<DraviliaService.PostV2EncryptedDraviliaStatusResponse> call(final EncryptedData data) {
                        return robot.postV2EncryptedDraviliaStatus(draviliaServiceUuid, data);
                    }
                }).subscribe(new ErrorHandleSubscriber<DraviliaService.PostV2EncryptedDraviliaStatusResponse>(activity, "施錠・解錠（ホーム）") {
                    @Override
                    public void onNext(final DraviliaService.PostV2EncryptedDraviliaStatusResponse response) {
                        // lockState still names the action just performed, so a lock reports a
                        // closed connection and an unlock a changed one, before the screen is
                        // updated.
                        final EncryptedDravilia2Status status = response.getDravilia();
                        if (callbacks != null) {
                            if (lockState == draviliaStatus.lock) {
                                callbacks.onConnectionClosed(connection);
                            } else if (lockState == draviliaStatus.unlock) {
                                callbacks.onConnectionChanged(connection);
                            }
                        }
                        AnalyticsUtils.sendEventWithScreenName(R.string.analytics_category_lock_or_unlock,
                                R.string.analytics_action_complete, R.string.analytics_screen_2home);
                        // The new state is applied on the main thread. A locked reply gives the
                        // unlock face and lockState unlock, so the next tap unlocks.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showLockState(status.isLocked());
                                if (status.isLocked()) {
                                    setButtonForUnlock2();
                                    lockState = draviliaStatus.unlock;
                                } else {
                                    setButtonForLock2();
                                    lockState = draviliaStatus.lock;
                                }
                                statusRequestInFlight = false;
                            }
                        });
                    }

                    @Override
                    public void onCompleted() {
                        statusRequestInFlight = false;
                    }

                    @Override
                    public void onError(final Throwable error) {
                        // After a failed toggle, a status read refreshes the state shown on
                        // screen.
                        super.onError(error);
                        statusRequestInFlight = false;
                        performAction(draviliaAction.status);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * A scan starts only when BLEService is connected, no scan is running and the key is usable;
     * otherwise the call returns with no effect. It tells the service to scan, routes results
     * through scanHandler, shows the connecting state and arms the 30 second timeout.
     */
    private void startScan() {
        if (serviceMessenger == null) {
            return;
        }

        if (scanning) {
            return;
        }

        if (!keyAvailable) {
            return;
        }

        sendServiceMessage(true);
        BLEReceiver.registerHandler(scanHandler);

        showConnectingState();
        scanning = true;
        scheduleScanTimeout();
    }

    /**
     * Cancelling first keeps at most one timeout pending, so each new scan restarts the 30 second
     * count.
     */
    private void scheduleScanTimeout() {
        cancelScanTimeout();
        mainHandler.postDelayed(scanTimeoutTask, SCAN_TIMEOUT);
    }

    /**
     * Same single-pending rule for the remote reply timeout; each new job restarts its 30 seconds.
     */
    private void scheduleResetTimeout() {
        cancelResetTimeout();
        mainHandler.postDelayed(resetTask, RESET_TIMEOUT);
    }

    /**
     * Does nothing unless a scan is running, so disconnect and onPause can call it at any time.
     */
    private void stopScan() {
        if (!scanning) {
            return;
        }
        cancelScanTimeout();
        sendServiceMessage(false);
        BLEReceiver.unregisterHandler(scanHandler);
        scanning = false;
    }

    /**
     * Drops any BLE connection, asks the server to create a job for draviliaId, and subscribes to
     * PubNub with the auth key the job returns. The reply timeout starts only after subscribing.
     * Only a CHECK_STATUS sent from BLE mode switches the screen to remote. A null key is logged
     * and changes nothing else.
     */
    private void sendRemoteJob(final PubNubUtils.RemoteJob job) {
        final FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        disconnect();
        analyticsRemoteStart(job);

        // Cancels any BLE chain and clears its in-flight flag, so a later BLE request is not
        // blocked.
        subscriptions.clear();
        statusRequestInFlight = false;

        // The job response is reduced to its PubNub auth key, which may be null.
        final Subscription subscription = robot.postV2CreateDraviliaJob(draviliaId, job.getCode())
                .flatMap(new Func1<DraviliaService.PostV2CreateDraviliaJobResponse, Observable<String>>() {
                    @Override
                    public Observable<String> call(DraviliaService.PostV2CreateDraviliaJobResponse response) {
                        String pubnubKey = response.getPubnubAuthKey();
                        return Observable.just(pubnubKey);
                    }
                }).subscribe(new ErrorHandleSubscriber<String>(activity, "Pro遠隔開閉ジョブ生成") {
                    @Override
                    public void onNext(final String pubKey) {
                        if (pubKey != null) {
                            analyticsRemoteSubscribe(job);
                            PubNubUtils.setAuthKey(pubKey);
                            resubscribePubNub();
                            // The reply timeout is armed only after subscribing, so the 30 seconds
                            // cover the wait for the PubNub reply.
                            scheduleResetTimeout();

                            // Posted so the mode switch and the connecting views change on the
                            // main thread.
                            if (currentClientMode != clientMode.remote && job == PubNubUtils.RemoteJob.CHECK_STATUS) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        switchToRemoteMode();
                                        showConnectingState();
                                    }
                                });
                            }
                        } else {
                            Timber.d("no pubkey", new Object[0]);
                        }
                    }

                    @Override
                    public void onError(final Throwable error) {
                        super.onError(error);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * A call made while a request is in flight does not start another; it only clears the flag, so
     * the next call goes through. It needs a key that has an Dravilia, and geofence status is
     * enabled for that key before the request.
     */
    private void refreshStatus() {
        if (statusRequestInFlight) {
            statusRequestInFlight = false;
            return;
        }

        if (callbacks == null) {
            return;
        }

        final Key3V2 key = callbacks.getKey();
        if (key == null) {
            return;
        }

        if (key.getDravilia() == null) {
            return;
        }

        robot.enableGeofenceStatus(key.getId());

        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        statusRequestInFlight = true;

        AnalyticsUtils.sendEventWithScreenName(R.string.analytics_category_get_status,
                R.string.analytics_action_start, R.string.analytics_screen_2home);
        subscriptions.clear();
        // Needs a connected link, which performAction provides by calling this only in its
        // connected branch. The device's encrypted info is posted to the server, which returns a
        // status with the lock state and the battery level.
        final Subscription subscription = connection.requestInfoPro()
                .flatMap(new Func1<EncryptedData, Observable<DraviliaService.PostV2EncryptedDraviliaStatusResponse>>() {
                    @Override
                    public Observable<DraviliaService.PostV2EncryptedDraviliaStatusResponse> call(final EncryptedData data) {
                        return robot.postV2EncryptedDraviliaStatus(draviliaServiceUuid, data);
                    }
                }).subscribe(new ErrorHandleSubscriber<DraviliaService.PostV2EncryptedDraviliaStatusResponse>(activity, "状態取得（ホーム）") {
                    @Override
                    public void onNext(final DraviliaService.PostV2EncryptedDraviliaStatusResponse response) {
                        final EncryptedDravilia2Status status = response.getDravilia();
                        AnalyticsUtils.sendEventWithScreenName(R.string.analytics_category_get_status,
                                R.string.analytics_action_complete, R.string.analytics_screen_2home);
                        // A locked device gives the unlock face and lockState unlock. The progress
                        // is hidden and the battery level shown.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (status.isLocked()) {
                                    setButtonForUnlock2();
                                    lockState = draviliaStatus.unlock;
                                } else {
                                    setButtonForLock2();
                                    lockState = draviliaStatus.lock;
                                }
                                showLockState(status.isLocked());
                                hideScanProgress();
                                showBatteryLevel(status.getBatteryLevel());
                                statusRequestInFlight = false;
                            }
                        });
                    }

                    @Override
                    public void onCompleted() {
                        statusRequestInFlight = false;
                    }

                    @Override
                    public void onError(final Throwable error) {
                        super.onError(error);
                        statusRequestInFlight = false;
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Reverses showConnectingState: the spin stops, the progress hides and the button shows. The
     * null checks let it run after ButterKnife has cleared the view fields.
     */
    private void hideScanProgress() {
        if (scanAnimation != null && !scanAnimation.hasEnded()) {
            scanAnimation.cancel();
        }
        if (scanProgressContainerView != null) {
            scanProgressContainerView.setVisibility(View.INVISIBLE);
        }
        if (buttonView != null) {
            buttonView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: the first timeout brings the count to 1 with no prompt; the second brings it to 2
     * and prompts, and so does every later timeout until onPause resets the count.
     */
    private void checkPermissionPrompt() {
        permissionCheckCount++;
        if (permissionCheckCount >= 2) {
            PermissionUtils.checkLocationSettings(getActivity());
        }
    }

    /**
     * Ends the scan and its timeout, closes the link and cancels the Rx chain. Each step does
     * nothing when already done, so the method can be called again.
     */
    private void disconnect() {
        cancelScanTimeout();
        stopScan();
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
        subscriptions.clear();
    }

    /**
     * The idle state used after timeouts, errors and disconnects: progress hidden, refresh text,
     * and the refresh face with its ripple.
     */
    private void refreshButtonState() {
        hideScanProgress();
        updateRefreshText();
        setButtonForRefresh2();
    }

    /**
     * Hides the button behind the spinning progress and shows the connecting text for the current
     * mode. The bound views are used without null checks, so this must run while the view exists.
     */
    private void showConnectingState() {
        scanProgressImageView.startAnimation(scanAnimation);

        scanProgressContainerView.setVisibility(View.VISIBLE);
        if (buttonView != null) {
            buttonView.setVisibility(View.INVISIBLE);
        }

        if (currentClientMode == clientMode.ble) {
            lockStatusView.setText(R.string.status_connecting);
        } else if (currentClientMode == clientMode.remote) {
            lockStatusView.setText(R.string.status_remote_connecting);
        }
        lockDescriptionView.setText(R.string.connecting_description);
    }

    /**
     * Back to remote waiting, so the next remote tap asks for status again.
     */
    private void resetRemoteState() {
        remoteReady = false;
        refreshButtonState();
    }

    /**
     * With a live link the action runs at once. Otherwise the old link is dropped, a new one is
     * created on the main thread, and handleConnected later calls this again with the saved
     * action. Example: a tap with no link stores open and connects, and the connected callback
     * then runs performLockToggle.
     */
    private void performAction(final draviliaAction action) {
        pendingAction = action;
        if (isConnected()) {
            switch (action) {
                case non:
                    break;
                case status:
                    refreshStatus();
                    break;
                case open:
                    performLockToggle();
                    break;
            }
        } else {
            disconnect();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    final FragmentActivity activity = getActivity();
                    if (activity != null) {
                        connection = robot.createConnectionWithCallback(activity,
                                device,
                                draviliaServiceUuid,
                                DraviliaUtils.Model.DraviliaPro,
                                robotCallback);
                        // Connection setup starts here, and robotCallback reports whether it
                        // connected, timed out or failed.
                        connection.bindService();
                    }
                }
            });
        }
    }

    /**
     * Decides from the key whether the Dravilia may be used now. It shows the matching flipper
     * page, weekday marks, battery and permission texts, and sets keyAvailable. It does nothing
     * unless the fragment is resumed, and a null key type or an end before the start leaves the
     * screen unchanged. Only TEMPORARY keys are checked against time; every other type counts as
     * usable.
     */
    private void updateKeyState(final Key3V2 key) {
        if (!isResumed()) {
            return;
        }

        final KeyType keyType = key.getKeyType();
        final long now = System.currentTimeMillis();
        // A missing start or end is open-ended: it takes the extreme long value, so every time
        // falls inside that bound.
        final long startTime = key.getStartDate() == null ? Long.MIN_VALUE : key.getStartDate().getTime();
        final long endTime = key.getEndDate() == null ? Long.MAX_VALUE : key.getEndDate().getTime();

        final java.util.Calendar nowCal = java.util.Calendar.getInstance();
        nowCal.setTimeInMillis(now);
        final java.util.Calendar startCal = java.util.Calendar.getInstance();
        startCal.setTimeInMillis(startTime);
        final java.util.Calendar endCal = java.util.Calendar.getInstance();
        endCal.setTimeInMillis(endTime);

        final boolean notYet;
        final boolean expired;
        final boolean validTime;
        final boolean dayOfWeek;
        final boolean recurring;
        if (keyType == null) {
            LogUtils.logToCrashlytics(Log.ERROR, "Dravilia", "unexpected null for key_type");
            return;
        } else {
            switch (keyType) {
                case TEMPORARY:
                    if (endTime < startTime) {
                        LogUtils.logToCrashlytics(Log.ERROR, "Dravilia", "endTime(" + endTime + ") is prior to startTime(" + startTime + ").");
                        return;
                    }
                    // validTime means at least one bound exists; it decides whether dated times
                    // are shown.
                    validTime = key.getStartDate() != null || key.getEndDate() != null;
                    final List<Integer> daysOfWeek = key.getDaysOfWeek();
                    if (daysOfWeek != null && daysOfWeek.size() != 0) {
                        recurring = true;
                        // Calendar numbers Sunday as 1, so subtracting 1 gives the 0-based day
                        // used by the key. dow ends true when today is not in the list, meaning
                        // outside the allowed days. Example: days [1, 2] on a Wednesday give 4 - 1
                        // = 3, no match, so dow is true.
                        final int apiDayOfWeek = nowCal.get(Calendar.DAY_OF_WEEK) - 1;
                        boolean dow = true;
                        for (final Integer dayOfWeekToCheck : daysOfWeek) {
                            if (dayOfWeekToCheck == apiDayOfWeek) {
                                dow = false;
                                break;
                            }
                        }
                        dayOfWeek = dow;
                        // run only for time check .. year etc. will be set to the same date
                        startCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR));
                        startCal.set(Calendar.MONTH, nowCal.get(Calendar.MONTH));
                        startCal.set(Calendar.DAY_OF_MONTH, nowCal.get(Calendar.DAY_OF_MONTH));

                        endCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR));
                        endCal.set(Calendar.MONTH, nowCal.get(Calendar.MONTH));
                        endCal.set(Calendar.DAY_OF_MONTH, nowCal.get(Calendar.DAY_OF_MONTH));

                        // With today's date copied in, only times of day are compared: for a 09:00
                        // to 18:00 key, 20:00 gives expired and 08:00 gives notYet.
                        notYet = nowCal.getTimeInMillis() < startCal.getTimeInMillis();
                        expired = endCal.getTimeInMillis() < nowCal.getTimeInMillis();
                    } else {
                        recurring = false;
                        dayOfWeek = false;
                        // Without days the full dates are compared, so a key that ended yesterday
                        // is expired whatever the time of day.
                        notYet = now < startTime;
                        expired = endTime < now;
                    }
                    break;
                default:
                    // Non-temporary keys have no bounds to check; they reach the usable branch
                    // with no times shown.
                    validTime = false;
                    notYet = false;
                    expired = false;
                    dayOfWeek = false;
                    recurring = false;
                    break;
            }
        }

        // decide permission state to show
        if (recurring && (notYet || expired || dayOfWeek)) {
            // outside permission time range or day of week
            secondPermissionStatusView.setText(R.string.off_hours_caption);
            // Off hours or an off day: the daily range is shown on the second page.
            secondEndTimeView.setText(DateUtils.formatTimeRange(key.getStartDate(), key.getEndDate()));
            secondStartTimeView.setText("");
            expiredDescriptionView.setText(R.string.off_hours_description);

            // Each unusable case shows page 1, and flips only when page 0 is showing, because
            // showNext from the last page wraps back to the first.
            if (Dravilia2HomeFragment.this.flipperView.getCurrentView() == currentPermissionView) {
                flipperView.showNext();
            }
            keyAvailable = false;
        } else if (notYet) {
            // Not yet started: the start is shown as from and the end as to.
            secondPermissionStatusView.setText(R.string.not_yet_caption);
            secondEndTimeView.setText(DateUtils.formatTimeFrom(getActivity(), key.getStartDate()));
            secondStartTimeView.setText(DateUtils.formatTimeTo(getActivity(), key.getEndDate()));
            expiredDescriptionView.setText(R.string.not_yet_description);
            if (Dravilia2HomeFragment.this.flipperView.getCurrentView() == currentPermissionView) {
                flipperView.showNext();
            }
            keyAvailable = false;
        } else if (expired) {
            secondPermissionStatusView.setText(R.string.expired_caption);
            // Expired: only the end time is shown.
            secondEndTimeView.setText(DateUtils.formatTimeTo(getActivity(), key.getEndDate()));
            secondStartTimeView.setText("");
            expiredDescriptionView.setText(R.string.expired_description);

            if (Dravilia2HomeFragment.this.flipperView.getCurrentView() == currentPermissionView) {
                flipperView.showNext();
            }
            keyAvailable = false;
        } else {
            if (recurring) {
                // Usable: a recurring key shows its daily range, a dated key with an end shows
                // from and to, and a key without an end date hides the times.
                permissionStatusView.setText(R.string.recurring_caption);
                endTimeView.setText(DateUtils.formatTimeRange(key.getStartDate(), key.getEndDate()));
                startTimeView.setText("");
                permissionTimeContainer.setVisibility(View.VISIBLE);
            } else if (validTime && key.getEndDate() != null) {
                permissionStatusView.setText(R.string.permission_time);
                endTimeView.setText(DateUtils.formatTimeTo(getActivity(), key.getEndDate()));
                startTimeView.setText(DateUtils.formatTimeFrom(getActivity(), key.getStartDate()));
                permissionTimeContainer.setVisibility(View.VISIBLE);
            } else {
                permissionTimeContainer.setVisibility(View.INVISIBLE);
            }

            // Returns to page 0 if an earlier call had flipped away.
            if (Dravilia2HomeFragment.this.flipperView.getCurrentView() != currentPermissionView) {
                flipperView.showNext();
            }

            keyAvailable = true;
        }

        // Update the DaysOfWeek section
        final ImageView[] weekdayIconsTemp = keyAvailable ? weekdayIcons : secondWeekdayIcons;
        if (recurring) {
            // update day of week
            for (final ImageView tv : weekdayIconsTemp) {
                // Every day is dimmed first, then each allowed day is lit; values outside 0 to 6
                // are skipped.
                DateUtils.setAlphaByState(tv, false);
            }
            for (final Integer dayOfWeekToCheck : key.getDaysOfWeek()) {
                if (dayOfWeekToCheck >= 0 && dayOfWeekToCheck < weekdayIconsTemp.length) {
                    DateUtils.setAlphaByState(weekdayIconsTemp[dayOfWeekToCheck], true);
                }
            }
        } else {
            // Non-recurring keys hide the weekday row.
            for (final ImageView tv : weekdayIconsTemp) {
                tv.setVisibility(View.INVISIBLE);
            }
        }

        // Update the Battery section
        if (key.getDravilia() == null || DraviliaUtils.isDraviliaReceiverName(key.getDravilia().getDeviceModel())) {
            // Battery status is not available
            ViewCollections.set(batteryViews, visibilityProperty, View.INVISIBLE);
        } else {
            // Battery status is available
            final UserRole role = key.getRole();
            if (role == UserRole.OWNER || role == UserRole.ADMIN) {
                // Only owners and admins see the battery, read from the key's Dravilia data until
                // a status read replaces the shown level.
                ViewCollections.set(batteryViews, visibilityProperty, View.VISIBLE);
                lastUpdatedView.setText("");
                showBatteryLevel(key.getDravilia().getBatteryLevel());
            } else {
                ViewCollections.set(batteryViews, visibilityProperty, View.INVISIBLE);
            }
        }

        // if the uuid changed, close this screen as it now pointed to another Dravilia
        if (key.getDravilia() != null && key.getDravilia().getUuid() != null && !key.getDravilia().getUuid().equals(draviliaServiceUuid)) {
            // The activity is finished, and the field is updated as well, so later server calls
            // from this instance use the new UUID.
            onDraviliaUuidChanged(draviliaServiceUuid, key.getDravilia().getUuid());
            draviliaServiceUuid = key.getDravilia().getUuid();
        }

        btCheckout.setVisibility(View.INVISIBLE);
    }

    private void showBatteryLevel(final int batteryLevel) {
        batteryLevelTextView.setText(getString(R.string.battery_level, batteryLevel));
        batteryLevelView.setProgress(batteryLevel);
    }

    /**
     * Logs the change, shows a toast and finishes the host activity; with no activity attached,
     * nothing happens.
     */
    private void onDraviliaUuidChanged(final ParcelUuid previousServiceUuid, final ParcelUuid newServiceUuid) {
        final Activity activity = getActivity();
        if (activity != null) {
            // log
            LogUtils.logToCrashlytics(Log.ERROR, "Dravilia_assertion", "target dravilia uuid changed from " + previousServiceUuid + " to " + newServiceUuid);
            Toast.makeText(activity, R.string.dravilia_uuid_changed, Toast.LENGTH_SHORT).show();
            // close this screen as the actual target Dravilia changed
            activity.finish();
        }
    }

    /**
     * The text shows the device's current state, the opposite of lockState.
     */
    private void showLockState(final boolean locked) {
        if (locked) {
            lockStatusView.setText(R.string.status_locked);
            lockDescriptionView.setText(R.string.locked_description);
        } else {
            lockStatusView.setText(R.string.status_unlocked);
            lockDescriptionView.setText(R.string.unlocked_description);
        }
    }

    /**
     * Sets the accessibility description and the face together, so they always change in step.
     */
    private static void setButtonState(final View buttonView, final int descriptionResId, final Drawable drawable) {
        buttonView.setContentDescription(buttonView.getContext().getString(descriptionResId));
        buttonView.setBackground(drawable);
    }

    /**
     * Used when the device is locked: the face shows the lock icon, the description names
     * unlocking, and the ripple stops.
     */
    private void setButtonForUnlock2() {
        Timber.tag("Dravilia").d("setButtonForUnlock() called.");
        if (buttonView == null) {
            return;
        }

        setButtonState(buttonView, R.string.description_for_unlock_button, lockDrawable);

        if (buttonView != null) {
            buttonView.setEnabled(true);
        }
        this.rippleView.stopRipple();
    }

    /**
     * The refresh face is the only one that runs the ripple.
     */
    private void setButtonForRefresh2() {
        Timber.tag("Dravilia").d("setButtonForRefresh() called.");
        if (buttonView == null) {
            return;
        }

        setButtonState(buttonView, R.string.description_for_refresh, refreshDrawable);

        if (buttonView != null) {
            buttonView.setEnabled(true);
        }
        this.rippleView.startRipple();
    }

    /**
     * Used when the device is unlocked: the face shows the unlock icon and the description names
     * locking.
     */
    private void setButtonForLock2() {
        Timber.tag("Dravilia").d("setButtonForLock() called.");
        if (buttonView == null) {
            return;
        }

        setButtonState(buttonView, R.string.description_for_lock_button, unlockDrawable);

        if (buttonView != null) {
            buttonView.setEnabled(true);
        }
        this.rippleView.stopRipple();
    }

    /**
     * Guarded by remoteMode, which also ensures loadDrawables built the remote faces used here.
     */
    private void switchToRemoteMode() {
        if (!remoteMode)
            return;

        currentClientMode = clientMode.remote;
        remoteButtonView.setBackground(remoteOnDrawable);
        showRemoteModeOn();
    }

    /**
     * Same guard as switchToRemoteMode; sets the off face and the BLE text.
     */
    private void switchToBleMode() {
        if (!remoteMode)
            return;

        currentClientMode = clientMode.ble;
        remoteButtonView.setBackground(remoteOffDrawable);
        showRemoteModeOff();
    }

    /**
     * The two faces differ only in fill colour. The pressed state is added before the wildcard
     * because StateListDrawable uses the first entry that matches, and the wildcard matches every
     * state.
     */
    private static StateListDrawable createCircleBitmap(final Resources resources, final int size, final int fillColor, final int pressedColor,
                                                        final @DrawableRes int drawableResId, final Resources.Theme theme) {
        final Bitmap normal = drawCircleBitmap(resources, size, fillColor, drawableResId, theme);
        final Bitmap pressed = drawCircleBitmap(resources, size, pressedColor, drawableResId, theme);
        final StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(resources, pressed));
        stateListDrawable.addState(StateSet.WILD_CARD, new BitmapDrawable(resources, normal));
        return stateListDrawable;
    }

    /**
     * Fills a size-by-size circle and centres the icon on it: size 120 with a 48 px icon gives x =
     * y = 36. The icon resource must be a BitmapDrawable, or the cast fails.
     */
    private static Bitmap drawCircleBitmap(final Resources resources, final int size, final int fillColor, final @DrawableRes int drawableResId,
                                           final Resources.Theme theme) {
        final int half = size / 2;
        final Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(half, half, half, paint);
        final BitmapDrawable drawable = (BitmapDrawable) ResourcesCompat.getDrawable(resources, drawableResId, theme);
        final Bitmap icon = drawable.getBitmap();
        final int x = (size - icon.getWidth()) / 2;
        final int y = (size - icon.getHeight()) / 2;
        // remote button icons are drawn over the circle, other icons are cut out of it
        if (drawableResId == R.drawable.home_remote_button_off_android || drawableResId == R.drawable.home_remote_button_on_android) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        } else {
            // DST_OUT clears circle pixels wherever the icon is opaque, leaving an icon-shaped
            // hole.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
        canvas.drawBitmap(icon, x, y, paint);
        return bitmap;
    }

    /**
     * Listens for Bluetooth adapter state changes; registered in onResume and removed in onPause.
     */
    private void registerBluetoothReceiver(final Context context) {
        context.registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    private void unregisterBluetoothReceiver(final Context context) {
        context.unregisterReceiver(bluetoothReceiver);
    }

    /**
     * When Bluetooth turns on, the refusal flag is cleared and a scan is attempted; startScan
     * still needs a bound service and a usable key. Other states are ignored.
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent == null) {
                return;
            }

            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            if (state == BluetoothAdapter.STATE_ON) {
                noBluetoothByUser = false;
                startScan();
            }
        }
    };

    /**
     * The OK button only closes the dialog.
     */
    private void showAutoSetupResetDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.auto_setup_reset)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                    }
                })
                .create()
                .show();
    }
}
