/*
 * Shows a setup step where the user turns the door-open alert on or off and picks one of three
 * timeouts, then passes both choices to the hosting activity. newInstance() packs the UUID, device
 * and initial choices into arguments. onCreate() reads them and lets saved state override them,
 * and onCreateView() binds the layout and calls updateViews() to draw that state. Tapping the
 * alert row or icon flips openAlertEnabled and redraws, and Next copies the checked radio button
 * into timeout before calling the listener's onNext(). The host activity must implement
 * OnNextSetup2DoorSensorListener; the fragment replaces the activity title on attach and asks the
 * host to restore it on detach.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.DoorOpenNotificationTimeOut;
import com.dravilia.util.LogUtils;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

public class Setup2DoorSensor5Fragment extends Fragment {

    /**
     * Setup2DoorSensor5Fragmentから呼び出し元に次の画面に進むことを伝えるインターフェース。
     */
    public interface OnNextSetup2DoorSensorListener {
        void onNext(Setup2DoorSensor5Fragment fragment, boolean openAlertEnabled, DoorOpenNotificationTimeOut timeout);

        void restoreTitle(String title);
    }

    private static final String ARG_UUID = "uuid";
    private static final String ARG_DEVICE = "device";
    private static final String ARG_OPEN_ALERT_ENABLED = "open_alert_enabled";
    private static final String ARG_DOOR_OPEN_NOTIFICATION_TIMEOUT = "door_open_notification_timeout";

    @Inject
    Robot robot;

    @BindView(R.id.set_open_alert)
    View setOpenAlert;
    @BindView(R.id.open_alert)
    ImageView openAlertView;
    @BindView(R.id.open_alert_timeout)
    ViewGroup openAlertTimeout;
    @BindView(R.id.timeout030)
    RadioButton timeout030;
    @BindView(R.id.timeout060)
    RadioButton timeout060;
    @BindView(R.id.timeout180)
    RadioButton timeout180;
    /**
     * アタッチ時に呼び出し元Activityに表示中のタイトルを記録する。
     */
    private String originalTitle = null;

    private Unbinder unbinder;
    private OnNextSetup2DoorSensorListener listener;
    private ParcelUuid deviceUuid;
    private BluetoothDevice bluetoothDevice;
    /**
     * Rxのサブスクリプションを管理するためのManager。
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * ドア開放通知を有効にするかどうかのフラグ。引数から渡される。
     */
    private boolean openAlertEnabled = false;
    /**
     * ドア開放通知のタイムアウト。引数から渡される。
     */
    private DoorOpenNotificationTimeOut timeout = DoorOpenNotificationTimeOut.UNUSED;

    /**
     * Fragmentを生成するファクトリーメソッド。
     */
    public static Setup2DoorSensor5Fragment newInstance(ParcelUuid uuid, BluetoothDevice device, boolean openAlertEnabled,
                                                        DoorOpenNotificationTimeOut timeout) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_UUID, uuid);
        args.putParcelable(ARG_DEVICE, device);
        args.putBoolean(ARG_OPEN_ALERT_ENABLED, openAlertEnabled);
        // The timeout is stored as its int value, and onCreate() and restoreState() turn it back
        // into the enum with fromValue().
        args.putInt(ARG_DOOR_OPEN_NOTIFICATION_TIMEOUT, timeout.getValue());
        Setup2DoorSensor5Fragment fragment = new Setup2DoorSensor5Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * View上のドア開放通知チェック、タイムアウトのセレクトボタンのon/offを実際にviewに適用するメソッド。
     */
    private void updateViews() {
        if (openAlertEnabled) {
            openAlertView.setImageResource(R.drawable.checkmark_checked);
            openAlertTimeout.setVisibility(View.VISIBLE);
        } else {
            openAlertView.setImageResource(R.drawable.checkmark_unchecked);
            openAlertTimeout.setVisibility(View.GONE);
        }
        // UNUSED, or any value other than the three listed, checks the 60 button. So a fresh setup
        // with UNUSED shows 60 selected, but timeout only becomes TIME060 once
        // saveTimeoutSelection() reads the buttons.
        switch (timeout) {
            case TIME030:
                timeout030.setChecked(true);
                break;
            case TIME060:
                timeout060.setChecked(true);
                break;
            case TIME180:
                timeout180.setChecked(true);
                break;
            default:
                timeout060.setChecked(true);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement
        // OnNextSetup2DoorSensorListener.
        listener = (OnNextSetup2DoorSensorListener) activity;
        // The current title is saved before it is replaced, so onDetach() can pass it back through
        // restoreTitle().
        originalTitle = activity.getTitle().toString();
        activity.setTitle(R.string.setup_dravilia2_door_sensor5_title);
    }

    @OnClick({R.id.set_open_alert, R.id.open_alert})
    void onClickedOpenAlert() {
        // Flips the flag and redraws. The timeout group is visible only while the alert is
        // enabled.
        openAlertEnabled = !openAlertEnabled;
        this.updateViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InjectionUtils.injectFragment(this);
        // Arguments are required: a fragment made without newInstance() has none. A null uuid also
        // fails, because deviceUuid.toString() below throws on it.
        Bundle args = getArguments();
        deviceUuid = args.getParcelable(ARG_UUID);
        bluetoothDevice = args.getParcelable(ARG_DEVICE);
        LogUtils.setUserInfo(deviceUuid.toString(), "");
        openAlertEnabled = args.getBoolean(ARG_OPEN_ALERT_ENABLED);
        timeout = DoorOpenNotificationTimeOut.fromValue(args.getInt(ARG_DOOR_OPEN_NOTIFICATION_TIMEOUT));
        // Saved state is read after the arguments, so values from before a recreation win. For
        // example, arguments with the alert off plus a saved true leave openAlertEnabled true.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup2_door_sensor5, container, false);
        // Binding has to come before updateViews(), which uses the bound views.
        unbinder = ButterKnife.bind(this, view);
        updateViews();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // サブスクリプションをまとめて破棄する。
        subscriptions.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the view fields. Because unbind() throws on a second call, this depends on
        // onDestroyView() running once for each onCreateView().
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The title is restored only if it was captured on attach and the listener is still set.
        // Clearing listener afterwards makes onSelected() skip onNext() once the fragment is
        // detached.
        if (listener != null && originalTitle != null) {
            listener.restoreTitle(originalTitle);
        }
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ARG_OPEN_ALERT_ENABLED, openAlertEnabled);
        outState.putInt(ARG_DOOR_OPEN_NOTIFICATION_TIMEOUT, timeout.getValue());
    }

    @OnClick(R.id.button_next)
    void onSelected() {
        // Reads the radio buttons first, so timeout reflects the current choice. For example, with
        // 180 checked and the alert on, onNext receives (this, true, TIME180).
        this.saveTimeoutSelection();
        if (listener != null) {
            this.listener.onNext(this, openAlertEnabled, timeout);
        }
    }

    /**
     * 保存された状態を読み込む。
     */
    private void restoreState(Bundle stateBundle) {
        openAlertEnabled = stateBundle.getBoolean(ARG_OPEN_ALERT_ENABLED);
        timeout = DoorOpenNotificationTimeOut.fromValue(stateBundle.getInt(ARG_DOOR_OPEN_NOTIFICATION_TIMEOUT));
    }

    /**
     * 3つのタイムアウトセレクトボックスのうち選択されたものをthis.timeoutに適用する。
     */
    private void saveTimeoutSelection() {
        // The buttons are checked in the order 30, 60, 180, and the first checked one wins. If
        // none is checked, timeout keeps its previous value.
        if (timeout030.isChecked()) {
            timeout = DoorOpenNotificationTimeOut.TIME030;
        } else if (timeout060.isChecked()) {
            timeout = DoorOpenNotificationTimeOut.TIME060;
        } else if (timeout180.isChecked()) {
            timeout = DoorOpenNotificationTimeOut.TIME180;
        }
    }
}
