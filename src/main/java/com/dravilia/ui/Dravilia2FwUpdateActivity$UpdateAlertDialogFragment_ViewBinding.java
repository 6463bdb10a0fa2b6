/*
 * Binds the failure alert's views to its fragment. The constructor finds the required text view
 * and OK button in the inflated source view, and routes a debounced click on the button to the
 * fragment's ok method. unbind clears the field and the listener and drops the target, so it can
 * run only once; a second call throws IllegalStateException.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class Dravilia2FwUpdateActivity$UpdateAlertDialogFragment_ViewBinding implements Unbinder {
  private Dravilia2FwUpdateActivity.UpdateAlertDialogFragment target;

  private View okView;

  @UiThread
  public Dravilia2FwUpdateActivity$UpdateAlertDialogFragment_ViewBinding(final Dravilia2FwUpdateActivity.UpdateAlertDialogFragment target, View source) {
    this.target = target;

    View view;
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok, "method 'ok'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.ok();
      }
    });
  }

  @Override
  public void unbind() {
    Dravilia2FwUpdateActivity.UpdateAlertDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;

    okView.setOnClickListener(null);
    okView = null;
  }
}
