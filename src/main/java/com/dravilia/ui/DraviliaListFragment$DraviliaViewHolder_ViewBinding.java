/*
 * Fills the view fields of DraviliaViewHolder from an inflated row, and clears them again in
 * unbind. Every lookup goes through findRequiredView, which throws with the quoted field
 * description when the id is missing from the layout, so the row layout must contain all of these
 * ids. The constructor and unbind must run on the UI thread, and unbind can run only once per
 * binding.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilia.R;
import com.daimajia.swipe.SwipeLayout;

public final class DraviliaListFragment$DraviliaViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind. Null afterwards marks the binding as spent.
   */
  private DraviliaListFragment.DraviliaViewHolder target;

  @UiThread
  public DraviliaListFragment$DraviliaViewHolder_ViewBinding(DraviliaListFragment.DraviliaViewHolder target,
      View source) {
    this.target = target;

    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeLayout.class);
    target.swipeMenuUnlockImage = Utils.findRequiredViewAsType(source, R.id.swipe_menu_unlock_image, "field 'swipeMenuUnlockImage'", ImageView.class);
    target.swipeMenuUnlock = Utils.findRequiredViewAsType(source, R.id.swipe_menu_unlock, "field 'swipeMenuUnlock'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.userCount = Utils.findRequiredViewAsType(source, R.id.user_count, "field 'userCount'", TextView.class);
    target.calendar = Utils.findRequiredViewAsType(source, R.id.calendar, "field 'calendar'", ImageView.class);
    target.dateTime = Utils.findRequiredViewAsType(source, R.id.date_time, "field 'dateTime'", TextView.class);
    target.lockStatusLocked = Utils.findRequiredViewAsType(source, R.id.lock_status_locked, "field 'lockStatusLocked'", ImageView.class);
    target.lockStatusUnlocked = Utils.findRequiredViewAsType(source, R.id.lock_status_unlocked, "field 'lockStatusUnlocked'", ImageView.class);
    target.lockStatusExpired = Utils.findRequiredViewAsType(source, R.id.lock_status_expired, "field 'lockStatusExpired'", ImageView.class);
    target.lockStatus = Utils.findRequiredViewAsType(source, R.id.lock_status, "field 'lockStatus'", TextView.class);
    target.lastAccessedAt = Utils.findRequiredViewAsType(source, R.id.last_accessed_at, "field 'lastAccessedAt'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.gradation = Utils.findRequiredView(source, R.id.gradation, "field 'gradation'");
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    // The seven day icons are listed Sunday first, so bindItem's weekday number 0 selects the sun
    // view and 6 the sat view. Each lookup throws rather than returning null, so the filtered list
    // keeps all seven entries, and its size of 7 bounds the indices bindItem accepts.
    target.daysOfWeekViews = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.sun, "field 'daysOfWeekViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.mon, "field 'daysOfWeekViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.tue, "field 'daysOfWeekViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.wed, "field 'daysOfWeekViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.thu, "field 'daysOfWeekViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.fri, "field 'daysOfWeekViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.sat, "field 'daysOfWeekViews'", ImageView.class));
  }

  @Override
  public void unbind() {
    DraviliaListFragment.DraviliaViewHolder target = this.target;
    // A second unbind call lands here and throws, because the first call already set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the row's views. The holder must not
    // touch them again after this.
    target.view = null;
    target.swipeLayout = null;
    target.swipeMenuUnlockImage = null;
    target.swipeMenuUnlock = null;
    target.name = null;
    target.userCount = null;
    target.calendar = null;
    target.dateTime = null;
    target.lockStatusLocked = null;
    target.lockStatusUnlocked = null;
    target.lockStatusExpired = null;
    target.lockStatus = null;
    target.lastAccessedAt = null;
    target.image = null;
    target.gradation = null;
    target.divider = null;
    target.daysOfWeekViews = null;
  }
}
