/*
 * Binds the SSID dialog's two text fields and its OK and cancel buttons to the fragment, after the
 * parent binding has bound what EditDialogFragment declares. unbind clears every reference this
 * class set, then the parent's, and may run only once.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class Dravilia2RemoteWifiSetupActivity$SsidDialogFragment_ViewBinding extends EditDialogFragment_ViewBinding {
    private Dravilia2RemoteWifiSetupActivity.SsidDialogFragment target;
    private View okView;
    private View cancelView;

    @UiThread
    public Dravilia2RemoteWifiSetupActivity$SsidDialogFragment_ViewBinding(final Dravilia2RemoteWifiSetupActivity.SsidDialogFragment target, View source) {
        super(target, source);
        this.target = target;
        // findRequiredViewAsType throws if the view is missing or of another type; the quoted text
        // names the field in that error message.
        target.ssidView = Utils.findRequiredViewAsType(source, R.id.ssid, "field 'ssidView'", EditText.class);
        target.passView = Utils.findRequiredViewAsType(source, R.id.password, "field 'passView'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.ok, "method 'onClickOk'");
        this.okView = view;
        // DebouncingOnClickListener drops clicks that follow too closely on one another, so a
        // quick double tap does not call onClickOk twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickOk();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel, "method 'onClickCancel'");
        this.cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCancel();
            }
        });
    }

    @Override
    public void unbind() {
        Dravilia2RemoteWifiSetupActivity.SsidDialogFragment target = this.target;
        if (target == null) {
            // A second unbind finds target already null and throws here.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.ssidView = null;
        target.passView = null;
        this.okView.setOnClickListener(null);
        this.okView = null;
        this.cancelView.setOnClickListener(null);
        this.cancelView = null;
        super.unbind();
    }
}
