/*
 * ButterKnife binding for one organization row. The constructor finds the organization_name
 * TextView in the item view and stores it on the holder. unbind nulls that field and the target,
 * and throws if called a second time.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class SettingsOrganizationNfcSelectFragment$OrganizationViewHolder_ViewBinding implements Unbinder {
  private SettingsOrganizationNfcSelectFragment.OrganizationViewHolder target;

  @UiThread
  public SettingsOrganizationNfcSelectFragment$OrganizationViewHolder_ViewBinding(SettingsOrganizationNfcSelectFragment.OrganizationViewHolder target, View source) {
    this.target = target;

    // Throws when the row layout lacks organization_name or when that view is not a TextView.
    target.organizationName = Utils.findRequiredViewAsType(source, R.id.organization_name, "field 'organizationName'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsOrganizationNfcSelectFragment.OrganizationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.organizationName = null;
  }
}
