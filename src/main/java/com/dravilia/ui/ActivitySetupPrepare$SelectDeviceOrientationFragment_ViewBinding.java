/*
 * Binds SelectDeviceOrientationFragment's three orientation buttons and its continue button. Each
 * orientation button is type-checked against CheckableRelativeLayout and stored into a fragment
 * field. It also gets a listener that passes the clicked view back to onDeviceOrientationSelected.
 * The continue button only calls onContinueSetup. The fragment reads those fields in
 * onViewCreated, right after this binding runs, and unbind clears them again together with the
 * listeners.
 */
package com.dravilia.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;
import com.dravilia.ui.widget.CheckableRelativeLayout;

public class ActivitySetupPrepare$SelectDeviceOrientationFragment_ViewBinding implements Unbinder {
  private ActivitySetupPrepare.SelectDeviceOrientationFragment target;

  private View viewDraviliaLeft;

  private View viewDraviliaUp;

  private View viewDraviliaRight;

  private View viewSelected;

  @UiThread
  public ActivitySetupPrepare$SelectDeviceOrientationFragment_ViewBinding(
      final ActivitySetupPrepare.SelectDeviceOrientationFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.dravilia_left_image_button, "field 'deviceOrientationLeftView' and method 'onDeviceOrientationSelected'");
    // castView throws if the found view is not a CheckableRelativeLayout, so the layout must
    // declare this id with that type; the fragment field is usable right after this line.
    target.deviceOrientationLeftView = Utils.castView(view, R.id.dravilia_left_image_button, "field 'deviceOrientationLeftView'", CheckableRelativeLayout.class);
    viewDraviliaLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam casts the clicked view for argument 0 of the target method; all three buttons
        // share that method, which tells them apart by the view's id.
        target.onDeviceOrientationSelected(Utils.castParam(v, "doClick", 0, "onDeviceOrientationSelected", 0, CheckableRelativeLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.dravilia_up_image_button, "field 'deviceOrientationUpView' and method 'onDeviceOrientationSelected'");
    target.deviceOrientationUpView = Utils.castView(view, R.id.dravilia_up_image_button, "field 'deviceOrientationUpView'", CheckableRelativeLayout.class);
    viewDraviliaUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeviceOrientationSelected(Utils.castParam(v, "doClick", 0, "onDeviceOrientationSelected", 0, CheckableRelativeLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.dravilia_right_image_button, "field 'deviceOrientationRightView' and method 'onDeviceOrientationSelected'");
    target.deviceOrientationRightView = Utils.castView(view, R.id.dravilia_right_image_button, "field 'deviceOrientationRightView'", CheckableRelativeLayout.class);
    viewDraviliaRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeviceOrientationSelected(Utils.castParam(v, "doClick", 0, "onDeviceOrientationSelected", 0, CheckableRelativeLayout.class));
      }
    });
    // The continue button is bound only for its click, with no fragment field.
    view = Utils.findRequiredView(source, R.id.selected, "method 'onContinueSetup'");
    viewSelected = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContinueSetup();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // Copies target to a local so the fragment's fields can still be cleared after the field
    // itself is nulled.
    ActivitySetupPrepare.SelectDeviceOrientationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's view fields keeps the torn-down view hierarchy from staying
    // reachable through the fragment.
    target.deviceOrientationLeftView = null;
    target.deviceOrientationUpView = null;
    target.deviceOrientationRightView = null;

    viewDraviliaLeft.setOnClickListener(null);
    viewDraviliaLeft = null;
    viewDraviliaUp.setOnClickListener(null);
    viewDraviliaUp = null;
    viewDraviliaRight.setOnClickListener(null);
    viewDraviliaRight = null;
    viewSelected.setOnClickListener(null);
    viewSelected = null;
  }
}
