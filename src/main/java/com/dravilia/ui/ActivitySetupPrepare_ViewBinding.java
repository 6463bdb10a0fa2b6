/*
 * Fills ActivitySetupPrepare's pager and circle page indicator from views found in the source
 * view, after the base binding has run. unbind nulls both fields, then calls the base unbind, and
 * throws if bindings were already cleared.
 */
package com.dravilia.ui;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.dravilia.R;
import com.github.jrejaud.viewpagerindicator2.CirclePageIndicator;

public class ActivitySetupPrepare_ViewBinding extends BaseActionBarActivity_ViewBinding {
  private ActivitySetupPrepare target;

  @UiThread
  public ActivitySetupPrepare_ViewBinding(ActivitySetupPrepare target, View source) {
    super(target, source);

    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CirclePageIndicator.class);
  }

  @Override
  public void unbind() {
    ActivitySetupPrepare target = this.target;
    // Nulling target first makes any second unbind call fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.indicator = null;

    // This class's fields are cleared before the base class clears its own.
    super.unbind();
  }
}
