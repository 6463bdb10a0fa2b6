/*
 * Extends the shared edit-dialog binding for the password change dialog. After the superclass
 * wires the send button, this binds the old-password, new-password and confirmation TextViews into
 * the dialog's fields. unbind clears all three and then delegates. Its own target check makes a
 * second unbind throw, and any missing view id throws during construction.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravilia.R;

public final class SettingsFragment$PasswordDialogFragment_ViewBinding extends SettingsFragment$EditProfileDialogFragment_ViewBinding {
  private SettingsFragment.PasswordDialogFragment target;

  @UiThread
  public SettingsFragment$PasswordDialogFragment_ViewBinding(SettingsFragment.PasswordDialogFragment target, View source) {
    super(target, source);

    this.target = target;

    target.oldPasswordView = Utils.findRequiredViewAsType(source, R.id.old_password, "field 'oldPasswordView'", TextView.class);
    target.newPasswordView = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'newPasswordView'", TextView.class);
    target.newPasswordConfirmView = Utils.findRequiredViewAsType(source, R.id.new_password_confirm, "field 'newPasswordConfirmView'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsFragment.PasswordDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oldPasswordView = null;
    target.newPasswordView = null;
    target.newPasswordConfirmView = null;

    super.unbind();
  }
}
