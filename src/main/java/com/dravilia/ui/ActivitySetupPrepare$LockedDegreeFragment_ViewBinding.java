/*
 * Connects the sideways and lengthways buttons of LockedDegreeFragment's layout to the fragment's
 * two choice methods. Views are looked up in source by id, held in fields and given debouncing
 * listeners, which drop a click that follows another too quickly. unbind detaches the listeners
 * and nulls every held reference.
 */
package com.dravilia.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class ActivitySetupPrepare$LockedDegreeFragment_ViewBinding implements Unbinder {
  private ActivitySetupPrepare.LockedDegreeFragment target;

  private View viewLockedDegreeLengthways;

  private View viewLockedDegreeSideways;

  @UiThread
  public ActivitySetupPrepare$LockedDegreeFragment_ViewBinding(
      final ActivitySetupPrepare.LockedDegreeFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.locked_degree_sideways, "method 'onLockedDegreeSidewaysSelected'");
    viewLockedDegreeSideways = view;
    // The listener captures the final target parameter, so it keeps calling that fragment until
    // unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLockedDegreeSidewaysSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.locked_degree_lengthways, "method 'onLockedDegreeLengthwaysSelected'");
    viewLockedDegreeLengthways = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLockedDegreeLengthwaysSelected();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // Nulling target first makes any later unbind call fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewLockedDegreeSideways.setOnClickListener(null);
    viewLockedDegreeSideways = null;
    viewLockedDegreeLengthways.setOnClickListener(null);
    viewLockedDegreeLengthways = null;
  }
}
