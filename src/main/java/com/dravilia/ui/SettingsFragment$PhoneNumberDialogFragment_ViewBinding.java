/*
 * Extends the shared edit-dialog binding for the phone number dialog. After the superclass wires
 * the send button, this binds the country code view as both a field and a debounced click target
 * that calls onCountryCodeClicked, then binds the local number field. unbind clears both fields,
 * detaches the country code listener and then delegates. Its own target check makes a second
 * unbind throw.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class SettingsFragment$PhoneNumberDialogFragment_ViewBinding extends SettingsFragment$EditProfileDialogFragment_ViewBinding {
  private SettingsFragment.PhoneNumberDialogFragment target;

  private View countryCodeClickView;

  @UiThread
  public SettingsFragment$PhoneNumberDialogFragment_ViewBinding(final SettingsFragment.PhoneNumberDialogFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // One view serves as both field and click target, so it is found once, cast for the field, and
    // also kept in countryCodeClickView so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.country_code, "field 'countryCodeView' and method 'onCountryCodeClicked'");
    target.countryCodeView = Utils.castView(view, R.id.country_code, "field 'countryCodeView'", TextView.class);
    countryCodeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCountryCodeClicked();
      }
    });
    target.localPhoneNumberView = Utils.findRequiredViewAsType(source, R.id.local_phone_number, "field 'localPhoneNumberView'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsFragment.PhoneNumberDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countryCodeView = null;
    target.localPhoneNumberView = null;

    countryCodeClickView.setOnClickListener(null);
    countryCodeClickView = null;

    super.unbind();
  }
}
