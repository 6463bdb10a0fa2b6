/*
 * Binds an InitializeAlertDialogFragment2 to its layout. It stores the R.id.text view on the
 * fragment and sends debounced OK and cancel clicks to target.ok() and target.cancel(). unbind
 * reverses each step in turn and refuses to run twice.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;
import com.dravilia.ui.Dravilia2SettingsActivity.InitializeAlertDialogFragment2;

public final class Dravilia2SettingsActivity$InitializeAlertDialogFragment2_ViewBinding implements Unbinder {
  private InitializeAlertDialogFragment2 target;

  private View okView;

  private View cancelView;

  @UiThread
  public Dravilia2SettingsActivity$InitializeAlertDialogFragment2_ViewBinding(
      final InitializeAlertDialogFragment2 target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    // Both buttons are required. If either id is absent, the lookup throws, and the fragment is
    // left with only the fields set before it.
    okView = Utils.findRequiredView(source, R.id.ok, "method 'ok'");
    okView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.ok();
      }
    });
    cancelView = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind() {
    InitializeAlertDialogFragment2 target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Once target is cleared, a repeat call fails fast.
    this.target = null;

    target.textView = null;

    // Removing the listeners ends their capture of the fragment through the retained views.
    okView.setOnClickListener(null);
    okView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
