/*
 * Fills a DraviliaUserViewHolder from one inflated user row: the name, description, period, image
 * and status views, plus the seven day-of-week icons as a list. Every lookup is required, so a row
 * layout missing any of these ids fails on construction with the quoted field description. It has
 * no superclass binding and sets no listeners, so unbind only clears the holder's fields; calling
 * it a second time throws IllegalStateException.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilia.R;
import com.dravilia.ui.widget.ProfileImageView;

public final class DraviliaKeyListFragment$UserListAdapter$DraviliaUserViewHolder_ViewBinding implements Unbinder {
  private DraviliaKeyListFragment.UserListAdapter.DraviliaUserViewHolder target;

  @UiThread
  public DraviliaKeyListFragment$UserListAdapter$DraviliaUserViewHolder_ViewBinding(
      DraviliaKeyListFragment.UserListAdapter.DraviliaUserViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", RelativeLayout.class);
    target.period = Utils.findRequiredViewAsType(source, R.id.period, "field 'period'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ProfileImageView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    // The argument order fixes the list index: 0 is sun through 6 sat. getUserView relies on this
    // when it brightens the icon at each index found in a key's daysOfWeek, so reordering these
    // lookups would highlight the wrong days.
    target.daysOfWeekViews = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.sun, "field 'daysOfWeekViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.mon, "field 'daysOfWeekViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.tue, "field 'daysOfWeekViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.wed, "field 'daysOfWeekViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.thu, "field 'daysOfWeekViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.fri, "field 'daysOfWeekViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.sat, "field 'daysOfWeekViews'", ImageView.class));
  }

  @Override
  public void unbind() {
    DraviliaKeyListFragment.UserListAdapter.DraviliaUserViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.description = null;
    target.period = null;
    target.image = null;
    target.status = null;
    target.daysOfWeekViews = null;
  }
}
