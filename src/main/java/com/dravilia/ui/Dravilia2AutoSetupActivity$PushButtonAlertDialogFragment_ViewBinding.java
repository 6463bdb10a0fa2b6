/*
 * ButterKnife binder for the push-button alert fragment. The constructor stores the required text
 * view in the fragment and attaches debounced click listeners that call the fragment's ok and
 * cancel methods. unbind clears the fragment field, removes both listeners and drops both button
 * references. A second call throws because target is already null.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class Dravilia2AutoSetupActivity$PushButtonAlertDialogFragment_ViewBinding implements Unbinder {
  private Dravilia2AutoSetupActivity.PushButtonAlertDialogFragment target;

  private View okView;
  private View cancelView;

  @UiThread
  public Dravilia2AutoSetupActivity$PushButtonAlertDialogFragment_ViewBinding(final Dravilia2AutoSetupActivity.PushButtonAlertDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok, "method 'ok'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ok();
      }
    });
    // The cancel button is required as well; a layout without R.id.cancel makes findRequiredView
    // throw during binding.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind() {
    Dravilia2AutoSetupActivity.PushButtonAlertDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;

    okView.setOnClickListener(null);
    okView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
