/*
 * Finds DraviliaHomeFragment's views in source, assigns them to its fields and wires three buttons
 * to its click methods through debouncing listeners. unbind nulls every target field and removes
 * the three listeners, and a second unbind throws. batteryViews groups three views, two of which
 * are also bound to their own fields.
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

/**
 * Binds DraviliaHomeFragment's views and three click handlers. The clicked views are held in their
 * own fields so their listeners can still be removed after the target fields are nulled.
 */
public class DraviliaHomeFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, and used as the guard against a second unbind.
   */
  private DraviliaHomeFragment target;

  private View buttonClickView;
  private View checkoutClickView;
  private View remoteClickView;

  @UiThread
  public DraviliaHomeFragment_ViewBinding(final DraviliaHomeFragment target, View source) {
    this.target = target;

    target.rippleView = Utils.findRequiredViewAsType(source, R.id.ripple, "field 'rippleView'", MultipleRippleView.class);
    View view;
    // The button field takes the plain View, and its click calls OnDraviliaButtonClicked with no
    // arguments.
    view = Utils.findRequiredView(source, R.id.button, "field 'buttonView' and method 'OnDraviliaButtonClicked'");
    target.buttonView = view;
    buttonClickView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap reaches the
    // fragment method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnDraviliaButtonClicked();
      }
    });
    target.batteryLevelView = Utils.findRequiredViewAsType(source, R.id.battery_level, "field 'batteryLevelView'", ProgressBar.class);
    target.batteryLevelTextView = Utils.findRequiredViewAsType(source, R.id.battery_level_text, "field 'batteryLevelTextView'", TextView.class);
    target.lastUpdatedView = Utils.findRequiredViewAsType(source, R.id.last_updated, "field 'lastUpdatedView'", TextView.class);
    target.flipperView = Utils.findRequiredViewAsType(source, R.id.flipper, "field 'flipperView'", ViewFlipper.class);
    target.scanProgressImageView = Utils.findRequiredViewAsType(source, R.id.scan_progress, "field 'scanProgressImageView'", ImageView.class);
    target.scanProgressContainerView = Utils.findRequiredView(source, R.id.scan_progress_container, "field 'scanProgressContainerView'");
    view = Utils.findRequiredView(source, R.id.checkout_button, "field 'btCheckout' and method 'OnDraviliaCheckOutButtonClicked'");
    // Looked up once as a View for the listener, then cast to Button for the field. The cast
    // throws if the view is not a Button.
    target.btCheckout = Utils.castView(view, R.id.checkout_button, "field 'btCheckout'", Button.class);
    checkoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnDraviliaCheckOutButtonClicked();
      }
    });
    target.remoteModeLayout = Utils.findRequiredViewAsType(source, R.id.remote_mode_layout, "field 'remoteModeLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.remote_unlock_button, "field 'remoteButtonView' and method 'OnDraviliaRemoteButtonClicked'");
    target.remoteButtonView = view;
    remoteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnDraviliaRemoteButtonClicked();
      }
    });
    target.remoteModeTextView = Utils.findRequiredViewAsType(source, R.id.remote_mode_textview, "field 'remoteModeTextView'", TextView.class);
    // Builds the list from three views. battery_level and last_updated also fill batteryLevelView
    // and lastUpdatedView, so the same objects appear in both places. findRequiredView throws
    // rather than return null, so the list keeps all three views.
    target.batteryViews = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.battery_level, "field 'batteryViews'"),
        Utils.findRequiredView(source, R.id.battery_icon, "field 'batteryViews'"),
        Utils.findRequiredView(source, R.id.last_updated, "field 'batteryViews'"));
  }

  @Override
  @CallSuper
  public void unbind() {
    DraviliaHomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so the binding is already marked as cleared while
    // the fields below are nulled.
    this.target = null;

    target.rippleView = null;
    target.buttonView = null;
    target.batteryLevelView = null;
    target.batteryLevelTextView = null;
    target.lastUpdatedView = null;
    target.flipperView = null;
    target.scanProgressImageView = null;
    target.scanProgressContainerView = null;
    target.btCheckout = null;
    target.remoteModeLayout = null;
    target.remoteButtonView = null;
    target.remoteModeTextView = null;
    target.batteryViews = null;

    // The listeners are removed through the saved views because the target's fields were already
    // nulled above. Removing them also drops the listeners' captured reference to the fragment.
    buttonClickView.setOnClickListener(null);
    buttonClickView = null;
    checkoutClickView.setOnClickListener(null);
    checkoutClickView = null;
    remoteClickView.setOnClickListener(null);
    remoteClickView = null;
  }
}
