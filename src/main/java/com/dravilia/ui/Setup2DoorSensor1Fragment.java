/*
 * One step of a door-sensor setup flow shown inside a host activity. newInstance packs the
 * sensor's uuid and Bluetooth device into arguments, and onCreate injects robot and unpacks them.
 * onAttach replaces the activity title with this step's title, and onDetach gives the old title
 * back through the listener. The host must implement OnNextSetup2DoorSensorListener; tapping the
 * next button hands this fragment to its onNext so the host can advance.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.Robot;
import com.dravilia.util.LogUtils;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

public class Setup2DoorSensor1Fragment extends Fragment {
    @Inject Robot robot;

    /**
     * Host activity, set in onAttach and cleared in onDetach, so it is null whenever the fragment
     * is detached.
     */
    private OnNextSetup2DoorSensorListener listener;

    private ParcelUuid uuid;
    private BluetoothDevice device;
    /**
     * Activity title from before this step; it stays null until onAttach runs, and then onDetach
     * skips restoring.
     */
    private String previousTitle = null;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private Unbinder unbinder;

    public static Setup2DoorSensor1Fragment newInstance(final ParcelUuid uuid, final BluetoothDevice device) {
        Bundle args = new Bundle();
        args.putParcelable("uuid", uuid);
        args.putParcelable("device", device);

        Setup2DoorSensor1Fragment fragment = new Setup2DoorSensor1Fragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement the listener
        // interface.
        listener = (OnNextSetup2DoorSensorListener) activity;
        previousTitle = activity.getTitle().toString();
        activity.setTitle(R.string.setup_dravilia2_door_sensor1_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InjectionUtils.injectFragment(this);

        final Bundle args = getArguments();
        // Assumes the arguments came from newInstance; with no arguments or a null uuid, the lines
        // below throw NullPointerException.
        this.uuid = args.getParcelable("uuid");
        this.device = args.getParcelable("device");
        LogUtils.setUserInfo(uuid.toString(),"");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final @Nullable ViewGroup container, final @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup2_door_sensor1, container, false);
        // The unbinder is kept so onDestroyView can release the button binding; unbinding twice
        // throws.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear unsubscribes everything held in the composite but leaves it usable.
        subscriptions.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(listener != null && previousTitle != null) {
            listener.restoreTitle(previousTitle);
        }
        listener = null;
    }

    @OnClick(R.id.button_next) void onSelected() {
        if(listener != null) listener.onNext(this);
    }

    public interface OnNextSetup2DoorSensorListener {
        void onNext(Setup2DoorSensor1Fragment fragment);
        void restoreTitle(String title);
    }
}
