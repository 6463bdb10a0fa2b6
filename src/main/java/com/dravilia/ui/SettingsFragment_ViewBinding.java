/*
 * Connects SettingsFragment to its layout: the constructor looks up each view by id inside the
 * source view, stores typed references in the fragment's fields and attaches click listeners that
 * call the fragment's handler methods. Every view that gets a listener is also kept in a field
 * here, so unbind can remove that listener and drop the reference. unbind also nulls the
 * fragment's view fields and may run only once per binding.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;
import com.dravilia.ui.widget.ProfileImageView;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the binding as already
   * released.
   */
  private SettingsFragment target;

  /**
   * Each of these view fields exists only so unbind can remove the click listener it holds; views
   * that are stored on the fragment without a listener have no field here.
   */
  private View viewProfileImage;

  private View viewUserName;

  private View viewPhoneNumber;

  private View viewEmail;

  private View viewAddRoomByPincode;

  private View viewPassword;

  private View viewTwoFactorAuth;

  private View viewRemoteWifi;

  private View viewAddNfc;

  private View viewAddOrganizationNfc;

  private View viewSupport;

  private View viewInquiryMail;

  private View viewTermsOfService;

  private View viewPrivacyStatement;

  private View viewOssLicense;

  private View viewBuyDravilia;

  private View viewLogout;

  private View viewDeleteAccount;

  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    // The first four views are both stored on the fragment and clickable, so each is found once,
    // cast to its field type, kept here and then given a listener.
    view = Utils.findRequiredView(source, R.id.profile_image, "field 'profileImageView' and method 'onProfileImageClicked'");
    target.profileImageView = Utils.castView(view, R.id.profile_image, "field 'profileImageView'", ProfileImageView.class);
    viewProfileImage = view;
    // The debouncing listener ignores a click that arrives while an earlier click on any such
    // listener is still pending, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls through the constructor's target parameter, which unbind cannot null; removing the
        // listener in unbind is what stops these calls.
        target.onProfileImageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_name, "field 'userNameView' and method 'onUserNameClicked'");
    target.userNameView = Utils.castView(view, R.id.user_name, "field 'userNameView'", TextView.class);
    viewUserName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserNameClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_number, "field 'phoneNumberView' and method 'onPhoneNumberClicked'");
    target.phoneNumberView = Utils.castView(view, R.id.phone_number, "field 'phoneNumberView'", TextView.class);
    viewPhoneNumber = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPhoneNumberClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.email, "field 'emailView' and method 'onEmailClicked'");
    target.emailView = Utils.castView(view, R.id.email, "field 'emailView'", TextView.class);
    viewEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEmailClicked();
      }
    });
    // These two views are only stored, with no click handler, so they need no field here and
    // unbind only nulls them on the fragment.
    target.countNfcsView = Utils.findRequiredViewAsType(source, R.id.count_nfcs, "field 'countNfcsView'", TextView.class);
    target.googleLoginSwitch = Utils.findRequiredViewAsType(source, R.id.google_login_switch, "field 'googleLoginSwitch'", Switch.class);
    // From here on the views are only clickable; the fragment keeps no reference to them, so the
    // found view is held here solely for unbind.
    view = Utils.findRequiredView(source, R.id.add_room_by_pincode, "method 'onAddRoomByPincodeClicked'");
    viewAddRoomByPincode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddRoomByPincodeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.password, "method 'onPasswordClicked'");
    viewPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPasswordClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.two_factor_auth, "method 'onTwoFactorAuthClicked'");
    viewTwoFactorAuth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTwoFactorAuthClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.remote_wifi, "method 'onClickRemoteWifi'");
    viewRemoteWifi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRemoteWifi();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_nfc, "method 'onClickNfc'");
    viewAddNfc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNfc();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_organization_nfc, "method 'onClickOrganizationNfc'");
    viewAddOrganizationNfc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOrganizationNfc();
      }
    });
    view = Utils.findRequiredView(source, R.id.support, "method 'onSupportClicked'");
    viewSupport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSupportClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.inquiry_mail, "method 'onInquiryMailClicked'");
    viewInquiryMail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInquiryMailClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.terms_of_service, "method 'onTermsOfServiceClicked'");
    viewTermsOfService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTermsOfServiceClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_statement, "method 'onPrivacyStatementClicked'");
    viewPrivacyStatement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrivacyStatementClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.oss_license, "method 'onOssLicenseClicked'");
    viewOssLicense = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOssLicenseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.buy_dravilia, "method 'onBuyDraviliaCicked'");
    viewBuyDravilia = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuyDraviliaCicked();
      }
    });
    // Logout and account deletion are wired like every other row; what each click does is decided
    // by the fragment's handler.
    view = Utils.findRequiredView(source, R.id.logout, "method 'onLogoutClicked'");
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogoutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_account, "method 'onDeleteAccountClicked'");
    viewDeleteAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteAccountClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    // A second call throws rather than passing silently, because the first call set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the remaining steps, so a repeated call is caught by the check above even if
    // a later step throws.
    this.target = null;

    // Drops the fragment's references to views from this layout, so the fragment no longer holds
    // them once the layout is released.
    target.profileImageView = null;
    target.userNameView = null;
    target.phoneNumberView = null;
    target.emailView = null;
    target.countNfcsView = null;
    target.googleLoginSwitch = null;

    // Each listener is removed before its view reference is dropped; otherwise a later click on
    // the view would still call into the fragment through the captured target.
    viewProfileImage.setOnClickListener(null);
    viewProfileImage = null;
    viewUserName.setOnClickListener(null);
    viewUserName = null;
    viewPhoneNumber.setOnClickListener(null);
    viewPhoneNumber = null;
    viewEmail.setOnClickListener(null);
    viewEmail = null;
    viewAddRoomByPincode.setOnClickListener(null);
    viewAddRoomByPincode = null;
    viewPassword.setOnClickListener(null);
    viewPassword = null;
    viewTwoFactorAuth.setOnClickListener(null);
    viewTwoFactorAuth = null;
    viewRemoteWifi.setOnClickListener(null);
    viewRemoteWifi = null;
    viewAddNfc.setOnClickListener(null);
    viewAddNfc = null;
    viewAddOrganizationNfc.setOnClickListener(null);
    viewAddOrganizationNfc = null;
    viewSupport.setOnClickListener(null);
    viewSupport = null;
    viewInquiryMail.setOnClickListener(null);
    viewInquiryMail = null;
    viewTermsOfService.setOnClickListener(null);
    viewTermsOfService = null;
    viewPrivacyStatement.setOnClickListener(null);
    viewPrivacyStatement = null;
    viewOssLicense.setOnClickListener(null);
    viewOssLicense = null;
    viewBuyDravilia.setOnClickListener(null);
    viewBuyDravilia = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewDeleteAccount.setOnClickListener(null);
    viewDeleteAccount = null;
  }
}
