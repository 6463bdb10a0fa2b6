/*
 * Links the fragment's next button to onClickNext and undoes that link. The constructor finds the
 * button in the inflated view and attaches a debounced listener; unbind clears the listener and
 * both references.
 */
package com.dravilia.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class SetupAttachmentSpacerMountFragment_ViewBinding implements Unbinder {
  private SetupAttachmentSpacerMountFragment target;

  private View buttonNextView;

  @UiThread
  public SetupAttachmentSpacerMountFragment_ViewBinding(
      final SetupAttachmentSpacerMountFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no button_next; the string names the handler in that error.
    view = Utils.findRequiredView(source, R.id.button_next, "method 'onClickNext'");
    buttonNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is nulled first, so any second unbind fails here instead of touching a released view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    buttonNextView.setOnClickListener(null);
    buttonNextView = null;
  }
}
