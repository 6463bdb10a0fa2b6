/*
 * Links InitializeAlertDialogFragment to its layout: textView gets the required view with id text,
 * and the ok and cancel views forward clicks to ok() and cancel(). unbind nulls textView, removes
 * both listeners and throws if called again.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class DraviliaSettingsActivity$InitializeAlertDialogFragment_ViewBinding implements Unbinder {
  private DraviliaSettingsActivity.InitializeAlertDialogFragment target;

  private View okButtonView;

  private View cancelButtonView;

  @UiThread
  public DraviliaSettingsActivity$InitializeAlertDialogFragment_ViewBinding(final DraviliaSettingsActivity.InitializeAlertDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok, "method 'ok'");
    okButtonView = view;
    // Repeated taps before the debouncing listener re-enables call ok() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.ok();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind() {
    final DraviliaSettingsActivity.InitializeAlertDialogFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;

    // The views themselves stay in the layout; only their listeners and this binding's references
    // are dropped.
    okButtonView.setOnClickListener(null);
    okButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
