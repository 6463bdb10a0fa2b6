/*
 * Wires the fragment's views once the layout is inflated. It looks up both switches by id, failing
 * with the quoted field or method name if a view is missing or of the wrong type. Clicks on the
 * recovery-code view go through a debouncing listener to onClickedAuthRecoveryCode. unbind
 * reverses all of this and may run only once per binding.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class SettingsTwoFactorAuthConfingFragment_ViewBinding implements Unbinder {
  private SettingsTwoFactorAuthConfingFragment target;

  private View recoveryCodeView;

  @UiThread
  public SettingsTwoFactorAuthConfingFragment_ViewBinding(final SettingsTwoFactorAuthConfingFragment fragment, View source) {
    this.target = fragment;

    fragment.authAppSwitch = Utils.findRequiredViewAsType(source, R.id.auth_app_switch, "field 'authAppSwitch'", Switch.class);
    fragment.authSmsSwitch = Utils.findRequiredViewAsType(source, R.id.auth_sms_switch, "field 'authSmsSwitch'", Switch.class);
    View view;
    view = Utils.findRequiredView(source, R.id.auth_recovery_code, "method 'onClickedAuthRecoveryCode'");
    recoveryCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onClickedAuthRecoveryCode();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsTwoFactorAuthConfingFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.authAppSwitch = null;
    target.authSmsSwitch = null;

    // The click listener is removed so the view no longer calls back into the fragment.
    recoveryCodeView.setOnClickListener(null);
    recoveryCodeView = null;
  }
}
