/*
 * Adds one required EditText, address, to the edit-dialog binding for AddressDialogFragment;
 * super(target, source) runs first, so the base binding's work happens before addressView is set.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravilia.R;

public final class DraviliaSettingsActivity$AddressDialogFragment_ViewBinding extends EditDialogFragment_ViewBinding {
  private DraviliaSettingsActivity.AddressDialogFragment target;

  @UiThread
  public DraviliaSettingsActivity$AddressDialogFragment_ViewBinding(DraviliaSettingsActivity.AddressDialogFragment target, View source) {
    super(target, source);
    this.target = target;

    target.addressView = Utils.findRequiredViewAsType(source, R.id.address, "field 'addressView'", EditText.class);
  }

  @Override
  public void unbind() {
    DraviliaSettingsActivity.AddressDialogFragment target = this.target;
    // A second unbind throws here, before the base class's unbind is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    
    target.addressView = null;

    // The base class releases its own bindings last.
    super.unbind();
  }
}
