/*
 * Links AutoLockErrorDialogFragment's required text view to textView and a single ok view to the
 * fragment's ok(); unbind clears both and may run only once.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class DraviliaSettingsActivity$AutoLockErrorDialogFragment_ViewBinding implements Unbinder {
  private DraviliaSettingsActivity.AutoLockErrorDialogFragment target;

  private View okButtonView;

  @UiThread
  public DraviliaSettingsActivity$AutoLockErrorDialogFragment_ViewBinding(final DraviliaSettingsActivity.AutoLockErrorDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException at bind time if the layout lacks a view with id text, or if
    // that view is not a TextView.
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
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
    final DraviliaSettingsActivity.AutoLockErrorDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;

    // Removing the listener drops its captured reference to the fragment, along with the stored
    // view.
    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
