/*
 * ButterKnife binding for one row of the recovery code list. The constructor sets the holder's
 * recoveryCode text view from the row view, and unbind clears that field.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class SettingsTwoFactorAuthRecoveryCodeFragment$RecoveryCodeViewHolder_ViewBinding implements Unbinder {
  private SettingsTwoFactorAuthRecoveryCodeFragment.RecoveryCodeViewHolder target;

  @UiThread
  public SettingsTwoFactorAuthRecoveryCodeFragment$RecoveryCodeViewHolder_ViewBinding(SettingsTwoFactorAuthRecoveryCodeFragment.RecoveryCodeViewHolder target,
      View source) {
    this.target = target;

    // Throws if the row layout has no TextView with this id.
    target.recoveryCode = Utils.findRequiredViewAsType(source, R.id.recovery_code, "field 'recoveryCode'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsTwoFactorAuthRecoveryCodeFragment.RecoveryCodeViewHolder target = this.target;
    // Nulling target first means a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recoveryCode = null;
  }
}
