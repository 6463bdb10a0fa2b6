/*
 * Connects a dialog fragment's text view field and ok button to its layout, sending debounced ok
 * taps to ok(). unbind() reverses this and throws if it is called twice.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class Dravilia2SettingsActivity$PushButtonErrorDialogFragment_ViewBinding implements Unbinder {
  private Dravilia2SettingsActivity.PushButtonErrorDialogFragment target;

  private View viewOk;

  @UiThread
  public Dravilia2SettingsActivity$PushButtonErrorDialogFragment_ViewBinding(
      final Dravilia2SettingsActivity.PushButtonErrorDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both looks up and type-checks the view. A layout whose text id is not
    // a TextView fails here rather than at first use.
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok, "method 'ok'");
    viewOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.ok();
      }
    });
  }

  @Override
  public void unbind() {
    Dravilia2SettingsActivity.PushButtonErrorDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;

    // ok only received a listener and no field, so only the listener and the held reference need
    // releasing.
    viewOk.setOnClickListener(null);
    viewOk = null;
  }
}
