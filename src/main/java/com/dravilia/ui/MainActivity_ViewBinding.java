/*
 * Connects MainActivity's view fields to the inflated layout. The constructor first lets the
 * parent binding fill the superclass fields, then looks up the pager, the tab strip and the three
 * badge text views by id; findRequiredViewAsType throws if a view is missing or has the wrong
 * type. unbind can run only once: it clears its target reference, nulls the same three fields and
 * then lets the parent clear its own.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.dravilia.R;
import com.astuetz.PagerSlidingTabStrip;

public class MainActivity_ViewBinding extends BaseActionBarActivity_ViewBinding {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View view) {
    super(target, view);
    this.target = target;

    target.pagerView = Utils.findRequiredViewAsType(view, R.id.pager, "field 'pagerView'", ViewPager.class);
    target.pagerTabView = Utils.findRequiredViewAsType(view, R.id.pager_tab, "field 'pagerTabView'", PagerSlidingTabStrip.class);
    // The badges go into the array in order tab_badge1 to tab_badge3, so array index matches page
    // index.
    target.tabBadgeView = Utils.arrayFilteringNull(new TextView[]{
        Utils.findRequiredViewAsType(view, R.id.tab_badge1, "field 'tabBadgeView'", TextView.class),
        Utils.findRequiredViewAsType(view, R.id.tab_badge2, "field 'tabBadgeView'", TextView.class),
        Utils.findRequiredViewAsType(view, R.id.tab_badge3, "field 'tabBadgeView'", TextView.class)});
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind fails here instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pagerView = null;
    target.pagerTabView = null;
    target.tabBadgeView = null;

    super.unbind();
  }
}
