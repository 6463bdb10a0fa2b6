/*
 * Binds a settings activity to its layout on top of the base action bar binding. The constructor
 * first lets the superclass bind with the same source. It then fills the activity's fields for the
 * auto lock, disable schedule, open alert and timeout controls, and attaches listeners. Taps go
 * through debounced click listeners. The two radio buttons and the all day switch instead report
 * state through check listeners that pass isChecked on. unbind() nulls the fields, removes each
 * listener it attached, and then calls the superclass unbind(); a second call throws before
 * reaching it.
 */
package com.dravilia.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class Dravilia2SettingsDoorSensorActivity_ViewBinding extends BaseActionBarActivity_ViewBinding {
  private Dravilia2SettingsDoorSensorActivity target;

  /**
   * Each view field below holds a view that received a listener, kept so unbind() can remove it.
   * Views that are only stored in the activity, such as autoLockDisable or the timeout buttons,
   * have no counterpart here.
   */
  private View viewSetAutoLock;

  private View viewAutoLock;

  private View viewAutoLockDisableAlways;

  private View viewAutoLockDisableRecurring;

  private View viewAllDaySwitchRecurring;

  private View viewStartTimeRecurring;

  private View viewEndTimeRecurring;

  private View viewSetOpenAlert;

  private View viewOpenAlert;

  private View viewWeekSun;

  private View viewWeekMon;

  private View viewWeekTue;

  private View viewWeekWed;

  private View viewWeekThu;

  private View viewWeekFri;

  private View viewWeekSat;

  private View viewButtonUpdate;

  @UiThread
  public Dravilia2SettingsDoorSensorActivity_ViewBinding(final Dravilia2SettingsDoorSensorActivity target,
      View source) {
    // The base binding handles the inherited views first. This class then keeps its own target
    // reference to guard its own unbind().
    super(target, source);

    this.target = target;

    View view;
    // setAutoLockView is stored as a plain View with no cast, so any view type is accepted for
    // set_auto_lock.
    view = Utils.findRequiredView(source, R.id.set_auto_lock, "field 'setAutoLockView' and method 'onClickedAutolock'");
    target.setAutoLockView = view;
    viewSetAutoLock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedAutolock();
      }
    });
    // auto_lock must be an ImageView, or the cast throws. Together with set_auto_lock it gives two
    // tap targets that run the same onClickedAutolock().
    view = Utils.findRequiredView(source, R.id.auto_lock, "field 'autoLockView' and method 'onClickedAutolock'");
    target.autoLockView = Utils.castView(view, R.id.auto_lock, "field 'autoLockView'", ImageView.class);
    viewAutoLock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedAutolock();
      }
    });
    // autoLockDisable is only a ViewGroup reference and gets no listener.
    target.autoLockDisable = Utils.findRequiredViewAsType(source, R.id.auto_lock_disable, "field 'autoLockDisable'", ViewGroup.class);
    // The radio buttons use an OnCheckedChangeListener rather than a click listener. Their
    // handlers are therefore not debounced and also run when code calls setChecked(); for example,
    // setChecked(false) delivers isChecked false.
    view = Utils.findRequiredView(source, R.id.auto_lock_disable_always, "field 'alwaysButtonView' and method 'onKeyTypeAlwaysCheckChanged'");
    target.alwaysButtonView = Utils.castView(view, R.id.auto_lock_disable_always, "field 'alwaysButtonView'", RadioButton.class);
    viewAutoLockDisableAlways = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onKeyTypeAlwaysCheckChanged(isChecked);
      }
    });
    // The method name in the description string and in the call must match the activity's method
    // exactly, including its spelling.
    view = Utils.findRequiredView(source, R.id.auto_lock_disable_recurring, "field 'recurringButtonView' and method 'onKeyTypeRecurrringCheckChanged'");
    target.recurringButtonView = Utils.castView(view, R.id.auto_lock_disable_recurring, "field 'recurringButtonView'", RadioButton.class);
    viewAutoLockDisableRecurring = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onKeyTypeRecurrringCheckChanged(isChecked);
      }
    });
    // The flipper and the two time layouts are plain references with no listeners.
    target.autoLockDisableFlipperView = Utils.findRequiredViewAsType(source, R.id.auto_lock_disable_flipper, "field 'autoLockDisableFlipperView'", ViewFlipper.class);
    // The all day control must be an android.widget.Switch. castView throws on any other type,
    // even another CompoundButton.
    view = Utils.findRequiredView(source, R.id.all_day_switch_recurring, "field 'allDayRecurringView' and method 'onAllDayCheckChangedRecurrring'");
    target.allDayRecurringView = Utils.castView(view, R.id.all_day_switch_recurring, "field 'allDayRecurringView'", Switch.class);
    viewAllDaySwitchRecurring = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onAllDayCheckChangedRecurrring(isChecked);
      }
    });
    target.startTimeRecurringLayout = Utils.findRequiredViewAsType(source, R.id.layout_start_time_recurring, "field 'startTimeRecurringLayout'", RelativeLayout.class);
    target.endTimeRecurringLayout = Utils.findRequiredViewAsType(source, R.id.layout_end_time_recurring, "field 'endTimeRecurringLayout'", RelativeLayout.class);
    // The start and end time TextViews are both stored fields and click targets. The activity can
    // write text into them and also react to taps on them.
    view = Utils.findRequiredView(source, R.id.start_time_recurring, "field 'startTimeRecurringView' and method 'onStartTimeRecurrrigClicked'");
    target.startTimeRecurringView = Utils.castView(view, R.id.start_time_recurring, "field 'startTimeRecurringView'", TextView.class);
    viewStartTimeRecurring = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onStartTimeRecurrrigClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.end_time_recurring, "field 'endTimeRecurringView' and method 'onEndTimeRecurringClicked'");
    target.endTimeRecurringView = Utils.castView(view, R.id.end_time_recurring, "field 'endTimeRecurringView'", TextView.class);
    viewEndTimeRecurring = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onEndTimeRecurringClicked();
      }
    });
    // Like the auto lock pair, set_open_alert (any View) and open_alert (an ImageView) share the
    // onClickedOpenAlert() handler.
    view = Utils.findRequiredView(source, R.id.set_open_alert, "field 'setOpenAlert' and method 'onClickedOpenAlert'");
    target.setOpenAlert = view;
    viewSetOpenAlert = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedOpenAlert();
      }
    });
    view = Utils.findRequiredView(source, R.id.open_alert, "field 'openAlertView' and method 'onClickedOpenAlert'");
    target.openAlertView = Utils.castView(view, R.id.open_alert, "field 'openAlertView'", ImageView.class);
    viewOpenAlert = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedOpenAlert();
      }
    });
    // The three timeout radio buttons are only stored; no listener is bound to them here.
    target.openAlertTimeout = Utils.findRequiredViewAsType(source, R.id.open_alert_timeout, "field 'openAlertTimeout'", ViewGroup.class);
    target.timeout030 = Utils.findRequiredViewAsType(source, R.id.timeout030, "field 'timeout030'", RadioButton.class);
    target.timeout060 = Utils.findRequiredViewAsType(source, R.id.timeout060, "field 'timeout060'", RadioButton.class);
    target.timeout180 = Utils.findRequiredViewAsType(source, R.id.timeout180, "field 'timeout180'", RadioButton.class);
    // The seven weekday views are bound only for clicks, each to its own handler, and none is
    // stored in an activity field.
    view = Utils.findRequiredView(source, R.id.week_sun, "method 'onSwitchWeekSun'");
    viewWeekSun = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSwitchWeekSun();
      }
    });
    view = Utils.findRequiredView(source, R.id.week_mon, "method 'onSwitchWeekMon'");
    viewWeekMon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSwitchWeekMon();
      }
    });
    view = Utils.findRequiredView(source, R.id.week_tue, "method 'onSwitchWeekTue'");
    viewWeekTue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSwitchWeekTue();
      }
    });
    view = Utils.findRequiredView(source, R.id.week_wed, "method 'onSwitchWeekWed'");
    viewWeekWed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSwitchWeekWed();
      }
    });
    view = Utils.findRequiredView(source, R.id.week_thu, "method 'onSwitchWeekThu'");
    viewWeekThu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSwitchWeekThu();
      }
    });
    view = Utils.findRequiredView(source, R.id.week_fri, "method 'onSwitchWeekFri'");
    viewWeekFri = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSwitchWeekFri();
      }
    });
    view = Utils.findRequiredView(source, R.id.week_sat, "method 'onSwitchWeekSat'");
    viewWeekSat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSwitchWeekSat();
      }
    });
    // button_update is likewise a click target only, sending debounced taps to onSelected().
    view = Utils.findRequiredView(source, R.id.button_update, "method 'onSelected'");
    viewButtonUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSelected();
      }
    });
  }

  @Override
  public void unbind() {
    Dravilia2SettingsDoorSensorActivity target = this.target;
    // A second unbind() stops here, before super.unbind() is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears each field set in the constructor. A field added there must also be nulled here, or
    // the activity keeps that view after unbinding.
    target.setAutoLockView = null;
    target.autoLockView = null;
    target.autoLockDisable = null;
    target.alwaysButtonView = null;
    target.recurringButtonView = null;
    target.autoLockDisableFlipperView = null;
    target.allDayRecurringView = null;
    target.startTimeRecurringLayout = null;
    target.endTimeRecurringLayout = null;
    target.startTimeRecurringView = null;
    target.endTimeRecurringView = null;
    target.setOpenAlert = null;
    target.openAlertView = null;
    target.openAlertTimeout = null;
    target.timeout030 = null;
    target.timeout060 = null;
    target.timeout180 = null;

    // Setting a null listener also drops the anonymous class, which holds a reference to the
    // activity.
    viewSetAutoLock.setOnClickListener(null);
    viewSetAutoLock = null;
    viewAutoLock.setOnClickListener(null);
    viewAutoLock = null;
    ((CompoundButton) viewAutoLockDisableAlways).setOnCheckedChangeListener(null);
    viewAutoLockDisableAlways = null;
    ((CompoundButton) viewAutoLockDisableRecurring).setOnCheckedChangeListener(null);
    viewAutoLockDisableRecurring = null;
    ((CompoundButton) viewAllDaySwitchRecurring).setOnCheckedChangeListener(null);
    viewAllDaySwitchRecurring = null;
    viewStartTimeRecurring.setOnClickListener(null);
    viewStartTimeRecurring = null;
    viewEndTimeRecurring.setOnClickListener(null);
    viewEndTimeRecurring = null;
    viewSetOpenAlert.setOnClickListener(null);
    viewSetOpenAlert = null;
    viewOpenAlert.setOnClickListener(null);
    viewOpenAlert = null;
    viewWeekSun.setOnClickListener(null);
    viewWeekSun = null;
    viewWeekMon.setOnClickListener(null);
    viewWeekMon = null;
    viewWeekTue.setOnClickListener(null);
    viewWeekTue = null;
    viewWeekWed.setOnClickListener(null);
    viewWeekWed = null;
    viewWeekThu.setOnClickListener(null);
    viewWeekThu = null;
    viewWeekFri.setOnClickListener(null);
    viewWeekFri = null;
    viewWeekSat.setOnClickListener(null);
    viewWeekSat = null;
    viewButtonUpdate.setOnClickListener(null);
    viewButtonUpdate = null;

    // The superclass releases its own bindings last, after this class has released its fields and
    // listeners.
    super.unbind();
  }
}
