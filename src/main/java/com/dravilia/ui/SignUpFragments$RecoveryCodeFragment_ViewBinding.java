/*
 * Puts the layout's recovery-code EditText into RecoveryCodeFragment.recoveryCodeView and clears
 * it on unbind. The lookup throws if the id is missing or the view is not an EditText.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilia.R;

public class SignUpFragments$RecoveryCodeFragment_ViewBinding implements Unbinder {
  private SignUpFragments.RecoveryCodeFragment target;

  @UiThread
  public SignUpFragments$RecoveryCodeFragment_ViewBinding(
      SignUpFragments.RecoveryCodeFragment target, View source) {
    this.target = target;

    target.recoveryCodeView = Utils.findRequiredViewAsType(source, R.id.recovery_code, "field 'recoveryCodeView'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpFragments.RecoveryCodeFragment target = this.target;
    // Nulling target before clearing the field makes a second unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recoveryCodeView = null;
  }
}
