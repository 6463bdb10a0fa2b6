/*
 * Runs a five-step door-sensor setup wizard inside one activity. Each step is a fragment swapped
 * into a single container under the tag "content", and the auto-lock and open-alert choices are
 * collected in fields and handed back to the caller as result extras. Callers build the launch
 * intent with createIntent and decode the result with the static get...Extra helpers, which use
 * the same keys as returnResult. Steps 1 to 3 only advance, step 4 reports the auto-lock schedule,
 * and step 5 reports the open-alert choice, after which the activity finishes with RESULT_OK. The
 * fields survive recreation through onSaveInstanceState and onRestoreInstanceState under those
 * same keys.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelUuid;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.model.Dravilia2Settings;
import com.dravilia.data.model.AutoLockDisableType;
import com.dravilia.data.model.AutoLockType;
import com.dravilia.data.model.DoorOpenNotificationTimeOut;
import com.dravilia.util.LogUtils;

import java.util.ArrayList;
import java.util.Date;

import rx.subscriptions.CompositeSubscription;

public class ActivitySetup2DoorSensor
        extends BaseActionBarActivity
        implements Setup2DoorSensor1Fragment.OnNextSetup2DoorSensorListener,
                   Setup2DoorSensor2Fragment.OnNextSetup2DoorSensorListener,
                   Setup2DoorSensor3Fragment.OnNextSetup2DoorSensorListener,
                   Setup2DoorSensor4Fragment.OnNextSetup2DoorSensorListener,
                   Setup2DoorSensor5Fragment.OnNextSetup2DoorSensorListener {

    private ParcelUuid            draviliaUuid;
    private Dravilia2Settings       settings;
    private BluetoothDevice       draviliaDevice;
    /**
     * These defaults stand when no settings extra is given. onCreate overwrites them from the
     * settings, and the step 4 and step 5 callbacks overwrite them again.
     */
    private AutoLockType          autoLockType = AutoLockType.UNUSED;
    /**
     * A null start or end time means unset: returnResult and onSaveInstanceState leave that extra
     * out instead of writing a value.
     */
    private Date                  startTime    = null;
    private Date                  endTime      = null;
    private ArrayList<Integer>    daysOfWeek   = new ArrayList<>();
    private boolean               openAlertEnabled     = false;
    private DoorOpenNotificationTimeOut doorOpenTimeOut = DoorOpenNotificationTimeOut.UNUSED;

    /**
     * Unsubscribed in onDestroy, so any subscription added here ends with the activity.
     */
    private final CompositeSubscription subscriptions   = new CompositeSubscription();

    // Transition

    public static Intent createIntent(
            Context context,
            ParcelUuid uuid,
            BluetoothDevice device,
            Dravilia2Settings settings ) {
        // These three keys must match the ones onCreate reads, or the wizard starts without its
        // device data.
        Intent intent = new Intent(context, ActivitySetup2DoorSensor.class);
        intent.putExtra("dravilia_uuid", uuid);
        intent.putExtra("dravilia_device", device);
        intent.putExtra("dravilia_settings", settings);
        return intent;
    }

    /**
     * Packs the collected fields under the keys the static get...Extra helpers read, then
     * finishes, so the caller gets them in its own onActivityResult. Times travel as epoch
     * milliseconds.
     */
    private void returnResult() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("auto_lock_type", autoLockType.getValue());
        resultIntent.putExtra("days_of_week", daysOfWeek);
        if (startTime != null) {
            resultIntent.putExtra("start_time_recurring", startTime.getTime());
        }
        if (endTime != null) {
            resultIntent.putExtra("end_time_recurring", endTime.getTime());
        }
        resultIntent.putExtra("open_alert_enabled", openAlertEnabled);
        resultIntent.putExtra("door_open_notification_timeout", doorOpenTimeOut.getValue());
        this.setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forward the result to the fragment currently shown
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag( "content" );
        if( currentFragment != null ){
            try {
                currentFragment.onActivityResult( requestCode, resultCode, data );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adding to the back stack lets Back return to the previous step without leaving the activity.
     */
    private void showFragmentWithBackStack( Fragment fragment ){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace( R.id.fragment_container, fragment, "content" );
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Used only for the first step, so it has no back-stack entry and Back from step 1 leaves the
     * activity.
     */
    private void replaceFragment( Fragment fragment ){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace( R.id.fragment_container, fragment, "content" );
        ft.commit();
    }

    public static Date getEndTimeExtra(final Intent data) {
        // A missing extra reads as 0, so any value of 0 or less is treated as unset. For example,
        // an absent key gives 0 and then null, while 1000 gives Date(1000).
        if (data.getLongExtra("end_time_recurring", 0) > 0) {
            return new Date(data.getLongExtra("end_time_recurring", 0));
        } else {
            return null;
        }
    }

    public static Date getStartTimeExtra(final Intent data) {
        if (data.getLongExtra("start_time_recurring", 0) > 0) {
            return new Date(data.getLongExtra("start_time_recurring", 0));
        } else {
            return null;
        }
    }

    /**
     * Returns whatever list was stored under the key, or null when the key is absent.
     */
    public static ArrayList<Integer> getDaysOfWeekExtra(final Intent data) {
        return data.getIntegerArrayListExtra("days_of_week");
    }

    public static AutoLockType getAutoLockTypeExtra(final Intent data) {
        // A missing key falls back to the int value of UNUSED, which fromValue then maps back.
        return AutoLockType.fromValue(data.getIntExtra("auto_lock_type", AutoLockType.UNUSED.getValue()));
    }

    public static DoorOpenNotificationTimeOut getDoorOpenTimeOutExtra(final Intent data) {
        return DoorOpenNotificationTimeOut.fromValue(
                data.getIntExtra("door_open_notification_timeout", DoorOpenNotificationTimeOut.UNUSED.getValue()));
    }

    /**
     * A missing key reads as false, matching the field's default.
     */
    public static boolean getOpenAlertEnabledExtra(final Intent data) {
        return data.getBooleanExtra("open_alert_enabled", false);
    }

    // Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InjectionUtils.injectContext( this );
        setContentView(R.layout.activity_setup2_door_sensor);

        ButterKnife.bind( this );
        final Intent intent = getIntent();

        // Only a fresh start reads the launch intent. On recreation the fields are refilled in
        // onRestoreInstanceState, which the platform calls after onCreate.
        if( savedInstanceState == null ){
            draviliaUuid = intent.getParcelableExtra("dravilia_uuid");
            draviliaDevice = intent.getParcelableExtra("dravilia_device");
            settings = intent.getParcelableExtra("dravilia_settings");

            // Requires the "dravilia_uuid" extra; a missing one throws here.
            LogUtils.setUserInfo( draviliaUuid.toString(), "" );

            if (settings != null) {
                autoLockType = settings.getAutolockType();
                startTime = settings.getAutolockDisableStartDate();
                endTime = settings.getAutolockDisableEndDate();
                // Copies the list, so edits made during the wizard never change the list held by
                // settings.
                daysOfWeek = new ArrayList<>(settings.getAutolockDisableDaysOfWeek());
                openAlertEnabled = settings.isOpenAlertEnabled();
                doorOpenTimeOut = settings.getDoorOpenNotificationTimeout();
            }

            // On recreation the restored step stays, with the uuid and device of its arguments.
            replaceFragment( Setup2DoorSensor1Fragment.newInstance( this.draviliaUuid, this.draviliaDevice ) );
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // The keys here must match those written in onSaveInstanceState. If a key is renamed in
        // one place and not the other, the value silently restores as its type default.
        if( savedInstanceState != null ){
            this.draviliaUuid = savedInstanceState.getParcelable("dravilia_uuid");
            this.draviliaDevice = savedInstanceState.getParcelable("dravilia_device");
            this.settings = savedInstanceState.getParcelable("dravilia_settings");
            this.autoLockType = AutoLockType.fromValue(savedInstanceState.getInt("auto_lock_type"));
            this.startTime = new Date(savedInstanceState.getLong("start_time_recurring"));
            this.endTime = new Date(savedInstanceState.getLong("end_time_recurring"));
            this.daysOfWeek = savedInstanceState.getIntegerArrayList("days_of_week");
            this.openAlertEnabled = savedInstanceState.getBoolean("open_alert_enabled");
            this.doorOpenTimeOut = DoorOpenNotificationTimeOut.fromValue(
                    savedInstanceState.getInt("door_open_notification_timeout"));

            // Dereferences draviliaUuid, so a missing saved uuid throws here just as in onCreate.
            LogUtils.setUserInfo(draviliaUuid.toString(), "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves every field the result depends on, so after process recreation the later steps and
        // returnResult still have the earlier choices.
        outState.putParcelable("dravilia_uuid", this.draviliaUuid);
        outState.putParcelable("dravilia_device", this.draviliaDevice);
        outState.putParcelable("dravilia_settings", this.settings);
        outState.putInt("auto_lock_type", this.autoLockType.getValue());
        if (this.startTime != null) {
            outState.putLong("start_time_recurring", this.startTime.getTime());
        }
        if (this.endTime != null) {
            outState.putLong("end_time_recurring", this.endTime.getTime());
        }
        outState.putIntegerArrayList("days_of_week", this.daysOfWeek);
        outState.putBoolean("open_alert_enabled", this.openAlertEnabled);
        outState.putInt("door_open_notification_timeout", this.doorOpenTimeOut.getValue());
    }

    @Override
    public void restoreTitle(String text ) {
        // The step fragments call this through their listener interface to set the activity title
        // for the current step.
        setTitle( text );
    }

    // Callback

    @Override
    public void onNext(Setup2DoorSensor1Fragment fragment) {
        // Each onNext call pushes the next step, so the chain runs 1, 2, 3, 4, 5, with Back
        // walking it in reverse.
        showFragmentWithBackStack( Setup2DoorSensor2Fragment.newInstance( draviliaUuid, draviliaDevice ) );
    }

    @Override
    public void onNext(Setup2DoorSensor2Fragment fragment) {
        showFragmentWithBackStack( Setup2DoorSensor3Fragment.newInstance( draviliaUuid, draviliaDevice ) );
    }

    @Override
    public void onNext(Setup2DoorSensor3Fragment fragment) {
        // Step 4 is seeded from the original settings, not from the fields edited so far, or from
        // the defaults when no settings were given.
        showFragmentWithBackStack( Setup2DoorSensor4Fragment.newInstance(
                draviliaUuid, draviliaDevice,
                settings != null ? settings.getAutolockType() : AutoLockType.UNUSED,
                settings != null ? settings.getAutolockDisableDaysOfWeek() : new ArrayList<Integer>(),
                settings != null ? settings.getAutolockDisableStartDate() : null,
                settings != null ? settings.getAutolockDisableEndDate() : null ) );
    }

    @Override
    public void onSetupComplete(
            Setup2DoorSensor4Fragment fragment,
            AutoLockType alType,
            AutoLockDisableType disableType,
            ArrayList<Integer> daysOfWeek,
            Date startTime,
            Date endTime) {
        // Stores the schedule chosen in step 4. The list reference from the fragment is kept as
        // given, and returnResult and onSaveInstanceState later read these fields.
        this.autoLockType = alType;
        this.daysOfWeek = daysOfWeek;
        this.startTime = startTime;
        this.endTime = endTime;
        // Step 5 is seeded from the current open-alert fields. These hold the values from
        // settings, or the defaults when no settings were given.
        showFragmentWithBackStack(Setup2DoorSensor5Fragment.newInstance(
                draviliaUuid, draviliaDevice,
                openAlertEnabled, doorOpenTimeOut ));
    }

    @Override
    public void onNext(Setup2DoorSensor5Fragment fragment, boolean openAlertEnabled, DoorOpenNotificationTimeOut timeOut) {
        // These are the last values collected, so returnResult runs straight away and closes the
        // wizard.
        this.openAlertEnabled = openAlertEnabled;
        this.doorOpenTimeOut = timeOut;
        returnResult();
    }
}
