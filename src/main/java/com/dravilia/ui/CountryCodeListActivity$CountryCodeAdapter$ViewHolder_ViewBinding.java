/*
 * Binds a country list row's two TextViews into its ViewHolder: the constructor finds the name and
 * code views by id and assigns them, and unbind clears both fields. A second unbind throws,
 * because the first call clears target.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilia.R;

/**
 * <p><em>
 * This class was automatically generated from:
 * com.dravilia.ui.CountryCodeListActivity$CountryCodeAdapter.ViewHolder
 * </em>
 * </p>
 *
 * @see com.dravilia.ui.CountryCodeListActivity.CountryCodeAdapter.ViewHolder
 *
 */
public class CountryCodeListActivity$CountryCodeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CountryCodeListActivity.CountryCodeAdapter.ViewHolder target;

  @UiThread
  public CountryCodeListActivity$CountryCodeAdapter$ViewHolder_ViewBinding(
      CountryCodeListActivity.CountryCodeAdapter.ViewHolder target, View view) {
    this.target = target;

    // findRequiredViewAsType fails with an error that names the field from this description if the
    // layout lacks the id or the view has another type.
    target.countryName = Utils.findRequiredViewAsType(view,
        R.id.name,
        "field 'countryName'",
        TextView.class);
    target.countryCode = Utils.findRequiredViewAsType(view,
        R.id.code,
        "field 'countryCode'",
        TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountryCodeListActivity.CountryCodeAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countryName = null;
    target.countryCode = null;
  }
}
