/*
 * Binds the firmware update screen. A version text view and three layout groups are assigned into
 * the activity's fields. Twelve clickable views are routed to four handlers: update, skip, info
 * and re-notification, each reached from three views. The binding keeps its own reference to every
 * clickable view, so unbind can null the activity's fields, detach each listener and then release
 * the base binding.
 */
package com.dravilia.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class Dravilia2FwUpdateActivity_ViewBinding extends BaseActionBarActivity_ViewBinding {
  private Dravilia2FwUpdateActivity target;

  private View updateLayoutView;

  private View reNotificationLayoutView;

  private View skipLayoutView;

  private View updateExecView;

  private View updateButtonLayoutView;

  private View skipExecView;

  private View skipButtonLayoutView;

  private View infoExecView;

  private View infoLayoutView;

  private View infoButtonLayoutView;

  private View reNotificationExecView;

  private View reNotificationButtonLayoutView;

  @UiThread
  public Dravilia2FwUpdateActivity_ViewBinding(final Dravilia2FwUpdateActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view is not a
    // TextView, so a layout change shows up at bind time rather than as a null field later.
    target.firmwareVersionView = Utils.findRequiredViewAsType(source, R.id.firmware_version, "field 'firmwareVersionView'", TextView.class);
    // This view is both the activity's firmwareUpdateLayout field and a click target. It is looked
    // up once and cast to ViewGroup for the field. The same uncast reference is kept here for
    // detaching the listener.
    view = Utils.findRequiredView(source, R.id.firmware_update_layout, "field 'firmwareUpdateLayout' and method 'onClickUpdate'");
    target.firmwareUpdateLayout = Utils.castView(view, R.id.firmware_update_layout, "field 'firmwareUpdateLayout'", ViewGroup.class);
    updateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUpdate();
      }
    });
    // The re-notification and skip layouts follow the same pattern: one lookup feeds both the
    // field and the listener.
    view = Utils.findRequiredView(source, R.id.firmware_renotification_layout, "field 'firmwareReNotificationLayout' and method 'onClickReNotification'");
    target.firmwareReNotificationLayout = Utils.castView(view, R.id.firmware_renotification_layout, "field 'firmwareReNotificationLayout'", ViewGroup.class);
    reNotificationLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReNotification();
      }
    });
    view = Utils.findRequiredView(source, R.id.firmware_skip_layout, "field 'firmwareSkipLayout' and method 'onClickSkip'");
    target.firmwareSkipLayout = Utils.castView(view, R.id.firmware_skip_layout, "field 'firmwareSkipLayout'", ViewGroup.class);
    skipLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSkip();
      }
    });
    // The views from here on are click-only, with no field on the activity. These private
    // references are the only handles unbind has for clearing their listeners.
    view = Utils.findRequiredView(source, R.id.exec_update, "method 'onClickUpdate'");
    updateExecView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUpdate();
      }
    });
    // onClickUpdate is reached from the update layout, the exec view and this button layout, so
    // any change to that handler affects all three.
    view = Utils.findRequiredView(source, R.id.firmware_update_button_layout, "method 'onClickUpdate'");
    updateButtonLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.exec_skip, "method 'onClickSkip'");
    skipExecView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSkip();
      }
    });
    view = Utils.findRequiredView(source, R.id.firmware_skip_button_layout, "method 'onClickSkip'");
    skipButtonLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSkip();
      }
    });
    // Unlike the update, skip and re-notification layouts, the info layout gets no activity field
    // and only forwards clicks to onClickInfo.
    view = Utils.findRequiredView(source, R.id.exec_info, "method 'onClickInfo'");
    infoExecView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInfo();
      }
    });
    // infoLayoutView holds this view only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.firmware_info_layout, "method 'onClickInfo'");
    infoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.firmware_info_button_layout, "method 'onClickInfo'");
    infoButtonLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.exec_renotification, "method 'onClickReNotification'");
    reNotificationExecView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReNotification();
      }
    });
    view = Utils.findRequiredView(source, R.id.firmware_renotification_button_layout, "method 'onClickReNotification'");
    reNotificationButtonLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReNotification();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the activity's fields be nulled after this.target is cleared. Clearing
    // it first makes a repeated unbind throw instead of running twice.
    Dravilia2FwUpdateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view fields so it stops holding the views. Any activity code that reads
    // these fields after unbind sees null.
    target.firmwareVersionView = null;
    target.firmwareUpdateLayout = null;
    target.firmwareReNotificationLayout = null;
    target.firmwareSkipLayout = null;

    // Each stored view drops its listener, which breaks the link from the view to the anonymous
    // listener that captures target.
    updateLayoutView.setOnClickListener(null);
    updateLayoutView = null;
    reNotificationLayoutView.setOnClickListener(null);
    reNotificationLayoutView = null;
    skipLayoutView.setOnClickListener(null);
    skipLayoutView = null;
    updateExecView.setOnClickListener(null);
    updateExecView = null;
    updateButtonLayoutView.setOnClickListener(null);
    updateButtonLayoutView = null;
    skipExecView.setOnClickListener(null);
    skipExecView = null;
    skipButtonLayoutView.setOnClickListener(null);
    skipButtonLayoutView = null;
    infoExecView.setOnClickListener(null);
    infoExecView = null;
    infoLayoutView.setOnClickListener(null);
    infoLayoutView = null;
    infoButtonLayoutView.setOnClickListener(null);
    infoButtonLayoutView = null;
    reNotificationExecView.setOnClickListener(null);
    reNotificationExecView = null;
    reNotificationButtonLayoutView.setOnClickListener(null);
    reNotificationButtonLayoutView = null;

    // The base binding is released last, after all of this class's own views.
    super.unbind();
  }
}
