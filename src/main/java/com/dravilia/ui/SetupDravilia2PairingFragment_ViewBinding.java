/*
 * Connects SetupDravilia2PairingFragment's fields to views of an inflated layout and its two
 * button handlers to click listeners, then undoes all of it in unbind. The constructor runs when
 * the fragment binds in onCreateView, and unbind runs from onDestroyView, so each binding lasts
 * for one view hierarchy.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class SetupDravilia2PairingFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null marks the binding as already released.
     */
    private SetupDravilia2PairingFragment target;

    /**
     * retryButton and finishButton keep the clicked views so unbind can remove their listeners.
     */
    private View retryButton;

    private View finishButton;

    @UiThread
    public SetupDravilia2PairingFragment_ViewBinding(final SetupDravilia2PairingFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout and names the field in
        // its message, so a layout without one of these ids fails at bind time rather than on
        // first use.
        target.textContainerView = Utils.findRequiredView(source, R.id.text_container, "field 'textContainerView'");
        target.completeTextContainerView = Utils.findRequiredView(source, R.id.complete_text_container, "field 'completeTextContainerView'");
        target.statusView = Utils.findRequiredViewAsType(source, R.id.status, "field 'statusView'", TextView.class);
        target.messageView = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageView'", TextView.class);
        target.detailView = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detailView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.retry_button, "field 'retryButtonView' and method 'onRetryButtonClicked'");
        target.retryButtonView = Utils.castView(view, R.id.retry_button, "field 'retryButtonView'", Button.class);
        retryButton = view;
        // DebouncingOnClickListener drops a click that comes right after another, so a double tap
        // does not ask for two retries or start the settings twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRetryButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.finish_button, "field 'finishButtonView' and method 'onFinishButtonClicked'");
        target.finishButtonView = Utils.castView(view, R.id.finish_button, "field 'finishButtonView'", Button.class);
        finishButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFinishButtonClicked();
            }
        });
        target.pairingProgressView = Utils.findRequiredView(source, R.id.pairing_progress, "field 'pairingProgressView'");
        target.symbolMarkView = Utils.findRequiredView(source, R.id.symbolmark, "field 'symbolMarkView'");
        target.completeDraviliaImageView = Utils.findRequiredView(source, R.id.complete_dravilia_image, "field 'completeDraviliaImageView'");
        target.deviceView = Utils.findRequiredView(source, R.id.device, "field 'deviceView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        SetupDravilia2PairingFragment target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textContainerView = null;
        target.completeTextContainerView = null;
        target.statusView = null;
        target.messageView = null;
        target.detailView = null;
        target.retryButtonView = null;
        target.finishButtonView = null;
        target.pairingProgressView = null;
        target.symbolMarkView = null;
        target.completeDraviliaImageView = null;
        target.deviceView = null;

        // Removing the listeners stops the views from holding the fragment through the anonymous
        // listener classes.
        retryButton.setOnClickListener(null);
        retryButton = null;
        finishButton.setOnClickListener(null);
        finishButton = null;
    }
}
