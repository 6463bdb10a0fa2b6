/*
 * Adds the required name EditText to the edit-dialog binding for NameDialogFragment; super(target,
 * source) runs first, so the base binding's work precedes setting nameView.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravilia.R;

public final class DraviliaSettingsActivity$NameDialogFragment_ViewBinding extends EditDialogFragment_ViewBinding {
  private DraviliaSettingsActivity.NameDialogFragment target;

  @UiThread
  public DraviliaSettingsActivity$NameDialogFragment_ViewBinding(DraviliaSettingsActivity.NameDialogFragment target, View source) {
    super(target, source);
    this.target = target;

    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", EditText.class);
  }

  @Override
  public void unbind() {
    DraviliaSettingsActivity.NameDialogFragment target = this.target;
    // This is checked before super.unbind, so a repeated call fails here without reaching the base
    // class.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    
    target.nameView = null;

    super.unbind();
  }
}
