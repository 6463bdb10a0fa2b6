/*
 * Binds PhoneNumberFragment's country-code view and local-number field, and makes the country-code
 * view clickable so that it calls onCountryCodeClicked. The clicked view is kept in its own field
 * so unbind can remove the listener after clearing the fragment's references.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class SignUpFragments$PhoneNumberFragment_ViewBinding implements Unbinder {
  private SignUpFragments.PhoneNumberFragment target;

  private View countryCodeButton;

  @UiThread
  public SignUpFragments$PhoneNumberFragment_ViewBinding(final SignUpFragments.PhoneNumberFragment target,
      View source) {
    this.target = target;

    View view;
    // One lookup serves both purposes: castView checks that the view is a TextView before it goes
    // into the field, and the untyped view gets the listener.
    view = Utils.findRequiredView(source, R.id.country_code, "field 'countryCodeView' and method 'onCountryCodeClicked'");
    target.countryCodeView = Utils.castView(view, R.id.country_code, "field 'countryCodeView'", TextView.class);
    countryCodeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCountryCodeClicked();
      }
    });
    target.localPhoneNumberView = Utils.findRequiredViewAsType(source, R.id.local_phone_number, "field 'localPhoneNumberView'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpFragments.PhoneNumberFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countryCodeView = null;
    target.localPhoneNumberView = null;

    // Detaching the listener stops the view from holding the fragment after unbinding.
    countryCodeButton.setOnClickListener(null);
    countryCodeButton = null;
  }
}
