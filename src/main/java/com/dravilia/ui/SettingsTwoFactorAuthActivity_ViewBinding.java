/*
 * ButterKnife binding for the two-factor activity: the parent binding handles the base activity's
 * views, then this one finds the required progress view. unbind clears it before calling the
 * parent's unbind.
 */
package com.dravilia.ui;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravilia.R;

public class SettingsTwoFactorAuthActivity_ViewBinding extends BaseActionBarActivity_ViewBinding {
  private SettingsTwoFactorAuthActivity target;

  @UiThread
  public SettingsTwoFactorAuthActivity_ViewBinding(SettingsTwoFactorAuthActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.progressView = Utils.findRequiredView(source, R.id.progress, "field 'progressView'");
  }

  @Override
  public void unbind() {
    SettingsTwoFactorAuthActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressView = null;

    super.unbind();
  }
}
