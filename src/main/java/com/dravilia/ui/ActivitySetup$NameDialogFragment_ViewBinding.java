/*
 * Binds the room-name dialog's EditText to the target's nameView field on top of the parent
 * dialog's bindings, and clears it on unbind. Because target is nulled before the field, a second
 * unbind throws instead of touching the fragment again.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravilia.R;

public final class ActivitySetup$NameDialogFragment_ViewBinding extends EditDialogFragment_ViewBinding {
  private ActivitySetup.NameDialogFragment target;

  @UiThread
  public ActivitySetup$NameDialogFragment_ViewBinding(ActivitySetup.NameDialogFragment target, View source) {
    super(target, source);
    this.target = target;

    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", EditText.class);
  }

  @Override
  public void unbind() {
    ActivitySetup.NameDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;

    super.unbind();
  }
}
