/*
 * Home screen for one lock device, identified by draviliaId and serviceUuid. It connects over BLE
 * and toggles the lock, or, in remote mode, sends server jobs whose results come back over PubNub.
 * onResume binds BLEService, then reuses a remembered device or scans; a scan hit creates a
 * Robot.Connection whose robotCallback leads to onRobotConnected and a server-decoded status read.
 * Button presses run RxJava chains that alternate device requests with server posts. currentMode,
 * currentStatus, remoteActive, keyAvailable and the two CompositeSubscriptions are the state these
 * paths share.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelUuid;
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
import com.dravilia.data.model.EncryptedDraviliaStatus;
import com.dravilia.data.model.EncryptedData;
import com.dravilia.data.model.Key3;
import com.dravilia.data.model.KeyType;
import com.dravilia.data.model.PubNubMessage;
import com.dravilia.data.model.UserRole;
import com.dravilia.service.BLEService;
import com.dravilia.ui.widget.MultipleRippleView;
import com.dravilia.util.DraviliaUtils;
import com.dravilia.util.AnalyticsUtils;
import com.dravilia.util.DateUtils;
import com.dravilia.util.LogUtils;
import com.dravilia.util.ObservableUtils;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class DraviliaHomeFragment extends Fragment implements ServiceConnection {

	/**
	 * Changed only by showBleMode and showRemoteMode, which both return early when showRemote is
	 * false, so without remote support the fragment stays in ble.
	 */
	enum clientMode {
		ble, /// < BLE接続によるアプリからの直接操作
		remote /// < PubNub経由のアカルン遠隔開閉
	}

	/** アカルンの状態 */
	enum draviliaStatus {
		/**
		 * Until the first status read, the main button neither opens nor closes in remote mode,
		 * because OnDraviliaButtonClicked acts only on lock or unlock.
		 */
		non, // 初期状態。一度も開閉状態を取得していない。
		/**
		 * After a status read, a locked device is recorded as unlock and an unlocked one as lock,
		 * so the value names the action the next press requests: unlock sends OPEN, lock sends
		 * CLOSE.
		 */
		lock,
		unlock
	}

	/**
	 * タイムアウト時間（ミリ秒）。
	 */
	private static final int SCAN_TIMEOUT_MILLIS = 30000;

	private static final int REQ_ENABLE_BT = 1;

	/**
	 * Check-out results are not handled here; they fall to the default branch of onActivityResult
	 * and go to the superclass.
	 */
	private static final int REQ_CHECK_OUT = 3;

	private static final String STATE_NO_BT_BY_USER = "state_no_bt_by_user";

	/**
	 * STATE_DEVICE and KEY_AVAILABLE are read back in onCreate, while STATE_NO_BT_BY_USER is read
	 * back in onCreateView.
	 */
	private static final String STATE_DEVICE = "state_device";

	private static final String KEY_AVAILABLE = "key_available";

	/**
	 * Lets ViewCollections.set apply one visibility value to every view in batteryViews; get and
	 * set just read and write View visibility.
	 */
	private static final Property<View, Integer> VISIBILITY_PROPERTY =
			new Property<View, Integer>(Integer.class, "visibility") {
				@Override
				public Integer get(View view) {
					return view.getVisibility();
				}

				@Override
				public void set(View view, Integer value) {
					view.setVisibility(value);
				}
			};

	/** アカルンのID */
	long draviliaId;

	/** 接続するアカルンのサービスUUID */
	ParcelUuid serviceUuid;

	/** wakarunのサービスUUID */
	private ParcelUuid wakarunServiceUuid;

	/** 遠隔解錠機能を表示するか */
	private boolean showRemote;

	/**
	 * Checkout dialog texts, page link and BLE UUID, copied from the key options by
	 * updateKeyState; a null option leaves the earlier value in place.
	 */
	private String checkoutButtonLabel;
	private String checkoutTitle;
	private String checkoutMessage;
	private Uri checkoutUrl;
	private ParcelUuid checkoutUuid;

	/** ロボットとの接続または接続試行中の場合に設定されるBLEデバイス */
	BluetoothDevice device;

	/**
	 * ロボットとの接続。
	 */
	Robot.Connection robotConnection;

	@Inject
	Robot robot;

	/** ユーザーがBluetoothの有効化を拒否したか */
	private boolean noBluetoothByUser;

	/**
	 * Loaded in onAttach and started on the spinner by showScanProgress; resetScanProgress cancels
	 * it if it has not ended.
	 */
	private Animation scanAnimation;

	private Unbinder unbinder;

	/**
	 * Set in onAttach from the host activity. It supplies the key and event bus and receives the
	 * UI hooks such as setDevice, onConnected and promptLock.
	 */
	DraviliaHomeCallbacks callbacks;

	/** メインスレッドに処理を受け渡すためのハンドラ */
	final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 権限期間の曜日ビュー。
	 */
	private ImageView[] dayViews = new ImageView[7];

	/**
	 * The same Sunday-first day icons on the second flipper page; updateKeyState marks days only
	 * on the page that matches keyAvailable.
	 */
	private ImageView[] remoteDayViews = new ImageView[7];

	@BindView(R.id.flipper)
	ViewFlipper flipperView;

	/**
	 * The flipper child that was current at inflate time; updateKeyState compares the current view
	 * against it to decide whether to call showNext.
	 */
	private View permissionView;

	@BindView(R.id.button)
	View buttonView;

	@BindView(R.id.scan_progress_container)
	View scanProgressContainerView;

	private ViewGroup permissionContainer;

	private TextView permissionStatusView;

	private TextView endTimeView;

	private TextView startTimeView;

	private TextView lockStatusView;

	private TextView lockDescriptionView;

	@BindView(R.id.last_updated)
	TextView lastUpdatedView;

	private TextView remotePermissionStatusView;

	private TextView remoteEndTimeView;

	private TextView remoteStartTimeView;

	private TextView expiredTextView;

	private TextView expiredDescriptionView;

	/**
	 * True only while updateKeyState finds the key inside its allowed time. startBleScan will not
	 * scan while it is false, and onServiceConnected starts a scan only when it is true. It is
	 * saved across recreation.
	 */
	private boolean keyAvailable = false;

	private Drawable lockDrawable;

	private Drawable unlockDrawable;

	private Drawable refreshDrawable;

	/**
	 * True from startBleScan until stopBleScan. It is package-visible so scan callbacks can ignore
	 * results that arrive late.
	 */
	boolean scanning = false;

	/**
	 * Set by deferScan so the next onRobotConnected sends the queued rotation; startScan clears it
	 * so an ordinary scan sends nothing.
	 */
	private boolean rotationPending = false;

	private int pendingRotationIndex = 0;

	private OnAddRotaitonListener pendingRotationListener = null;

	/**
	 * Set by onServiceConnected so unbindBleService calls unbindService only for a live binding.
	 */
	private boolean serviceBound = false;

	@BindView(R.id.battery_level)
	ProgressBar batteryLevelView;

	@BindView(R.id.battery_level_text)
	TextView batteryLevelTextView;

	@BindViews({R.id.battery_level, R.id.battery_icon, R.id.last_updated})
	List<View> batteryViews;

	@BindView(R.id.checkout_button)
	Button btCheckout;

	@BindView(R.id.remote_mode_layout)
	RelativeLayout remoteModeLayout;

	@BindView(R.id.remote_unlock_button)
	View remoteButtonView;

	private Drawable remoteOffDrawable;

	private Drawable remoteOnDrawable;

	@BindView(R.id.remote_mode_textview)
	TextView remoteModeTextView;

	@BindView(R.id.ripple) MultipleRippleView rippleView;

	/**
	 * Non-null only after onServiceConnected. Because startBleScan requires it, no scan starts
	 * before BLEService is bound.
	 */
	private Messenger messenger;

	private clientMode currentMode = clientMode.ble;
	private draviliaStatus currentStatus = draviliaStatus.non;
	/**
	 * Becomes true when a PubNub reply reports success. In remote mode the main button sends OPEN
	 * or CLOSE only while this is true; otherwise it asks for status first.
	 */
	private boolean remoteActive;
	/**
	 * subscriptions holds the connect, toggle, job and rotation chains, and is cleared in
	 * onDestroy and sendRemoteJob. statusSubscriptions holds status refreshes and is cleared
	 * before each toggle, rotation or refresh, so only one refresh is pending at a time.
	 */
	private final CompositeSubscription subscriptions =
			new CompositeSubscription();
	private final CompositeSubscription statusSubscriptions =
			new CompositeSubscription();

	/**
	 * Connects the same way as the callback from createScanCallback, but it checks the UUID in the
	 * raw advertisement bytes and does not consult scanning.
	 */
	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			Timber.tag("Dravilia").d("onLeScan() called.");

			if (!DraviliaUtils.hasServiceUuidInBytes(serviceUuid, scanRecord)) {
				return;
			}

			robot.setDraviliaDevice(draviliaId, device);
			final Activity activity = getActivity();
			if (activity == null) {
				return;
			}

			stopBleScan();

			DraviliaHomeFragment.this.device = device;
			callbacks.setDevice(DraviliaHomeFragment.this.device);
			// Drops any earlier connection before robotConnection is replaced; it also repeats the
			// scan stop and the timeout cancel.
			disconnectRobot();
			// Posted to mainHandler, so the connection is created and bound on the main thread
			// whichever thread delivered the scan result.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					robotConnection = robot.createConnectionWithCallback(
							activity,
							DraviliaHomeFragment.this.device,
							serviceUuid,
							DraviliaUtils.Model.Dravilia,
							robotCallback);
					robotConnection.bindService();
				}
			});
		}
	};

	public DraviliaHomeFragment() {
		// メッセージで渡されたスキャン結果を leScanCallback に渡すハンドラ
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				BluetoothDevice device = data.getParcelable("ble_scan_device");
				int rssi = data.getInt("ble_scan_rssi");
				byte[] scanRecord = data.getByteArray("ble_scan_record");
				leScanCallback.onLeScan(device, rssi, scanRecord);
			}
		};
	}

	/**
	 * スキャンのタイムアウト時の処理。
	 */
	private Runnable scanTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			Activity activity = getActivity();
			// After SCAN_TIMEOUT_MILLIS (30 s) with no connection, resetConnection stops the scan,
			// drops any connection and puts the button back in its refresh state.
			resetConnection();
		}
	};

	/**
	 * リモート指示の結果待ちのタイムアウト時の処理。
	 */
	private Runnable statusTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs 30 s after a remote job's auth key arrives unless a matching PubNub reply
			// cancelled it first. remoteActive becomes false, so the next press asks for status
			// again.
			resetRemoteState();
			cancelStatusTimeout();
		}
	};

	/** リトライ回数 */
	private int retryCount = 0;

	/**
	 * メインボタン押下時の処理。
	 * BLEモードでは接続または開閉、リモートモードでは遠隔開閉を行う。
	 */
	@OnClick(R.id.button)
	void OnDraviliaButtonClicked() {
		// In BLE mode without a connection, a press refreshes the key state and scans. In remote
		// mode it needs a known status before it can open or close.
		if (currentMode == clientMode.ble) {
			if (getActivity() == null) {
				return;
			}
			if (isConnected()) {
				requestLockToggle();
			} else {
				// updateKeyState recomputes keyAvailable first, since startBleScan refuses to scan
				// while it is false.
				final Key3 key = callbacks.getKey();
				if (key != null) {
					updateKeyState(key);
				}
				startScan();
			}
		} else if (currentMode == clientMode.remote) {
			if (remoteActive) {
				// While currentStatus is still non, nothing is sent, even when remoteActive is
				// true.
				if ((currentStatus == draviliaStatus.unlock)) {
					sendRemoteJob(PubNubUtils.RemoteJob.OPEN);
				} else if (currentStatus == draviliaStatus.lock) {
					sendRemoteJob(PubNubUtils.RemoteJob.CLOSE);
				}
			} else {
				// ステータスを取得する
				showScanProgress();
				sendRemoteJob(PubNubUtils.RemoteJob.CHECK_STATUS);
			}
		}
	}

	/**
	 * チェックアウトの処理
	 * <p>
	 * 確認後、チェックアウト画面を開く
	 */
	@OnClick(R.id.checkout_button)
	void OnDraviliaCheckOutButtonClicked() {
		// The checkout button is shown only when updateKeyState found both a link and a checkout
		// UUID, so a click finds checkoutUrl and checkoutUuid set; confirming opens
		// CheckInOutActivity in check-out mode with BLE scanning on.
		new AlertDialog.Builder(getActivity())
				.setTitle(checkoutTitle)
				.setMessage(checkoutMessage)
				.setPositiveButton(R.string.button_label_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(
										getActivity(),
										CheckInOutActivity.class
								);
								intent.putExtra("ExtraIsCheckIn", false);
								intent.putExtra("ExtraEnableBleScan", true);
								intent.putExtra("ExtraWebViewUrl", checkoutUrl.toString());
								intent.putExtra("ExtraBleUuid", checkoutUuid);
								startActivityForResult(intent, REQ_CHECK_OUT);
							}
						})
				.setNegativeButton(R.string.button_label_no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						})
				.show();
	}

	/**
	 * BLEボタン、リモートボタンの切り替え
	 */
	@OnClick(R.id.remote_unlock_button)
	void OnDraviliaRemoteButtonClicked() {
		// Cleared on every toggle, so entering remote mode always begins with a status check
		// before any open or close.
		remoteActive = false;
		if (currentMode == clientMode.ble) {
			// From BLE mode this only requests status; the switch into remote mode happens in
			// sendRemoteJob once the server returns an auth key.
			sendRemoteJob(PubNubUtils.RemoteJob.CHECK_STATUS);
		} else if (currentMode == clientMode.remote) {
			// Leaving remote mode stops waiting for a reply, drops PubNub, and reconnects over BLE
			// with a fresh scan.
			cancelStatusTimeout();
			unsubscribeFromPubNub();
			showBleMode();
			disconnectRobot();
			startScan();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQ_ENABLE_BT:
				// Remembered so that onResume does not ask again after a refusal;
				// bluetoothStateReceiver clears it when the adapter turns on.
				noBluetoothByUser = (resultCode != Activity.RESULT_OK);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The host activity must implement DraviliaHomeCallbacks, otherwise this cast throws.
		callbacks = (DraviliaHomeCallbacks) activity;
		scanAnimation = AnimationUtils
				.loadAnimation(activity, R.anim.progress_rotation);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// robot must be injected before anything below uses it. Arguments come from newInstance; a
		// fragment created without them would fail on args here.
		InjectionUtils.injectFragment(this);
		final Bundle args = getArguments();
		draviliaId = args.getLong("dravilia_id");
		serviceUuid = args.getParcelable("dravilia_service_uuid");
		String ver = args.getString("dravilia_version");
		wakarunServiceUuid = args.getParcelable("wakarun_service_uuid");
		String wakarunver = args.getString("wakarun_version");
		showRemote = args.getBoolean("show_remote", false);
		if (savedInstanceState != null) {
			device = savedInstanceState.getParcelable(STATE_DEVICE);
			keyAvailable = savedInstanceState.getBoolean(KEY_AVAILABLE, false);
		}
		// Must follow the read of show_remote, because the remote drawables are built only when it
		// is true; it also needs the activity's theme.
		loadButtonDrawables();
		LogUtils.setUserInfo(serviceUuid.toString(), String.valueOf(draviliaId));
		if (showRemote) {
			// If PubNub setup rejects the user id, remote support is switched off for this
			// instance, and the remote layout is never shown.
			final String pubKey = Robot.getUserId();
			try {
				PubNubUtils.initialize(pubKey);
				remoteActive = false;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				showRemote = false;
			}
		}
	}

	@Override
	public View onCreateView(
			final LayoutInflater inflater,
			@Nullable final ViewGroup container,
			@Nullable final Bundle savedInstanceState
	) {
		View view = inflater.inflate(R.layout.fragment_dravilia_home, container, false);

		unbinder = ButterKnife.bind(this, view);

		// At inflate time the first flipper child is current; it holds the available-key widgets,
		// and child 1 holds widgets with the same ids for the blocked state.
		permissionView = flipperView.getCurrentView();
		permissionContainer = (ViewGroup) permissionView.findViewById(R.id.permission_time_container);
		permissionStatusView = (TextView) permissionContainer.findViewById(R.id.permission_status);
		endTimeView = (TextView) permissionContainer.findViewById(R.id.end_time);
		startTimeView = (TextView) permissionContainer.findViewById(R.id.start_time);
		dayViews[0] = (ImageView) permissionContainer.findViewById(R.id.sun);
		dayViews[1] = (ImageView) permissionContainer.findViewById(R.id.mon);
		dayViews[2] = (ImageView) permissionContainer.findViewById(R.id.tue);
		dayViews[3] = (ImageView) permissionContainer.findViewById(R.id.wed);
		dayViews[4] = (ImageView) permissionContainer.findViewById(R.id.thu);
		dayViews[5] = (ImageView) permissionContainer.findViewById(R.id.fri);
		dayViews[6] = (ImageView) permissionContainer.findViewById(R.id.sat);
		lockStatusView = (TextView) view.findViewById(R.id.lock_status);
		lockDescriptionView = (TextView) view.findViewById(R.id.lock_description);
		View remoteView = flipperView.getChildAt(1).findViewById(R.id.permission_time_container);
		remotePermissionStatusView = (TextView) remoteView.findViewById(R.id.permission_status);
		remoteEndTimeView = (TextView) remoteView.findViewById(R.id.end_time);
		remoteStartTimeView = (TextView) remoteView.findViewById(R.id.start_time);
		remoteDayViews[0] = (ImageView) remoteView.findViewById(R.id.sun);
		remoteDayViews[1] = (ImageView) remoteView.findViewById(R.id.mon);
		remoteDayViews[2] = (ImageView) remoteView.findViewById(R.id.tue);
		remoteDayViews[3] = (ImageView) remoteView.findViewById(R.id.wed);
		remoteDayViews[4] = (ImageView) remoteView.findViewById(R.id.thu);
		remoteDayViews[5] = (ImageView) remoteView.findViewById(R.id.fri);
		remoteDayViews[6] = (ImageView) remoteView.findViewById(R.id.sat);
		expiredTextView = (TextView) view.findViewById(R.id.expired_text);
		expiredDescriptionView =
				(TextView) view.findViewById(R.id.expired_description);

		// noBluetoothByUser is restored here and not in onCreate; both run before onResume reads
		// it.
		if (savedInstanceState != null) {
			noBluetoothByUser = savedInstanceState.getBoolean(
					STATE_NO_BT_BY_USER, false);
		}
		// The button starts in the refresh state, with the ripple running, until a status read
		// sets it to lock or unlock.
		setButtonForRefresh3();
		setRefreshTextAndDescription();
		// With remote support on, the fragment always starts in BLE mode with the remote button
		// shown as off.
		if (showRemote) {
			if (remoteModeLayout != null) {
				remoteModeLayout.setVisibility(View.VISIBLE);
			}
			showBleMode();
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing unsubscribes every running chain, so no onNext or onError reaches this fragment
		// after it is destroyed.
		subscriptions.clear();
		statusSubscriptions.clear();
		cancelScanTimeout();
		pendingRotationListener = null;
		if (showRemote) {
			unsubscribeFromPubNub();
			cancelStatusTimeout();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// ButterKnife sets the bound view fields back to null here, which is why several helpers
		// null-check buttonView and scanProgressContainerView.
		unbinder.unbind();
	}

	/**
	 * Delivered through the host's event bus between onResume and onPause, and re-applies the key
	 * whenever the host reports changed info.
	 */
	@Keep
	public void onEvent(DraviliaActivity.DraviliaInfoChangedEvent event) {
		final Key3 key = callbacks.getKey();
		if (key != null) {
			updateKeyState(key);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Undoes onResume in order: bus, scan, receiver, device, connection and service binding.
		// In remote mode it also drops PubNub and returns to BLE mode, so every resume starts in
		// BLE mode.
		callbacks.getEventBus().unregister(this);
		stopBleScan();
		unregisterBluetoothReceiver(getActivity());
		if (callbacks != null) {
			callbacks.setDevice(null);
		}
		resetConnection();
		unbindBleService();
		if (showRemote) {
			unsubscribeFromPubNub();
			cancelStatusTimeout();
			showBleMode();
			remoteActive = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The LE scanner is fetched on each resume because the adapter returns null while
		// Bluetooth is off; the state receiver fetches it again when Bluetooth turns on.
		final Context appContext = getActivity().getApplicationContext();
		final BluetoothManager manager = (BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE);
		final BluetoothAdapter adapter = manager.getAdapter();
		leScanner = adapter.getBluetoothLeScanner();
		registerBluetoothReceiver(getActivity());
		// After the user refused to enable Bluetooth, no scan and no prompt happen until the
		// receiver sees the adapter turn on.
		if (!noBluetoothByUser) {
			if (adapter.isEnabled()) {
				// A device already stored in robot for this id is connected directly, without a
				// scan.
				final BluetoothDevice device = robot.getBluetoothDevice(draviliaId);
				if (device == null) {
					// On the first resume messenger is still null, so startBleScan returns at once
					// and the scan really starts from onServiceConnected.
					startScan();
				} else {
					final Activity activity = getActivity();
					this.device = device;
					callbacks.setDevice(device);
					disconnectRobot();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							robotConnection =
									robot.createConnectionWithCallback(
											activity,
											DraviliaHomeFragment.this.device,
											serviceUuid,
											DraviliaUtils.Model.Dravilia,
											robotCallback
									);

							robotConnection.bindService();
						}
					});
				}
			} else {
				// The system prompt to enable Bluetooth answers through onActivityResult with
				// REQ_ENABLE_BT.
				resetConnection();
				startActivityForResult(
						new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
						REQ_ENABLE_BT);
			}
		}
		callbacks.getEventBus().register(this);
		final Key3 key = callbacks.getKey();
		if (key != null) {
			updateKeyState(key);
		}
		// Binding comes after updateKeyState, so when onServiceConnected arrives, keyAvailable
		// already reflects the current key.
		bindBleService();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(STATE_NO_BT_BY_USER, noBluetoothByUser);
		outState.putParcelable(STATE_DEVICE, device);
		outState.putBoolean(KEY_AVAILABLE, keyAvailable);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Timber.d("onServiceConnected", new Object[0]);
		serviceBound = true;
		messenger = new Messenger(service);
		if (keyAvailable) {
			startScan();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Timber.d("onServiceDisconnected", new Object[0]);
		serviceBound = false;
		messenger = null;
	}

	/**
	 * Like startScan, but leaves rotationPending true, so onRobotConnected sends the queued
	 * rotation once a device is connected.
	 */
	private void deferScan() {
		rotationPending = true;
		startBleScan();
	}

	/**
	 * Cancelling first keeps at most one scan timeout queued.
	 */
	private void scheduleScanTimeout() {
		cancelScanTimeout();
		mainHandler.postDelayed(scanTimeoutRunnable, SCAN_TIMEOUT_MILLIS);
	}

	/**
	 * スキャンのタイムアウトを削除します。もし開始されていれば。
	 */
	private void cancelScanTimeout() {
		mainHandler.removeCallbacks(scanTimeoutRunnable);
	}

	private void setRefreshTextAndDescription() {
		if (currentMode == clientMode.ble) {
			lockStatusView.setText(R.string.status_refresh);
		} else if (currentMode == clientMode.remote) {
			lockStatusView.setText(R.string.status_remote_refresh);
		}
		lockDescriptionView.setText(R.string.refresh_description);
	}

	private void showRemoteModeOff() {
		if (!showRemote) {
			return;
		}
		remoteModeTextView.setText(getString(R.string.remote_mode_off_description));
	}

	private void showRemoteModeOn() {
		if (!showRemote) {
			return;
		}
		remoteModeTextView.setText(getString(R.string.remote_mode_on_description));
	}

	private void unsubscribeFromPubNub() {
		PubNubUtils.unsubscribe();
		PubNubUtils.removeCallback();
	}

	/**
	 * リモート指示のタイムアウトを削除します。もし開始されていれば。
	 */
	private void cancelStatusTimeout() {
		mainHandler.removeCallbacks(statusTimeoutRunnable);
	}

	/**
	 * ロボットコネクションの状態変化のcallback
	 */
	final Robot.Connection.Callback robotCallback =
			new Robot.Connection.Callback() {
				@Override
				public void onConnected(Robot.Connection connection) {
					onRobotConnected();
				}

				@Override
				public void onDisconnected(Robot.Connection connection) {
					resetConnection();
				}

				@Override
				public void onTimeout(Robot.Connection connection) {
					onDraviliaNotFound();
				}

				@Override
				public void onWriteError(
						Robot.Connection connection,
						Throwable throwable
				) {
					onDraviliaNotFound();
				}
			};

	/**
	 * When no scan is running only the flags are reset. stopScan needs the same callback instance
	 * that startBleScan passed, which is then dropped.
	 */
	final void stopBleScan() {
		cancelScanTimeout();
		if (leScanner != null && scanCallback != null) {
			leScanner.stopScan(scanCallback);
		}
		scanCallback = null;
		scanning = false;
	}

	/**
	 * ロボットとの接続の切断。
	 */
	final void disconnectRobot() {
		// Stops any scan as well, so it leaves no scan and no connection behind.
		cancelScanTimeout();
		stopBleScan();
		if (robotConnection != null) {
			robotConnection.disconnect();
			robotConnection = null;
		}
	}

	private boolean isConnected() {
		return (robotConnection != null) && robotConnection.isConnected();
	}

	private void resetButtonState() {
		resetScanProgress();
		setRefreshTextAndDescription();
		setButtonForRefresh3();
	}

	/**
	 * The order matters: the background is cleared first, and resetButtonState then puts
	 * refreshDrawable back while buttonView is bound.
	 */
	private void resetConnection() {
		disconnectRobot();
		if (callbacks != null) {
			callbacks.hideDescription();
		}
		if (buttonView != null) {
			buttonView.setBackground(null);
		}
		resetButtonState();
	}

	private void resetScanProgress() {
		if ((scanAnimation != null) && !scanAnimation.hasEnded()) {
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
	 * Used for connection timeouts and write errors; the toast is skipped without an activity, but
	 * the reset and the cleared device always happen.
	 */
	private void onDraviliaNotFound() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			Toast.makeText(activity, R.string.dravilia_not_found, Toast.LENGTH_SHORT).show();
		}
		resetConnection();
		robot.setDraviliaDevice(draviliaId, (BluetoothDevice) null);
	}

	private void onRobotConnected() {
		cancelScanTimeout();

		// A queued rotation is sent first, before the key checks below can return early.
		if (rotationPending) {
			rotationPending = false;
			sendAddRotation(pendingRotationIndex, pendingRotationListener);
		}

		if (callbacks == null) {
			return;
		}

		// The status fetch needs a key that carries a device record; without one, connecting ends
		// here with only the scan timeout cancelled.
		final Key3 key = callbacks.getKey();
		if (key == null) {
			return;
		}

		if (key.getDravilia() == null) {
			return;
		}

		if (robotConnection == null) {
			return;
		}

		// The host is told about the connection and geofence status is enabled before the activity
		// check, so these run even when the fragment has no activity.
		callbacks.onConnected();

		robot.enableGeofenceStatus(key.getId());

		if (getActivity() == null) {
			return;
		}

		// Reads encrypted status from the device, has the server decode it, then updates the
		// button and battery; bindFragment from RxAndroid ties delivery to this fragment.
		final Subscription subscription =
				robotConnection
						.requestStatus()
						.flatMap(
								new Func1<
										EncryptedData,
										Observable<
												DraviliaService.PostEncryptedDraviliaStatusResponse>>() {
									@Override
									public Observable<DraviliaService.PostEncryptedDraviliaStatusResponse> call(
											EncryptedData p
									) {
										try {
										return robot.postEncryptedDraviliaStatus(serviceUuid, p);
										} catch (Throwable e) {
											throw e;
										}
									}
								})
						.compose(
								new Observable.Transformer<
										DraviliaService.PostEncryptedDraviliaStatusResponse,
										DraviliaService.PostEncryptedDraviliaStatusResponse>() {
									@Override
									public Observable<DraviliaService.PostEncryptedDraviliaStatusResponse> call(
											Observable<DraviliaService.PostEncryptedDraviliaStatusResponse> observable
									) {
										return AppObservable.bindFragment(DraviliaHomeFragment.this, observable);
									}
								})
						.subscribe(
								new ErrorHandleSubscriber<
										DraviliaService.PostEncryptedDraviliaStatusResponse>(
										getActivity(),
										"開閉状態取得") {

									@Override
									public void onNext(
											final DraviliaService.PostEncryptedDraviliaStatusResponse response
									) {
										final EncryptedDraviliaStatus status =
												response.getDravilia();
										// currentStatus changes at once, but the texts, spinner
										// and battery update in the posted runnable.
										if(status.isLocked()){
											setButtonForUnlock3();
											currentStatus = draviliaStatus.unlock;
										}else {
												setButtonForLock3();
												currentStatus = draviliaStatus.lock;
										}
									mainHandler
											.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showLockState(status.isLocked());
                                                    resetScanProgress();
                                                    showBatteryLevel(status
                                                            .getBatteryLevel()
                                                    );
                                                }
                                            });
                                    }

                                        @Override
                                        public void onError(Throwable e) {
                                                super.onError(e);
                                    }
                                });

		subscriptions.add(subscription);
	}

	/**
	 * Every user-started toggle begins a new run of up to six attempts.
	 */
	private void requestLockToggle() {
		retryCount = 0;
		performLockToggle();
	}

	/**
	 * 開閉状態反転の動作を行います。
	 */
	private void performLockToggle() {
		// A pending status refresh is cancelled so its result cannot overwrite the toggle outcome.
		statusSubscriptions.clear();

		if (robotConnection == null) {
			return;
		}

		if (getActivity() == null) {
			return;
		}

		// The chain opens a secure session on the device, gets the key from the server, toggles
		// the lock, reads the new status and has the server decode it.
		final Subscription subscription =
				robotConnection
						.requestSecureCommunication()
						.flatMap(
								new Func1<
										EncryptedData,
										Observable<
												DraviliaService.PostEncryptedKeyResponse>>() {

									@Override
									public Observable<DraviliaService.PostEncryptedKeyResponse> call(
											EncryptedData p
									) {
										try {
											return robot
													.postEncryptedKey(serviceUuid, p);
										} catch (Throwable e) {
											throw e;
										}
									}
								})
						.flatMap(
								new Func1<
										DraviliaService.PostEncryptedKeyResponse,
										Observable<Void>>() {

									@Override
									public Observable<Void> call(
											final DraviliaService.PostEncryptedKeyResponse param
									) {

										// setScanning on the host gets true only when
										// currentStatus is unlock, which is the value recorded
										// after a locked reading.
										boolean inuprogress = false;
										if (currentStatus == draviliaStatus.unlock) {
											inuprogress = true;
										}
										if (callbacks != null) {
											callbacks.setScanning(inuprogress);
										}
										return robotConnection
												.requestToggleLockState(param.getData());
									}
								})
						.flatMap(
								new Func1<Void, Observable<EncryptedData>>() {

									@Override
									public Observable<EncryptedData> call(
											Void param
									) {
										return robotConnection.requestStatus();
									}
								})
						.flatMap(
								new Func1<
										EncryptedData,
										Observable<
												DraviliaService.PostEncryptedDraviliaStatusResponse>>() {

									@Override
									public Observable<DraviliaService.PostEncryptedDraviliaStatusResponse> call(
											EncryptedData p
									) {
									try {
										return robot.postEncryptedDraviliaStatus(serviceUuid, p);
									} catch (Throwable e) {
										throw e;
									}
								}
								})
						.compose(
								new Observable.Transformer<
										DraviliaService.PostEncryptedDraviliaStatusResponse,
										DraviliaService.PostEncryptedDraviliaStatusResponse>() {

									@Override
									public Observable<DraviliaService.PostEncryptedDraviliaStatusResponse> call(
											Observable<DraviliaService.PostEncryptedDraviliaStatusResponse> observable
									) {
										return AppObservable.bindFragment(DraviliaHomeFragment.this, observable);

									}
								})
						.subscribe(
								new ErrorHandleSubscriber<
										DraviliaService.PostEncryptedDraviliaStatusResponse>(
										getActivity(),
										"施錠・解錠（ホーム）") {

									@Override
									public void onNext(
											DraviliaService.PostEncryptedDraviliaStatusResponse response
									) {
										final EncryptedDraviliaStatus status =
												response.getDravilia();

										if (callbacks != null) {
											// currentStatus still holds the value from before the
											// toggle, because the runnable that updates it is
											// posted and runs later: lock leads to promptLock and
											// unlock to promptUnlock.
											if (currentStatus == draviliaStatus.lock) {
												callbacks.promptLock(robotConnection);
											} else if (currentStatus == draviliaStatus.unlock) {
												callbacks.promptUnlock(robotConnection);
											}
										}

										mainHandler
												.post(new Runnable() {
													@Override
													public void run() {
														showLockState(status.isLocked());
														if (status
																.isLocked()) {
															setButtonForUnlock3();
															currentStatus = draviliaStatus.unlock;

														} else {
															setButtonForLock3();
															currentStatus = draviliaStatus.lock;
														}
													}
												});

										fetchStatusForUpdate();
										// resetRemoteState draws the refresh button synchronously;
										// the posted runnable runs afterwards and replaces it with
										// the lock or unlock button.
										resetRemoteState();

									}
									@Override
									public void onError(Throwable e) {
										// Retries after 500 ms while retryCount is below 5. Only
										// the final failure reaches the base error handler and
										// triggers a status refresh.
										if (retryCount < 5) {
											retryCount++;
											mainHandler
													.postDelayed(new Runnable() {
														@Override
														public void run() {
															performLockToggle();
														}
													}, 500);
										} else {
											 super.onError(e);

											fetchStatusForUpdate();
										}
										// Runs on every failure, so the button shows refresh
										// between retries.
										resetRemoteState();
									}
								});
		subscriptions.add(subscription);
	}

	/**
	 * Null before onResume and while Bluetooth is off; set in onResume and by
	 * bluetoothStateReceiver.
	 */
	private BluetoothLeScanner leScanner;

	/** 実行中のスキャンのコールバック。停止時に同じインスタンスを渡す。 */
	private ScanCallback scanCallback;

	private void startBleScan() {
		// Returns silently when the service is unbound, no scanner exists, a scan is already
		// running, or the key is not usable.
		if ((messenger == null) || (leScanner == null) ||
				scanning || !keyAvailable) {
			return;
		}
		// The scan is filtered by serviceUuid, so only advertisements carrying it are reported;
		// the callback checks the record again.
		final ScanFilter filter = new ScanFilter.Builder().setServiceUuid(serviceUuid).build();
		final List<ScanFilter> filters = new ArrayList<>();
		filters.add(filter);
		final ScanSettings settings = new ScanSettings.Builder().
				setScanMode(ScanSettings.SCAN_MODE_BALANCED)
				.build();
		scanCallback = createScanCallback();
		leScanner.startScan(filters, settings, scanCallback);

		showScanProgress();
		scanning = true;
		// If no device connects within 30 s, the timeout resets the connection.
		scheduleScanTimeout();
	}

	private void startScan() {
		rotationPending = false;
		startBleScan();
	}

	/**
	 * 初期ボタンの表記ー＞通信確立中のアニメーション表記へ
	 */
	private void showScanProgress() {
		// The main button is hidden behind the spinner; resetScanProgress shows it again.
		scanProgressImageView.startAnimation(scanAnimation);
		scanProgressContainerView.setVisibility(View.VISIBLE);
		if (buttonView != null) {
			buttonView.setVisibility(View.INVISIBLE);
		}
		if (currentMode == clientMode.ble) {
			lockStatusView.setText(R.string.status_connecting);
		} else if (currentMode == clientMode.remote) {
			lockStatusView.setText(R.string.status_remote_connecting);
		}
		lockDescriptionView.setText(R.string.connecting_description);
	}

	private void scheduleStatusTimeout() {
		cancelStatusTimeout();
		// Reply waits use the same 30 s constant as scans.
		mainHandler.postDelayed(statusTimeoutRunnable, SCAN_TIMEOUT_MILLIS);
	}

	/**
	 * After this, a press in remote mode asks for status again before it can open or close.
	 */
	private void resetRemoteState() {
		remoteActive = false;
		resetButtonState();
	}

	private static void trackRemoteJobStart(PubNubUtils.RemoteJob job) {
		// The start, subscribe and complete trackers share one pattern: OPEN and CLOSE count as
		// lock-or-unlock, CHECK_STATUS as get-status, and any other job sends nothing.
		if (job == PubNubUtils.RemoteJob.CLOSE ||
				job == PubNubUtils.RemoteJob.OPEN) {
			AnalyticsUtils.sendEventWithScreenName(R.string.analytics_category_remote_lock_or_unlock,
					R.string.analytics_action_start, R.string.analytics_screen_home);
		} else if (job == PubNubUtils.RemoteJob.CHECK_STATUS) {
			AnalyticsUtils.sendEventWithScreenName(R.string.analytics_category_remote_get_status,
					R.string.analytics_action_start, R.string.analytics_screen_home);
		}
	}

	private static void trackRemoteJobSubscribe(PubNubUtils.RemoteJob job) {
		if (job == PubNubUtils.RemoteJob.CLOSE ||
				job == PubNubUtils.RemoteJob.OPEN) {
			AnalyticsUtils.sendEventWithScreenName(R.string.analytics_category_remote_lock_or_unlock,
					R.string.analytics_action_subscribe, R.string.analytics_screen_home);
		} else if (job == PubNubUtils.RemoteJob.CHECK_STATUS) {
			AnalyticsUtils.sendEventWithScreenName(R.string.analytics_category_remote_get_status,
					R.string.analytics_action_subscribe, R.string.analytics_screen_home);
		}
	}

	private static void trackRemoteJobComplete(PubNubUtils.RemoteJob job) {
		if (job == PubNubUtils.RemoteJob.CLOSE ||
				job == PubNubUtils.RemoteJob.OPEN) {
			AnalyticsUtils.sendEventWithScreenName(R.string.analytics_category_remote_lock_or_unlock,
					R.string.analytics_action_complete, R.string.analytics_screen_home);
		} else if (job == PubNubUtils.RemoteJob.CHECK_STATUS) {
			AnalyticsUtils.sendEventWithScreenName(R.string.analytics_category_remote_get_status,
					R.string.analytics_action_complete, R.string.analytics_screen_home);
		}
	}

	private void sendRemoteJob(PubNubUtils.RemoteJob job) {
		// Without an activity no job is sent and the BLE connection is left as it is.
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}

		// DraviliaAPI呼び出し前にbleを切断する
		disconnectRobot();

		trackRemoteJobStart(job);

		// This also cancels BLE chains held in subscriptions, including a toggle that is in
		// progress.
		subscriptions.clear();
		// The server creates the job and returns a PubNub auth key; the job's result arrives later
		// as a PubNub message, not in this response.
		final Subscription subscription =
				robot.postV2CreateDraviliaJob(draviliaId, job.getCode()).flatMap(
						new Func1<
								DraviliaService.PostV2CreateDraviliaJobResponse,
								Observable<String>>() {
							@Override
							public Observable<String> call(
									DraviliaService.PostV2CreateDraviliaJobResponse response) {
								return Observable.just(response
										.getPubnubAuthKey());
							}
						}).subscribe(
						new ErrorHandleSubscriber<String>(
								activity,
								"Ak1遠隔開閉ジョブ生成") {
							@Override
							public void onNext(final String authKey) {
								// A null key leaves the UI as it was and schedules no timeout.
								if (authKey != null) {
									trackRemoteJobSubscribe(job);
									PubNubUtils.setAuthKey(authKey);
									resubscribe();
									scheduleStatusTimeout();
									// Only a CHECK_STATUS sent from BLE mode switches into remote
									// mode; OPEN and CLOSE are sent only from the remote branch of
									// the main button.
									if (currentMode != clientMode.remote) {
										if (job == PubNubUtils.RemoteJob.CHECK_STATUS) {
											mainHandler.post(new Runnable() {
												@Override
												public void run() {
													showRemoteMode();
													showScanProgress();
												}
											});
										}
									}
								}
							}
							@Override
							public void onError(Throwable e) {
								super.onError(e);
							}
						});
		subscriptions.add(subscription);
	}

	private void subscribePubNub() {
		// The callback is added before subscribing; resubscribe removes it and adds it again
		// around a fresh subscribe.
		PubNubUtils.addCallback(pubNubCallback);
		PubNubUtils.subscribe();
	}

	/**
	 * Each scan gets a new callback instance, and stopBleScan needs that instance to stop it.
	 */
	private ScanCallback createScanCallback() {
		return new ScanCallback() {
			@Override
			public void onBatchScanResults(List<ScanResult> results) {
				super.onBatchScanResults(results);
			}

			@Override
			public void onScanFailed(int errorCode) {
				super.onScanFailed(errorCode);
			}

			@Override
			public void onScanResult(int callbackType, final ScanResult result) {
				super.onScanResult(callbackType, result);

				if (result == null) {
					return;
				}

				if (result.getDevice() == null) {
					return;
				}

				Timber.tag("Dravilia").d("btLeScanCallback() called.");

				// Results that arrive after stopBleScan are ignored, so one scan leads to at most
				// one connection.
				if (scanning == false) {
					return;
				}

				if (!DraviliaUtils.hasServiceUuid(serviceUuid,
						result.getScanRecord())) {
					return;
				}

				robot.setDraviliaDevice(draviliaId,
						result.getDevice());
				final Activity activity = getActivity();
				if (activity == null) {
					return;
				}

				stopBleScan();

				device = result.getDevice();
				callbacks.setDevice(device);
				disconnectRobot();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						robotConnection = robot.createConnectionWithCallback(
								activity,
								device,
								serviceUuid,
								DraviliaUtils.Model.Dravilia,
								robotCallback);
						robotConnection.bindService();
					}
				});
			}
		};
	}

	private void handleRemoteMessage(PNMessageResult result) {
		// Runs on the main thread through pubNubCallback; messages that arrive in BLE mode are
		// dropped.
		if (currentMode != clientMode.remote) {
			// リモートモードではない
			return;
		}
		if (result != null && result.getMessage() != null &&
				result.getMessage().getAsJsonObject() != null) {
			final PubNubMessage info =
					new PubNubMessage(result.getMessage().getAsJsonObject());
			// Passed to showLockState, where true shows the locked texts; a success that is
			// neither close nor open leaves it false.
			boolean locked = false;
			// Only messages for this draviliaId are handled. Status replies and job results are
			// handled separately. Either one clears the timeout, and a failure resets remote
			// state.
			if (info.isStatusTopic(draviliaId)) {
				cancelStatusTimeout();
				if (info.isSuccess()) {
					remoteActive = true;
					trackRemoteJobComplete(PubNubUtils.RemoteJob.CHECK_STATUS);
					if (info.isLocked()) {
						currentStatus = draviliaStatus.unlock;
						setButtonForUnlock3();
						locked = true;
					} else {
						currentStatus = draviliaStatus.lock;
						setButtonForLock3();
					}
					showLockState(locked);
					resetScanProgress();
				} else {
					resetRemoteState();
				}
			} else if (info.isSwitchTopic(draviliaId)) {
				cancelStatusTimeout();
				if (info.isSuccess()) {
					remoteActive = true;
					// A successful close makes unlock the next action and open makes lock,
					// matching the mapping used for status replies.
					if (info.isClose()) {
						trackRemoteJobComplete(PubNubUtils.RemoteJob.CLOSE);
						currentStatus = draviliaStatus.unlock;
						setButtonForUnlock3();
						locked = true;
					} else if (info.isOpen()) {
						trackRemoteJobComplete(PubNubUtils.RemoteJob.OPEN);
						currentStatus = draviliaStatus.lock;
						setButtonForLock3();
					}
					showLockState(locked);
					resetScanProgress();
				} else {
					resetRemoteState();
				}
			}
		}
	}

	private void setButtonForLock3() {
		Timber.tag("Dravilia").d("setButtonForLock() called.");
		// Returns early once views are unbound. Otherwise it sets the drawable and description,
		// enables the button and stops the ripple.
		if (buttonView == null) {
			return;
		}
		setButtonDescription(buttonView, R.string.description_for_lock_button,
				lockDrawable);
		if (buttonView != null) {
			buttonView.setEnabled(true);
		}
		rippleView.stopRipple();
	}

	private void setButtonForUnlock3() {
		Timber.tag("Dravilia").d("setButtonForUnlock() called.");
		if (buttonView == null) {
			return;
		}


		setButtonDescription(buttonView, R.string.description_for_unlock_button,
				unlockDrawable);
		if (buttonView != null) {
			buttonView.setEnabled(true);
		}
		rippleView.stopRipple();
	}

	private void setButtonForRefresh3() {
		Timber.tag("Dravilia").d("setButtonForRefresh() called.");
		if (buttonView == null) {
			return;
		}

		setButtonDescription(buttonView, R.string.description_for_refresh,
				refreshDrawable);
		if (buttonView != null) {
			buttonView.setEnabled(true);
		}
		// Refresh is the only button state that starts the ripple; lock and unlock stop it.
		rippleView.startRipple();

	}

	private void showBleMode() {
		// Both mode switches do nothing when showRemote is false, so currentMode then stays ble.
		if (!showRemote) {
			return;
		}
		currentMode = clientMode.ble;
		remoteButtonView.setBackground(remoteOffDrawable);
		showRemoteModeOff();
	}

	private void showRemoteMode() {
		if (!showRemote) {
			return;
		}
		currentMode = clientMode.remote;
		remoteButtonView.setBackground(remoteOnDrawable);
		showRemoteModeOn();
	}

	private void registerBluetoothReceiver(Context context) {
		// Registered in onResume and unregistered in onPause; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		context.registerReceiver(bluetoothStateReceiver,
				new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
	}

	private void unregisterBluetoothReceiver(Context context) {
		context.unregisterReceiver(bluetoothStateReceiver);
	}

	private final BroadcastReceiver bluetoothStateReceiver =
			new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (null == intent) {
						return;
					}
					int state =
							intent.getIntExtra(
									BluetoothAdapter.EXTRA_STATE,
									-1);
					// Only the change to STATE_ON is handled: it clears the refusal, gets the
					// scanner that was null while Bluetooth was off, and tries to scan.
					if (state == BluetoothAdapter.STATE_ON) {
						noBluetoothByUser = false;
						leScanner = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getBluetoothLeScanner();
						startScan();
					}
				}
			};

	@BindView(R.id.scan_progress)
	ImageView scanProgressImageView;

	private void updateKeyState(Key3 key) {
		// Ignored unless resumed; onResume makes its own call, so a key delivered earlier is
		// applied there.
		if (!isResumed()) {
			return;
		}
		final KeyType type = key.getKeyType();

		final long now = System.currentTimeMillis();

		// A missing start or end date becomes an open bound: Long.MIN_VALUE or Long.MAX_VALUE.
		final long startTime;
		if (key.getStartDate() == null) {
			startTime = Long.MIN_VALUE;
		} else {
			startTime = key.getStartDate().getTime();
		}

		final long endTime;
		if (key.getEndDate() == null) {
			endTime = Long.MAX_VALUE;
		} else {
			endTime = key.getEndDate().getTime();
		}

		final Calendar nowCal = Calendar.getInstance();
		nowCal.setTimeInMillis(now);

		final Calendar startCal = Calendar.getInstance();
		startCal.setTimeInMillis(startTime);

		final Calendar endCal = Calendar.getInstance();
		endCal.setTimeInMillis(endTime);

		// afterStart ends up true when now is before the start, and beforeEnd when now is past the
		// end. For any type other than TEMPORARY, all flags stay false and the key is shown as
		// available.
		boolean afterStart = false;
		boolean beforeEnd = false;
		boolean recurring = false;
		boolean invalidDates = false;
		boolean hasPeriod = false;
		// A key without a type is logged, and keyAvailable and the views keep their previous
		// state.
		if (type == null) {
			LogUtils.logToCrashlytics(Log.ERROR, "Dravilia", "unexpected null for key_type");
			return;
		}
		final List<Integer> daysOfWeek = key.getDaysOfWeek();
		switch (type) {
			case TEMPORARY:
				// An end before the start is logged and leaves keyAvailable and the views
				// unchanged.
				if (endTime < startTime) {
					LogUtils.logToCrashlytics(
							Log.ERROR,
							"Dravilia",
							"endTime(" + endTime + ") is prior to startTime(" +
									startTime + ").");
					return;
				}
				// hasPeriod is true when either date is given; the display later also requires an
				// end date before it shows the period.
				hasPeriod = (key.getStartDate() != null || key.getEndDate() != null);
				if (daysOfWeek == null || daysOfWeek.size() == 0) {
					afterStart = now < startTime;
					beforeEnd = endTime < now;
				} else {
					recurring = true;
					// Calendar numbers Sunday as 1, so Wednesday (4) becomes 3, the same index as
					// the wed icon in dayViews.
					int dayOfWeek = nowCal.get(Calendar.DAY_OF_WEEK) - 1;
					// 今日の曜日が含まれていなければ対象外
					invalidDates = true;
					for (Integer dow: daysOfWeek) {
						if (dow == dayOfWeek) {
							invalidDates = false;
							break;
						}
					}
					// Start and end move onto today's date and keep their time of day, so the
					// window repeats daily. With a 09:00–17:00 key, 08:30 sets afterStart and
					// 17:30 sets beforeEnd.
					startCal.set(
							Calendar.YEAR,
							nowCal.get(Calendar.YEAR));
					startCal.set(
							Calendar.MONTH,
							nowCal.get(Calendar.MONTH));
					startCal.set(
							Calendar.DATE,
							nowCal.get(Calendar.DATE));
					endCal.set(
							Calendar.YEAR,
							nowCal.get(Calendar.YEAR));
					endCal.set(
							Calendar.MONTH,
							nowCal.get(Calendar.MONTH));
					endCal.set(
							Calendar.DATE,
							nowCal.get(Calendar.DATE));
					afterStart
							= nowCal.getTimeInMillis() <
							startCal.getTimeInMillis();
					beforeEnd
							= endCal.getTimeInMillis() <
							nowCal.getTimeInMillis();
				}
				break;
			default:
				break;
		}
		// The order picks the message: off-hours for recurring keys first, then not yet started,
		// then expired. Each of these flips to the second page and sets keyAvailable false, which
		// blocks scanning.
		if (recurring && (afterStart || beforeEnd || invalidDates)) {
			remotePermissionStatusView.setText(
					R.string.off_hours_caption);
			remoteEndTimeView.setText(
					DateUtils.formatTimeRange(key.getStartDate(), key.getEndDate()));
			remoteStartTimeView.setText("");
			expiredDescriptionView.setText(
					R.string.off_hours_description);
			if (flipperView.getCurrentView() == permissionView) {
				flipperView.showNext();
			}
			keyAvailable = false;
		} else if (afterStart) {
			remotePermissionStatusView.setText(
					R.string.not_yet_caption);
			remoteEndTimeView.setText(
					DateUtils.formatTimeFrom(getActivity(), key.getStartDate()));
			remoteStartTimeView.setText(
					DateUtils.formatTimeTo(getActivity(), key.getEndDate()));
			expiredDescriptionView.setText(
					R.string.not_yet_description);
			if (flipperView.getCurrentView() == permissionView) {
				flipperView.showNext();
			}
			keyAvailable = false;
		} else if (beforeEnd) {
			remotePermissionStatusView.setText(
					R.string.expired_caption);
			remoteEndTimeView.setText(
					DateUtils.formatTimeTo(getActivity(), key.getEndDate()));
			remoteStartTimeView.setText(
					"");
			expiredDescriptionView.setText(
					R.string.expired_description);
			if (flipperView.getCurrentView() == permissionView) {
				flipperView.showNext();
			}
			keyAvailable = false;
		}
		else {
			// Recurring keys show the daily time range. One-off keys show from and to only when an
			// end date exists, otherwise the time panel is hidden.
			if (recurring) {
				permissionStatusView.setText(
						R.string.recurring_caption);
			endTimeView.setText(
					DateUtils.formatTimeRange(key.getStartDate(), key.getEndDate()));
			startTimeView.setText("");

				permissionContainer.setVisibility(View.VISIBLE);

			} else {
				if (hasPeriod && key.getEndDate() != null) {
					permissionStatusView.setText(
							R.string.permission_time);
					endTimeView.setText(
							DateUtils.formatTimeTo(getActivity(), key.getEndDate()));
					startTimeView.setText(
							DateUtils.formatTimeFrom(getActivity(), key.getStartDate()));
					permissionContainer.setVisibility(View.VISIBLE);
				} else {
					permissionContainer.setVisibility(View.INVISIBLE);
				}
			}
			// An available key always returns the flipper to the first page.
			if (flipperView.getCurrentView() != permissionView) {
				flipperView.showNext();
			}
			keyAvailable = true;
		}
		// Day icons are drawn on the page that is showing: dayViews when the key is available,
		// remoteDayViews otherwise.
		ImageView[] weekDays;
		if (keyAvailable) {
			weekDays = dayViews;
		} else {
			weekDays = remoteDayViews;
		}
		if (recurring) {
			for (ImageView view : weekDays) {
				view.setVisibility(View.VISIBLE);
				DateUtils.setAlphaByState(view, false);
			}
			// All days are dimmed first, then listed days in 0–6 are highlighted; values outside
			// that range are skipped.
			for (Integer day : daysOfWeek) {
				if (0 <= day && day < weekDays.length) {
					DateUtils.setAlphaByState(weekDays[day], true);
				}
			}
		} else {
			for (ImageView view : weekDays) {
				view.setVisibility(View.INVISIBLE);
			}
		}

		final UserRole role = key.getRole();
		// Only OWNER and ADMIN see battery views. While connected the last-updated text is
		// cleared, and the stored level is shown only when not connected.
		if (role == UserRole.OWNER || role == UserRole.ADMIN) {
			ViewCollections.set(batteryViews, VISIBILITY_PROPERTY, View.VISIBLE);
			if (isConnected()) {
				// 接続しているときは更新日時を空に
				lastUpdatedView.setText("");
			} else if (key.getDravilia() != null) {
				showBatteryLevel(key.getDravilia().getBatteryLevel());
			}
		} else {
			ViewCollections.set(batteryViews, VISIBILITY_PROPERTY, View.INVISIBLE);
		}

		if ((key.getDravilia() != null) && (key.getDravilia().getUuid() != null)) {
			if (!key.getDravilia().getUuid().equals(serviceUuid)) {
				// Java evaluates arguments left to right, so the first argument is the old
				// serviceUuid and the assignment then stores the new one. The callee finishes the
				// activity when one is attached.
				onServiceUuidChanged(serviceUuid, serviceUuid = key.getDravilia().getUuid());
			}
		}

		// The button starts hidden and appears only outside the host's remote mode, after the
		// start time (always true for an open start), and with both a link and a checkout UUID.
		btCheckout.setVisibility(View.INVISIBLE);
		if (!callbacks.isRemoteMode() && key.getOptions() != null) {
			String buttonTitle = key.getOptions().getCustomButtonTitle();
			if (buttonTitle != null) {
				checkoutButtonLabel = buttonTitle;
				btCheckout.setText(buttonTitle);
			}
			String title = key.getOptions().getCustomButtonPopupTitle();
			if (title != null) {
				checkoutTitle = title;
			}

			String msg = key.getOptions().getCustomButtonPopupMessage();
			if (msg != null) {
				checkoutMessage = msg;
			}
			Uri uri = key.getOptions().getCustomButtonLink();
			if (uri != null) {
				checkoutUrl = uri;
			}

			ParcelUuid uuid = key.getOptions().getCheckoutUuid();
			if (uuid != null) {
				checkoutUuid = uuid;
			}

			if (now > startTime && uri != null && uuid != null) {
				btCheckout.setVisibility(View.VISIBLE);
			}
		}
	}

	private void showBatteryLevel(int batteryLevel) {
		// The same value fills the text and the progress bar, so a reading of 80 shows 80 in both.
		batteryLevelTextView.setText(getString(R.string.battery_level, batteryLevel));
		batteryLevelView.setProgress(batteryLevel);
	}

	/**
	 * ステータスの開閉結果の表記
	 */
	private void showLockState(boolean unlock) {
		// Callers pass isLocked(), so true selects the locked texts.
		if (unlock) {
			lockStatusView.setText(R.string.status_locked);
			lockDescriptionView.setText(R.string.locked_description);
		} else {
			lockStatusView.setText(R.string.status_unlocked);
			lockDescriptionView.setText(R.string.unlocked_description);
		}
	}

	/**
	 * アカルンのUUIDが変更された場合の対処
	 *
	 * @param oldUuid 旧アカルンのUUID
	 * @param newUuid 新アカルンのUUID
	 */
	private void onServiceUuidChanged(ParcelUuid oldUuid, ParcelUuid newUuid) {
		// Without an activity nothing is logged or shown, though the caller has already replaced
		// serviceUuid.
		final Activity activity = getActivity();
		if (activity != null) {
			LogUtils.logToCrashlytics(Log.ERROR, "Dravilia_assertion",
					"target dravilia uuid changed from " + oldUuid + " to " +
							newUuid);
			Toast.makeText(activity, R.string.dravilia_uuid_changed,
					Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}

	public static DraviliaHomeFragment newInstance(
			long draviliaId,
			ParcelUuid draviliaServiceUuid,
			String draviliaFirmwareVersion,
			ParcelUuid wakarunServiceUuid,
			String wakarunFirmwareVersion,
			boolean showRemote
	) {
		// onCreate and scanning rely on the service UUID, so a null one is rejected here; the
		// other values are stored as given.
		if (draviliaServiceUuid == null) {
			throw new IllegalArgumentException("'draviliaServiceUuid' is null.");
		}
		Bundle args = new Bundle();
		args.putLong("dravilia_id", draviliaId);
		args.putParcelable("dravilia_service_uuid", draviliaServiceUuid);
		args.putParcelable("wakarun_service_uuid", wakarunServiceUuid);
		args.putString("wakarun_version", wakarunFirmwareVersion);
		args.putBoolean("show_remote", showRemote);
		DraviliaHomeFragment fragment = new DraviliaHomeFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private static StateListDrawable createButtonDrawable(
			Resources resources,
			int diameterPx,
			int circleColor,
			int pressedCircleColor,
			@DrawableRes int icon,
			Resources.Theme theme
	) {
		// Both states use the same icon and differ only in circle colour.
		Bitmap cache =
				createCircleBitmap(
						resources,
						diameterPx,
						circleColor,
						icon,
						theme);
		Bitmap pressed =
				createCircleBitmap(
						resources,
						diameterPx,
						pressedCircleColor,
						icon,
						theme);
		// StateListDrawable uses the first matching state, and WILD_CARD matches everything, so
		// the pressed entry must be added first.
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(
				new int[] { android.R.attr.state_pressed },
				new BitmapDrawable(resources, pressed)
		);
		drawable.addState(
				StateSet.WILD_CARD,
				new BitmapDrawable(resources, cache)
		);
		return drawable;
	}

	private static Bitmap createCircleBitmap(
			Resources resources,
			int diameterPx,
			int circleColor,
			@DrawableRes int icon,
			Resources.Theme theme
	) {
		// Example: with a 120 px diameter the circle has radius 60 at (60, 60), and a 48 px icon
		// gets left = top = (120 − 48) / 2 = 36.
		int radiusPx = diameterPx / 2;
		Bitmap bitmap =
				Bitmap.createBitmap(diameterPx, diameterPx, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(circleColor);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(radiusPx, radiusPx, radiusPx, paint);
		Bitmap iconBitmap =
				((BitmapDrawable) ResourcesCompat.getDrawable(resources, icon,
						theme)).getBitmap();
		int left = (diameterPx - iconBitmap.getWidth()) / 2;
		int top = (diameterPx - iconBitmap.getHeight()) / 2;
		// Remote icons are drawn over the circle with SRC_OVER. Other icons use DST_OUT, which
		// cuts the icon shape out of the circle and leaves it transparent. The icon resource must
		// be a BitmapDrawable for the cast above.
		if (icon == R.drawable.home_remote_button_off_android ||
				icon == R.drawable.home_remote_button_on_android) {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		} else {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		}
		canvas.drawBitmap(iconBitmap, left, top, paint);
		return bitmap;
	}

	private void loadButtonDrawables() {
		final Resources resources = getResources();
		int lockSize =
				resources.getDimensionPixelSize(R.dimen.lock_button_size);
		final int lockColor =
				resources.getColor(R.color.dravilia_lock_button_color);
		final int lockPressedColor =
				resources.getColor(R.color.dravilia_lock_button_pressed_color);
		final Resources.Theme theme = getActivity().getTheme();
		// lockDrawable is built from the unlock icon and unlockDrawable from the lock icon; all
		// buttons share the size and colours.
		lockDrawable =
				createButtonDrawable(
						resources,
						lockSize,
						lockColor,
						lockPressedColor,
						R.drawable.home_ico_unlock,
						theme);
		unlockDrawable =
				createButtonDrawable(
						resources,
						lockSize,
						lockColor,
						lockPressedColor,
						R.drawable.home_ico_lock,
						theme);
		ResourcesCompat.getDrawable(resources, R.drawable.home_ico_notconnect, theme);
		refreshDrawable =
				createButtonDrawable(
						resources,
						lockSize,
						lockColor,
						lockPressedColor,
						R.drawable.home_ico_refresh,
						theme);
		// The remote drawables exist only if showRemote was true when this ran in onCreate.
		if (showRemote) {
			final int remoteSize =
					resources.getDimensionPixelSize(
							R.dimen.remote_unlock_button_size);
			remoteOffDrawable =
					createButtonDrawable(
							resources,
							remoteSize,
							lockColor,
							lockPressedColor,
							R.drawable.home_remote_button_off_android,
							theme);
			remoteOnDrawable =
					createButtonDrawable(
							resources,
							remoteSize,
							lockColor,
							lockPressedColor,
							R.drawable.home_remote_button_on_android,
							theme);
		}
	}

	private static void setButtonDescription(
			View button,
			int id,
			Drawable drawable
	) {
		// Sets the spoken description and the background together, so both always describe the
		// same state.
		button.setContentDescription(button.getContext().getString(id));
		button.setBackground(drawable);
	}

	/**
	 * BLEService にバインドします。
	 */
	public void bindBleService() {
		// BIND_AUTO_CREATE creates BLEService if needed; the result arrives in onServiceConnected.
		final Activity activity = getActivity();
		if (activity != null) {
			activity.bindService(
					new Intent(activity, BLEService.class),
					this,
					Context.BIND_AUTO_CREATE);
		}
	}

	public void unbindBleService() {
		final Activity activity = getActivity();
		if (activity != null) {
			// unbindService throws for a connection that is not bound, so only a connection seen
			// in onServiceConnected is unbound.
			if (serviceBound) {
				activity.unbindService(this);
				serviceBound = false;
			}
		}
	}

	private SubscribeCallback pubNubCallback = new SubscribeCallback() {
		@Override
		public void message(PubNub pubnub, final PNMessageResult result) {

			Timber.d("PNMessageResult : " + result.toString(), new Object[0]);

			// Messages are posted to mainHandler so handleRemoteMessage and its view updates run
			// on the main thread.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					handleRemoteMessage(result);
				}
			});
			result.getChannel();
		}

		@Override
		public void presence(PubNub pubnub, PNPresenceEventResult presence) {
			// no-op
		}

		@Override
		public void signal(PubNub pubnub, PNSignalResult signal) {
			// no-op
		}

		@Override
		public void user(PubNub pubnub, PNUserResult user) {
			// no-op
		}

		@Override
		public void space(PubNub pubnub, PNSpaceResult space) {
			// no-op
		}

		@Override
		public void membership(PubNub pubnub, PNMembershipResult membership) {
			// no-op
		}

		@Override
		public void messageAction(PubNub pubnub, PNMessageActionResult messageAction) {
			// no-op
		}

		/** ステータスイベントを処理します。 */
		@Override
		public void status(PubNub pubnub, PNStatus status) {
			// Status events are only logged; none of them changes fragment state.
			switch (status.getOperation()) {
				case PNSubscribeOperation:
					switch (status.getCategory()) {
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
				case PNUnsubscribeOperation:
					switch (status.getCategory()) {
						case PNConnectedCategory:
						case PNReconnectedCategory:
						case PNDisconnectedCategory:
						case PNUnexpectedDisconnectCategory:
						case PNAccessDeniedCategory:
							break;
						default:
							break;
					}
				case PNHeartbeatOperation:
					boolean isError = status.isError();
					break;
				default:
					break;
			}
		}
	};

	private void resubscribe() {
		// removeCallback runs before addCallback, and the subscribe that follows uses the auth key
		// set just before.
		unsubscribeFromPubNub();
		subscribePubNub();
	}

	public interface OnAddRotaitonListener {

		/**
		 * 回転追加のレスポンスを受け取ります。
		 *
		 * @param success 成功ならtrue、失敗ならfalse。
		 */
		void onRotationAdded(boolean success);
	}

	/**
	 * Pairs the setting-channel data from the device with the status the server decoded, so the
	 * prepare-setting post can use both.
	 */
	class PrepareSettingParam {
		final EncryptedData data;
		final EncryptedDraviliaStatus status;

		PrepareSettingParam(
				EncryptedData data,
				EncryptedDraviliaStatus status
		) {
			this.data = data;
			this.status = status;
		}
	}

	/**
	 * 追加回転を設定する。未接続の場合はスキャンして接続後に設定する。
	 */
	public void addRotation(
			int index,
			OnAddRotaitonListener rotationListener
	) {
		// When not connected, index and listener are stored and a scan starts; onRobotConnected
		// sends them after connecting. If the scan cannot start, they stay queued.
		if (isConnected()) {
			sendAddRotation(index, rotationListener);
		} else {
			pendingRotationIndex = index;
			pendingRotationListener = rotationListener;
			deferScan();
		}
	}

	private void sendAddRotation(
			final int index,
			final OnAddRotaitonListener rotationListener
	) {
		// Any pending status refresh is cancelled so it cannot overwrite the result of the
		// rotation.
		statusSubscriptions.clear();
		if (robotConnection == null) {
			return;
		}
		if (getActivity() == null) {
			return;
		}

		// Reads and decodes status, opens a setting channel, asks the server to prepare a setting
		// from the current angles, direction, autolock, orientation and index, then writes it to
		// the device.
		final Subscription subscription =
				robotConnection
						.requestStatus()
						.flatMap(
								new Func1<
										EncryptedData,
										Observable<
												DraviliaService.PostEncryptedDraviliaStatusResponse>>() {
									@Override
									public Observable<DraviliaService.PostEncryptedDraviliaStatusResponse> call(
											EncryptedData p
									) {
										try {
										return robot.postEncryptedDraviliaStatus(serviceUuid, p);
										} catch (Throwable e) {
											throw e;
										}
									}
								})
						.flatMap(new Func1<
								DraviliaService.PostEncryptedDraviliaStatusResponse,
								Observable<PrepareSettingParam>>() {
							@Override
							public Observable<PrepareSettingParam> call(
									final DraviliaService.PostEncryptedDraviliaStatusResponse
											statusResponse
							) {
								return robotConnection
										.requestSettingSecureCommunication()
										.map(
												new Func1<
														EncryptedData,
														PrepareSettingParam>() {

													@Override
													public PrepareSettingParam call(
															EncryptedData dataResponse
													) {
														// statusResponse is kept through the closure so its
														// decoded status travels with the channel data.
														return new PrepareSettingParam(
																dataResponse,
																statusResponse
																		.getDravilia());
													}
												});
							}
						})
						.flatMap(
								new Func1<
										PrepareSettingParam,
										Observable<
												DraviliaService.PostEncryptedPrepareDraviliaSettingResponse>>() {

									@Override
									public Observable<DraviliaService.PostEncryptedPrepareDraviliaSettingResponse> call(
											PrepareSettingParam prepareParams
									) {
										final EncryptedDraviliaStatus
												status =
												prepareParams.status;
										try {
											// The current device settings are sent back unchanged
											// with the new index, so only the rotation index
											// differs from the device's present configuration.
											return robot.postEncryptedPrepareDraviliaSetting(serviceUuid, prepareParams.data, status.getLockedDegree(), status
													.getUnlockedDegree(), status
													.getUnlockDirection(), status.getAutolockType(), status.getDeviceOrientation(), index);
										} catch (Throwable e) {
											throw e;
										}
									}
								})
						.flatMap(
								new Func1<
										DraviliaService.PostEncryptedPrepareDraviliaSettingResponse,
										Observable<EncryptedData>>() {

									@Override
									public Observable<EncryptedData> call(
											final DraviliaService.PostEncryptedPrepareDraviliaSettingResponse
													prepareResponse
									) {
										return robotConnection
												.requestSetting(prepareResponse.getData())
												.map(new Func1<Void, EncryptedData>() {
													@Override
													public EncryptedData call(
															Void ignored
													) {
														return prepareResponse
																.getData();
													}
												});
									}
								})
						.compose(
								ObservableUtils
										.fullscreenForActivity(getActivity()))
						.subscribe(
								new ErrorHandleSubscriber<
										EncryptedData>(getActivity(),
										"追加回転設定") {
									@Override
									public void onNext(EncryptedData encryptedData) {
										// The listener hears true or false, and a status refresh
										// follows in both cases.
										if (rotationListener != null) {
											rotationListener.onRotationAdded(true);
										}
										fetchStatusForUpdate();
									}

									@Override
									public void onError(Throwable e) {
										super.onError(e);
										if (rotationListener != null) {
											rotationListener
													.onRotationAdded(false);
										}
										fetchStatusForUpdate();
									}
								});

		subscriptions.add(subscription);
	}

	private void fetchStatusForUpdate() {
		Timber.d("getStatusForUpdate", new Object[0]);

		// This is a quiet refresh: the error handler gets false as its third argument, and nothing
		// happens without a live connection.
		if (!isConnected()) {
			return;
		}

		if (isDetached()) { // Fragment が既にデタッチされている場合
			return;
		}

		statusSubscriptions.clear();
		if (robotConnection == null) {
			return;
		}

		if (getActivity() == null) {
			return;
		}

		final Subscription subscription =
				robotConnection
						.requestStatus()
						.flatMap(
								new Func1<
										EncryptedData,
										Observable<
												DraviliaService.PostEncryptedDraviliaStatusResponse>>() {
									@Override
									public Observable<DraviliaService.PostEncryptedDraviliaStatusResponse> call(
											EncryptedData p
									) {
										try {
										return robot.postEncryptedDraviliaStatus(serviceUuid, p);
										} catch (Throwable e) {
											throw e;
										}
									}
								})
						.compose(
								new Observable.Transformer<
										DraviliaService.PostEncryptedDraviliaStatusResponse,
										DraviliaService.PostEncryptedDraviliaStatusResponse>() {

									@Override
									public Observable<DraviliaService.PostEncryptedDraviliaStatusResponse> call(
											Observable<DraviliaService.PostEncryptedDraviliaStatusResponse> observable
									) {
										return AppObservable.bindFragment(DraviliaHomeFragment.this, observable);
									}
								})
						.subscribe(
								new ErrorHandleSubscriber<
										DraviliaService.PostEncryptedDraviliaStatusResponse>(
										getActivity(),
										"Ak1状態取得", false) {
									@Override
									public void onNext(
											final DraviliaService.PostEncryptedDraviliaStatusResponse response
									) {
										final EncryptedDraviliaStatus status =
												response.getDravilia();

										if (status.isLocked()) {
											setButtonForUnlock3();
											currentStatus = draviliaStatus.unlock;
										} else {
											setButtonForLock3();
											currentStatus = draviliaStatus.lock;
										}

										mainHandler
												.post(new Runnable() {
													@Override
													public void run() {
														showLockState(status
																.isLocked());
														resetScanProgress();
														showBatteryLevel(status
																.getBatteryLevel());
													}
												});
									}

									@Override
									public void onError(Throwable e) {
										super.onError(e);
										// A failed refresh drops the connection, so isConnected
										// turns false and the next press scans again.
										if (robotConnection != null) {
											robotConnection
													.disconnect();
											robotConnection =
													null;
										}
									}
								});
		statusSubscriptions.add(subscription);
	}
}
