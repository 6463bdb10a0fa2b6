/*
 * ButterKnife binder for the activity. The BaseActionBarActivity binder binds first, then this one
 * looks up the progress view, and unbind clears that field before the superclass clears its own.
 */
package com.dravilia.ui;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravilia.R;

public class SettingsRemoteWifiActivity_ViewBinding extends BaseActionBarActivity_ViewBinding {
    private SettingsRemoteWifiActivity target;

    @UiThread
    public SettingsRemoteWifiActivity_ViewBinding(SettingsRemoteWifiActivity target, View source) {
        super(target, source);

        this.target = target;

        // Throws IllegalStateException when the layout has no R.id.progress view.
        target.progressView = Utils.findRequiredView(source, R.id.progress, "field 'progressView'");
    }

    @Override
    public void unbind() {
        SettingsRemoteWifiActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressView = null;

        super.unbind();
    }
}
