/*
 * Connects the welcome screen's layout to its fields and click handlers, after first running the
 * base screen binding through super. The constructor looks up each required view by id and assigns
 * seven fields on the activity. It keeps its own reference to each of the nine clickable views so
 * unbind can detach their listeners. Each listener is a debouncing one that forwards to a method
 * on the activity; the close button forwards to two. unbind clears fields and listeners, then
 * unbinds the base, and throws if called a second time.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class WelcomeActivity_ViewBinding extends BaseActionBarActivity_ViewBinding {
  private WelcomeActivity target;

  private View viewSignUp;

  private View viewDialogBackground;

  private View viewGoSignUp;

  private View viewTermsDialog;

  private View viewTermsPrivacyCheck;

  private View viewDialogClose;

  private View viewLogin;

  private View viewToStore;

  private View viewToCompatibility;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
    // The base binding runs first against the same source view.
    super(target, source);

    this.target = target;

    target.welcomLayout = Utils.findRequiredView(source, R.id.welcome, "field 'welcomLayout'");
    target.agreementCheckView = Utils.findRequiredViewAsType(source, R.id.agreement_check, "field 'agreementCheckView'", ImageView.class);
    View view;
    // One lookup serves both the signUpButton field and its click handler. castView checks that
    // the view is a Button, and the view is kept in viewSignUp so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.sign_up, "field 'signUpButton' and method 'onSignUpClicked'");
    target.signUpButton = Utils.castView(view, R.id.sign_up, "field 'signUpButton'", Button.class);
    viewSignUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSignUpClicked();
      }
    });
    // The overlay is both a field and a click target; a tap on it resets the agreement through
    // tapDialogBackground.
    view = Utils.findRequiredView(source, R.id.terms_of_privacy_dialog_background, "field 'termOfPrivacyLayout' and method 'tapDialogBackground'");
    target.termOfPrivacyLayout = view;
    viewDialogBackground = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tapDialogBackground();
      }
    });
    view = Utils.findRequiredView(source, R.id.go_sign_up, "field 'goSignUpButton' and method 'onGoSignUpClicked'");
    target.goSignUpButton = Utils.castView(view, R.id.go_sign_up, "field 'goSignUpButton'", Button.class);
    viewGoSignUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGoSignUpClicked();
      }
    });
    target.termsAndPrivacyView = Utils.findRequiredViewAsType(source, R.id.terms_and_privacy_string, "field 'termsAndPrivacyView'", TextView.class);
    target.appVerionView = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'appVerionView'", TextView.class);
    // The inner panel gets only a listener and no field; being clickable, it consumes taps so they
    // do not reach the overlay behind it.
    view = Utils.findRequiredView(source, R.id.terms_of_privacy_dialog, "method 'tapNone'");
    viewTermsDialog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tapNone();
      }
    });
    view = Utils.findRequiredView(source, R.id.terms_privacy_check, "method 'onAgreementCheck'");
    viewTermsPrivacyCheck = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAgreementCheck();
      }
    });
    // One tap runs two handlers in order: tapDialogCloseBtn resets the agreement and hides the
    // overlay, then closeBtnClicked hides it again.
    view = Utils.findRequiredView(source, R.id.dialog_close, "method 'tapDialogCloseBtn' and method 'closeBtnClicked'");
    viewDialogClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tapDialogCloseBtn();
        target.closeBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "method 'onLoginClicked'");
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.to_store, "method 'onToStore'");
    viewToStore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToStore();
      }
    });
    view = Utils.findRequiredView(source, R.id.to_compatibility, "method 'onToCompatibility'");
    viewToCompatibility = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToCompatibility();
      }
    });
  }

  @Override
  public void unbind() {
    WelcomeActivity target = this.target;
    // A second call finds target null and throws, so the binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.welcomLayout = null;
    target.agreementCheckView = null;
    target.signUpButton = null;
    target.termOfPrivacyLayout = null;
    target.goSignUpButton = null;
    target.termsAndPrivacyView = null;
    target.appVerionView = null;

    // Listeners are removed through the references kept in the constructor, which covers the six
    // views that have no field on the activity.
    viewSignUp.setOnClickListener(null);
    viewSignUp = null;
    viewDialogBackground.setOnClickListener(null);
    viewDialogBackground = null;
    viewGoSignUp.setOnClickListener(null);
    viewGoSignUp = null;
    viewTermsDialog.setOnClickListener(null);
    viewTermsDialog = null;
    viewTermsPrivacyCheck.setOnClickListener(null);
    viewTermsPrivacyCheck = null;
    viewDialogClose.setOnClickListener(null);
    viewDialogClose = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewToStore.setOnClickListener(null);
    viewToStore = null;
    viewToCompatibility.setOnClickListener(null);
    viewToCompatibility = null;

    // The base binding is unbound last, after this class has cleared its own references.
    super.unbind();
  }
}
