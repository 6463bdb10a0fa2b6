/*
 * Activity for editing a device's door-sensor settings: auto-lock on or off with an always or
 * weekly-recurring disable window, plus a door-open alert and its timeout. Settings arrive in the
 * launch intent, loadSettings copies them into fields, updateViews renders them, click handlers
 * edit them, and a Bundle carries them across recreation. The update button runs
 * readSettingsFromViews and opens a dialog whose OK either reconnects to the known device or scans
 * for one advertising uuid. connectAndSendSettings then chains server and Bluetooth calls and
 * retries failures up to three times. The handler and subscriptions are shared by these paths and
 * are emptied in onDestroy.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.os.ParcelUuid;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.Dravilia3V2;
import com.dravilia.data.model.DraviliaInfoItem;
import com.dravilia.data.model.AutoLockDisableType;
import com.dravilia.data.model.AutoLockType;
import com.dravilia.data.model.DoorOpenNotificationTimeOut;
import com.dravilia.data.model.EncryptedData;
import com.dravilia.data.model.UserRole;
import com.dravilia.service.BLEService;
import com.dravilia.util.DraviliaUtils;
import com.dravilia.util.LogUtils;
import com.dravilia.util.ObservableUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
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

import timber.log.Timber;

public class Dravilia2SettingsDoorSensorActivity extends BaseActionBarActivity implements ServiceConnection {
    /**
     * Runs delayed retries, the scan timeout and UI work posted from callbacks on the thread that
     * created the activity; onDestroy removes anything still pending.
     */
    private final Handler handler = new Handler();

    /**
     * Keys shared by the launch intent (createIntent and onCreate) and the saved-state Bundle; the
     * intent stores USER_ROLE as a Serializable, while the Bundle stores its int value.
     */
    private static class Keys {
        static final String KEY_ID = "key_id";
        static final String UUID_PARCEL = "uuid";
        static final String DEVICE_PARCEL = "device";
        static final String USER_ROLE = "user_role";
        static final String SETTINGS_PARCEL = "settings";
        static final String AUTO_LOCK_TYPE = "auto_lock_type";
        static final String AUTO_LOCK_DISABLE_TYPE = "auto_lock_disable_type";
        static final String DAYS_OF_WEEK = "days_of_week";
        static final String START_TIME_RECURRING = "start_time_recurring";
        static final String END_TIME_RECURRING = "end_time_recurring";
        static final String OPEN_ALERT_ENABLED = "open_alert_enabled";
        static final String DOOR_OPEN_NOTIFICATION_TIMEOUT = "door_open_notification_timeout";
    }

    /**
     * Identifies the key passed to robot.getV2Key and to findDraviliaInfo; it is 0 when the intent
     * lacks the extra.
     */
    private long keyId;

    private ParcelUuid uuid;

    private BluetoothDevice device;

    private UserRole role;

    /**
     * Settings model from the intent that loadSettings reads; the update pipeline instead edits
     * the copy returned with the server key.
     */
    private Dravilia3V2 settings;

    /**
     * Set once the key fetch and the secure session both succeed, so later failures qualify for a
     * retry and the scan timeout stops showing its failure toast; cleared by restartUpdate and
     * when retries run out.
     */
    private boolean updateInProgress = false;

    /**
     * Number of automatic retries in the current round; only restartUpdate resets it.
     */
    private int retryCount = 0;

    @Inject Robot robot;

    @BindView(R.id.auto_lock_disable) ViewGroup autoLockDisable;

    @BindView(R.id.set_auto_lock) View setAutoLockView;

    @BindView(R.id.auto_lock) ImageView autoLockView;

    @BindView(R.id.set_open_alert) View setOpenAlert;

    @BindView(R.id.open_alert) ImageView openAlertView;

    @BindView(R.id.open_alert_timeout) ViewGroup openAlertTimeout;

    /**
     * Toggled between WAKARUN and UNUSED by onClickedAutolock; WAKARUN is the state that shows the
     * disable options.
     */
    private AutoLockType autoLockType = AutoLockType.UNUSED;

    /**
     * startDate, endDate and selectedDays are the values written to the device; loadSettings fills
     * them from the model and readSettingsFromViews rebuilds them before each update.
     */
    private Date startDate = null;

    private Date endDate = null;

    private ArrayList<Integer> selectedDays = new ArrayList<>();

    private AutoLockDisableType autoLockDisableType = AutoLockDisableType.ALWAYS;

    @BindView(R.id.auto_lock_disable_flipper) ViewFlipper autoLockDisableFlipperView;

    @BindView(R.id.auto_lock_disable_always) RadioButton alwaysButtonView;

    @BindView(R.id.auto_lock_disable_recurring) RadioButton recurringButtonView;

    /**
     * Index 0 is Sunday and 6 is Saturday, matching the order filled in onCreate and the indices
     * passed by the week click handlers; dayEnabled uses the same indices.
     */
    private TextView[] dayViews = new TextView[7];

    private boolean[] dayEnabled = new boolean[7];

    @BindView(R.id.all_day_switch_recurring) Switch allDayRecurringView;

    @BindView(R.id.layout_start_time_recurring) RelativeLayout startTimeRecurringLayout;

    @BindView(R.id.start_time_recurring) TextView startTimeRecurringView;

    @BindView(R.id.layout_end_time_recurring) RelativeLayout endTimeRecurringLayout;

    @BindView(R.id.end_time_recurring) TextView endTimeRecurringView;

    /**
     * startTimeMillis and endTimeMillis are full timestamps, but only their hour and minute are
     * edited by the time pickers; their dates come from loadSettings.
     */
    private long startTimeMillis;

    private long endTimeMillis;

    private boolean openAlertEnabled = false;

    @BindView(R.id.timeout030) RadioButton timeout030;

    @BindView(R.id.timeout060) RadioButton timeout060;

    @BindView(R.id.timeout180) RadioButton timeout180;

    /**
     * UNUSED renders as the 60-second button, and readSettingsFromViews replaces it with whichever
     * button is checked.
     */
    private DoorOpenNotificationTimeOut doorOpenTimeOut = DoorOpenNotificationTimeOut.UNUSED;

    private DraviliaInfoItem draviliaInfoItem;

    /**
     * Short time style in the default locale, used for both recurring time labels.
     */
    private final DateFormat timeFormat = SimpleDateFormat.getTimeInstance(DateFormat.SHORT);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before findDraviliaInfo, which reads from robot.
        InjectionUtils.injectContext(this);
        setContentView(R.layout.activity_dravilia2_settings_door_sensor);
        // Binds the @BindView fields and handlers; updateViews below relies on them being set.
        ButterKnife.bind(this);

        // A fresh launch reads the intent; after recreation the fields are restored here so that
        // updateViews has them, and the framework later calls onRestoreInstanceState again with
        // the same Bundle.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            keyId = intent.getLongExtra(Keys.KEY_ID, 0);
            uuid = intent.getParcelableExtra(Keys.UUID_PARCEL);
            device = intent.getParcelableExtra(Keys.DEVICE_PARCEL);
            role = (UserRole) intent.getSerializableExtra(Keys.USER_ROLE);
            settings = intent.getParcelableExtra(Keys.SETTINGS_PARCEL);
            // uuid must be present in the intent, because toString on a null uuid throws.
            LogUtils.setUserInfo(uuid.toString(), "");
            // Passing true also enables all seven days and sets default start and end times before
            // any stored dates override them.
            loadSettings(true);
        } else {
            onRestoreInstanceState(savedInstanceState);
        }

        // Null when no info item has this id.
        draviliaInfoItem = findDraviliaInfo(keyId);

        dayViews[0] = (TextView) findViewById(R.id.week_sun);
        dayViews[1] = (TextView) findViewById(R.id.week_mon);
        dayViews[2] = (TextView) findViewById(R.id.week_tue);
        dayViews[3] = (TextView) findViewById(R.id.week_wed);
        dayViews[4] = (TextView) findViewById(R.id.week_thu);
        dayViews[5] = (TextView) findViewById(R.id.week_fri);
        dayViews[6] = (TextView) findViewById(R.id.week_sat);
        // true only on a first launch, so the disable type and days are derived from selectedDays;
        // after recreation the restored values are kept.
        updateViews(savedInstanceState == null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending retries, scan timeouts and toasts so they don't run against a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        // Unsubscribes a running update pipeline.
        subscriptions.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unbindBleService();
        // setScanning returns early when no scan is active, so this touches scanController only
        // while a scan runs.
        setScanning(false);
        if (scanController != null) {
            // Released here and recreated in onResume, so scanning is possible only while the
            // activity is resumed.
            scanController.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindBleService();
        // setScanning and the confirm dialog depend on this controller existing.
        scanController = new ScanController(this, ScanController.ScreenOffMode.NO_SCAN);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            keyId = savedInstanceState.getLong(Keys.KEY_ID);
            uuid = savedInstanceState.getParcelable(Keys.UUID_PARCEL);
            device = savedInstanceState.getParcelable(Keys.DEVICE_PARCEL);
            // The role was saved as its int value; fromValue maps it back.
            role = UserRole.fromValue(savedInstanceState.getInt(Keys.USER_ROLE));
            settings = savedInstanceState.getParcelable(Keys.SETTINGS_PARCEL);
            draviliaInfoItem = findDraviliaInfo(keyId);
            autoLockType = AutoLockType.fromValue(savedInstanceState.getInt(Keys.AUTO_LOCK_TYPE));
            autoLockDisableType = AutoLockDisableType.fromValue(savedInstanceState.getInt(Keys.AUTO_LOCK_DISABLE_TYPE));
            // Replaces the array with the saved one, which onSaveInstanceState wrote from the same
            // seven-element field.
            dayEnabled = savedInstanceState.getBooleanArray(Keys.DAYS_OF_WEEK);
            startTimeMillis = savedInstanceState.getLong(Keys.START_TIME_RECURRING);
            endTimeMillis = savedInstanceState.getLong(Keys.END_TIME_RECURRING);
            openAlertEnabled = savedInstanceState.getBoolean(Keys.OPEN_ALERT_ENABLED);
            doorOpenTimeOut = DoorOpenNotificationTimeOut.fromValue(savedInstanceState.getInt(Keys.DOOR_OPEN_NOTIFICATION_TIMEOUT));
            LogUtils.setUserInfo(uuid.toString(), "");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(Keys.KEY_ID, keyId);
        outState.putParcelable(Keys.UUID_PARCEL, uuid);
        outState.putParcelable(Keys.DEVICE_PARCEL, device);
        // role, autoLockType, autoLockDisableType and doorOpenTimeOut must be non-null here, since
        // getValue is called on each of them.
        outState.putInt(Keys.USER_ROLE, role.getValue());
        outState.putParcelable(Keys.SETTINGS_PARCEL, settings);
        outState.putInt(Keys.AUTO_LOCK_TYPE, autoLockType.getValue());
        outState.putInt(Keys.AUTO_LOCK_DISABLE_TYPE, autoLockDisableType.getValue());
        // selectedDays, startDate and endDate are not saved; readSettingsFromViews rebuilds them
        // from these fields before an update.
        outState.putBooleanArray(Keys.DAYS_OF_WEEK, dayEnabled);
        outState.putLong(Keys.START_TIME_RECURRING, startTimeMillis);
        outState.putLong(Keys.END_TIME_RECURRING, endTimeMillis);
        outState.putBoolean(Keys.OPEN_ALERT_ENABLED, openAlertEnabled);
        outState.putInt(Keys.DOOR_OPEN_NOTIFICATION_TIMEOUT, doorOpenTimeOut.getValue());
    }

    /**
     * Renders every editable field. With autoSetValues true it first derives the disable type and
     * dayEnabled from selectedDays; with false it shows the fields as they are. Checking radio
     * buttons and the all-day switch here also fires their change handlers, which keep the flipper
     * page and the time rows in step.
     */
    private void updateViews(boolean autoSetValues) {
        if (autoLockType == AutoLockType.WAKARUN) {
            autoLockView.setImageResource(R.drawable.checkmark_checked);
            autoLockDisable.setVisibility(View.VISIBLE);
        } else {
            autoLockView.setImageResource(R.drawable.checkmark_unchecked);
            autoLockDisable.setVisibility(View.GONE);
        }
        if (autoSetValues) {
            // Example: selectedDays [1, 3] gives RECURRING with only Monday and Wednesday enabled,
            // while an empty list gives ALWAYS and leaves dayEnabled unchanged (all true after
            // loadSettings(true)).
            if (selectedDays == null || selectedDays.size() == 0) {
                autoLockDisableType = AutoLockDisableType.ALWAYS;
            } else {
                autoLockDisableType = AutoLockDisableType.RECURRING;
                for (int i = 0; i < dayEnabled.length; i++) {
                    dayEnabled[i] = false;
                }
                for (Integer day : selectedDays) {
                    // Out-of-range entries are skipped rather than throwing.
                    if (day >= 0 && day < dayEnabled.length) {
                        dayEnabled[day] = true;
                    }
                }
            }
        }

        if (autoLockDisableType == AutoLockDisableType.RECURRING) {
            recurringButtonView.setChecked(true);
            showAutoLockDisablePage(R.id.auto_lock_disable_recurring);
        } else {
            alwaysButtonView.setChecked(true);
            showAutoLockDisablePage(R.id.auto_lock_disable_always);
        }

        updateDayColors();

        // True only when start is 00:00:00 and end is 23:59:59 in local time; the default range
        // from loadSettings keeps the seconds of the current time, so it matches only when those
        // seconds are zero.
        boolean allDay = isAllDayRange();
        allDayRecurringView.setChecked(allDay);

        startTimeRecurringView.setText(timeFormat.format(startTimeMillis));
        endTimeRecurringView.setText(timeFormat.format(endTimeMillis));

        if (openAlertEnabled) {
            openAlertView.setImageResource(R.drawable.checkmark_checked);
            openAlertTimeout.setVisibility(View.VISIBLE);
        } else {
            openAlertView.setImageResource(R.drawable.checkmark_unchecked);
            openAlertTimeout.setVisibility(View.GONE);
        }

        // Only the checked button changes here; doorOpenTimeOut itself is rewritten from the
        // buttons in readSettingsFromViews.
        switch (doorOpenTimeOut) {
            case TIME030:
                timeout030.setChecked(true);
                break;
            case TIME060:
                timeout060.setChecked(true);
                break;
            case TIME180:
                timeout180.setChecked(true);
                break;
            // UNUSED and any other value show the 60-second choice, so an update sent without
            // touching the buttons writes TIME060.
            default:
                timeout060.setChecked(true);
                break;
        }
    }

    /**
     * Colours each day label from dayEnabled: enabled days in blue, disabled days in gray.
     */
    private void updateDayColors() {
        Resources resources = getResources();
        for (int i = 0; i < dayEnabled.length; ++i) {
            if (dayEnabled[i]) {
                dayViews[i].setTextColor(resources.getColor(R.color.clear_blue));
            } else {
                dayViews[i].setTextColor(resources.getColor(R.color.light_gray));
            }
        }
    }

    /**
     * Flips one day and recolours its label, but refuses to clear the last enabled day, so days
     * edited here can't all end up off. Example: if only Wednesday is enabled, tapping Wednesday
     * does nothing.
     */
    private void toggleDay(int day) {
        if (day < 0 || day >= dayEnabled.length) {
            return; // Invalid day
        }

        if (dayEnabled[day]) {
            int count = 0;
            for (boolean enabled: dayEnabled) {
                if (enabled) {
                    count++;
                }
            }

            if (count == 1) {
                return; // Don't allow last day to be turned off
            }
        }

        Resources resources = getResources();
        dayEnabled[day] = !dayEnabled[day];
        if (dayEnabled[day]) {
            dayViews[day].setTextColor(resources.getColor(R.color.clear_blue));
        } else {
            dayViews[day].setTextColor(resources.getColor(R.color.light_gray));
        }
    }

    /**
     * Starts a fresh round: it clears retry state and stops any scan before connecting. It is
     * called from the confirm dialog when a device is known, and from the scan callback when a
     * device is found.
     */
    private void restartUpdate() {
        updateInProgress = false;
        retryCount = 0;
        setScanning(false);
        connectAndSendSettings();
    }

    /**
     * Shows progress, opens a Bluetooth connection to device and, once connected, runs the update
     * pipeline. The pipeline fetches the key from the server, opens a secure session, has the
     * server prepare encrypted settings, sends them to the device, sets the device clock,
     * completes the session and posts the device's reply to the server. Timeouts and write errors
     * show the error dialog without retrying, while pipeline errors may schedule another attempt
     * through this same method.
     */
    private void connectAndSendSettings() {
        FullscreenDialogFragment.showProgress(true, getSupportFragmentManager());
        robot.createConnectionWithCallback(Dravilia2SettingsDoorSensorActivity.this, device, uuid, DraviliaUtils.Model.DraviliaPro, new Robot.Connection.Callback() {
            @Override
            public void onDisconnected(final Robot.Connection connection) {
                if (connection != null) {
                    connection.disconnect();
                }
                FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
            }

            @Override
            public void onConnected(final Robot.Connection connection) {
                // Cancels any pipeline left from an earlier connection so that only one runs at a
                // time.
                subscriptions.clear();
                Subscription subscription = robot.getV2Key(keyId)
                        .flatMap(new Func1<DraviliaService.GetV2KeyResponse, Observable<PrepareSettingParam>>() {
                            @Override
                            public Observable<PrepareSettingParam> call(final DraviliaService.GetV2KeyResponse response) {
                                return connection.requestSettingSecureCommunication()
                                        .map(new Func1<EncryptedData, PrepareSettingParam>() {
                                            @Override
                                            public PrepareSettingParam call(EncryptedData result) {
                                                // Pairs the session data with the settings copy from
                                                // the server's key response for the next step.
                                                return new PrepareSettingParam(result, response.getKey().getDravilia());
                                            }
                                        });
                            }
                        })
                        .flatMap(new Func1<PrepareSettingParam, Observable<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse>>() {
                            @Override
                            public Observable<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse> call(final PrepareSettingParam result) {
                                // Reached only after the key fetch and the secure session have
                                // succeeded; from here on, a failure qualifies for a retry.
                                updateInProgress = true;

                                // This local copy shadows the activity's settings field: only the
                                // user-edited values are overlaid, while degrees, volumes,
                                // direction and the np flags keep the server's values.
                                Dravilia3V2 settings = result.settings;
                                settings.setAutolockType(autoLockType);
                                settings.setAutolockDisableStartDate(startDate);
                                settings.setAutolockDisableEndDate(endDate);
                                settings.setAutolockDisableDaysOfWeek(selectedDays);
                                settings.setOpenAlertEnabled(openAlertEnabled);
                                settings.setDoorOpenNotificationTimeout(doorOpenTimeOut);

                                try {
                                    // The arguments are positional, so their order must match the
                                    // robot method's parameters.
                                    return robot.postV2EncryptedPrepareDraviliaSetting(uuid, result.encryptedData,
                                            settings.getLockedDegree2(), settings.getUnlockedDegree2(), settings.getUnlockDirection(), settings.getAutolockType(),
                                            settings.getAutolockDisableStartDate(), settings.getAutolockDisableEndDate(), settings.getAutolockDisableDaysOfWeek(),
                                            settings.getNormalSoundVolume(), settings.getWarningSoundVolume(), settings.isPushOpenEnabled(),
                                            settings.isOpenAlertEnabled(), settings.getDoorOpenNotificationTimeout(), settings.isNpInsideOpenEnabled(),
                                            settings.isNpInsideCloseEnabled(), settings.isNpOutsideOpenEnabled(), settings.isNpOutsideCloseEnabled());
                                } catch (Throwable e) {
                                    throw e;
                                }
                            }
                        })
                        .flatMap(new Func1<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse, Observable<Void>>() {
                            @Override
                            public Observable<Void> call(DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse postV2EncryptedPrepareDraviliaSettingResponse) {
                                return connection.requestSetting2(postV2EncryptedPrepareDraviliaSettingResponse.getData());
                            }
                        })
                        .flatMap(new Func1<Void, Observable<Void>>() {
                            @Override
                            public Observable<Void> call(Void aVoid) {
                                // Current time in the default time zone; the locale argument
                                // affects only calendar conventions such as the first day of the
                                // week.
                                Calendar now = Calendar.getInstance(Locale.JAPAN);
                                return connection.requestSetTime(now);
                            }
                        })
                        .flatMap(new Func1<Void, Observable<EncryptedData>>() {
                            @Override
                            public Observable<EncryptedData> call(Void aVoid) {
                                // Update completion returns encrypted data that the next step
                                // posts back to the server.
                                return connection.requestSettingComplete(Robot.Connection.TypeSettingComp.Update);
                            }
                        })
                        .flatMap(new Func1<EncryptedData, Observable<DraviliaService.PostV2EncryptedDraviliaSettingResponse>>() {
                            @Override
                            public Observable<DraviliaService.PostV2EncryptedDraviliaSettingResponse> call(EncryptedData encryptedData) {
                                try {
                                    return robot.postV2EncryptedDraviliaSetting(uuid, encryptedData);
                                } catch (Throwable e) {
                                    throw e;
                                }
                            }
                        }).compose(ObservableUtils.fullscreenForActivity(Dravilia2SettingsDoorSensorActivity.this))
                        .subscribe(new ErrorHandleSubscriber<DraviliaService.PostV2EncryptedDraviliaSettingResponse>
                                (Dravilia2SettingsDoorSensorActivity.this, "ドアセンサー設定") {
                            @Override
                            public void onNext(DraviliaService.PostV2EncryptedDraviliaSettingResponse response) {
                                // Success shows the confirm dialog and closes the connection.
                                UpdateConfirmDialogFragment.newInstance().show(getSupportFragmentManager(), "alert");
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

                            @Override
                            public void onError(Throwable throwable) {
                                // Tells the device to abort the setting session in a
                                // fire-and-forget call; onErrorResumeNext with empty swallows any
                                // error from that request.
                                super.onError(throwable);
                                connection.requestSettingComplete(Robot.Connection.TypeSettingComp.Abort)
                                        .onErrorResumeNext(Observable.<EncryptedData>empty())
                                        .subscribe();
                                // Short-circuit: with updateInProgress false the count isn't
                                // touched and nothing is retried. Example: failures with the count
                                // at 0, 1 and 2 each retry after one second; the fourth failure
                                // raises it to 4, which exceeds 3, so the error dialog appears.
                                boolean tryAgain = updateInProgress && ++retryCount <= 3;
                                if (tryAgain) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            connectAndSendSettings();
                                        }
                                    }, 1000);
                                } else {
                                    updateInProgress = false;
                                    // Posted so that stopping the scan and showing the dialog
                                    // happen on the handler's thread after this callback returns.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            setScanning(false);
                                            UpdateErrorDialogFragment.newInstance().show(getSupportFragmentManager(), "alert");
                                        }
                                    });
                                }
                                // Disconnects in every error case, including before a retry, which
                                // opens a new connection.
                                if (connection != null) {
                                    connection.disconnect();
                                }
                                unsubscribe();
                            }
                        });
                subscriptions.add(subscription);
            }

            @Override
            public void onTimeout(final Robot.Connection connection) {
                // A timeout ends the attempt without a retry and leaves retryCount and
                // updateInProgress as they are.
                if (connection != null) {
                    connection.disconnect();
                }
                FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
                UpdateErrorDialogFragment.newInstance().show(getSupportFragmentManager(), "alert");
            }

            @Override
            public void onWriteError(Robot.Connection connection, Throwable t) {
                if (connection != null) {
                    connection.disconnect();
                }
                FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
                UpdateErrorDialogFragment.newInstance().show(getSupportFragmentManager(), "alert");
            }
        }).bindService();
    }

    /**
     * How long a scan may run before scanTimeoutRunnable gives up.
     */
    private static final long SCAN_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(10);
    private long scanTimeoutMillis = SCAN_TIMEOUT_MILLIS;

    private boolean scanning;
    private ScanSettings scanSettings;

    {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setScanMode(2);
        builder.setCallbackType(1);
        builder.setMatchMode(1);
        scanSettings = builder.build();
    }

    private ScanController scanController;

    /**
     * When the scan times out without an update having started, it stops scanning and shows the
     * scan-failed toast; if an update is in progress, it does nothing.
     */
    private Runnable scanTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!updateInProgress) {
                setScanning(false);
                showToast(R.string.ble_setup2_status_scan_failed);
            }
        }
    };

    /**
     * Does nothing when the state is unchanged, so repeated calls neither post a second timeout
     * nor restart the scan. Requires scanController, which onResume creates.
     */
    private void setScanning(final boolean scanning) {
        if (this.scanning != scanning) {
            this.scanning = scanning;
            if (scanning) {
                handler.postDelayed(scanTimeoutRunnable, scanTimeoutMillis);
                FullscreenDialogFragment.showProgress(true, getSupportFragmentManager());
                // An empty filter matches every advertisement; scanCallback does the uuid check
                // itself.
                scanController.startScan(scanSettings, Arrays.asList(
                        (ScanFilter) new ScanFilter.Builder().build()), scanCallback);
            } else {
                FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
                handler.removeCallbacks(scanTimeoutRunnable);
                scanController.stopScan(scanSettings);
            }
        }
    }

    /**
     * Posts to the handler so that it can be called from callbacks running off that thread.
     */
    private void showToast(@StringRes final int textId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Dravilia2SettingsDoorSensorActivity.this, textId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Looks through each advertisement's service UUIDs for uuid and ignores records that list
     * none. On the first match it posts to the handler, stores the device and calls restartUpdate,
     * which stops the scan and connects.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            List<ParcelUuid> services = result.getScanRecord().getServiceUuids();
            if (services == null || services.isEmpty()) {
                return;
            }

            for (ParcelUuid service : services) {
                if (uuid.equals(service)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            device = result.getDevice();
                            restartUpdate();
                        }
                    });
                    return;
                }
            }
        }
    };

    /**
     * Holds the running update pipeline; cleared when a new connection is made and in onDestroy.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public void bindBleService() {
        Intent bleServiceIntent = new Intent(this, BLEService.class);
        // BIND_AUTO_CREATE starts BLEService if it isn't running; the activity itself receives the
        // connection callbacks.
        bindService(bleServiceIntent, this, BIND_AUTO_CREATE);
    }

    public void unbindBleService() {
        unbindService(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Timber.d("onServiceConnected", new Object[0]);
        Messenger messenger = new Messenger(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Timber.d("onServiceDisconnected", new Object[0]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1 and 2 are the ones passed to TimePickerDialogFragment by the start and
        // end time click handlers.
        switch (requestCode) {
            case 1: {
                onStartTimeResult(resultCode, data);
                break;
            }
            case 2: {
                onEndTimeResult(resultCode, data);
                break;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Carries the secure-session data and the server's settings copy between two pipeline steps.
     */
    class PrepareSettingParam {
        final EncryptedData encryptedData;
        final Dravilia3V2 settings;

        PrepareSettingParam(EncryptedData encryptedData, Dravilia3V2 settings) {
            this.encryptedData = encryptedData;
            this.settings = settings;
        }
    }

    /**
     * Error dialog shown after failed updates, timeouts and write errors; it can't be cancelled,
     * so only OK closes it.
     */
    public static final class UpdateErrorDialogFragment extends DialogFragment {

        public static UpdateErrorDialogFragment newInstance() {
            return new UpdateErrorDialogFragment();
        }

        private Unbinder unbinder;

        @BindView(R.id.text) TextView textView;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Activity activity = getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.dravilia2_settings_door_sensor_alert_title);
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_dravilia_settings_alert, null);
            // textView is set by this bind call, so setText must come after it; the unbinder is
            // released in onDestroyView.
            unbinder = ButterKnife.bind(this, view);
            builder.setView(view);
            textView.setText(R.string.dravilia2_settings_door_sensor_error_text);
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
            // Clears textView and the OK listener; unbinding a second time would throw.
            unbinder.unbind();
        }
    }

    /**
     * Success dialog shown after the server accepts the device's completion data; it can't be
     * cancelled and closes only through OK.
     */
    public static final class UpdateConfirmDialogFragment extends DialogFragment {

        public static UpdateConfirmDialogFragment newInstance() {
            return new UpdateConfirmDialogFragment();
        }

        private Unbinder unbinder;

        @BindView(R.id.text) TextView textView;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Activity activity = getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.dravilia2_settings_door_sensor_alert_title);
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_dravilia_settings_alert, null);
            unbinder = ButterKnife.bind(this, view);
            builder.setView(view);
            textView.setText(R.string.dravilia2_settings_door_sensor_confirm_text);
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
     * Confirmation shown by the update button; Cancel just closes it, and OK starts the update. It
     * can be cancelled, and cancelling sends nothing.
     */
    public static final class UpdateAlertDialogFragment extends DialogFragment {

        public static UpdateAlertDialogFragment newInstance() {
            return new UpdateAlertDialogFragment();
        }

        private Unbinder unbinder;

        @BindView(R.id.text) TextView textView;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Activity activity = getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.dravilia2_settings_door_sensor_alert_title);
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_dravilia_settings_confirm, null);
            unbinder = ButterKnife.bind(this, view);
            builder.setView(view);
            textView.setText(R.string.dravilia2_settings_door_sensor_alert_text);
            return builder.create();
        }

        @OnClick(R.id.cancel)
        public void cancel() {
            dismiss();
        }

        @OnClick(R.id.ok)
        public void ok() {
            dismiss();
            // Throws ClassCastException if the fragment is hosted by another activity.
            Dravilia2SettingsDoorSensorActivity activity = Dravilia2SettingsDoorSensorActivity.class.cast(getActivity());
            // With a device known, it connects directly; otherwise it scans for one advertising
            // uuid, and the scan callback starts the update.
            if (activity.device != null) {
                activity.restartUpdate();
            } else {
                activity.setScanning(true);
            }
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
     * Any type other than WAKARUN becomes WAKARUN; passing false keeps the user's day selection
     * while the views are refreshed.
     */
    @OnClick({R.id.set_auto_lock, R.id.auto_lock})
    void onClickedAutolock() {
        if (autoLockType == AutoLockType.WAKARUN) {
            autoLockType = AutoLockType.UNUSED;
        } else {
            autoLockType = AutoLockType.WAKARUN;
        }
        updateViews(false);
    }

    /**
     * Both radio buttons fire on every switch, so each handler acts only on its own checked event.
     */
    @OnCheckedChanged(R.id.auto_lock_disable_always)
    void onKeyTypeAlwaysCheckChanged(boolean checked) {
        if (checked) {
            autoLockDisableType = AutoLockDisableType.ALWAYS;
            showAutoLockDisablePage(R.id.auto_lock_disable_always);
        }
    }

    @OnCheckedChanged(R.id.auto_lock_disable_recurring)
    void onKeyTypeRecurrringCheckChanged(boolean checked) {
        if (checked) {
            autoLockDisableType = AutoLockDisableType.RECURRING;
            showAutoLockDisablePage(R.id.auto_lock_disable_recurring);
        }
    }

    /**
     * The week handlers pass fixed indices, from 0 for Sunday through 6 for Saturday.
     */
    @OnClick(R.id.week_sun)
    void onSwitchWeekSun() {
        toggleDay(0);
    }

    @OnClick(R.id.week_mon)
    void onSwitchWeekMon() {
        toggleDay(1);
    }

    @OnClick(R.id.week_tue)
    void onSwitchWeekTue() {
        toggleDay(2);
    }

    @OnClick(R.id.week_wed)
    void onSwitchWeekWed() {
        toggleDay(3);
    }

    @OnClick(R.id.week_thu)
    void onSwitchWeekThu() {
        toggleDay(4);
    }

    @OnClick(R.id.week_fri)
    void onSwitchWeekFri() {
        toggleDay(5);
    }

    @OnClick(R.id.week_sat)
    void onSwitchWeekSat() {
        toggleDay(6);
    }

    /**
     * Only shows or hides the time rows; readSettingsFromViews applies the all-day times. The
     * layouts become INVISIBLE, so they keep their space, while the labels become GONE.
     */
    @OnCheckedChanged(R.id.all_day_switch_recurring)
    void onAllDayCheckChangedRecurrring(boolean checked) {
        if (checked) {
            startTimeRecurringLayout.setVisibility(View.INVISIBLE);
            endTimeRecurringLayout.setVisibility(View.INVISIBLE);
            startTimeRecurringView.setVisibility(View.GONE);
            endTimeRecurringView.setVisibility(View.GONE);
        } else {
            startTimeRecurringLayout.setVisibility(View.VISIBLE);
            endTimeRecurringLayout.setVisibility(View.VISIBLE);
            startTimeRecurringView.setVisibility(View.VISIBLE);
            endTimeRecurringView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the picker at the current start hour and minute with request code 1, which
     * onActivityResult routes to onStartTimeResult.
     */
    @OnClick(R.id.start_time_recurring)
    void onStartTimeRecurrrigClicked() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTimeMillis);
        TimePickerDialogFragment
                .newInstance(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 1)
                .show(getSupportFragmentManager(), "dialog");
    }

    @OnClick(R.id.end_time_recurring)
    void onEndTimeRecurringClicked() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(endTimeMillis);
        TimePickerDialogFragment
                .newInstance(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 2)
                .show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Advances the flipper until the matching container is showing; the flipper must contain a
     * child with that container id, or the loop does not end.
     */
    private void showAutoLockDisablePage(@IdRes int viewId) {
        if (viewId == R.id.auto_lock_disable_always) {
            while (autoLockDisableFlipperView.getCurrentView().getId() !=
                    R.id.auto_lock_disable_always_container) {
                autoLockDisableFlipperView.showNext();
            }
        } else if (viewId == R.id.auto_lock_disable_recurring) {
            while (autoLockDisableFlipperView.getCurrentView().getId() !=
                    R.id.auto_lock_disable_recurring_container) {
                autoLockDisableFlipperView.showNext();
            }
        }
    }

    /**
     * Rebuilds the values to send from the UI state. For ALWAYS, the dates become null and the day
     * list empty. For RECURRING, the dates come from the time fields; with all-day checked, the
     * start is pushed to 00:00:00.000 of its own day and the end to 23:59:59.999 of its own day.
     * Example: dayEnabled with only Monday and Wednesday set gives selectedDays [1, 3].
     */
    private void readSettingsFromViews() {
        startDate = null;
        endDate = null;
        selectedDays = new ArrayList<>();

        if (autoLockDisableType == AutoLockDisableType.RECURRING) {
            boolean alwaysOccupied = allDayRecurringView.isChecked();
            long realStartTimeMillis = startTimeMillis;
            long realEndTimeMillis = endTimeMillis;
            if (alwaysOccupied) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(startTimeMillis);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                realStartTimeMillis = calendar.getTimeInMillis();

                calendar.setTimeInMillis(endTimeMillis);
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                calendar.set(Calendar.MILLISECOND, 999);
                realEndTimeMillis = calendar.getTimeInMillis();
            }
            startDate = new Date(realStartTimeMillis);
            endDate = new Date(realEndTimeMillis);

            if (dayEnabled != null) {
                for (int i = 0; i < dayEnabled.length; i++) {
                    if (dayEnabled[i]) {
                        selectedDays.add(i);
                    }
                }
            }
        }

        // If no timeout button is checked, doorOpenTimeOut keeps its previous value.
        if (timeout030.isChecked()) {
            doorOpenTimeOut = DoorOpenNotificationTimeOut.TIME030;
        } else if (timeout060.isChecked()) {
            doorOpenTimeOut = DoorOpenNotificationTimeOut.TIME060;
        } else if (timeout180.isChecked()) {
            doorOpenTimeOut = DoorOpenNotificationTimeOut.TIME180;
        }
    }

    @OnClick({R.id.set_open_alert, R.id.open_alert})
    void onClickedOpenAlert() {
        openAlertEnabled = !openAlertEnabled;
        updateViews(false);
    }

    /**
     * Only prepares the values and asks for confirmation; nothing is sent until the dialog's OK.
     */
    @OnClick(R.id.button_update)
    void onSelected() {
        readSettingsFromViews();
        UpdateAlertDialogFragment.newInstance().show(getSupportFragmentManager(), "alert");
    }

    /**
     * Copies the model into the editable fields. With resetValues true it enables all days and
     * defaults the window to start today at 00:00 and end tomorrow at 23:59; stored dates then
     * replace those defaults.
     */
    private void loadSettings(boolean resetValues) {
        autoLockType = settings.getAutolockType();
        // The ArrayList copy requires a non-null list from the model; changes to it don't touch
        // the model.
        selectedDays = new ArrayList<>(settings.getAutolockDisableDaysOfWeek());
        startDate = settings.getAutolockDisableStartDate();
        endDate = settings.getAutolockDisableEndDate();
        if (selectedDays == null || selectedDays.size() == 0) {
            autoLockDisableType = AutoLockDisableType.ALWAYS;
        } else {
            autoLockDisableType = AutoLockDisableType.RECURRING;
        }

        if (resetValues) {
            for (int i = 0; i < dayEnabled.length; i++) {
                dayEnabled[i] = true;
            }

            long now = System.currentTimeMillis();
            long oneDayLater = now + TimeUnit.DAYS.toMillis(1);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(now);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            // Seconds and milliseconds keep the values of now. Example: a now of 14:05:37.250
            // gives a start of 00:00:37.250 today and an end of 23:59:37.250 tomorrow.
            calendar.set(Calendar.MINUTE, 0);

            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTimeInMillis(oneDayLater);
            calendar2.set(Calendar.HOUR_OF_DAY, 23);
            calendar2.set(Calendar.MINUTE, 59);
            startTimeMillis = calendar.getTimeInMillis();
            endTimeMillis = calendar2.getTimeInMillis();
        }
        if (startDate != null) {
            startTimeMillis = startDate.getTime();
        }
        if (endDate != null) {
            endTimeMillis = endDate.getTime();
        }
        openAlertEnabled = settings.isOpenAlertEnabled();
        doorOpenTimeOut = settings.getDoorOpenNotificationTimeout();
    }

    /**
     * Checks the hour, minute and second of both ends in local time and ignores milliseconds.
     * Example: a start of 00:00:00 and an end of 23:59:59.999 pass, while an end of 23:59:00
     * fails.
     */
    private boolean isAllDayRange() {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startTimeMillis);
        if (start.get(Calendar.HOUR_OF_DAY) != 0 || start.get(Calendar.MINUTE) != 0 || start.get(Calendar.SECOND) != 0) {
            return false;
        }
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(endTimeMillis);
        if (end.get(Calendar.HOUR_OF_DAY) != 23 || end.get(Calendar.MINUTE) != 59 || end.get(Calendar.SECOND) != 59) {
            return false;
        }
        return true;
    }

    /**
     * Builds the launch intent that onCreate reads on a first start; role is stored as a
     * Serializable there.
     */
    public static Intent createIntent(Context context, long keyId, ParcelUuid uuid, BluetoothDevice device,
                                      UserRole role, Dravilia3V2 settings) {
        Intent intent = new Intent(context, Dravilia2SettingsDoorSensorActivity.class);
        intent.putExtra(Keys.KEY_ID, keyId);
        intent.putExtra(Keys.UUID_PARCEL, uuid);
        intent.putExtra(Keys.DEVICE_PARCEL, device);
        intent.putExtra(Keys.USER_ROLE, role);
        intent.putExtra(Keys.SETTINGS_PARCEL, settings);
        return intent;
    }

    /**
     * Replaces only the hour and minute of the start, keeping its date, seconds and milliseconds.
     * Example: a start of 00:00:37 on a given day with 8:15 picked becomes 08:15:37 on the same
     * day. A result other than RESULT_OK is ignored.
     */
    private void onStartTimeResult(final int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        int hourOfDay = TimePickerDialogFragment.getHourOfDayExtra(data);
        int minutes = TimePickerDialogFragment.getMinuteExtra(data);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTimeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minutes);

        startTimeMillis = calendar.getTimeInMillis();
        startTimeRecurringView.setText(timeFormat.format(startTimeMillis));
    }

    /**
     * Replaces only the hour and minute of the end time, keeping its date and seconds, and updates
     * the label right away.
     */
    private void onEndTimeResult(final int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        int hourOfDay = TimePickerDialogFragment.getHourOfDayExtra(data);
        int minutes = TimePickerDialogFragment.getMinuteExtra(data);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(endTimeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minutes);

        endTimeMillis = calendar.getTimeInMillis();
        endTimeRecurringView.setText(timeFormat.format(endTimeMillis));
    }

    /**
     * Linear search of robot's info items that returns the first one whose id matches, or null
     * when none does.
     */
    private DraviliaInfoItem findDraviliaInfo(long id) {
        for (DraviliaInfoItem item : robot.getDraviliaInfoItems()) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }
}
