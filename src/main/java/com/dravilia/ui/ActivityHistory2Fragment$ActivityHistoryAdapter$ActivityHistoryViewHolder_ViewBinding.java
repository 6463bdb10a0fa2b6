/*
 * Binds one history row's view holder to the views of its inflated row. The constructor looks up
 * six child views by resource ID and stores them in the holder's fields. `unbind` later clears
 * those fields and drops the holder, so it must come after the constructor and run only once.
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

public final class ActivityHistory2Fragment$ActivityHistoryAdapter$ActivityHistoryViewHolder_ViewBinding
    implements Unbinder
{
  private ActivityHistory2Fragment.ActivityHistoryAdapter.ActivityHistoryViewHolder holder;
  
  @UiThread
  public ActivityHistory2Fragment$ActivityHistoryAdapter$ActivityHistoryViewHolder_ViewBinding(ActivityHistory2Fragment.ActivityHistoryAdapter.ActivityHistoryViewHolder target, View source)
  {
    this.holder = target;
    // Each lookup throws if the row layout lacks the ID or the view found there is not of the
    // stated class, so the row layout must contain all six views with these types.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ProfileImageView.class);
    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", TextView.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.badge, "field 'badge'", ImageView.class);
    target.badgeBack = Utils.findRequiredViewAsType(source, R.id.badgeBack, "field 'badgeBack'", CircleView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
  }
  
  @Override
  public void unbind()
  {
    ActivityHistory2Fragment.ActivityHistoryAdapter.ActivityHistoryViewHolder target = this.holder;
    // A null holder means the bindings were already cleared, so a second unbind throws here
    // instead of passing silently.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;
    target.name = null;
    target.image = null;
    target.action = null;
    target.badge = null;
    target.badgeBack = null;
    target.time = null;
  }
}
