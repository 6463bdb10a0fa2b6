/*
 * Extends the shared code-screen binding for PhoneNumberCodeFragment by routing clicks on the
 * phone-call link to onPhoneCallVerifications. The base constructor binds the shared views first.
 * Unbind detaches this listener before calling the base unbind, which clears those views.
 */
package com.dravilia.ui;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class SignUpFragments$PhoneNumberCodeFragment_ViewBinding extends SignUpFragments$CodeBaseFragment_ViewBinding {
  private SignUpFragments.PhoneNumberCodeFragment target;

  private View phoneCallButton;

  @UiThread
  public SignUpFragments$PhoneNumberCodeFragment_ViewBinding(
      final SignUpFragments.PhoneNumberCodeFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // This is the same view the base binding stored as phoneCallView; the fragment hides it for
    // one host, and the listener stays attached either way.
    view = Utils.findRequiredView(source, R.id.phone_call_verifications, "method 'onPhoneCallVerifications'");
    phoneCallButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneCallVerifications();
      }
    });
  }

  @Override
  public void unbind() {
    SignUpFragments.PhoneNumberCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    phoneCallButton.setOnClickListener(null);
    phoneCallButton = null;

    super.unbind();
  }
}
