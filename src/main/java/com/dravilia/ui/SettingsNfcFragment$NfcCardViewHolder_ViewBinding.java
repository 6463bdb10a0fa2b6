/*
 * ButterKnife binding for a list row holder: the constructor looks up the six row views in the
 * inflated item and assigns them to the holder's fields, and unbind sets them back to null.
 * findRequiredViewAsType throws if a view is missing or has another type, so the item layout must
 * contain every id used here. The target field doubles as the bound flag: once unbind nulls it,
 * any further unbind throws.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilia.R;
import com.daimajia.swipe.SwipeLayout;

public final class SettingsNfcFragment$NfcCardViewHolder_ViewBinding implements Unbinder {
  private SettingsNfcFragment.NfcCardViewHolder target;

  @UiThread
  public SettingsNfcFragment$NfcCardViewHolder_ViewBinding(SettingsNfcFragment.NfcCardViewHolder target,
      View source) {
    this.target = target;

    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeLayout.class);
    target.swipeMenu = Utils.findRequiredViewAsType(source, R.id.swipe_menu, "field 'swipeMenu'", LinearLayout.class);
    target.swipeMenuDelete = Utils.findRequiredViewAsType(source, R.id.swipe_menu_delete, "field 'swipeMenuDelete'", TextView.class);
    target.itemNfcLayout = Utils.findRequiredViewAsType(source, R.id.item_nfc, "field 'itemNfcLayout'", LinearLayout.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsNfcFragment.NfcCardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the view fields, so a repeated call fails fast instead of clearing
    // the fields twice.
    this.target = null;

    target.swipeLayout = null;
    target.swipeMenu = null;
    target.swipeMenuDelete = null;
    target.itemNfcLayout = null;
    target.type = null;
    target.description = null;
  }
}
