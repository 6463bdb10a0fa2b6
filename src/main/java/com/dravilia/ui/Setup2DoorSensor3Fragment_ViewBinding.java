/*
 * Connects the fragment's next button to onSelected through a debouncing listener that drops rapid
 * repeat clicks. unbind detaches the listener and must be called only once.
 */
package com.dravilia.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class Setup2DoorSensor3Fragment_ViewBinding implements Unbinder {
    private Setup2DoorSensor3Fragment target;

    private View button;

    @UiThread
    public Setup2DoorSensor3Fragment_ViewBinding(final Setup2DoorSensor3Fragment target, View source) {
        this.target = target;

        // Throws if the layout lacks button_next; the quoted text names the handler in that error.
        button = Utils.findRequiredView(source, R.id.button_next, "method 'onSelected'");
        button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSelected();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // target is nulled first, so a repeat call hits the check above and throws.
        target = null;

        button.setOnClickListener(null);
        button = null;
    }
}
