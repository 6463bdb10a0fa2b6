/*
 * Connects a Setup2DoorSensor5Fragment to its inflated layout, and later disconnects it. The
 * constructor finds each required view by id, fills the fragment's view fields, and installs
 * debounced click listeners that call onClickedOpenAlert() or onSelected(). unbind() nulls those
 * fields, removes the three listeners, and may be called only once.
 */
package com.dravilia.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class Setup2DoorSensor5Fragment_ViewBinding implements Unbinder {
  private Setup2DoorSensor5Fragment target;

  private View viewSetOpenAlert;

  private View viewOpenAlert;

  private View viewButtonNext;

  @UiThread
  public Setup2DoorSensor5Fragment_ViewBinding(final Setup2DoorSensor5Fragment target, View source) {
    this.target = target;

    View view;
    // set_open_alert and open_alert both call onClickedOpenAlert(), so tapping either the row or
    // the checkmark icon flips the same flag.
    view = Utils.findRequiredView(source, R.id.set_open_alert, "field 'setOpenAlert' and method 'onClickedOpenAlert'");
    target.setOpenAlert = view;
    viewSetOpenAlert = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedOpenAlert();
      }
    });
    view = Utils.findRequiredView(source, R.id.open_alert, "field 'openAlertView' and method 'onClickedOpenAlert'");
    target.openAlertView = Utils.castView(view, R.id.open_alert, "field 'openAlertView'", ImageView.class);
    viewOpenAlert = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedOpenAlert();
      }
    });
    // The timeout group and the three radio buttons are fields only; the fragment reads their
    // checked state itself when Next is pressed.
    target.openAlertTimeout = Utils.findRequiredViewAsType(source, R.id.open_alert_timeout, "field 'openAlertTimeout'", ViewGroup.class);
    target.timeout030 = Utils.findRequiredViewAsType(source, R.id.timeout030, "field 'timeout030'", RadioButton.class);
    target.timeout060 = Utils.findRequiredViewAsType(source, R.id.timeout060, "field 'timeout060'", RadioButton.class);
    target.timeout180 = Utils.findRequiredViewAsType(source, R.id.timeout180, "field 'timeout180'", RadioButton.class);
    // button_next is kept only in this class, so that its listener can be removed, because the
    // fragment has no field for it.
    view = Utils.findRequiredView(source, R.id.button_next, "method 'onSelected'");
    viewButtonNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelected();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Setup2DoorSensor5Fragment target = this.target;
    // A null target means unbind() already ran; the IllegalStateException stops a second pass from
    // touching references that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.setOpenAlert = null;
    target.openAlertView = null;
    target.openAlertTimeout = null;
    target.timeout030 = null;
    target.timeout060 = null;
    target.timeout180 = null;

    viewSetOpenAlert.setOnClickListener(null);
    viewSetOpenAlert = null;
    viewOpenAlert.setOnClickListener(null);
    viewOpenAlert = null;
    viewButtonNext.setOnClickListener(null);
    viewButtonNext = null;
  }
}
