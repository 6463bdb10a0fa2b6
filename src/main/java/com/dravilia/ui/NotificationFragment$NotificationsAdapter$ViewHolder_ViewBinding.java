/*
 * Binds and releases the four view fields of a notification row holder through ButterKnife. The
 * constructor finds each view by id inside the inflated row and casts it to its expected widget
 * type. unbind clears those fields and this binding's own target, so the binding can only be
 * released once.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class NotificationFragment$NotificationsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NotificationFragment.NotificationsAdapter.ViewHolder target;

  @UiThread
  public NotificationFragment$NotificationsAdapter$ViewHolder_ViewBinding(NotificationFragment.NotificationsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.badge, "field 'badge'", ImageView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.timestamp = Utils.findRequiredViewAsType(source, R.id.timestamp, "field 'timestamp'", TextView.class);
  }

  @Override
  public void unbind() {
    NotificationFragment.NotificationsAdapter.ViewHolder target = this.target;
    // The target is nulled before the fields are cleared, so a repeated unbind reaches this throw
    // instead of clearing the fields again.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.icon = null;
    target.badge = null;
    target.message = null;
    target.timestamp = null;
  }
}
