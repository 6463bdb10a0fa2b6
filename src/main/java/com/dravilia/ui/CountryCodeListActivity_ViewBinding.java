/*
 * Binds CountryCodeListActivity's search box and list view after the base class binding runs, and
 * sends list item clicks to onCountryClicked with the clicked position. unbind clears the two
 * fields, removes the click listener, and then lets the base binding unbind its own fields. target
 * is cleared on the first unbind, so a second call throws.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravilia.R;

/**
 * <p><em>
 * This class was automatically generated from: com.dravilia.ui.CountryCodeListActivity
 * </em>
 * </p>
 *
 * @see com.dravilia.ui.CountryCodeListActivity
 * @see com.dravilia.ui.BaseActionBarActivity
 *
 */
public class CountryCodeListActivity_ViewBinding extends BaseActionBarActivity_ViewBinding {
  private CountryCodeListActivity target;

  /**
   * Kept only so that unbind can remove the item click listener installed here.
   */
  private View listView;

  @UiThread
  public CountryCodeListActivity_ViewBinding(CountryCodeListActivity target, View view) {
    // The base class fields are bound first, from the same root view.
    super(target, view);
    this.target = target;

    target.searchView = Utils.findRequiredViewAsType(view,
        R.id.search_box,
        "field 'searchView'",
        SearchView.class);
    View view2;
    view2 = Utils.findRequiredView(view,
        R.id.country_list,
        "field 'countryListView' and method 'onCountryClicked'");
    target.countryListView = Utils.castView(view2,
        R.id.country_list,
        "field 'countryListView'",
        ListView.class);
    listView = view2;
    ((AdapterView<?>) view2).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> list, View view, int position, long id) {
        target.onCountryClicked(position);
        }
      });
  }

  @Override
  public void unbind() {
    CountryCodeListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.countryListView = null;

    ((AdapterView<?>) listView).setOnItemClickListener(null);
    listView = null;

    super.unbind();
  }
}
