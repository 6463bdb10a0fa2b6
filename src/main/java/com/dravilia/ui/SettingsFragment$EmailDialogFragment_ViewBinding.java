/*
 * Extends the shared edit-dialog binding: the superclass constructor wires the send button first,
 * then this binds the email EditText into the dialog's emailView field. unbind clears emailView
 * before delegating upward, and its own target check makes a second unbind throw before the
 * superclass runs.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravilia.R;

public final class SettingsFragment$EmailDialogFragment_ViewBinding extends SettingsFragment$EditProfileDialogFragment_ViewBinding {
  private SettingsFragment.EmailDialogFragment target;

  @UiThread
  public SettingsFragment$EmailDialogFragment_ViewBinding(SettingsFragment.EmailDialogFragment target, View source) {
    super(target, source);

    this.target = target;

    target.emailView = Utils.findRequiredViewAsType(source, R.id.email, "field 'emailView'", EditText.class);
  }

  @Override
  public void unbind() {
    SettingsFragment.EmailDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailView = null;

    super.unbind();
  }
}
