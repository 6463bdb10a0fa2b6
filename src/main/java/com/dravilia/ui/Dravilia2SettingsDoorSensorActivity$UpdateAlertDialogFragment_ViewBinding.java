/*
 * ButterKnife binding for UpdateAlertDialogFragment. The constructor looks up the text view and
 * the ok and cancel views inside the dialog's inflated view, then wires debounced click listeners
 * that call the fragment's ok() and cancel(). findRequiredView and findRequiredViewAsType throw if
 * an id is absent, so the layout must contain all three views. unbind clears the listeners, the
 * view fields and the fragment's textView, and a second call throws.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class Dravilia2SettingsDoorSensorActivity$UpdateAlertDialogFragment_ViewBinding implements Unbinder {
    private Dravilia2SettingsDoorSensorActivity.UpdateAlertDialogFragment target;
    private View viewOk;
    private View viewCancel;

    @UiThread
    public Dravilia2SettingsDoorSensorActivity$UpdateAlertDialogFragment_ViewBinding(final Dravilia2SettingsDoorSensorActivity.UpdateAlertDialogFragment target, View source) {
        this.target = target;
        target.textView = (TextView) Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
        this.viewOk = Utils.findRequiredView(source, (int) R.id.ok, "method 'ok'");
        // The debouncing listener ignores clicks that arrive in quick succession, so a double tap
        // on OK triggers only one call.
        this.viewOk.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.ok();
            }
        });
        this.viewCancel = Utils.findRequiredView(source, (int) R.id.cancel, "method 'cancel'");
        this.viewCancel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
    }

    @Override
    public void unbind() {
        Dravilia2SettingsDoorSensorActivity.UpdateAlertDialogFragment target = this.target;
        // A null target means unbind has already run once; after this point the listeners no
        // longer hold a reference to the fragment.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.textView = null;
        this.viewOk.setOnClickListener(null);
        this.viewOk = null;
        this.viewCancel.setOnClickListener(null);
        this.viewCancel = null;
    }
}
