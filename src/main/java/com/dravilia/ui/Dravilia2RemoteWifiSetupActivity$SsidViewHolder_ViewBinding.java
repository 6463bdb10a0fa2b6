/*
 * Binds the holder's ssidName TextView from the row view and clears it again on unbind; the icon
 * field is left to the holder's own findViewById.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class Dravilia2RemoteWifiSetupActivity$SsidViewHolder_ViewBinding implements Unbinder {
    private Dravilia2RemoteWifiSetupActivity.SsidViewHolder target;

    @UiThread
    public Dravilia2RemoteWifiSetupActivity$SsidViewHolder_ViewBinding(Dravilia2RemoteWifiSetupActivity.SsidViewHolder target, View source) {
        this.target = target;
        target.ssidName = Utils.findRequiredViewAsType(source, R.id.ssid_name, "field 'ssidName'", TextView.class);
    }

    @Override
    public void unbind() {
        Dravilia2RemoteWifiSetupActivity.SsidViewHolder target = this.target;
        if (target == null) {
            // unbind sets target to null on the first call, so a second call throws here instead
            // of clearing a holder twice.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.ssidName = null;
    }
}
