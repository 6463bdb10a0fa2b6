/*
 * Extends the shared edit-dialog binding: the superclass constructor wires the send button first,
 * then this binds the code TextView into the dialog's codeView field. unbind clears codeView
 * before delegating upward, and this class keeps its own target reference, so a second unbind
 * throws here before reaching the superclass.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravilia.R;

public final class SettingsFragment$CodeDialogFragment_ViewBinding extends SettingsFragment$EditProfileDialogFragment_ViewBinding {
  private SettingsFragment.CodeDialogFragment target;

  @UiThread
  public SettingsFragment$CodeDialogFragment_ViewBinding(SettingsFragment.CodeDialogFragment target, View source) {
    super(target, source);

    this.target = target;

    target.codeView = Utils.findRequiredViewAsType(source, R.id.code, "field 'codeView'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsFragment.CodeDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.codeView = null;

    super.unbind();
  }
}
