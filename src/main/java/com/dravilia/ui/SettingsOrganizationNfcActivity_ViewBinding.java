/*
 * Binds the progress overlay after the inherited bindings are set up by the superclass
 * constructor. unbind clears it first and then the inherited ones.
 */
package com.dravilia.ui;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravilia.R;

public class SettingsOrganizationNfcActivity_ViewBinding extends BaseActionBarActivity_ViewBinding {
  private SettingsOrganizationNfcActivity target;

  @UiThread
  public SettingsOrganizationNfcActivity_ViewBinding(SettingsOrganizationNfcActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout has no view with that id, naming the field in the message.
    target.progressView = Utils.findRequiredView(source, R.id.progress, "field 'progressView'");
  }

  @Override
  public void unbind() {
    SettingsOrganizationNfcActivity target = this.target;
    // A second unbind call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressView = null;

    super.unbind();
  }
}
