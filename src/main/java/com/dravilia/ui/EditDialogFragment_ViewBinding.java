/*
 * Connects a required ok view to EditDialogFragment.finishEdit through a debouncing click
 * listener; unbind removes that listener and drops both references, and a second unbind throws
 * because the first clears target.
 */
package com.dravilia.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

/**
 * <p><em>This class was automatically generated from: com.dravilia.ui.EditDialogFragment</em></p>
 *
 * @see com.dravilia.ui.EditDialogFragment
 */
public class EditDialogFragment_ViewBinding implements Unbinder {
  private EditDialogFragment target;

  private View okView;

  @UiThread
  public EditDialogFragment_ViewBinding(final EditDialogFragment target, View view) {
    this.target = target;

    View view2;
    view2 = Utils.findRequiredView(view, R.id.ok, "method 'finishEdit'");
    okView = view2;
    // DebouncingOnClickListener ignores a click that comes right after another, so a double tap
    // does not deliver the result twice.
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.finishEdit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    okView.setOnClickListener(null);
    okView = null;
  }
}
