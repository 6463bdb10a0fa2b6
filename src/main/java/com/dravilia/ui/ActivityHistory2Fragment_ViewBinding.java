/*
 * Connects the fragment's refresh layout and history list fields to their views in the inflated
 * layout, and disconnects them again on `unbind`.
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

public class ActivityHistory2Fragment_ViewBinding
    implements Unbinder
{
  private ActivityHistory2Fragment target;
  
  @UiThread
  public ActivityHistory2Fragment_ViewBinding(ActivityHistory2Fragment fragment, View source)
  {
    this.target = fragment;
    // Each lookup throws when the layout lacks the ID or holds a view of another class.
    fragment.refreshView = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshView'", SwipeRefreshLayout.class);
    fragment.activityHistoryView = Utils.findRequiredViewAsType(source, R.id.dravilia_history, "field 'activityHistoryView'", PinnedSectionListView.class);
  }
  
  @Override
  @CallSuper
  public void unbind()
  {
    ActivityHistory2Fragment fragment = this.target;
    // Nulling `target` after the first unbind makes any repeat call throw here, so each binding
    // can be unbound only once.
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    fragment.refreshView = null;
    fragment.activityHistoryView = null;
  }
}
