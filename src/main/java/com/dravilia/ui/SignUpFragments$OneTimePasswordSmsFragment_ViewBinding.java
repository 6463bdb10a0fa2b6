/*
 * Adds click wiring for OneTimePasswordSmsFragment on top of the shared code-screen binding: the
 * resend-SMS and use-recovery-code links call onResendSmsCode and onUseRecoveryCode. The base
 * constructor runs first and binds the four shared text views. Unbind removes both listeners and
 * drops the view references, and only then lets the base unbind clear the shared fields.
 */
package com.dravilia.ui;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class SignUpFragments$OneTimePasswordSmsFragment_ViewBinding extends SignUpFragments$CodeBaseFragment_ViewBinding {
  /**
   * Shadows the base class's private target. Each class nulls its own, so both guards against a
   * second unbind apply.
   */
  private SignUpFragments.OneTimePasswordSmsFragment target;

  private View resendSmsButton;

  private View useRecoveryCodeButton;

  @UiThread
  public SignUpFragments$OneTimePasswordSmsFragment_ViewBinding(
      final SignUpFragments.OneTimePasswordSmsFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.resend_sms_code, "method 'onResendSmsCode'");
    resendSmsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResendSmsCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.use_recovery_code, "method 'onUseRecoveryCode'");
    useRecoveryCodeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUseRecoveryCode();
      }
    });
  }

  @Override
  public void unbind() {
    SignUpFragments.OneTimePasswordSmsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    resendSmsButton.setOnClickListener(null);
    resendSmsButton = null;
    useRecoveryCodeButton.setOnClickListener(null);
    useRecoveryCodeButton = null;

    super.unbind();
  }
}
