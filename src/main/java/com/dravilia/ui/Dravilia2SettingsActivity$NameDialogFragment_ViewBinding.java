/*
 * Adds the name dialog's EditText from R.id.name to the bindings made by
 * EditDialogFragment_ViewBinding. The superclass constructor runs first, and unbind clears
 * nameView before delegating to super.unbind(), so both levels are released together.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravilia.R;
import com.dravilia.ui.Dravilia2SettingsActivity.NameDialogFragment;

public final class Dravilia2SettingsActivity$NameDialogFragment_ViewBinding extends EditDialogFragment_ViewBinding {
  private NameDialogFragment target15;

  @UiThread
  public Dravilia2SettingsActivity$NameDialogFragment_ViewBinding(NameDialogFragment target15,
      View source) {
    super(target15, source);
    this.target15 = target15;

    target15.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", EditText.class);
  }

  @Override
  public void unbind() {
    NameDialogFragment target15 = this.target15;
    if (target15 == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // With target15 nulled, a second unbind throws before reaching the superclass.
    this.target15 = null;

    target15.nameView = null;

    super.unbind();
  }
}
