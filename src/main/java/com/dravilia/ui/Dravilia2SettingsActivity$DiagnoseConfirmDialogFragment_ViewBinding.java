/*
 * Connects a DiagnoseConfirmDialogFragment to its layout. The text view and the OK and cancel
 * buttons are stored on the fragment, and each button's debounced click calls onOk or onCancel.
 * unbind may be called only once. It clears all three fragment fields and removes both listeners.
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
import com.dravilia.ui.Dravilia2SettingsActivity.DiagnoseConfirmDialogFragment;

public final class Dravilia2SettingsActivity$DiagnoseConfirmDialogFragment_ViewBinding implements Unbinder {
  private DiagnoseConfirmDialogFragment target;

  private View okView;

  private View cancelView;

  @UiThread
  public Dravilia2SettingsActivity$DiagnoseConfirmDialogFragment_ViewBinding(
      final DiagnoseConfirmDialogFragment target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    // The OK view is both the btnOk field and the click source, so it is looked up once and then
    // cast. A missing id or a wrong type throws, with the quoted description in the message.
    View ok = Utils.findRequiredView(source, R.id.ok, "field 'btnOk' and method 'onOk'");
    target.btnOk = Utils.castView(ok, R.id.ok, "field 'btnOk'", Button.class);
    okView = ok;
    ok.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onOk();
      }
    });
    View cancel = Utils.findRequiredView(source, R.id.cancel, "field 'btnCancel' and method 'onCancel'");
    // btnCancel is typed only as TextView, so any TextView subclass in the layout satisfies the
    // cast.
    target.btnCancel = Utils.castView(cancel, R.id.cancel, "field 'btnCancel'", TextView.class);
    cancelView = cancel;
    cancel.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onCancel();
      }
    });
  }

  @Override
  public void unbind() {
    DiagnoseConfirmDialogFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // After this the binding no longer points at the fragment, so a repeated call fails at the
    // null check above.
    this.target = null;

    target.textView = null;
    target.btnOk = null;
    target.btnCancel = null;

    // Both listeners are detached so the views stop holding closures over the fragment.
    okView.setOnClickListener(null);
    okView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
