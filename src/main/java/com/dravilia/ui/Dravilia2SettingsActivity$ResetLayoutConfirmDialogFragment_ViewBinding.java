/*
 * Binds a dialog fragment with a text view and two reset buttons. The text view is stored in the
 * fragment. Debounced click listeners send the two buttons to auto() and manual(). unbind() clears
 * the field and both listeners, once only.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class Dravilia2SettingsActivity$ResetLayoutConfirmDialogFragment_ViewBinding implements Unbinder {
  private Dravilia2SettingsActivity.ResetLayoutConfirmDialogFragment target;

  private View viewResetAuto;

  private View viewResetManual;

  @UiThread
  public Dravilia2SettingsActivity$ResetLayoutConfirmDialogFragment_ViewBinding(
      final Dravilia2SettingsActivity.ResetLayoutConfirmDialogFragment target, View source) {
    this.target = target;

    View view;
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    // Neither reset button is a fragment field. Their views are held here only so unbind() can
    // remove the listeners.
    view = Utils.findRequiredView(source, R.id.button_reset_auto, "method 'auto'");
    viewResetAuto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.auto();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_reset_manual, "method 'manual'");
    viewResetManual = view;
    // Debouncing is shared across all debounced listeners, so a tap on manual that lands right
    // after a tap on auto, before the posted re-enable runs, is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.manual();
      }
    });
  }

  @Override
  public void unbind() {
    Dravilia2SettingsActivity.ResetLayoutConfirmDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;

    viewResetAuto.setOnClickListener(null);
    viewResetAuto = null;
    viewResetManual.setOnClickListener(null);
    viewResetManual = null;
  }
}
