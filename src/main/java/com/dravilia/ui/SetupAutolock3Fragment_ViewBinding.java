/*
 * Binds SetupAutolock3Fragment's layout. It finds set_auto_lock, auto_lock and button_next under
 * the given root view and stores the first two in the fragment's fields. It attaches debounced
 * click listeners, so a tap on either auto-lock view calls prepareAutoLock and a tap on the next
 * button calls onClickNext. unbind undoes all of this and works only once.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class SetupAutolock3Fragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, and a later unbind checks that to detect a
   * second call.
   */
  private SetupAutolock3Fragment target;

  /**
   * This binding keeps its own reference to each clicked view, so unbind can remove the listeners
   * after the fragment's fields are cleared.
   */
  private View setAutoLockClickView;

  private View autoLockClickView;

  private View nextButtonView;

  @UiThread
  public SetupAutolock3Fragment_ViewBinding(final SetupAutolock3Fragment target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent from source; the description string only names
    // the field and method in that error.
    View setAutoLockClickView = Utils.findRequiredView(source, R.id.set_auto_lock, "field 'setAutoLockView' and method 'prepareAutoLock'");
    target.setAutoLockView = setAutoLockClickView;
    this.setAutoLockClickView = setAutoLockClickView;
    setAutoLockClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.prepareAutoLock();
      }
    });
    View autoLockClickView = Utils.findRequiredView(source, R.id.auto_lock, "field 'autoLockView' and method 'prepareAutoLock'");
    // castView throws if auto_lock is not an ImageView; the fragment gets the typed reference,
    // this binding the plain View.
    target.autoLockView = Utils.castView(autoLockClickView, R.id.auto_lock, "field 'autoLockView'", ImageView.class);
    this.autoLockClickView = autoLockClickView;
    // Same target as the listener above, so the row and the image both lead to prepareAutoLock.
    autoLockClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.prepareAutoLock();
      }
    });
    // The next button has no field on the fragment; only its listener is bound.
    nextButtonView = Utils.findRequiredView(source, R.id.button_next, "method 'onClickNext'");
    nextButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickNext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetupAutolock3Fragment target = this.target;
    // A second unbind throws here before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.setAutoLockView = null;
    target.autoLockView = null;

    // Clearing the listeners drops the anonymous classes that still capture the fragment as
    // target.
    setAutoLockClickView.setOnClickListener(null);
    setAutoLockClickView = null;
    autoLockClickView.setOnClickListener(null);
    autoLockClickView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
