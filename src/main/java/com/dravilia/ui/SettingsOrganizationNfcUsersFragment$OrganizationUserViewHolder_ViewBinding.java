/*
 * Looks up the image, name and nfc_id views inside one user-list row and stores them in an
 * OrganizationUserViewHolder's fields. unbind later clears those fields and can run only once.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilia.R;
import com.dravilia.ui.widget.ProfileImageView;

public final class SettingsOrganizationNfcUsersFragment$OrganizationUserViewHolder_ViewBinding implements Unbinder {
  private SettingsOrganizationNfcUsersFragment.OrganizationUserViewHolder target;

  @UiThread
  public SettingsOrganizationNfcUsersFragment$OrganizationUserViewHolder_ViewBinding(SettingsOrganizationNfcUsersFragment.OrganizationUserViewHolder target,
      View source) {
    this.target = target;

    // Throws at once if the row layout lacks this id or the view has another type, naming the
    // field in the message.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ProfileImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.nfcId = Utils.findRequiredViewAsType(source, R.id.nfc_id, "field 'nfcId'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsOrganizationNfcUsersFragment.OrganizationUserViewHolder target = this.target;
    // A second unbind hits this check and throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
    target.nfcId = null;
  }
}
