/*
 * Binds the room-name dialog's EditText after the parent binding has run. unbind clears that field
 * and this reference before the parent unbinds, and a second unbind throws IllegalStateException.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravilia.R;

public final class ActivitySetup2$NameDialogFragment_ViewBinding
        extends EditDialogFragment_ViewBinding {
    private ActivitySetup2.NameDialogFragment target;

    @UiThread
    public ActivitySetup2$NameDialogFragment_ViewBinding(
            ActivitySetup2.NameDialogFragment target,
            View source
    ) {
        super(target, source);
        this.target = target;

        // findRequiredViewAsType fails when R.id.name is absent or not an EditText, naming the
        // field in its message.
        target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", EditText.class);
    }

    @Override
    public void unbind() {
        ActivitySetup2.NameDialogFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;
        target.nameView = null;

        super.unbind();
    }
}
