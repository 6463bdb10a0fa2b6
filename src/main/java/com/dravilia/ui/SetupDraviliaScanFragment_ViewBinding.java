/*
 * Binds the ripple and status views of SetupDraviliaScanFragment to its rippleView and statusView
 * fields and sends clicks on the icon view to startScanning. unbind clears both fields and removes
 * the icon listener, and it throws IllegalStateException if called a second time.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;
import com.dravilia.ui.widget.MultipleRippleView;

public class SetupDraviliaScanFragment_ViewBinding implements Unbinder {
  private SetupDraviliaScanFragment target;

  private View draviliaIconView;

  @UiThread
  public SetupDraviliaScanFragment_ViewBinding(final SetupDraviliaScanFragment target,
                                             View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType does the lookup and the cast in one step, failing with the given
    // description if the id is missing.
    target.rippleView = Utils.findRequiredViewAsType(source, R.id.ripple, "field 'rippleView'", MultipleRippleView.class);
    target.statusView = Utils.findRequiredViewAsType(source, R.id.status, "field 'statusView'", TextView.class);
    // The icon needs a click handler but no fragment field, so it is kept only in
    // draviliaIconView.
    view = Utils.findRequiredView(source, R.id.dravilia_icon, "method 'startScanning'");
    draviliaIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startScanning();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied before this.target is cleared, so the two fragment fields can still be nulled.
    SetupDraviliaScanFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rippleView = null;
    target.statusView = null;

    // Removing the listener drops the captured reference to target from the icon view.
    draviliaIconView.setOnClickListener(null);
    draviliaIconView = null;
  }
}
