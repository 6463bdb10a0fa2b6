/*
 * Extends the shared code-screen binding for OneTimePasswordAppFragment by giving the
 * use-recovery-code link a click listener that calls onUseRecoveryCode. The base constructor runs
 * first and binds the shared views. Unbind removes this listener and then hands over to the base
 * unbind.
 */
package com.dravilia.ui;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class SignUpFragments$OneTimePasswordAppFragment_ViewBinding extends SignUpFragments$CodeBaseFragment_ViewBinding {
  /**
   * Separate from the base class's private target: this one is nulled here, and the base one is
   * nulled by super.unbind.
   */
  private SignUpFragments.OneTimePasswordAppFragment target;

  private View useRecoveryCodeButton;

  @UiThread
  public SignUpFragments$OneTimePasswordAppFragment_ViewBinding(
      final SignUpFragments.OneTimePasswordAppFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // This is the same view the base binding stored as useRecoveryCodeView; only the listener is
    // attached here.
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
    SignUpFragments.OneTimePasswordAppFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    useRecoveryCodeButton.setOnClickListener(null);
    useRecoveryCodeButton = null;

    super.unbind();
  }
}
