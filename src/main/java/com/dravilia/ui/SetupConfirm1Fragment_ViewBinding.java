/*
 * Connects button_next in SetupConfirm1Fragment's layout to onClickNext through a debounced
 * listener, and removes that listener in unbind.
 */
package com.dravilia.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class SetupConfirm1Fragment_ViewBinding implements Unbinder {
  private SetupConfirm1Fragment target;

  /**
   * Kept so unbind can detach the listener; the fragment has no bound fields.
   */
  private View nextButtonView;

  @UiThread
  public SetupConfirm1Fragment_ViewBinding(final SetupConfirm1Fragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_next, "method 'onClickNext'");
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickNext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A repeated unbind throws instead of clearing the listener again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
