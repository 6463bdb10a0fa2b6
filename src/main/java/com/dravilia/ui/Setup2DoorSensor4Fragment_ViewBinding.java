/*
 * Connects a Setup2DoorSensor4Fragment to the views of its inflated layout, and later disconnects
 * them. The constructor looks up each view by id in the given root. Where the fragment has a field
 * for a view, it stores the view there, cast to its widget type when needed. It also attaches
 * listeners that forward clicks and check changes to the fragment's handler methods. unbind()
 * reverses this: it clears the fragment's view fields, removes each listener it attached and drops
 * its own references, and it may run only once per binding.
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

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class Setup2DoorSensor4Fragment_ViewBinding implements Unbinder {
  /**
   * A null target marks a binding that unbind() has already cleared.
   */
  private Setup2DoorSensor4Fragment target;

  /**
   * Each of these fields keeps a view that received a listener, so unbind() can detach it, even
   * for views the fragment has no field for, such as the weekday buttons and button_next.
   */
  private View viewSetAutoLock;

  private View viewAutoLock;

  private View viewAutoLockDisableAlways;

  private View viewAutoLockDisableRecurring;

  private View viewAllDaySwitchRecurring;

  private View viewStartTimeRecurring;

  private View viewEndTimeRecurring;

  private View viewWeekSun;

  private View viewWeekMon;

  private View viewWeekTue;

  private View viewWeekWed;

  private View viewWeekThu;

  private View viewWeekFri;

  private View viewWeekSat;

  private View viewButtonNext;

  /**
   * Runs on the UI thread after the layout is inflated. If an id is missing from source or a view
   * has the wrong widget type, Utils throws an IllegalStateException built from the description
   * string, so binding fails outright instead of leaving null fields.
   */
  @UiThread
  public Setup2DoorSensor4Fragment_ViewBinding(final Setup2DoorSensor4Fragment target,
      View source) {
    this.target = target;

    View view;
    // set_auto_lock is stored as a plain View. Both it and auto_lock below call onClickedAutolock,
    // so tapping either view runs the same handler.
    view = Utils.findRequiredView(source, R.id.set_auto_lock, "field 'setAutoLockView' and method 'onClickedAutolock'");
    target.setAutoLockView = view;
    viewSetAutoLock = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // dispatched, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedAutolock();
      }
    });
    view = Utils.findRequiredView(source, R.id.auto_lock, "field 'autoLockView' and method 'onClickedAutolock'");
    target.autoLockView = Utils.castView(view, R.id.auto_lock, "field 'autoLockView'", ImageView.class);
    viewAutoLock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedAutolock();
      }
    });
    // autoLockDisable, and the flipper below, are bound as fields only, with no listener, so
    // unbind() only nulls them.
    target.autoLockDisable = Utils.findRequiredViewAsType(source, R.id.auto_lock_disable, "field 'autoLockDisable'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.auto_lock_disable_always, "field 'alwaysButtonView' and method 'onKeyTypeAlwaysCheckChanged'");
    target.alwaysButtonView = Utils.castView(view, R.id.auto_lock_disable_always, "field 'alwaysButtonView'", RadioButton.class);
    // The two radio buttons and the all-day switch report through OnCheckedChangeListener. It
    // fires on every change of checked state, including unchecking and setChecked() calls made
    // from code, and passes the new state to the handler.
    viewAutoLockDisableAlways = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onKeyTypeAlwaysCheckChanged(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.auto_lock_disable_recurring, "field 'recurringButtonView' and method 'onKeyTypeRecurrringCheckChanged'");
    target.recurringButtonView = Utils.castView(view, R.id.auto_lock_disable_recurring, "field 'recurringButtonView'", RadioButton.class);
    viewAutoLockDisableRecurring = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onKeyTypeRecurrringCheckChanged(isChecked);
      }
    });
    target.autoLockDisableFlipperView = Utils.findRequiredViewAsType(source, R.id.auto_lock_disable_flipper, "field 'autoLockDisableFlipperView'", ViewFlipper.class);
    view = Utils.findRequiredView(source, R.id.all_day_switch_recurring, "field 'allDayRecurringView' and method 'onAllDayCheckChangedRecurrring'");
    target.allDayRecurringView = Utils.castView(view, R.id.all_day_switch_recurring, "field 'allDayRecurringView'", Switch.class);
    viewAllDaySwitchRecurring = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onAllDayCheckChangedRecurrring(isChecked);
      }
    });
    // The two recurring-time layouts are fields only, while the start and end TextViews that
    // follow also get click handlers.
    target.startTimeRecurringLayout = Utils.findRequiredViewAsType(source, R.id.layout_start_time_recurring, "field 'startTimeRecurringLayout'", RelativeLayout.class);
    target.endTimeRecurringLayout = Utils.findRequiredViewAsType(source, R.id.layout_end_time_recurring, "field 'endTimeRecurringLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.start_time_recurring, "field 'startTimeRecurringView' and method 'onStartTimeRecurrrigClicked'");
    target.startTimeRecurringView = Utils.castView(view, R.id.start_time_recurring, "field 'startTimeRecurringView'", TextView.class);
    viewStartTimeRecurring = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartTimeRecurrrigClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.end_time_recurring, "field 'endTimeRecurringView' and method 'onEndTimeRecurringClicked'");
    target.endTimeRecurringView = Utils.castView(view, R.id.end_time_recurring, "field 'endTimeRecurringView'", TextView.class);
    viewEndTimeRecurring = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEndTimeRecurringClicked();
      }
    });
    // The seven weekday views are bound to handlers but never to fragment fields, and each has its
    // own method, from onSwitchWeekSun through onSwitchWeekSat.
    view = Utils.findRequiredView(source, R.id.week_sun, "method 'onSwitchWeekSun'");
    viewWeekSun = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSwitchWeekSun();
      }
    });
    view = Utils.findRequiredView(source, R.id.week_mon, "method 'onSwitchWeekMon'");
    viewWeekMon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSwitchWeekMon();
      }
    });
    view = Utils.findRequiredView(source, R.id.week_tue, "method 'onSwitchWeekTue'");
    viewWeekTue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSwitchWeekTue();
      }
    });
    view = Utils.findRequiredView(source, R.id.week_wed, "method 'onSwitchWeekWed'");
    viewWeekWed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSwitchWeekWed();
      }
    });
    view = Utils.findRequiredView(source, R.id.week_thu, "method 'onSwitchWeekThu'");
    viewWeekThu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSwitchWeekThu();
      }
    });
    view = Utils.findRequiredView(source, R.id.week_fri, "method 'onSwitchWeekFri'");
    viewWeekFri = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSwitchWeekFri();
      }
    });
    view = Utils.findRequiredView(source, R.id.week_sat, "method 'onSwitchWeekSat'");
    viewWeekSat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSwitchWeekSat();
      }
    });
    // button_next calls onSelected and, like the weekday views, is kept only in this class.
    view = Utils.findRequiredView(source, R.id.button_next, "method 'onSelected'");
    viewButtonNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelected();
      }
    });
  }

  /**
   * Reading and clearing this.target first means a second call hits the null check and throws
   * "Bindings already cleared." before it touches any field that was already nulled.
   */
  @Override
  @CallSuper
  public void unbind() {
    Setup2DoorSensor4Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set on the fragment, so the fragment no longer references
    // these views after unbinding.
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

    // Each listener is removed through the same setter that added it. The three check-change views
    // are cast back to CompoundButton because these fields are typed as View.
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
    viewButtonNext.setOnClickListener(null);
    viewButtonNext = null;
  }
}
