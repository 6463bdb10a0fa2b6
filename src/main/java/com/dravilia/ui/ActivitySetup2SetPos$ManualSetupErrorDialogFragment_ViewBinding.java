/*
 * Binds the manual-setup error dialog's views. The constructor looks up the required text view and
 * ok button in the inflated view and routes debounced ok clicks to the fragment's ok method, and
 * unbind drops those references and the listener.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class ActivitySetup2SetPos$ManualSetupErrorDialogFragment_ViewBinding implements Unbinder {
  private ActivitySetup2SetPos.ManualSetupErrorDialogFragment target;

  private View viewOk;

  @UiThread
  public ActivitySetup2SetPos$ManualSetupErrorDialogFragment_ViewBinding(final ActivitySetup2SetPos.ManualSetupErrorDialogFragment target, View source) {
    this.target = target;

    View view;
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok, "method 'ok'");
    viewOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.ok();
      }
    });
  }

  @Override
  public void unbind() {
    ActivitySetup2SetPos.ManualSetupErrorDialogFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;

    viewOk.setOnClickListener(null);
    viewOk = null;
  }
}
