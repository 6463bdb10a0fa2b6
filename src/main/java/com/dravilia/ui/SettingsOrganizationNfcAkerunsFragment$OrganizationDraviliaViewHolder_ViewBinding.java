/*
 * Looks up the image, gradation overlay and name views of one dravilia row and assigns them to the
 * holder's fields. unbind nulls those fields and detaches the holder. It implements Unbinder
 * directly, so there is no superclass unbind to chain.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class SettingsOrganizationNfcAkerunsFragment$OrganizationDraviliaViewHolder_ViewBinding implements Unbinder {
  private SettingsOrganizationNfcAkerunsFragment.OrganizationDraviliaViewHolder target;

  @UiThread
  public SettingsOrganizationNfcAkerunsFragment$OrganizationDraviliaViewHolder_ViewBinding(SettingsOrganizationNfcAkerunsFragment.OrganizationDraviliaViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view is not the expected type. A
    // layout change would surface here, when the row is created.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.gradation = Utils.findRequiredView(source, R.id.gradation, "field 'gradation'");
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsOrganizationNfcAkerunsFragment.OrganizationDraviliaViewHolder target = this.target;
    // Guards against a second unbind. target is nulled before the fields so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.gradation = null;
    target.name = null;
  }
}
