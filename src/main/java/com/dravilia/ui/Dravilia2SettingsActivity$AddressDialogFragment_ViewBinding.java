/*
 * Adds the address dialog's EditText to the bindings that EditDialogFragment_ViewBinding already
 * makes for the same fragment. The constructor runs the superclass binding first and then looks up
 * R.id.address. unbind clears this subclass's own field and then hands off to the superclass, so
 * the two levels are always torn down together.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravilia.R;
import com.dravilia.ui.Dravilia2SettingsActivity.AddressDialogFragment;

public final class Dravilia2SettingsActivity$AddressDialogFragment_ViewBinding extends EditDialogFragment_ViewBinding {
  private AddressDialogFragment target14;

  @UiThread
  public Dravilia2SettingsActivity$AddressDialogFragment_ViewBinding(AddressDialogFragment target14,
      View source) {
    super(target14, source);
    this.target14 = target14;

    target14.addressView = Utils.findRequiredViewAsType(source, R.id.address, "field 'addressView'", EditText.class);
  }

  @Override
  public void unbind() {
    AddressDialogFragment target14 = this.target14;
    if (target14 == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling the stored target before clearing fields makes a second unbind throw instead of
    // touching stale views.
    this.target14 = null;

    target14.addressView = null;

    super.unbind();
  }
}
