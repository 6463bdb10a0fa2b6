/*
 * Connects the fragment's next button to onSelected through a debounced click listener, and
 * removes that link on unbind.
 */
package com.dravilia.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class Setup2SetPosLockFragment_ViewBinding implements Unbinder {
  private Setup2SetPosLockFragment target;

  private View view;

  @UiThread
  public Setup2SetPosLockFragment_ViewBinding(final Setup2SetPosLockFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks button_next, and names onSelected in the message.
    view = Utils.findRequiredView(source, R.id.button_next, "method 'onSelected'");
    this.view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelected();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws instead of passing silently.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    this.view.setOnClickListener(null);
    this.view = null;
  }
}
