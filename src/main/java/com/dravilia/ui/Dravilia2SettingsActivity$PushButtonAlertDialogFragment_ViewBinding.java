/*
 * Binds a dialog fragment's layout. The text view is stored in the fragment, while the ok and
 * cancel views only get debounced click listeners that call ok() and cancel(). unbind() clears the
 * field and both listeners, once.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class Dravilia2SettingsActivity$PushButtonAlertDialogFragment_ViewBinding implements Unbinder {
  private Dravilia2SettingsActivity.PushButtonAlertDialogFragment target;

  private View viewOk;

  private View viewCancel;

  @UiThread
  public Dravilia2SettingsActivity$PushButtonAlertDialogFragment_ViewBinding(
      final Dravilia2SettingsActivity.PushButtonAlertDialogFragment target, View source) {
    this.target = target;

    View view;
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    // A lookup whose id is absent from the source throws, so the layout must hold text, ok and
    // cancel.
    view = Utils.findRequiredView(source, R.id.ok, "method 'ok'");
    viewOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.ok();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind() {
    Dravilia2SettingsActivity.PushButtonAlertDialogFragment target = this.target;
    // A repeated unbind() throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;

    // Removing the listeners stops the views from keeping the fragment reachable through the
    // anonymous callbacks, which capture target.
    viewOk.setOnClickListener(null);
    viewOk = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
