/*
 * Connects the alert dialog's inflated view to the dialog. The constructor stores the text view in
 * the target's field and routes the ok and cancel buttons to the target's ok and cancel methods.
 * The button views are kept so that unbind can remove their listeners. unbind may run once; it
 * clears the field and both listeners, and a second call throws because target is already null.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class SetupAutolock3Fragment$AutoLockAlertDialogFragment_ViewBinding implements Unbinder {
    private SetupAutolock3Fragment.AutoLockAlertDialogFragment target;
    private View okView;
    private View cancelView;

    @UiThread
    public SetupAutolock3Fragment$AutoLockAlertDialogFragment_ViewBinding(final SetupAutolock3Fragment.AutoLockAlertDialogFragment target, View view) {
        this.target = target;
        // Throws if the view has no element with this id or the element is not a TextView; the
        // quoted string names the field in that message.
        target.textView = Utils.findRequiredViewAsType(view, R.id.text, "field 'textView'", TextView.class);
        View view2 = Utils.findRequiredView(view, R.id.ok, "method 'ok'");
        this.okView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.ok();
            }
        });
        view2 = Utils.findRequiredView(view, R.id.cancel, "method 'cancel'");
        this.cancelView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
    }

    @Override
    public void unbind() {
        SetupAutolock3Fragment.AutoLockAlertDialogFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.textView = null;
        this.okView.setOnClickListener(null);
        this.okView = null;
        this.cancelView.setOnClickListener(null);
        this.cancelView = null;
    }
}
