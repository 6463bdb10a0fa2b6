/*
 * Binds the four shared text views of the six-digit code screen into a CodeBaseFragment and clears
 * them again on unbind. Subclass bindings for the phone, SMS and app code screens extend this
 * class. They call this constructor first and this unbind last, so the shared fields are set
 * before their own click wiring and cleared after it.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilia.R;

public class SignUpFragments$CodeBaseFragment_ViewBinding implements Unbinder {
  private SignUpFragments.CodeBaseFragment target;

  @UiThread
  public SignUpFragments$CodeBaseFragment_ViewBinding(SignUpFragments.CodeBaseFragment target, View source) {
    this.target = target;

    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'", TextView.class);
    target.phoneCallView = Utils.findRequiredViewAsType(source, R.id.phone_call_verifications, "field 'phoneCallView'", TextView.class);
    target.resendSmsView = Utils.findRequiredViewAsType(source, R.id.resend_sms_code, "field 'resendSmsView'", TextView.class);
    target.useRecoveryCodeView = Utils.findRequiredViewAsType(source, R.id.use_recovery_code, "field 'useRecoveryCodeView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpFragments.CodeBaseFragment target = this.target;
    // A second unbind call fails here, because the first call nulled target before clearing
    // anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionView = null;
    target.phoneCallView = null;
    target.resendSmsView = null;
    target.useRecoveryCodeView = null;
  }
}
