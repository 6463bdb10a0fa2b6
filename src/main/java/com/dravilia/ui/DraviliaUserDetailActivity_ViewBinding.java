/*
 * Connects a DraviliaUserDetailActivity to its inflated layout. The constructor first lets the
 * parent bind the toolbar. It then looks up each required view, stores it in the activity's field
 * and attaches a click or check-change listener that calls the matching activity handler. Each
 * view that gets a listener is also kept in a private field here, so unbind can later detach
 * exactly those listeners. unbind clears the activity fields, removes the listeners and finally
 * calls the parent to clear the toolbar; a second unbind throws.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;
import com.dravilia.ui.widget.ProfileImageView;

public class DraviliaUserDetailActivity_ViewBinding extends BaseActionBarActivity_ViewBinding {
    /**
     * Kept apart from the parent's target so this class can detect its own second unbind.
     */
    private DraviliaUserDetailActivity target;
    /**
     * Views that carry listeners, held only so unbind can remove those listeners. The role
     * selector and weekday views appear here without any matching activity field.
     */
    private View viewFaqLinkTextButton;
    private View viewKeyTypeAlways;
    private View viewKeyTypeRecurring;
    private View viewKeyTypeTemporary;
    private View viewAllDaySwitchRecurring;
    private View viewStartTimeRecurring;
    private View viewEndTimeRecurring;
    private View viewAllDaySwitch;
    private View viewStartDate;
    private View viewStartTime;
    private View viewEndDate;
    private View viewEndTime;
    private View viewRemoveKey;
    private View viewRoleSelector;
    private View viewWeekSun;
    private View viewWeekMon;
    private View viewWeekTue;
    private View viewWeekWed;
    private View viewWeekThu;
    private View viewWeekFri;
    private View viewWeekSat;

    /**
     * Marked for the UI thread, since the views and listeners touched here belong to the main
     * thread.
     */
    @UiThread
    public DraviliaUserDetailActivity_ViewBinding(DraviliaUserDetailActivity target, View source) {
        // The parent binds the optional toolbar first, so toolBar is set before any field below.
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type. The
        // quoted description is used only in that error message.
        target.fullNameView = Utils.findRequiredViewAsType(source, R.id.full_name, "field 'fullNameView'", TextView.class);
        target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", ProfileImageView.class);
        target.phoneNumberLayout = Utils.findRequiredViewAsType(source, R.id.phone_mnumber_selector, "field 'phoneNumberLayout'", RelativeLayout.class);
        target.phoneNumberView = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumberView'", TextView.class);
        target.roleValueView = Utils.findRequiredViewAsType(source, R.id.role_value, "field 'roleValueView'", TextView.class);
        // Bound as a plain View with no cast, so a view of any type under this id is accepted.
        target.keyTypeContainerView = Utils.findRequiredView(source, R.id.key_type_container, "field 'keyTypeContainerView'");
        // Reused for each view that carries a listener: the view is found untyped, cast for the
        // activity field, then saved and given its listener.
        View view;
        // The description names both the field and the handler, so a failure message shows which
        // binding needed the view.
        view = Utils.findRequiredView(source, R.id.faq_link_text_button, "field 'faqLinkTextButton' and method 'onFaqLinkClicked'");
        target.faqLinkTextButton = Utils.castView(view, R.id.faq_link_text_button, "field 'faqLinkTextButton'",
                TextView.class);
        viewFaqLinkTextButton = view;
        // DebouncingOnClickListener filters rapid repeated clicks before doClick runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // target here is the constructor parameter captured by the listener, not the
                // field. The handler would still reach the activity after unbind nulls
                // this.target, which is why unbind also removes the listener.
                target.onFaqLinkClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.key_type_always, "field 'alwaysButtonView' and method 'onKeyTypeAlwaysCheckChanged'");
        // castView checks the found view against RadioButton and throws with the given description
        // if it has another type.
        target.alwaysButtonView = Utils.castView(view, R.id.key_type_always, "field 'alwaysButtonView'",
                RadioButton.class);
        viewKeyTypeAlways = view;
        ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A check-change listener fires on every change of checked state, including
                // changes made from code with setChecked, and passes the new state on.
                target.onKeyTypeAlwaysCheckChanged(isChecked);
            }
        });
        // Same binding pattern as the Always button: a typed field, a saved view and a check
        // listener that forwards isChecked.
        view = Utils.findRequiredView(source, R.id.key_type_recurring, "field 'recurringButtonView' and method 'onKeyTypeRecurrringCheckChanged'");
        target.recurringButtonView = Utils.castView(view, R.id.key_type_recurring, "field 'recurringButtonView'",
                RadioButton.class);
        viewKeyTypeRecurring = view;
        ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onKeyTypeRecurrringCheckChanged(isChecked);
            }
        });
        // Each of the three key-type buttons gets its own listener and handler; nothing here links
        // their checked states.
        view = Utils.findRequiredView(source, R.id.key_type_temporary, "field 'temporaryButtonView' and method 'onKeyTypeTemporaryCheckChanged'");
        target.temporaryButtonView = Utils.castView(view, R.id.key_type_temporary, "field 'temporaryButtonView'",
                RadioButton.class);
        viewKeyTypeTemporary = view;
        ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onKeyTypeTemporaryCheckChanged(isChecked);
            }
        });
        // The flipper and the two recurring-time layouts are bound for the activity to use but get
        // no listener, so unbind only nulls them.
        target.keyTypeFlipperView = Utils.findRequiredViewAsType(source, R.id.key_type_flipper, "field 'keyTypeFlipperView'", ViewFlipper.class);
        // This switch and the all-day switch below are cast to CompoundButton for the listener,
        // which holds because Switch extends CompoundButton.
        view = Utils.findRequiredView(source, R.id.all_day_switch_recurring, "field 'allDayRecurringView' and method 'onALlDayCheckChangedRecurrring'");
        target.allDayRecurringView = Utils.castView(view, R.id.all_day_switch_recurring, "field 'allDayRecurringView'",
                Switch.class);
        viewAllDaySwitchRecurring = view;
        ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onALlDayCheckChangedRecurrring(isChecked);
            }
        });
        target.startTimeRecurringLayout = Utils.findRequiredViewAsType(source, R.id.layout_start_time_recurring, "field 'startTimeRecurringLayout'",
                RelativeLayout.class);
        target.endTimeRecurringLayout = Utils.findRequiredViewAsType(source, R.id.layout_end_time_recurring, "field 'endTimeRecurringLayout'",
                RelativeLayout.class);
        // The time and date text views act as buttons: each click runs a handler in the activity
        // that takes no argument.
        view = Utils.findRequiredView(source, R.id.start_time_recurring, "field 'startTimeRecurringView' and method 'onStartTimeRecurrrigClicked'");
        target.startTimeRecurringView = Utils.castView(view, R.id.start_time_recurring, "field 'startTimeRecurringView'",
                TextView.class);
        viewStartTimeRecurring = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStartTimeRecurrrigClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.end_time_recurring, "field 'endTimeRecurringView' and method 'onEndTimeRecurringClicked'");
        target.endTimeRecurringView = Utils.castView(view, R.id.end_time_recurring, "field 'endTimeRecurringView'",
                TextView.class);
        viewEndTimeRecurring = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEndTimeRecurringClicked();
            }
        });
        // Counterpart of the recurring all-day switch, wired the same way.
        view = Utils.findRequiredView(source, R.id.all_day_switch, "field 'allDayView' and method 'onALlDayCheckChanged'");
        target.allDayView = Utils.castView(view, R.id.all_day_switch, "field 'allDayView'", Switch.class);
        viewAllDaySwitch = view;
        ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onALlDayCheckChanged(isChecked);
            }
        });
        // Start date, start time, end date and end time follow one pattern, and each keeps its own
        // saved view for later detaching.
        view = Utils.findRequiredView(source, R.id.start_date, "field 'startDateView' and method 'onStartDateClicked'");
        target.startDateView = Utils.castView(view, R.id.start_date, "field 'startDateView'", TextView.class);
        viewStartDate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStartDateClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.start_time, "field 'startTimeView' and method 'onStartTimeClicked'");
        target.startTimeView = Utils.castView(view, R.id.start_time, "field 'startTimeView'", TextView.class);
        viewStartTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStartTimeClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.end_date, "field 'endDateView' and method 'onEndDateClicked'");
        target.endDateView = Utils.castView(view, R.id.end_date, "field 'endDateView'", TextView.class);
        viewEndDate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEndDateClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.end_time, "field 'endTimeView' and method 'onEndTimeClicked'");
        target.endTimeView = Utils.castView(view, R.id.end_time, "field 'endTimeView'", TextView.class);
        viewEndTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEndTimeClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.remove_key, "field 'removeKeyView' and method 'onRemoveKeyClicked'");
        target.removeKeyView = Utils.castView(view, R.id.remove_key, "field 'removeKeyView'", TextView.class);
        viewRemoveKey = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRemoveKeyClicked();
            }
        });
        // The role selector has no activity field and is bound only for its click handler. Of all
        // the handlers, only this one receives the clicked view.
        view = Utils.findRequiredView(source, R.id.role_selector, "method 'onRoleSelectorClicked'");
        viewRoleSelector = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRoleSelectorClicked(v);
            }
        });
        // The seven weekday views, Sunday through Saturday, are each bound only for a click and
        // call a separate handler; none is stored in the activity.
        view = Utils.findRequiredView(source, R.id.week_sun, "method 'onSwitchWeekSun'");
        viewWeekSun = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSwitchWeekSun();
            }
        });
        // The weekday handlers take no argument, so the day is known only from which handler runs.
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
    }

    /**
     * Teardown runs in this order: clear the activity fields, detach each listener set in the
     * constructor, then unbind the parent.
     */
    @Override
    public void unbind() {
        // Read into a local so the activity's fields can still be cleared after this.target is
        // nulled.
        DraviliaUserDetailActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before anything else makes any later call fail the check above.
        this.target = null;
        // Nulling these fields drops the activity's references to its views; the views themselves
        // are not changed here.
        target.fullNameView = null;
        target.profileImage = null;
        target.phoneNumberLayout = null;
        target.phoneNumberView = null;
        target.roleValueView = null;
        target.keyTypeContainerView = null;
        target.faqLinkTextButton = null;
        target.alwaysButtonView = null;
        target.recurringButtonView = null;
        target.temporaryButtonView = null;
        target.keyTypeFlipperView = null;
        target.allDayRecurringView = null;
        target.startTimeRecurringLayout = null;
        target.endTimeRecurringLayout = null;
        target.startTimeRecurringView = null;
        target.endTimeRecurringView = null;
        target.allDayView = null;
        target.startDateView = null;
        target.startTimeView = null;
        target.endDateView = null;
        target.endTimeView = null;
        target.removeKeyView = null;
        // Each listener is removed through the same setter that added it, click or check-change,
        // so the casts must match the constructor.
        this.viewFaqLinkTextButton.setOnClickListener(null);
        this.viewFaqLinkTextButton = null;
        ((CompoundButton)this.viewKeyTypeAlways).setOnCheckedChangeListener(null);
        this.viewKeyTypeAlways = null;
        ((CompoundButton)this.viewKeyTypeRecurring).setOnCheckedChangeListener(null);
        this.viewKeyTypeRecurring = null;
        ((CompoundButton)this.viewKeyTypeTemporary).setOnCheckedChangeListener(null);
        this.viewKeyTypeTemporary = null;
        ((CompoundButton)this.viewAllDaySwitchRecurring).setOnCheckedChangeListener(null);
        this.viewAllDaySwitchRecurring = null;
        // Click listeners on the time, date, remove-key, role and weekday views are cleared with
        // setOnClickListener(null).
        this.viewStartTimeRecurring.setOnClickListener(null);
        this.viewStartTimeRecurring = null;
        this.viewEndTimeRecurring.setOnClickListener(null);
        this.viewEndTimeRecurring = null;
        ((CompoundButton)this.viewAllDaySwitch).setOnCheckedChangeListener(null);
        this.viewAllDaySwitch = null;
        this.viewStartDate.setOnClickListener(null);
        this.viewStartDate = null;
        this.viewStartTime.setOnClickListener(null);
        this.viewStartTime = null;
        this.viewEndDate.setOnClickListener(null);
        this.viewEndDate = null;
        this.viewEndTime.setOnClickListener(null);
        this.viewEndTime = null;
        this.viewRemoveKey.setOnClickListener(null);
        this.viewRemoveKey = null;
        // The role selector and weekday views have no activity field, so only their listeners and
        // saved references are cleared.
        this.viewRoleSelector.setOnClickListener(null);
        this.viewRoleSelector = null;
        this.viewWeekSun.setOnClickListener(null);
        this.viewWeekSun = null;
        this.viewWeekMon.setOnClickListener(null);
        this.viewWeekMon = null;
        this.viewWeekTue.setOnClickListener(null);
        this.viewWeekTue = null;
        this.viewWeekWed.setOnClickListener(null);
        this.viewWeekWed = null;
        this.viewWeekThu.setOnClickListener(null);
        this.viewWeekThu = null;
        this.viewWeekFri.setOnClickListener(null);
        this.viewWeekFri = null;
        this.viewWeekSat.setOnClickListener(null);
        this.viewWeekSat = null;
        // Last step: the parent nulls toolBar and its own target, so the parent's second-call
        // check applies to it separately.
        super.unbind();
    }
}
