/*
 * Extends the shared edit-dialog binding for the dialog that sets a new password after an SMS
 * code. The superclass wires the send button, then this binds the new-password and confirmation
 * TextViews. unbind clears both fields and then delegates. Its own target check makes a second
 * unbind throw, and a missing view id throws during construction.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravilia.R;

public final class SettingsFragment$PasswordDialogFragment2_ViewBinding extends SettingsFragment$EditProfileDialogFragment_ViewBinding {
  private SettingsFragment.PasswordDialogFragment2 target;

  @UiThread
  public SettingsFragment$PasswordDialogFragment2_ViewBinding(SettingsFragment.PasswordDialogFragment2 target, View source) {
    super(target, source);

    this.target = target;

    target.newPasswordView = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'newPasswordView'", TextView.class);
    target.newPasswordConfirmView = Utils.findRequiredViewAsType(source, R.id.new_password_confirm, "field 'newPasswordConfirmView'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsFragment.PasswordDialogFragment2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newPasswordView = null;
    target.newPasswordConfirmView = null;

    super.unbind();
  }
}
