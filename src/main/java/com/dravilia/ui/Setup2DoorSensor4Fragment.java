/*
 * Screen in the door-sensor setup flow where the user turns auto-lock on or off and, when it is
 * on, chooses whether disabling is "always" or a weekly recurring window of weekdays with start
 * and end times. onCreate seeds state from the newInstance arguments, or from the saved bundle on
 * recreation. onCreateView binds the views and renders that state, and the click and check
 * handlers then change the fields. Time pickers report back through onActivityResult. On "next",
 * collectSelection turns the state into dates and day indices for the host activity, which must
 * implement OnNextSetup2DoorSensorListener.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.AutoLockDisableType;
import com.dravilia.data.model.AutoLockType;
import com.dravilia.util.LogUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

public class Setup2DoorSensor4Fragment extends Fragment {

    @BindView(R.id.auto_lock_disable)
    ViewGroup autoLockDisable;
    @BindView(R.id.auto_lock_disable_flipper)
    ViewFlipper autoLockDisableFlipperView;
    @BindView(R.id.auto_lock)
    ImageView autoLockView;

    @BindView(R.id.layout_end_time_recurring)
    RelativeLayout endTimeRecurringLayout;
    @BindView(R.id.end_time_recurring)
    TextView endTimeRecurringView;
    @BindView(R.id.auto_lock_disable_recurring)
    RadioButton recurringButtonView;
    @BindView(R.id.set_auto_lock)
    View setAutoLockView;
    @BindView(R.id.all_day_switch_recurring)
    Switch allDayRecurringView;
    @BindView(R.id.layout_start_time_recurring)
    RelativeLayout startTimeRecurringLayout;
    @BindView(R.id.start_time_recurring)
    TextView startTimeRecurringView;
    @BindView(R.id.auto_lock_disable_always)
    RadioButton alwaysButtonView;

    @Nullable
    private String mOriginalTitle = null;

    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    @Inject
    Robot robot;
    private ParcelUuid serviceUuid;
    @Nullable
    private BluetoothDevice device;
    private OnNextSetup2DoorSensorListener mCallback;

    private Unbinder unbinder;

    /**
     * Only WAKARUN counts as enabled; onClickedAutolock toggles between it and UNUSED.
     */
    private AutoLockType autoLockType = AutoLockType.UNUSED;
    /**
     * These three hold the values passed in through the arguments until collectSelection replaces
     * them with the user's result.
     */
    private Date startDate = null;
    private Date endDate= null;
    private ArrayList<Integer> daysOfWeek = new ArrayList<>();
    private AutoLockDisableType autoLockDisableType = AutoLockDisableType.ALWAYS;

    /**
     * Index 0 is Sunday through 6 Saturday, in the same order as weekSelected and the indices
     * passed to toggleWeekday.
     */
    private TextView[] weekViews = new TextView[7];
    private boolean[] weekSelected = new boolean[7];
    /**
     * These are the working window times; the pickers replace only their hour and minute and keep
     * the date.
     */
    private long startTimeMillis;
    private long endTimeMillis;

    private final DateFormat timeFormat = SimpleDateFormat.getTimeInstance(DateFormat.SHORT);

    public static Setup2DoorSensor4Fragment newInstance(
            ParcelUuid serviceUuid,
            BluetoothDevice device,
            AutoLockType autoLockType,
            List<Integer> daysOfWeek,
            Date startDate,
            Date endDate) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("uuid", serviceUuid);
        bundle.putParcelable("device", device);
        bundle.putInt("auto_lock_type", autoLockType.getValue());
        bundle.putIntegerArrayList("days_of_week", new ArrayList<>(daysOfWeek));
        // A missing date is left out of the bundle, and onCreate reads an absent key as 0, so a
        // Date at or before the epoch also comes back as null.
        if(startDate != null){
            bundle.putLong("start_time_recurring", startDate.getTime());
        }
        if(endDate != null){
            bundle.putLong("end_time_recurring", endDate.getTime());
        }

        Setup2DoorSensor4Fragment fragment = new Setup2DoorSensor4Fragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Keeps the date, seconds and milliseconds of the current start and swaps in the picked hour
     * and minute; a canceled picker changes nothing.
     */
    private void onStartTimePicked(int resultCode, @Nullable Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        int hour = TimePickerDialogFragment.getHourOfDayExtra(data);
        int minute = TimePickerDialogFragment.getMinuteExtra(data);
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(startTimeMillis);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);

        startTimeMillis = time.getTimeInMillis();

        startTimeRecurringView.setText(timeFormat.format(startTimeMillis));
    }

    /**
     * Needs weekViews to be filled, so it works only after onCreateView.
     */
    private void updateWeekdayColors() {
        Resources res = getResources();
        for (int i = 0; i < weekSelected.length; i++) {
            if (weekSelected[i]) {
                weekViews[i].setTextColor(res.getColor(R.color.clear_blue));
            } else {
                weekViews[i].setTextColor(res.getColor(R.color.light_gray));
            }
        }
    }

    private void updateViews() {
        if (autoLockType == AutoLockType.WAKARUN) {
            autoLockView.setImageResource(R.drawable.checkmark_checked);
            autoLockDisable.setVisibility(View.VISIBLE);
        } else {
            autoLockView.setImageResource(R.drawable.checkmark_unchecked);
            autoLockDisable.setVisibility(View.GONE);
        }

        // setChecked fires the matching @OnCheckedChanged handler, which sets the same type again
        // and flips to the same container.
        if(autoLockDisableType == AutoLockDisableType.RECURRING){
            recurringButtonView.setChecked(true);
            showAutoLockDisableView(R.id.auto_lock_disable_recurring);
        }else{
            alwaysButtonView.setChecked(true);
            showAutoLockDisableView(R.id.auto_lock_disable_always);
        }
        updateWeekdayColors();

        startTimeRecurringView.setText(timeFormat.format(startTimeMillis));
        endTimeRecurringView.setText(timeFormat.format(endTimeMillis));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The codes match those passed to TimePickerDialogFragment.newInstance by the two
        // time-click handlers.
        switch (requestCode) {
            case 1: // start time picker
                onStartTimePicked(resultCode, data);
                break;

            case 2: // end time picker
                onEndTimePicked(resultCode, data);
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Only visibility changes here; the stored times are untouched, and collectSelection reads the
     * switch to clamp them to whole days.
     */
    @OnCheckedChanged(R.id.all_day_switch_recurring)
    void onAllDayCheckChangedRecurrring(boolean isChecked) {
        if (isChecked) {
            // INVISIBLE keeps the layouts' space, while the inner text views are fully GONE.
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

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must implement the listener, or this cast throws ClassCastException.
        mCallback = (OnNextSetup2DoorSensorListener) activity;

        mOriginalTitle = activity.getTitle().toString();
        activity.setTitle(R.string.setup_dravilia2_door_sensor4_title);
    }

    @OnClick({R.id.set_auto_lock, R.id.auto_lock})
    void onClickedAutolock() {
        // Any value other than WAKARUN, including UNUSED, becomes WAKARUN.
        if (autoLockType == AutoLockType.WAKARUN) {
            autoLockType = AutoLockType.UNUSED;
        } else {
            autoLockType = AutoLockType.WAKARUN;
        }
        updateViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills robot through the generated inject adapter before the arguments are read.
        InjectionUtils.injectFragment(this);

        Bundle args = getArguments();
        serviceUuid = args.getParcelable("uuid");
        device = args.getParcelable("device");
        LogUtils.setUserInfo(serviceUuid.toString(), "");
        autoLockType = AutoLockType.fromValue(args.getInt("auto_lock_type"));
        // This may be null if the key is missing; the check below treats null like an empty list.
        daysOfWeek = args.getIntegerArrayList("days_of_week");
        if(args.getLong("start_time_recurring", 0) > 0){
            startDate = new Date(args.getLong("start_time_recurring", 0));
        }else{
            startDate = null;
        }
        if(args.getLong("end_time_recurring", 0) > 0){
            endDate = new Date(args.getLong("end_time_recurring", 0));
        }else{
            endDate = null;
        }

        // An empty day list means "always"; any listed day selects recurring mode.
        if(daysOfWeek == null || daysOfWeek.size() == 0){
            autoLockDisableType = AutoLockDisableType.ALWAYS;
        }else{
            autoLockDisableType = AutoLockDisableType.RECURRING;
        }

        // Arguments are read on every creation, but on recreation restoreState overwrites
        // autoLockType, the mode, the days and both times with the saved values.
        if (savedInstanceState == null) {
            // In recurring mode only the days passed in the arguments are selected; entries
            // outside 0..6 are dropped. Otherwise every day is selected.
            for (int i = 0; i < weekSelected.length; i++) {
                weekSelected[i] = autoLockDisableType == AutoLockDisableType.ALWAYS;
            }
            if (autoLockDisableType == AutoLockDisableType.RECURRING) {
                for(Integer day : daysOfWeek){
                    if(day >= 0 && day < weekSelected.length){
                        weekSelected[day] = true;
                    }
                }
            }
            // Defaults are today at 00:00 and tomorrow at 23:59, with seconds and milliseconds
            // taken from the current clock; a date passed in the arguments takes precedence.
            long now = System.currentTimeMillis();
            long tomorrow = now + TimeUnit.DAYS.toMillis(1);

            Calendar startTime = Calendar.getInstance();
            startTime.setTimeInMillis(now);
            startTime.set(Calendar.HOUR_OF_DAY, 0);
            startTime.set(Calendar.MINUTE, 0);

            Calendar endTime = Calendar.getInstance();
            endTime.setTimeInMillis(tomorrow);
            endTime.set(Calendar.HOUR_OF_DAY, 23);
            endTime.set(Calendar.MINUTE, 59);

            startTimeMillis = startDate != null ? startDate.getTime() : startTime.getTimeInMillis();
            endTimeMillis = endDate != null ? endDate.getTime() : endTime.getTimeInMillis();
        } else {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup2_door_sensor4, container, false);
        unbinder = ButterKnife.bind(this, view);

        // This index order must match toggleWeekday's indices, or taps would recolor the wrong
        // day.
        weekViews[0] = (TextView) view.findViewById(R.id.week_sun);
        weekViews[1] = (TextView) view.findViewById(R.id.week_mon);
        weekViews[2] = (TextView) view.findViewById(R.id.week_tue);
        weekViews[3] = (TextView) view.findViewById(R.id.week_wed);
        weekViews[4] = (TextView) view.findViewById(R.id.week_thu);
        weekViews[5] = (TextView) view.findViewById(R.id.week_fri);
        weekViews[6] = (TextView) view.findViewById(R.id.week_sat);

        updateViews();

        // Checking the switch fires onAllDayCheckChangedRecurrring, so the time rows start hidden
        // when the stored window already spans whole days.
        boolean isAllDay = isAllDayRecurring();
        allDayRecurringView.setChecked(isAllDay);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear drops the held subscriptions but keeps the CompositeSubscription usable.
        mSubscriptions.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the bound view fields must not be touched until the next onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The title is restored only if onAttach captured one and the host is still known.
        if (mCallback != null && mOriginalTitle != null) {
            mCallback.restoreTitle(mOriginalTitle);
        }
        mCallback = null;
    }

    @OnClick(R.id.end_time_recurring)
    void onEndTimeRecurringClicked() {
        // The dialog opens on the current end hour and minute; code 2 routes its result to
        // onEndTimePicked.
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(endTimeMillis);
        int hour = time.get(Calendar.HOUR_OF_DAY);
        int minute = time.get(Calendar.MINUTE);

        TimePickerDialogFragment.newInstance(hour, minute, 2)
                .show(getFragmentManager(), "dialog");
    }

    @OnCheckedChanged(R.id.auto_lock_disable_always)
    void onKeyTypeAlwaysCheckChanged(boolean isChecked) {
        // Unchecked events are ignored, so only the button that becomes checked sets the mode.
        if (isChecked) {
            autoLockDisableType = AutoLockDisableType.ALWAYS;
            showAutoLockDisableView(R.id.auto_lock_disable_always);
        }
    }

    @OnCheckedChanged(R.id.auto_lock_disable_recurring)
    void onKeyTypeRecurrringCheckChanged(boolean isChecked) {
        if (isChecked) {
            autoLockDisableType = AutoLockDisableType.RECURRING;
            showAutoLockDisableView(R.id.auto_lock_disable_recurring);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The working state is saved rather than the argument dates; restoreState reads these same
        // keys back.
        outState.putInt("auto_lock_type", autoLockType.getValue());
        outState.putInt("auto_lock_disable_type", autoLockDisableType.getValue());
        // In this bundle "days_of_week" holds the seven-entry boolean array, not the Integer list
        // used in the arguments.
        outState.putBooleanArray("days_of_week", weekSelected);
        outState.putLong("start_time_recurring", startTimeMillis);
        outState.putLong("end_time_recurring", endTimeMillis);
    }

    @OnClick(R.id.button_next)
    void onSelected() {
        // collectSelection must run first, because it overwrites the fields passed to the host.
        collectSelection();
        if (null != mCallback) {
            mCallback.onSetupComplete(this,  autoLockType,  autoLockDisableType,  daysOfWeek,  startDate,  endDate);
        }
    }

    @OnClick(R.id.start_time_recurring)
    void onStartTimeRecurrrigClicked() {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(startTimeMillis);
        int hour = time.get(Calendar.HOUR_OF_DAY);
        int minute = time.get(Calendar.MINUTE);

        // Code 1 routes the picked time to onStartTimePicked through onActivityResult.
        TimePickerDialogFragment.newInstance(hour, minute, 1)
                .show(getFragmentManager(), "dialog");
    }

    /**
     * Index 5 is Friday in the Sunday-first order of weekViews.
     */
    @OnClick(R.id.week_fri)
    void onSwitchWeekFri() {
        toggleWeekday(5);
    }

    @OnClick(R.id.week_mon)
    void onSwitchWeekMon() {
        toggleWeekday(1);
    }

    @OnClick(R.id.week_sat)
    void onSwitchWeekSat() {
        toggleWeekday(6);
    }

    @OnClick(R.id.week_sun)
    void onSwitchWeekSun() {
        toggleWeekday(0);
    }

    @OnClick(R.id.week_thu)
    void onSwitchWeekThu() {
        toggleWeekday(4);
    }

    @OnClick(R.id.week_tue)
    void onSwitchWeekTue() {
        toggleWeekday(2);
    }

    @OnClick(R.id.week_wed)
    void onSwitchWeekWed() {
        toggleWeekday(3);
    }

    /**
     * Whole day means a start at exactly 00:00:00 and an end at 23:59:59, seconds included. For
     * example, collectSelection's 00:00:00.000 to 23:59:59.999 passes, but a picked 00:00 that
     * keeps 17 seconds from the default does not.
     */
    private boolean isAllDayRecurring() {
        boolean isStartTimeMidnight;
        boolean isEndTimeEndOfDay;
        Calendar time = Calendar.getInstance();

        time.setTimeInMillis(startTimeMillis);
        isStartTimeMidnight = time.get(Calendar.HOUR_OF_DAY) == 0 && time.get(Calendar
                .MINUTE) == 0 && time.get(Calendar.SECOND) == 0;

        if (!isStartTimeMidnight) {
            return false;
        }

        time.setTimeInMillis(endTimeMillis);
        isEndTimeEndOfDay = time.get(Calendar.HOUR_OF_DAY) == 23 && time.get(Calendar.MINUTE) ==
                59 && time.get(Calendar.SECOND) == 59;

        return isEndTimeEndOfDay;
    }

    private void restoreState(Bundle savedInstanceState) {
        autoLockType = AutoLockType.fromValue(savedInstanceState.getInt("auto_lock_type"));
        autoLockDisableType = AutoLockDisableType.fromValue(savedInstanceState.getInt("auto_lock_disable_type"));
        // This replaces the array with the saved one, so its length is whatever was saved.
        weekSelected = savedInstanceState.getBooleanArray("days_of_week");
        startTimeMillis = savedInstanceState.getLong("start_time_recurring");
        endTimeMillis = savedInstanceState.getLong("end_time_recurring");
    }

    private void onEndTimePicked(int resultCode, @Nullable Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // As with the start time, only hour and minute change; nothing here compares the end time
        // with the start time.
        int hour = TimePickerDialogFragment.getHourOfDayExtra(data);
        int minute = TimePickerDialogFragment.getMinuteExtra(data);
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(endTimeMillis);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);

        endTimeMillis = time.getTimeInMillis();

        endTimeRecurringView.setText(timeFormat.format(endTimeMillis));
    }

    private void toggleWeekday(int i) {
        // Indices outside 0..6 are ignored.
        if (i < 0 || i >= weekSelected.length) {
            return;
        }

        // keep at least one day selected
        if (weekSelected[i]) {
            int count = 0;
            for (boolean selected : weekSelected) {
                if (selected) {
                    count++;
                }
            }
            // For example, if only Monday is selected, tapping Monday returns here and Monday
            // stays selected.
            if (count == 1) {
                return;
            }
        }

        Resources res = getResources();

        weekSelected[i] = !weekSelected[i];

        // Only this one view is recolored, using the same colors as updateWeekdayColors.
        if (weekSelected[i]) {
            weekViews[i].setTextColor(res.getColor(R.color.clear_blue));
        } else {
            weekViews[i].setTextColor(res.getColor(R.color.light_gray));
        }
    }
    //region >> AutoLockDisableView
    private void showAutoLockDisableView(@IdRes int id) {
        // The flipper must contain a child with the target container id, or the loop never ends;
        // ids other than these two cases do nothing.
        switch (id) {
            case R.id.auto_lock_disable_always:
                while (autoLockDisableFlipperView.getCurrentView().getId() != R.id.auto_lock_disable_always_container) {
                    autoLockDisableFlipperView.showNext();
                }
                break;
            case R.id.auto_lock_disable_recurring:
                while (autoLockDisableFlipperView.getCurrentView().getId() != R.id
                        .auto_lock_disable_recurring_container) {
                    autoLockDisableFlipperView.showNext();
                }
                break;
        }
    }
    //endregion

    private void collectSelection() {
        // In "always" mode the result is both dates null and an empty day list.
        startDate = null;
        endDate = null;
        daysOfWeek = new ArrayList<>();

        if (autoLockDisableType == AutoLockDisableType.RECURRING) {
            long startTime = startTimeMillis;
            long endTime = endTimeMillis;
            // All day widens the window to 00:00:00.000 on the start's date and 23:59:59.999 on
            // the end's date; for example, 08:30 becomes 00:00:00.000 on the same day.
            if (allDayRecurringView.isChecked()) {
                Calendar time = Calendar.getInstance();
                time.setTimeInMillis(startTimeMillis);
                time.set(Calendar.HOUR_OF_DAY, 0);
                time.set(Calendar.MINUTE, 0);
                time.set(Calendar.SECOND, 0);
                time.set(Calendar.MILLISECOND, 0);
                startTime = time.getTimeInMillis();

                time.setTimeInMillis(endTimeMillis);
                time.set(Calendar.HOUR_OF_DAY, 23);
                time.set(Calendar.MINUTE, 59);
                time.set(Calendar.SECOND, 59);
                time.set(Calendar.MILLISECOND, 999);
                endTime = time.getTimeInMillis();
            }

            startDate = new Date(startTime);
            endDate = new Date(endTime);

            // Day indices are added in ascending order, 0 for Sunday through 6 for Saturday.
            if (weekSelected != null) {
                for (int i = 0; i < weekSelected.length; i++) {
                    if (weekSelected[i]) {
                        daysOfWeek.add(i);
                    }
                }
            }
        }
    }

    /**
     * Implemented by the host activity: restoreTitle receives the title saved in onAttach, and
     * onSetupComplete receives the result of collectSelection.
     */
    public interface OnNextSetup2DoorSensorListener {
        void restoreTitle(String title);

        void onSetupComplete(Setup2DoorSensor4Fragment fragment, AutoLockType autoLockType, @Nullable AutoLockDisableType autoLockDisableType, @Nullable ArrayList<Integer> daysOfWeek, @Nullable Date startDate, @Nullable Date endDate);
    }

}
