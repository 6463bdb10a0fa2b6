/*
 * ButterKnife binding that requires a RecyclerView with id list in the fragment's view and stores
 * it in listView; unbind nulls it and throws if called twice. @CallSuper makes subclasses of this
 * binding call this unbind.
 */
package com.dravilia.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilia.R;

public class SettingsNfcFragment_ViewBinding implements Unbinder {
  private SettingsNfcFragment target;

  @UiThread
  public SettingsNfcFragment_ViewBinding(SettingsNfcFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsNfcFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
