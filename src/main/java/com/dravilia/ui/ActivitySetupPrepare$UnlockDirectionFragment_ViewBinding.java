/*
 * Attaches UnlockDirectionFragment's counter-clockwise and clockwise buttons to its two handlers,
 * each of which ends the setup flow in the activity. Both views are found by id, kept in fields
 * and given debouncing listeners. unbind removes the listeners, nulls the fields and throws if
 * called again.
 */
package com.dravilia.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class ActivitySetupPrepare$UnlockDirectionFragment_ViewBinding implements Unbinder {
  private ActivitySetupPrepare.UnlockDirectionFragment target;

  private View viewCounterClockwise;

  private View viewClockwise;

  @UiThread
  public ActivitySetupPrepare$UnlockDirectionFragment_ViewBinding(
      final ActivitySetupPrepare.UnlockDirectionFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.unlock_direction_counter_clockwise, "method 'onCounterClockwise'");
    viewCounterClockwise = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCounterClockwise();
      }
    });
    // The clockwise button's id is unlock_direction_clock; the layout must keep that id or
    // findRequiredView throws while the fragment view is bound.
    view = Utils.findRequiredView(source, R.id.unlock_direction_clock, "method 'onClockwiseSelected'");
    viewClockwise = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClockwiseSelected();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewCounterClockwise.setOnClickListener(null);
    viewCounterClockwise = null;
    viewClockwise.setOnClickListener(null);
    viewClockwise = null;
  }
}
