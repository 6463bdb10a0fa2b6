/*
 * ButterKnife binding for UpdateErrorDialogFragment. It matches the confirm binding: it requires a
 * text view and an ok view in the dialog layout, sets textView, and routes debounced OK clicks to
 * ok(). unbind may run only once; it clears the listener and nulls both the fragment's field and
 * its own.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class Dravilia2SettingsDoorSensorActivity$UpdateErrorDialogFragment_ViewBinding implements Unbinder {
    private Dravilia2SettingsDoorSensorActivity.UpdateErrorDialogFragment target;
    private View viewOk;

    @UiThread
    public Dravilia2SettingsDoorSensorActivity$UpdateErrorDialogFragment_ViewBinding(final Dravilia2SettingsDoorSensorActivity.UpdateErrorDialogFragment target, View source) {
        this.target = target;
        target.textView = (TextView) Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
        this.viewOk = Utils.findRequiredView(source, (int) R.id.ok, "method 'ok'");
        this.viewOk.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.ok();
            }
        });
    }

    @Override
    public void unbind() {
        // Copying the field locally lets the method null this.target first and still clear the
        // fragment's textView.
        Dravilia2SettingsDoorSensorActivity.UpdateErrorDialogFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.textView = null;
        this.viewOk.setOnClickListener(null);
        this.viewOk = null;
    }
}
