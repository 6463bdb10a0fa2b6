/*
 * ButterKnife binding for the organizations fragment. The constructor looks up the list, the list
 * layout and the empty layout in the inflated view, each of them required, and assigns them to the
 * fragment. unbind sets all three back to null.
 */
package com.dravilia.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilia.R;

public class SettingsRemoteWifiOrganizationsFragment_ViewBinding implements Unbinder {
  private SettingsRemoteWifiOrganizationsFragment target;

  @UiThread
  public SettingsRemoteWifiOrganizationsFragment_ViewBinding(SettingsRemoteWifiOrganizationsFragment target,
      View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", RecyclerView.class);
    target.listLayoutView = Utils.findRequiredView(source, R.id.list_layout, "field 'listLayoutView'");
    target.noLayoutView = Utils.findRequiredView(source, R.id.no_layout, "field 'noLayoutView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsRemoteWifiOrganizationsFragment target = this.target;
    // A second unbind throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.listLayoutView = null;
    target.noLayoutView = null;
  }
}
