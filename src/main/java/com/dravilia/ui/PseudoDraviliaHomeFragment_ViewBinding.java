/*
 * Binds the home fragment's button and permission time container as plain View fields, and clears
 * both on unbind.
 */
package com.dravilia.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilia.R;

public class PseudoDraviliaHomeFragment_ViewBinding implements Unbinder {
  private PseudoDraviliaHomeFragment target;

  @UiThread
  public PseudoDraviliaHomeFragment_ViewBinding(PseudoDraviliaHomeFragment target, View source) {
    this.target = target;

    // findRequiredView fails when the layout lacks the id, so the fragment's layout must contain
    // both views.
    target.buttonView = Utils.findRequiredView(source, R.id.button, "field 'buttonView'");
    target.permissionTimeView = Utils.findRequiredView(source, R.id.permission_time_container, "field 'permissionTimeView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PseudoDraviliaHomeFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling buttonView here is what showOutOfRangeButton checks for when its delayed call runs
    // after the view is gone.
    target.buttonView = null;
    target.permissionTimeView = null;
  }
}
