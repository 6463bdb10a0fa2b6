/*
 * Binds DraviliaKeyListFragment's refresh layout and user list, and forwards each list item click
 * to onUserListItemClicked with only the clicked position. unbind nulls both fields and removes
 * the item listener through the saved listView reference.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilia.R;
import com.hb.views.PinnedSectionListView;

public class DraviliaKeyListFragment_ViewBinding implements Unbinder {
  private DraviliaKeyListFragment target;

  /**
   * Kept apart from userListView so the item listener can still be removed in unbind after that
   * field is nulled.
   */
  private View listView;

  @UiThread
  public DraviliaKeyListFragment_ViewBinding(final DraviliaKeyListFragment target, View source) {
    this.target = target;

    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshView'", SwipeRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.dravilia_user_list, "field 'userListView' and method 'onUserListItemClicked'");
    // The cast throws unless the view is a PinnedSectionListView. The listener cast below relies
    // on the view being an AdapterView.
    target.userListView = Utils.castView(view, R.id.dravilia_user_list, "field 'userListView'", PinnedSectionListView.class);
    listView = view;
    ((AdapterView<?>)view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
      ) {
        target.onUserListItemClicked(position);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DraviliaKeyListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling this first makes a repeated unbind throw.
    this.target = null;

    target.refreshView = null;
    target.userListView = null;

    ((AdapterView<?>)listView).setOnItemClickListener(null);
    listView = null;
  }
}
