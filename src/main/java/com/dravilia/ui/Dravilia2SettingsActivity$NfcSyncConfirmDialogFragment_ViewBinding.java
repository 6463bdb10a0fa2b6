/*
 * Binds a dialog fragment to its inflated layout using ButterKnife. The constructor fills the
 * fragment's text and cancel fields and routes taps on cancel and ok to the fragment's methods.
 * unbind() undoes both and may run only once.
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

public final class Dravilia2SettingsActivity$NfcSyncConfirmDialogFragment_ViewBinding implements Unbinder {
  private Dravilia2SettingsActivity.NfcSyncConfirmDialogFragment target;

  /**
   * Raw views are kept so unbind() can detach their listeners. The ok view has no matching
   * fragment field, so this is its only reference.
   */
  private View viewCancel;

  private View viewOk;

  @UiThread
  public Dravilia2SettingsActivity$NfcSyncConfirmDialogFragment_ViewBinding(final Dravilia2SettingsActivity.NfcSyncConfirmDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'cancel'");
    // The cancel view is both a Button field and a click source. castView throws if the layout
    // gives that id another type.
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
    Dravilia2SettingsActivity.NfcSyncConfirmDialogFragment target = this.target;
    // target is cleared first, so a second unbind() throws instead of touching views that are
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.cancel = null;

    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewOk.setOnClickListener(null);
    viewOk = null;
  }
}
