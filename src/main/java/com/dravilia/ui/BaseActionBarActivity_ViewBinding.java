/*
 * Binds the optional toolbar into a BaseActionBarActivity and clears it again on unbind. unbind
 * may run only once: a second call finds the target already cleared and throws.
 */
package com.dravilia.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilia.R;

public class BaseActionBarActivity_ViewBinding implements Unbinder {
    private BaseActionBarActivity target;

    @UiThread
    public BaseActionBarActivity_ViewBinding(BaseActionBarActivity target, View source) {
        this.target = target;

        // The optional lookup yields null when the id is absent instead of throwing, which is why
        // the field is @Nullable.
        target.toolBar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolBar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseActionBarActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.toolBar = null;
    }
}
