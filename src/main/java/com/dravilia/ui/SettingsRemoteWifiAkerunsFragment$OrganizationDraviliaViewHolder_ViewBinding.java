/*
 * ButterKnife binder for one Dravilia list row: the constructor fills the holder's image,
 * gradation and name fields from the row view, and unbind sets them back to null. No superclass
 * binder takes part.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class SettingsRemoteWifiAkerunsFragment$OrganizationDraviliaViewHolder_ViewBinding implements Unbinder {
    private SettingsRemoteWifiAkerunsFragment.OrganizationDraviliaViewHolder target;

    @UiThread
    public SettingsRemoteWifiAkerunsFragment$OrganizationDraviliaViewHolder_ViewBinding(SettingsRemoteWifiAkerunsFragment.OrganizationDraviliaViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another class, so the
        // row layout needs an ImageView at R.id.image and a TextView at R.id.name.
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.gradation = Utils.findRequiredView(source, R.id.gradation, "field 'gradation'");
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    }

    @Override
    public void unbind() {
        SettingsRemoteWifiAkerunsFragment.OrganizationDraviliaViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image = null;
        target.gradation = null;
        target.name = null;
    }
}
