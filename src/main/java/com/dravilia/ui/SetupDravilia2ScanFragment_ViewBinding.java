/*
 * Wires the fragment's ripple and status views and routes icon taps to startScanning. unbind
 * reverses each of these steps and works once per binding, throwing if it is called a second time.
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

/**
 * Sets the fragment's views and routes taps on the Dravilia icon to startScanning. The
 * DebouncingOnClickListener ignores rapid repeat taps.
 */
public class SetupDravilia2ScanFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private SetupDravilia2ScanFragment target;

  private View startScanView;

  @UiThread
  public SetupDravilia2ScanFragment_ViewBinding(final SetupDravilia2ScanFragment target,
      View source) {
    this.target = target;

    // Required lookups fail when the id is absent, so the inflated layout has to contain ripple,
    // status and dravilia_icon.
    target.rippleView = Utils.findRequiredViewAsType(source, R.id.ripple, "field 'rippleView'", MultipleRippleView.class);
    target.statusView = Utils.findRequiredViewAsType(source, R.id.status, "field 'statusView'", TextView.class);
    startScanView = Utils.findRequiredView(source, R.id.dravilia_icon, "method 'startScanning'");
    startScanView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startScanning();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetupDravilia2ScanFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rippleView = null;
    target.statusView = null;

    // Removing the listener drops the view's reference to the fragment once the bindings are
    // cleared.
    startScanView.setOnClickListener(null);
    startScanView = null;
  }
}
