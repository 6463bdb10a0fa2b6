/*
 * Wires a two-button dialog fragment to its layout. The text view and the cancel Button go into
 * fragment fields, and taps on cancel and ok pass through debounced listeners to cancel() and
 * ok(). unbind() clears fields and listeners exactly once.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class Dravilia2SettingsActivity$RebootConfirmDialogFragment_ViewBinding implements Unbinder {
  private Dravilia2SettingsActivity.RebootConfirmDialogFragment target;

  private View viewCancel;

  private View viewOk;

  @UiThread
  public Dravilia2SettingsActivity$RebootConfirmDialogFragment_ViewBinding(
      final Dravilia2SettingsActivity.RebootConfirmDialogFragment target, View source) {
    this.target = target;

    View view;
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    // cancel is looked up once as a plain View, then cast to Button for the field and given the
    // click listener.
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'cancel'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", Button.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cancel();
      }
    });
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
    Dravilia2SettingsActivity.RebootConfirmDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A null target marks the binding as spent; any later unbind() call throws above.
    this.target = null;

    target.textView = null;
    target.cancel = null;

    // Listeners are detached before the references are dropped, so the views stop holding the
    // fragment after unbinding.
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewOk.setOnClickListener(null);
    viewOk = null;
  }
}
