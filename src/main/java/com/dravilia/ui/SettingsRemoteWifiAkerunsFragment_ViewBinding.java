/*
 * ButterKnife binder for the Dravilia list fragment: the constructor fills listView,
 * listLayoutView and noLayoutView from the inflated view, and unbind, which the fragment calls
 * from onDestroyView, sets them to null.
 */
package com.dravilia.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilia.R;

public class SettingsRemoteWifiAkerunsFragment_ViewBinding implements Unbinder {
    private SettingsRemoteWifiAkerunsFragment target;

    @UiThread
    public SettingsRemoteWifiAkerunsFragment_ViewBinding(SettingsRemoteWifiAkerunsFragment target, View source) {
        this.target = target;

        // listView must be a RecyclerView; a missing view or a view of another class throws
        // IllegalStateException.
        target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", RecyclerView.class);
        target.listLayoutView = Utils.findRequiredView(source, R.id.list_layout, "field 'listLayoutView'");
        target.noLayoutView = Utils.findRequiredView(source, R.id.no_layout, "field 'noLayoutView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingsRemoteWifiAkerunsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.listLayoutView = null;
        target.noLayoutView = null;
    }
}
