/*
 * Runs a pager-based wizard that collects the device orientation and the locked, unlocked and
 * unlock-direction settings, then sends them to the server and to the Bluetooth device. The pager
 * adapter builds its pages from a list of factories. Each page fragment writes its answer straight
 * into the activity's fields and calls goToNextPage, which first lets the adapter insert or drop
 * the orientation-selection page based on deviceOrientation. The last page calls
 * submitPrepareSettings, which chains a secure-communication request, a server call and a device
 * write, and finishes with RESULT_OK on success. The choices survive recreation through the
 * saved-instance Bundle.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.AutoLockType;
import com.dravilia.data.model.DeviceOrientation;
import com.dravilia.data.model.EncryptedData;
import com.dravilia.data.model.LockedDegree;
import com.dravilia.data.model.UnlockDirection;
import com.dravilia.data.model.UnlockedDegree;
import com.dravilia.ui.widget.CheckableRelativeLayout;
import com.dravilia.util.DraviliaUtils;
import com.dravilia.util.LogUtils;
import com.dravilia.util.ObservableUtils;
import com.github.jrejaud.viewpagerindicator2.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class ActivitySetupPrepare extends BaseActionBarActivity {

    /**
     * Callers must supply both extras: onCreate reads "device" and "uuid" back and calls toString
     * on the uuid right away.
     */
    public static Intent createIntent(Context context, ParcelUuid uuid, BluetoothDevice device) {
        return new Intent(context, ActivitySetupPrepare.class)
                .putExtra("uuid", uuid)
                .putExtra("device", device);
    }

    @Inject
    Robot robot;

    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.indicator)
    CirclePageIndicator indicator;

    /**
     * Kept so the page-change listener can look up titles; goToNextPage reaches the same adapter
     * through pager.getAdapter.
     */
    private SetupDraviliaPrepareAdapter pagerAdapter;

    /**
     * Runnables queued here run in insertion order at the next onResume and are then discarded, so
     * each runs once.
     */
    private final List<Runnable> pendingRunnables = new ArrayList<>();

    /**
     * Holds the in-flight settings request; it is cleared before each new submit and in onDestroy,
     * which unsubscribes the chain.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private BluetoothDevice bluetoothDevice;
    private ParcelUuid deviceUuid;
    /**
     * submitPrepareSettings creates a new connection when this is null or reports not connected;
     * onPause disconnects it.
     */
    private Robot.Connection robotConnection;

    // Variable keeping track of what value is currently set for the device
    private int addedRotation = 0;
    /**
     * Starts as UNKNOWN, which SelectDeviceOrientationFragment.onContinueSetup refuses to pass;
     * this and the settings below are written by the page fragments, and submitPrepareSettings
     * sends them with addedRotation to the server.
     */
    private DeviceOrientation deviceOrientation = DeviceOrientation.UNKNOWN;
    /**
     * lockedDegree and unlockedDegree are always set as an opposite pair by LockedDegreeFragment.
     */
    private LockedDegree lockedDegree = LockedDegree.SIDEWAYS;
    private UnlockedDegree unlockedDegree = UnlockedDegree.LENGTHWAYS;
    private UnlockDirection unlockDirection = UnlockDirection.COUNTER_CLOCKWISE;
    private AutoLockType autoLockType = AutoLockType.UNUSED;
    private boolean showAttachmentInstruction;

    /**
     * RESULT_OK tells the caller that setup succeeded; no result Intent is attached.
     */
    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    private void submitPrepareSettings() {
        // Reuses a live connection; otherwise opens one with the stored device and uuid for the
        // Dravilia model.
        if (robotConnection == null || !robotConnection.isConnected()) {
            robotConnection = robot.createConnection(this, bluetoothDevice, deviceUuid, DraviliaUtils.Model.Dravilia);
        }

        // Unsubscribes any earlier submit still running, so a second button press does not send
        // the settings twice in parallel.
        subscriptions.clear();

        Subscription subscription = robotConnection.requestSettingSecureCommunication()
                .flatMap(new Func1<EncryptedData, Observable<DraviliaService.PostEncryptedPrepareDraviliaSettingResponse>>() {
                    // First make a call to the server requesting the settings
                    @Override
                    public Observable<DraviliaService.PostEncryptedPrepareDraviliaSettingResponse> call(final EncryptedData encryptedData) {

                        // The fields are read when this function runs, not when the chain is
                        // built, so it sends whatever the pages last set.
                        return robot.postEncryptedPrepareDraviliaSetting(deviceUuid, encryptedData,
                                lockedDegree, unlockedDegree, unlockDirection, autoLockType, deviceOrientation, addedRotation);
                    }
                }).flatMap(new Func1<DraviliaService.PostEncryptedPrepareDraviliaSettingResponse, Observable<EncryptedData>>() {
                    // The server's encrypted payload is written to the device, and once the device
                    // answers, the same payload is passed on, so onNext receives server data
                    // rather than the device's Void reply.
                    @Override
                    public Observable<EncryptedData> call(final DraviliaService.PostEncryptedPrepareDraviliaSettingResponse response) {
                        // After a successful request to the server, set this setting on the device
                        return robotConnection.requestSetting(response.getData()).map(new Func1<Void, EncryptedData>() {
                            @Override
                            public EncryptedData call(Void aVoid) {
                                return response.getData(); // Return value from server
                            }
                        });
                    }
                }).compose(ObservableUtils.fullscreenForActivity(this))
                .subscribe(new ErrorHandleSubscriber<EncryptedData>(this, "セットアップ") {
                    // Any emitted item ends the wizard; the payload itself is not used here.
                    @Override
                    public void onNext(EncryptedData prepareSettingResponse) {
                        finishWithResult();
                    }

                    // Errors from any of the three steps arrive here and are handled by
                    // ErrorHandleSubscriber with this activity and the label passed above.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });

        // Registering the subscription lets onDestroy and the next submit cancel it.
        subscriptions.add(subscription);
    }

    /**
     * Notifies the adapter before advancing so the page list matches the current
     * deviceOrientation. Example: on page 0, choosing "other" while the orientation is UNKNOWN
     * inserts the selection page at index 1, so setCurrentItem(1) shows it. Choosing lengthways
     * removes that page, so index 1 is the locked-degree page.
     */
    private void goToNextPage() {
        PagerAdapter pagerAdapter = pager.getAdapter();
        pagerAdapter.notifyDataSetChanged();

        int currentPage = pager.getCurrentItem();
        pager.setCurrentItem(currentPage + 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen before any page can call submitPrepareSettings, which needs robot.
        InjectionUtils.injectContext(this);

        setContentView(R.layout.activity_setup_prepare);
        // Fills pager and indicator, which the next lines use.
        ButterKnife.bind(this);

        // The adapter starts with three pages and no selection page; the first
        // notifyDataSetChanged adds it unless the orientation is LENGTHWAYS.
        pagerAdapter = new SetupDraviliaPrepareAdapter(this, getSupportFragmentManager());

        pager.setAdapter(pagerAdapter);
        indicator.setViewPager(pager);

        // The title follows the selected page; titleIds is indexed like the factory list, so
        // positions stay valid after pages are inserted or removed.
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTitle(pagerAdapter.getPageTitle(position));
            }
        });

        Intent intent = getIntent();

        bluetoothDevice = intent.getParcelableExtra("device");
        deviceUuid = intent.getParcelableExtra("uuid");
        // deviceUuid is dereferenced here, so a launch without the "uuid" extra fails at once.
        LogUtils.setUserInfo(deviceUuid.toString(), "");

        // Restoring here puts the saved choices in place during onCreate; the framework's own
        // onRestoreInstanceState call comes only after onStart.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending submit so its callbacks do not finish an activity that is already
        // destroyed.
        subscriptions.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The connection is closed but kept; submitPrepareSettings replaces it when isConnected
        // reports false.
        if (robotConnection != null) {
            robotConnection.disconnect();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Each enum is rebuilt from the int written in onSaveInstanceState through the matching
        // getValue/fromValue pair, or getCode/fromCode for LockedDegree; a missing key reads as 0
        // or false.
        if (savedInstanceState != null) {
            addedRotation = savedInstanceState.getInt("added_rotation");
            deviceOrientation = DeviceOrientation.fromValue(savedInstanceState.getInt("device_orientation"));
            lockedDegree = LockedDegree.fromCode(savedInstanceState.getInt("locked_degree"));
            unlockedDegree = UnlockedDegree.fromValue(savedInstanceState.getInt("unlocked_degree"));
            unlockDirection = UnlockDirection.fromValue(savedInstanceState.getInt("unlock_direction"));
            autoLockType = AutoLockType.fromValue(savedInstanceState.getInt("auto_lock_type"));
            showAttachmentInstruction = savedInstanceState.getBoolean("show_attachment_instruction");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs each queued runnable now that the activity is resumed; the list is cleared after
        // the loop, not during it, because removing items would break the for-each iteration.
        for (Runnable runnable : pendingRunnables) {
            runnable.run();
        }

        pendingRunnables.clear();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read in onRestoreInstanceState.
        outState.putInt("added_rotation", addedRotation);
        outState.putInt("device_orientation", deviceOrientation.getValue());
        outState.putInt("locked_degree", lockedDegree.getCode());
        outState.putInt("unlocked_degree", unlockedDegree.getValue());
        outState.putInt("unlock_direction", unlockDirection.getValue());
        outState.putInt("auto_lock_type", autoLockType.getValue());
        outState.putBoolean("show_attachment_instruction", showAttachmentInstruction);
    }

    /**
     * First page, with two choices: lengthways, or another orientation to be picked on the next
     * page.
     */
    public static class DeviceOrientationFragment extends Fragment {

        private ActivitySetupPrepare activity;
        private Unbinder unbinder;

        /**
         * The host reference is taken only when the host is ActivitySetupPrepare; the click
         * handlers below dereference it.
         */
        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);

            if (activity instanceof ActivitySetupPrepare) {
                this.activity = (ActivitySetupPrepare) activity;
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_setup_device_orientation, container, false);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Clears the click listeners bound in onViewCreated; this bind/unbind pair repeats
            // each time the pager recreates this view.
            unbinder.unbind();
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            unbinder = ButterKnife.bind(this, view);
        }

        @OnClick(R.id.device_orientation_other)
        void chooseDeviceOrientation() {
            // A previous LENGTHWAYS answer is replaced with LEFT, so goToNextPage re-inserts the
            // selection page and it opens with the left button checked; UNKNOWN or an earlier
            // left, up or right pick is kept as is.
            if (activity.deviceOrientation == DeviceOrientation.LENGTHWAYS) {
                activity.deviceOrientation = DeviceOrientation.LEFT;
            }

            activity.goToNextPage();
        }

        @OnClick(R.id.device_orientation_lengthways)
        void onDeviceOrientationLengthwaysSelected() {
            // LENGTHWAYS makes goToNextPage drop the selection page, so the next page is the
            // locked-degree page.
            activity.deviceOrientation = DeviceOrientation.LENGTHWAYS;
            activity.goToNextPage();
        }
    }

    /**
     * Second page, present only when the orientation is not LENGTHWAYS: three checkable buttons
     * pick LEFT, UP or RIGHT, and a continue button advances.
     */
    public static class SelectDeviceOrientationFragment extends Fragment {

        private ActivitySetupPrepare activity;
        private Unbinder unbinder;

        @BindView(R.id.dravilia_left_image_button)
        CheckableRelativeLayout deviceOrientationLeftView;
        @BindView(R.id.dravilia_up_image_button)
        CheckableRelativeLayout deviceOrientationUpView;
        @BindView(R.id.dravilia_right_image_button)
        CheckableRelativeLayout deviceOrientationRightView;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);

            if (activity instanceof ActivitySetupPrepare) {
                this.activity = (ActivitySetupPrepare) activity;
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_setup_select_device_orientation, container, false);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            unbinder.unbind();
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            unbinder = ButterKnife.bind(this, view);

            // Re-checks the button that matches an earlier choice when the pager recreates this
            // page; UNKNOWN leaves all three unchecked.
            switch (activity.deviceOrientation) {
                case LEFT: {
                    deviceOrientationLeftView.setChecked(true);
                    onDeviceOrientationSelected(deviceOrientationLeftView);
                    break;
                }
                case UP: {
                    deviceOrientationUpView.setChecked(true);
                    onDeviceOrientationSelected(deviceOrientationUpView);
                    break;
                }
                case RIGHT: {
                    deviceOrientationRightView.setChecked(true);
                    onDeviceOrientationSelected(deviceOrientationRightView);
                    break;
                }
                default:
                    break;
            }
        }

        @OnClick(R.id.selected)
        void onContinueSetup() {

            // Continue does nothing until one of the three buttons has set an orientation.
            if (activity.deviceOrientation == DeviceOrientation.UNKNOWN) {
                return;
            }

            activity.goToNextPage();
        }

        @OnClick({R.id.dravilia_left_image_button, R.id.dravilia_up_image_button, R.id.dravilia_right_image_button})
        public void onDeviceOrientationSelected(CheckableRelativeLayout view) {

            // Makes the three buttons act as a radio group, where only the clicked one stays
            // checked.
            updateChecked(deviceOrientationLeftView, view);
            updateChecked(deviceOrientationUpView, view);
            updateChecked(deviceOrientationRightView, view);

            // The clicked view's id picks the orientation; an id outside the three leaves it
            // unchanged.
            switch (view.getId()) {
                case R.id.dravilia_left_image_button: {
                    activity.deviceOrientation = DeviceOrientation.LEFT;
                    break;
                }
                case R.id.dravilia_up_image_button: {
                    activity.deviceOrientation = DeviceOrientation.UP;
                    break;
                }
                case R.id.dravilia_right_image_button: {
                    activity.deviceOrientation = DeviceOrientation.RIGHT;
                    break;
                }
            }
        }

        /**
         * Compares by reference, so only the exact view instance passed in becomes checked.
         */
        private void updateChecked(Checkable checkable, Checkable compared) {
            checkable.setChecked(checkable == compared);
        }
    }

    /**
     * Page whose two buttons set lockedDegree and unlockedDegree together, always to opposite
     * values.
     */
    public static class LockedDegreeFragment extends Fragment {

        private ActivitySetupPrepare activity;
        private Unbinder unbinder;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);

            if (activity instanceof ActivitySetupPrepare) {
                this.activity = (ActivitySetupPrepare) activity;
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_setup_locked_degree, container, false);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            unbinder.unbind();
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            unbinder = ButterKnife.bind(this, view);
        }

        @OnClick(R.id.locked_degree_sideways)
        void onLockedDegreeSidewaysSelected() {
            // The degrees are swapped depending on the parity of the device orientation
            if (activity.deviceOrientation.ordinal() % 2 == 0) {
                // Example: an orientation whose ordinal is 2 gives 2 % 2 == 0, so sideways stays
                // locked SIDEWAYS, while ordinal 1 gives the swapped pair; the mapping depends on
                // DeviceOrientation's declaration order.
                activity.lockedDegree = LockedDegree.SIDEWAYS;
                activity.unlockedDegree = UnlockedDegree.LENGTHWAYS;
            } else {
                activity.lockedDegree = LockedDegree.LENGTHWAYS;
                activity.unlockedDegree = UnlockedDegree.SIDEWAYS;
            }

            activity.goToNextPage();
        }

        @OnClick(R.id.locked_degree_lengthways)
        void onLockedDegreeLengthwaysSelected() {

            // Mirrors the sideways handler: an even ordinal locks LENGTHWAYS, an odd one locks
            // SIDEWAYS.
            if (activity.deviceOrientation.ordinal() % 2 == 0) {
                activity.lockedDegree = LockedDegree.LENGTHWAYS;
                activity.unlockedDegree = UnlockedDegree.SIDEWAYS;
            } else {
                activity.lockedDegree = LockedDegree.SIDEWAYS;
                activity.unlockedDegree = UnlockedDegree.LENGTHWAYS;
            }

            activity.goToNextPage();
        }
    }

    /**
     * Last page: either direction choice stores unlockDirection and starts submitPrepareSettings
     * at once, with no further page.
     */
    public static class UnlockDirectionFragment extends Fragment {

        private ActivitySetupPrepare activity;
        private Unbinder unbinder;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);

            if (activity instanceof ActivitySetupPrepare) {
                this.activity = (ActivitySetupPrepare) activity;
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_setup_unlock_direction, container, false);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            unbinder.unbind();
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            unbinder = ButterKnife.bind(this, view);
        }

        @OnClick(R.id.unlock_direction_counter_clockwise)
        void onCounterClockwise() {
            activity.unlockDirection = UnlockDirection.COUNTER_CLOCKWISE;
            // Only the activity's current fields are sent, so any earlier page the user skipped
            // contributes its initial default.
            activity.submitPrepareSettings();
        }

        @OnClick(R.id.unlock_direction_clock)
        void onClockwiseSelected() {
            activity.unlockDirection = UnlockDirection.CLOCKWISE;
            activity.submitPrepareSettings();
        }
    }

    /**
     * Builds pages from an ordered list of fragment factories and a parallel list of title string
     * ids, where index i of both lists describes page i.
     */
    public static class SetupDraviliaPrepareAdapter extends FragmentStatePagerAdapter {

        private interface FragmentFactory {
            Fragment create();
        }

        /**
         * The factories are shared static instances; remove, contains and indexOf below find them
         * by identity, since no equals is overridden.
         */
        private static final FragmentFactory orientationFactory = new FragmentFactory() {
            @Override
            public Fragment create() {
                return new DeviceOrientationFragment();
            }
        };

        private static final FragmentFactory selectOrientationFactory = new FragmentFactory() {
            @Override
            public Fragment create() {
                return new SelectDeviceOrientationFragment();
            }
        };

        private static final FragmentFactory lockedDegreeFactory = new FragmentFactory() {
            @Override
            public Fragment create() {
                return new LockedDegreeFragment();
            }
        };

        private static final FragmentFactory unlockDirectionFactory = new FragmentFactory() {
            @Override
            public Fragment create() {
                return new UnlockDirectionFragment();
            }
        };

        private List<FragmentFactory> factories = new ArrayList<>();
        private List<Integer> titleIds = new ArrayList<>();
        private ActivitySetupPrepare activity;

        public SetupDraviliaPrepareAdapter(ActivitySetupPrepare activity, FragmentManager fm) {
            super(fm);

            this.activity = activity;

            // Starts without the selection page; notifyDataSetChanged adds it at index 1 when
            // needed.
            factories.add(orientationFactory);
            factories.add(lockedDegreeFactory);
            factories.add(unlockDirectionFactory);

            titleIds.add(R.string.prepare_device_orientation_title);
            titleIds.add(R.string.prepare_locked_degree_title);
            titleIds.add(R.string.prepare_unlock_direction_title);
        }

        @Override
        public void notifyDataSetChanged() {
            // The list hash before and after the edit shows whether anything was added or removed.
            // Example: inserting selectOrientationFactory turns [orientation, locked, unlock] into
            // a four-item list with a different hash, so the pager is told. A LENGTHWAYS answer
            // when the page is already absent leaves the hash alone and skips the refresh.
            int hashCode = factories.hashCode();

            if (activity.deviceOrientation == DeviceOrientation.LENGTHWAYS) {
                factories.remove(selectOrientationFactory);
                // Boxing to Integer makes this remove the matching value, whereas
                // titleIds.remove(int) would remove by position.
                titleIds.remove(Integer.valueOf(R.string.prepare_select_device_orientation_title));
            } else if (!factories.contains(selectOrientationFactory)) {
                // Inserts right after the first page and keeps titleIds aligned with factories.
                int index = factories.indexOf(orientationFactory) + 1;

                factories.add(index, selectOrientationFactory);
                titleIds.add(index, R.string.prepare_select_device_orientation_title);
            }

            if (hashCode != factories.hashCode()) {
                super.notifyDataSetChanged();
            }
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh fragment is made for each request; FragmentStatePagerAdapter restores saved
            // fragment state when it rebuilds a page.
            return factories.get(position).create();
        }

        @Override
        public int getCount() {
            return factories.size();
        }

        @Override
        public String getPageTitle(int position) {
            return activity.getString(titleIds.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page on each refresh, so
            // inserted or removed pages never leave a stale fragment at a shifted index.
            return POSITION_NONE;
        }
    }
}
