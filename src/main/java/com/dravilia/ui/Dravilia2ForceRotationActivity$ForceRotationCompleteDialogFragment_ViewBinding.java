/*
 * Connects the complete dialog's inflated content to its fragment. The constructor looks up the
 * message text, the OK button and the cancel view by id, stores them in the fragment's fields and
 * routes their clicks to onOk and onCancel. unbind reverses all of this and may run only once for
 * each binding.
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

public final class Dravilia2ForceRotationActivity$ForceRotationCompleteDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected and rejected.
   */
  private Dravilia2ForceRotationActivity.ForceRotationCompleteDialogFragment target;

  private View okView;

  private View cancelView;

  @UiThread
  public Dravilia2ForceRotationActivity$ForceRotationCompleteDialogFragment_ViewBinding(final Dravilia2ForceRotationActivity.ForceRotationCompleteDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok, "field 'btnOk' and method 'onOk'");
    target.btnOk = Utils.castView(view, R.id.ok, "field 'btnOk'", Button.class);
    okView = view;
    // The debouncing listener drops a click that comes too soon after another, so a quick double
    // tap cannot call onOk twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOk();
      }
    });
    // The cancel view is cast to TextView, not Button, to match the type of the fragment's
    // btnCancel field.
    view = Utils.findRequiredView(source, R.id.cancel, "field 'btnCancel' and method 'onCancel'");
    target.btnCancel = Utils.castView(view, R.id.cancel, "field 'btnCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel();
      }
    });
  }

  @Override
  public void unbind() {
    Dravilia2ForceRotationActivity.ForceRotationCompleteDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.btnOk = null;
    target.btnCancel = null;

    okView.setOnClickListener(null);
    okView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
