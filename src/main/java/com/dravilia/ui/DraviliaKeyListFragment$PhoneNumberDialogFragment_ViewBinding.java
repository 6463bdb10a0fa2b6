/*
 * Binds PhoneNumberDialogFragment's country code and local number views after the superclass
 * binding has run, and sends clicks on the country code view to onCountryCodeClicked through
 * Butter Knife's debouncing listener. Both lookups are required, so a layout without either id
 * fails with the quoted description. unbind clears the fragment's fields and the click listener,
 * then calls the superclass; a second call throws IllegalStateException.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class DraviliaKeyListFragment$PhoneNumberDialogFragment_ViewBinding extends SettingsFragment$EditProfileDialogFragment_ViewBinding {
  private DraviliaKeyListFragment.PhoneNumberDialogFragment target;

  private View viewCountryCode;

  @UiThread
  public DraviliaKeyListFragment$PhoneNumberDialogFragment_ViewBinding(
      final DraviliaKeyListFragment.PhoneNumberDialogFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.country_code, "field 'countryCodeView' and method 'onCountryCodeClicked'");
    target.countryCodeView = Utils.castView(view, R.id.country_code, "field 'countryCodeView'", TextView.class);
    // Kept so unbind can remove the click listener even after the fragment's own field has been
    // set to null.
    viewCountryCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCountryCodeClicked();
      }
    });
    target.localPhoneNumberView = Utils.findRequiredViewAsType(source, R.id.local_phone_number, "field 'localPhoneNumberView'", TextView.class);
  }

  @Override
  public void unbind() {
    DraviliaKeyListFragment.PhoneNumberDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countryCodeView = null;
    target.localPhoneNumberView = null;

    viewCountryCode.setOnClickListener(null);
    viewCountryCode = null;

    super.unbind();
  }
}
