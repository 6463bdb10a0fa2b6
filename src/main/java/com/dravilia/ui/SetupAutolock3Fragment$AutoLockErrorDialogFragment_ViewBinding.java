/*
 * Connects the error dialog's view to the dialog. The constructor stores the required text view in
 * the target's field and makes the ok button call the target's ok method. The button view is kept
 * so that unbind can remove its listener. unbind clears everything and throws if it is called a
 * second time.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class SetupAutolock3Fragment$AutoLockErrorDialogFragment_ViewBinding implements Unbinder {
    private SetupAutolock3Fragment.AutoLockErrorDialogFragment target;
    private View okView;

    @UiThread
    public SetupAutolock3Fragment$AutoLockErrorDialogFragment_ViewBinding(final SetupAutolock3Fragment.AutoLockErrorDialogFragment target, View view) {
        this.target = target;
        // Fails at bind time if the layout lacks this id or holds a different view type, rather
        // than leaving the field null.
        target.textView = Utils.findRequiredViewAsType(view, R.id.text, "field 'textView'", TextView.class);
        View view2 = Utils.findRequiredView(view, R.id.ok, "method 'ok'");
        this.okView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.ok();
            }
        });
    }

    @Override
    public void unbind() {
        SetupAutolock3Fragment.AutoLockErrorDialogFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.textView = null;
        this.okView.setOnClickListener(null);
        this.okView = null;
    }
}
