/*
 * Binds the home fragment's views into its fields and routes the main button and the remote-unlock
 * button to their handlers through debounced click listeners. Unlike the activity bindings, it
 * implements Unbinder directly, so there is no base binding to chain to. It keeps its own
 * references to the two clickable views so that unbind can detach their listeners after nulling
 * the fragment's fields.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;
import com.dravilia.ui.widget.MultipleRippleView;

public class Dravilia2HomeFragment_ViewBinding implements Unbinder {
  private Dravilia2HomeFragment target;

  private View draviliaButtonView;

  private View remoteUnlockButtonView;

  @UiThread
  public Dravilia2HomeFragment_ViewBinding(final Dravilia2HomeFragment target, View source) {
    this.target = target;

    View view;
    // MultipleRippleView is a project widget, and the typed lookup throws if R.id.ripple resolves
    // to a view of another class.
    target.rippleView = Utils.findRequiredViewAsType(source, R.id.ripple, "field 'rippleView'", MultipleRippleView.class);
    // The button is stored untyped as a View on the fragment and is also kept here, so unbind can
    // still remove its listener after the fragment field is nulled.
    view = Utils.findRequiredView(source, R.id.button, "field 'buttonView' and method 'OnDraviliaButtonClicked'");
    target.buttonView = view;
    draviliaButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnDraviliaButtonClicked();
      }
    });
    target.remoteModeLayout = Utils.findRequiredViewAsType(source, R.id.remote_mode_layout, "field 'remoteModeLayout'", RelativeLayout.class);
    // The remote-unlock button follows the same pattern: one lookup serves the fragment field and
    // the listener.
    view = Utils.findRequiredView(source, R.id.remote_unlock_button, "field 'remoteButtonView' and method 'OnDraviliaRemoteButtonClicked'");
    target.remoteButtonView = view;
    remoteUnlockButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnDraviliaRemoteButtonClicked();
      }
    });
    target.remoteModeTextView = Utils.findRequiredViewAsType(source, R.id.remote_mode_textview, "field 'remoteModeTextView'", TextView.class);
    target.batteryLevelView = Utils.findRequiredViewAsType(source, R.id.battery_level, "field 'batteryLevelView'", ProgressBar.class);
    target.batteryLevelTextView = Utils.findRequiredViewAsType(source, R.id.battery_level_text, "field 'batteryLevelTextView'", TextView.class);
    target.lastUpdatedView = Utils.findRequiredViewAsType(source, R.id.last_updated, "field 'lastUpdatedView'", TextView.class);
    target.flipperView = Utils.findRequiredViewAsType(source, R.id.flipper, "field 'flipperView'", ViewFlipper.class);
    target.scanProgressImageView = Utils.findRequiredViewAsType(source, R.id.scan_progress, "field 'scanProgressImageView'", ImageView.class);
    // This is a plain View lookup with no cast, so any view type in the layout is accepted for the
    // container.
    target.scanProgressContainerView = Utils.findRequiredView(source, R.id.scan_progress_container, "field 'scanProgressContainerView'");
    target.btCheckout = Utils.findRequiredViewAsType(source, R.id.checkout_button, "field 'btCheckout'", Button.class);
    // batteryViews groups three views. battery_level and last_updated are the same objects already
    // held in batteryLevelView and lastUpdatedView. Each lookup is required, so a missing id
    // throws before the list is built.
    target.batteryViews = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.battery_level, "field 'batteryViews'"),
        Utils.findRequiredView(source, R.id.battery_icon, "field 'batteryViews'"),
        Utils.findRequiredView(source, R.id.last_updated, "field 'batteryViews'"));
  }

  @Override
  @CallSuper
  public void unbind() {
    Dravilia2HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rippleView = null;
    target.buttonView = null;
    target.remoteModeLayout = null;
    target.remoteButtonView = null;
    target.remoteModeTextView = null;
    target.batteryLevelView = null;
    target.batteryLevelTextView = null;
    target.lastUpdatedView = null;
    target.flipperView = null;
    target.scanProgressImageView = null;
    target.scanProgressContainerView = null;
    target.btCheckout = null;
    target.batteryViews = null;

    // Listeners are removed after the fragment fields are nulled. This works because the binding
    // holds its own references to both buttons.
    draviliaButtonView.setOnClickListener(null);
    draviliaButtonView = null;
    remoteUnlockButtonView.setOnClickListener(null);
    remoteUnlockButtonView = null;
  }
}
