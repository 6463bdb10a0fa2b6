/*
 * Connects ActivityHistoryFragment's two view fields, the swipe-refresh container and the
 * pinned-section list, to the widgets in its inflated layout by id. The lookup throws if either is
 * missing or the wrong class; unbind sets both fields back to null.
 */
package com.dravilia.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilia.R;
import com.hb.views.PinnedSectionListView;

public class ActivityHistoryFragment_ViewBinding implements Unbinder {
  private ActivityHistoryFragment target;

  @UiThread
  public ActivityHistoryFragment_ViewBinding(ActivityHistoryFragment target, View source) {
    this.target = target;

    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshView'", SwipeRefreshLayout.class);
    target.activityHistoryView = Utils.findRequiredViewAsType(source, R.id.dravilia_history, "field 'activityHistoryView'", PinnedSectionListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityHistoryFragment target = this.target;
    // target is cleared just below, so a second unbind reaches this check and throws; each binding
    // can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshView = null;
    target.activityHistoryView = null;
  }
}
