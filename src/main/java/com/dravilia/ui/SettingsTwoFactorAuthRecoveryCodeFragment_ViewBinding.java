/*
 * Wires a recovery-code fragment to its inflated layout. The constructor finds the list and the
 * regenerate button in the source view, stores the list on the fragment, and sends button clicks
 * to the fragment's regenerate handler. unbind must then run exactly once to release both.
 */
package com.dravilia.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class SettingsTwoFactorAuthRecoveryCodeFragment_ViewBinding implements Unbinder {
    private SettingsTwoFactorAuthRecoveryCodeFragment target;
    private View regenerateButton;

    @UiThread
    public SettingsTwoFactorAuthRecoveryCodeFragment_ViewBinding(final SettingsTwoFactorAuthRecoveryCodeFragment target, View source) {
        this.target = target;

        // Throws if the id is missing or the view is not a RecyclerView; the quoted text names the
        // field in that error.
        target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", RecyclerView.class);
        regenerateButton =
                Utils.findRequiredView(source, R.id.button_regenerate_recovery_code, "method 'onClickedButtonRegenerateRecoveryCode'");
        // The listener captures target, so unbind has to clear it, or the button would keep the
        // fragment reachable.
        regenerateButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickedButtonRegenerateRecoveryCode();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingsTwoFactorAuthRecoveryCodeFragment target = this.target;
        // A second unbind finds target already null and fails here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.listView = null;

        regenerateButton.setOnClickListener(null);
        regenerateButton = null;
    }
}
