/*
 * Links InitializeCompleteDialogFragment's required text view to textView and its ok view to ok(),
 * with no cancel view; unbind releases both, once.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class DraviliaSettingsActivity$InitializeCompleteDialogFragment_ViewBinding implements Unbinder {
  private DraviliaSettingsActivity.InitializeCompleteDialogFragment target;

  private View okButtonView;

  @UiThread
  public DraviliaSettingsActivity$InitializeCompleteDialogFragment_ViewBinding(final DraviliaSettingsActivity.InitializeCompleteDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    // The id ok must exist, or binding fails with IllegalStateException naming method 'ok'.
    view = Utils.findRequiredView(source, R.id.ok, "method 'ok'");
    okButtonView = view;
    // The debouncing listener ignores a second tap before it re-enables, so ok() runs once per
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.ok();
      }
    });
  }

  @Override
  public void unbind() {
    final DraviliaSettingsActivity.InitializeCompleteDialogFragment target = this.target;
    // Without this guard, a repeated unbind would call setOnClickListener on the already-null
    // okButtonView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;

    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
