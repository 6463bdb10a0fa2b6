/*
 * Connects the ok and cancel views of FwUpdateDialogFragment's layout to its ok and cancel methods
 * through debouncing click listeners, which ignore further taps until the current one has been
 * handled. The two views are remembered only so unbind can detach the listeners, and unbind throws
 * if called a second time.
 */
package com.dravilia.ui;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class DraviliaListFragment$FwUpdateDialogFragment_ViewBinding implements Unbinder {
  private DraviliaListFragment.FwUpdateDialogFragment target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View okView;

  private View cancelView;

  @UiThread
  public DraviliaListFragment$FwUpdateDialogFragment_ViewBinding(final DraviliaListFragment.FwUpdateDialogFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ok, "method 'ok'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ok();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    okView.setOnClickListener(null);
    okView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
