/*
 * Looks up the list, the three state layouts and the search box in the fragment's layout and
 * stores them in the fragment's fields. unbind clears them again and can run only once.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilia.R;

public class SettingsOrganizationNfcUsersFragment_ViewBinding implements Unbinder {
  private SettingsOrganizationNfcUsersFragment target;

  @UiThread
  public SettingsOrganizationNfcUsersFragment_ViewBinding(SettingsOrganizationNfcUsersFragment target,
      View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", RecyclerView.class);
    // The three state layouts are plain View fields, so only presence is checked, not type.
    target.listLayoutView = Utils.findRequiredView(source, R.id.list_layout, "field 'listLayoutView'");
    target.noLayoutView = Utils.findRequiredView(source, R.id.no_layout, "field 'noLayoutView'");
    target.timeoutLayoutView = Utils.findRequiredView(source, R.id.timeout_layout, "field 'timeoutLayoutView'");
    // Every lookup throws at once if its id is missing, naming the field in the message.
    target.searchText = Utils.findRequiredViewAsType(source, R.id.search, "field 'searchText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsOrganizationNfcUsersFragment target = this.target;
    // A second unbind hits this check and throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.listLayoutView = null;
    target.noLayoutView = null;
    target.timeoutLayoutView = null;
    target.searchText = null;
  }
}
