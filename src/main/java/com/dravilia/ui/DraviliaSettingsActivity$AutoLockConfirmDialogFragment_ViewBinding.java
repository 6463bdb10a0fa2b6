/*
 * Links AutoLockConfirmDialogFragment's required text view to textView and calls the fragment's
 * ok() when the ok view is clicked; this dialog binds no cancel view.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class DraviliaSettingsActivity$AutoLockConfirmDialogFragment_ViewBinding implements Unbinder {
  private DraviliaSettingsActivity.AutoLockConfirmDialogFragment target;

  private View okButtonView;

  @UiThread
  public DraviliaSettingsActivity$AutoLockConfirmDialogFragment_ViewBinding(final DraviliaSettingsActivity.AutoLockConfirmDialogFragment target, View source) {
    this.target = target;

    View view;
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    // The ok view has no fragment field and is kept in okButtonView only so unbind can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.ok, "method 'ok'");
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.ok();
      }
    });
  }

  @Override
  public void unbind() {
    final DraviliaSettingsActivity.AutoLockConfirmDialogFragment target = this.target;
    // Calling unbind a second time throws IllegalStateException, since the first call cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;

    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
