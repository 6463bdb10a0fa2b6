/*
 * Binds a dialog fragment with one text view and one ok button. The text view goes into the
 * fragment's field, and debounced taps on ok call ok(). unbind() may run once and clears both.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class Dravilia2SettingsActivity$PushButtonConfirmDialogFragment_ViewBinding implements Unbinder {
  private Dravilia2SettingsActivity.PushButtonConfirmDialogFragment target;

  private View viewOk;

  @UiThread
  public Dravilia2SettingsActivity$PushButtonConfirmDialogFragment_ViewBinding(
      final Dravilia2SettingsActivity.PushButtonConfirmDialogFragment target, View source) {
    this.target = target;

    View view;
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok, "method 'ok'");
    viewOk = view;
    // DebouncingOnClickListener ignores taps on any debounced view until a task it posts to the
    // view runs. A quick double tap therefore calls ok() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.ok();
      }
    });
  }

  @Override
  public void unbind() {
    Dravilia2SettingsActivity.PushButtonConfirmDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;

    viewOk.setOnClickListener(null);
    viewOk = null;
  }
}
