/*
 * Binds the fragment's list, list layout and empty layout views from the inflated fragment view.
 * unbind nulls them again. The fragment creates this binding in onCreateView and calls unbind in
 * onDestroyView, so these fields are non-null only while the view exists.
 */
package com.dravilia.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilia.R;

public class SettingsOrganizationNfcAkerunsFragment_ViewBinding implements Unbinder {
  private SettingsOrganizationNfcAkerunsFragment target;

  @UiThread
  public SettingsOrganizationNfcAkerunsFragment_ViewBinding(SettingsOrganizationNfcAkerunsFragment target,
      View source) {
    this.target = target;

    // The RecyclerView must exist with the list id, or binding fails while the view is being
    // created.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", RecyclerView.class);
    target.listLayoutView = Utils.findRequiredView(source, R.id.list_layout, "field 'listLayoutView'");
    target.noLayoutView = Utils.findRequiredView(source, R.id.no_layout, "field 'noLayoutView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsOrganizationNfcAkerunsFragment target = this.target;
    // Calling unbind twice throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.listLayoutView = null;
    target.noLayoutView = null;
  }
}
