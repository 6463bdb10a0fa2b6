/*
 * Connects one activity-history row's view holder to the widgets inside an inflated row. The
 * constructor looks up six child views by id and stores them in the holder's fields. The lookup
 * fails if any view is missing or is the wrong class. unbind sets those fields back to null, and
 * each instance serves exactly one holder.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilia.R;
import com.dravilia.ui.widget.CircleView;
import com.dravilia.ui.widget.ProfileImageView;

public final class ActivityHistoryFragment$ActivityHistoryAdapter$ActivityHistoryViewHolder_ViewBinding implements Unbinder {
  private ActivityHistoryFragment.ActivityHistoryAdapter.ActivityHistoryViewHolder target;

  @UiThread
  public ActivityHistoryFragment$ActivityHistoryAdapter$ActivityHistoryViewHolder_ViewBinding(ActivityHistoryFragment.ActivityHistoryAdapter.ActivityHistoryViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if source has no view with that id or the view is not the requested
    // class, so the row layout must contain all six ids.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ProfileImageView.class);
    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", TextView.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.badge, "field 'badge'", ImageView.class);
    target.badgeBack = Utils.findRequiredViewAsType(source, R.id.badgeBack, "field 'badgeBack'", CircleView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivityHistoryFragment.ActivityHistoryAdapter.ActivityHistoryViewHolder target = this.target;
    // Because target is cleared just below, a second unbind on the same binding reaches this check
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.image = null;
    target.action = null;
    target.badge = null;
    target.badgeBack = null;
    target.time = null;
  }
}
