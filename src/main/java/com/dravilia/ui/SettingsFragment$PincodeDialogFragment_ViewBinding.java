/*
 * Extends the shared edit-dialog binding: after the superclass wires the send button, this binds
 * the pincode EditText into the dialog's pincodeView field. unbind clears pincodeView before
 * delegating upward, and its own target check makes a second unbind throw before the superclass
 * runs.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravilia.R;

public final class SettingsFragment$PincodeDialogFragment_ViewBinding extends SettingsFragment$EditProfileDialogFragment_ViewBinding {
  private SettingsFragment.PincodeDialogFragment target;

  @UiThread
  public SettingsFragment$PincodeDialogFragment_ViewBinding(SettingsFragment.PincodeDialogFragment target, View source) {
    super(target, source);

    this.target = target;

    target.pincodeView = Utils.findRequiredViewAsType(source, R.id.pincode, "field 'pincodeView'", EditText.class);
  }

  @Override
  public void unbind() {
    SettingsFragment.PincodeDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pincodeView = null;

    super.unbind();
  }
}
