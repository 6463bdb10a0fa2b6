/*
 * Wires a dialog fragment to its layout. The text view is stored in the fragment and debounced
 * taps on ok call ok(). unbind() clears both once, and a further call throws.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class Dravilia2SettingsActivity$SetWarningSoundConfirmDialogFragment_ViewBinding implements Unbinder {
  private Dravilia2SettingsActivity.SetWarningSoundConfirmDialogFragment target;

  private View viewOk;

  @UiThread
  public Dravilia2SettingsActivity$SetWarningSoundConfirmDialogFragment_ViewBinding(
      final Dravilia2SettingsActivity.SetWarningSoundConfirmDialogFragment target, View source) {
    this.target = target;

    View view;
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok, "method 'ok'");
    viewOk = view;
    // The debouncing listener collapses rapid repeated taps on ok, so a double tap does not call
    // ok() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.ok();
      }
    });
  }

  @Override
  public void unbind() {
    Dravilia2SettingsActivity.SetWarningSoundConfirmDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the field lets the fragment outlive its views without keeping them alive.
    target.textView = null;

    viewOk.setOnClickListener(null);
    viewOk = null;
  }
}
