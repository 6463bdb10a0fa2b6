/*
 * ButterKnife binding for the organization picker. The constructor finds the list as a
 * RecyclerView and the list and empty-state containers as plain views, and assigns each to the
 * fragment. unbind nulls all three and the target, and throws if called again.
 */
package com.dravilia.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilia.R;

public class SettingsOrganizationNfcSelectFragment_ViewBinding implements Unbinder {
  private SettingsOrganizationNfcSelectFragment target;

  @UiThread
  public SettingsOrganizationNfcSelectFragment_ViewBinding(SettingsOrganizationNfcSelectFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType both finds and type-checks; the two containers below use
    // findRequiredView because any View type will do.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", RecyclerView.class);
    target.listLayoutView = Utils.findRequiredView(source, R.id.list_layout, "field 'listLayoutView'");
    target.noLayoutView = Utils.findRequiredView(source, R.id.no_layout, "field 'noLayoutView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsOrganizationNfcSelectFragment target = this.target;
    // A repeated unbind fails here instead of silently nulling fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.listLayoutView = null;
    target.noLayoutView = null;
  }
}
