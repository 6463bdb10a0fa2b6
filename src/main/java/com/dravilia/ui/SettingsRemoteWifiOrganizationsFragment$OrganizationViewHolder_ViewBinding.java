/*
 * ButterKnife binding for an organization row holder: the constructor finds the required name
 * TextView in the row view and stores it on the holder, and unbind clears it again.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class SettingsRemoteWifiOrganizationsFragment$OrganizationViewHolder_ViewBinding implements Unbinder {
  private SettingsRemoteWifiOrganizationsFragment.OrganizationViewHolder target;

  @UiThread
  public SettingsRemoteWifiOrganizationsFragment$OrganizationViewHolder_ViewBinding(SettingsRemoteWifiOrganizationsFragment.OrganizationViewHolder target, View source) {
    this.target = target;

    target.organizationName = Utils.findRequiredViewAsType(source, R.id.organization_name, "field 'organizationName'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsRemoteWifiOrganizationsFragment.OrganizationViewHolder target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.organizationName = null;
  }
}
