/*
 * Binds the setup activity's RecyclerView list and SwipeRefreshLayout into its fields and sends
 * clicks on the refresh button to onClickRefresh, after the base binding. unbind nulls the two
 * fields, detaches the button listener and then unbinds the base.
 */
package com.dravilia.ui;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class Dravilia2RemoteWifiSetupActivity_ViewBinding extends BaseActionBarActivity_ViewBinding {
  private Dravilia2RemoteWifiSetupActivity target;

  private View refreshButtonView;

  @UiThread
  public Dravilia2RemoteWifiSetupActivity_ViewBinding(final Dravilia2RemoteWifiSetupActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // The typed lookups throw if these ids resolve to other widget classes.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", RecyclerView.class);
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshView'", SwipeRefreshLayout.class);
    // The refresh button has no activity field, so only this binding holds it.
    view = Utils.findRequiredView(source, R.id.refresh_btn, "method 'onClickRefresh'");
    refreshButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRefresh();
      }
    });
  }

  @Override
  public void unbind() {
    Dravilia2RemoteWifiSetupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared before the listener is removed. Both must happen before super.unbind
    // releases the base views.
    target.listView = null;
    target.refreshView = null;

    refreshButtonView.setOnClickListener(null);
    refreshButtonView = null;

    super.unbind();
  }
}
