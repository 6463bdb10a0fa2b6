/*
 * Wires the two buttons of DeviceOrientationFragment's view to its click methods through
 * ButterKnife. The constructor finds each view by id, keeps it in a field and installs a
 * debouncing listener that calls the fragment. unbind later removes those listeners and drops the
 * references, so it must follow the constructor exactly once.
 */
package com.dravilia.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class ActivitySetupPrepare$DeviceOrientationFragment_ViewBinding implements Unbinder {
  private ActivitySetupPrepare.DeviceOrientationFragment target;

  private View viewDeviceOrientationLengthways;

  private View viewDeviceOrientationOther;

  @UiThread
  public ActivitySetupPrepare$DeviceOrientationFragment_ViewBinding(final ActivitySetupPrepare.DeviceOrientationFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the quoted text names this
    // binding in that error message.
    view = Utils.findRequiredView(source, R.id.device_orientation_other, "method 'chooseDeviceOrientation'");
    viewDeviceOrientationOther = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseDeviceOrientation();
      }
    });
    view = Utils.findRequiredView(source, R.id.device_orientation_lengthways, "method 'onDeviceOrientationLengthwaysSelected'");
    viewDeviceOrientationLengthways = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeviceOrientationLengthwaysSelected();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // A second unbind finds target already null and throws instead of clearing the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewDeviceOrientationOther.setOnClickListener(null);
    viewDeviceOrientationOther = null;
    viewDeviceOrientationLengthways.setOnClickListener(null);
    viewDeviceOrientationLengthways = null;
  }
}
