/*
 * ButterKnife binding for the name dialog: the superclass binding runs first, then the EditText
 * with id name is looked up in the dialog view and assigned to nameView. unbind clears nameView
 * before handing off to the superclass, and a second unbind throws because target is already null.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravilia.R;

public final class SettingsNfcFragment$NameDialogFragment_ViewBinding extends EditDialogFragment_ViewBinding {
  private SettingsNfcFragment.NameDialogFragment target;

  @UiThread
  public SettingsNfcFragment$NameDialogFragment_ViewBinding(SettingsNfcFragment.NameDialogFragment target,
      View source) {
    super(target, source);
    this.target = target;

    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", EditText.class);
  }

  @Override
  public void unbind() {
    SettingsNfcFragment.NameDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;

    super.unbind();
  }
}
