/*
 * Extends the shared edit-dialog binding: the superclass constructor wires the send button first,
 * then this binds the name EditText into the dialog's nameView field. unbind clears nameView
 * before delegating upward, and its own target check makes a second unbind throw before the
 * superclass runs.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravilia.R;

public final class SettingsFragment$NameDialogFragment_ViewBinding extends SettingsFragment$EditProfileDialogFragment_ViewBinding {
  private SettingsFragment.NameDialogFragment target;

  @UiThread
  public SettingsFragment$NameDialogFragment_ViewBinding(SettingsFragment.NameDialogFragment target, View source) {
    super(target, source);

    this.target = target;

    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", EditText.class);
  }

  @Override
  public void unbind() {
    SettingsFragment.NameDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;

    super.unbind();
  }
}
