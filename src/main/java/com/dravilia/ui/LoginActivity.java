/*
 * Signs a user in with a mail-or-phone and password pair or with a Google ID token, and both paths
 * end in onLoggedIn. Button handlers set up in onCreate start the password request, the Google
 * sign-in activity or the reset-password chooser; the Google result comes back through
 * onActivityResult. Pending server calls are held in one CompositeSubscription that onDestroy
 * clears. onLoggedIn opens two-factor auth when the response carries an mfa token and at least one
 * auth type, and finishes the activity either way.
 */
package com.dravilia.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.LoginAuthType;
import com.dravilia.util.CountryUtils;
import com.dravilia.util.InputValidator;
import com.dravilia.util.ObservableUtils;
import com.dravilia.util.TelephonyUtils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import java.util.List;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

/**
 * Logs in with a mail address or phone number and a password, or with a Google account. A second
 * factor goes on to TwoFactorAuthActivity; otherwise this finishes and WelcomeActivity, below it,
 * opens MainActivity.
 */
public class LoginActivity extends BaseActionBarActivity {

    /**
     * Lets onActivityResult tell the Google sign-in result apart from other results.
     */
    private static final int REQUEST_GOOGLE_SIGN_IN = 1;

    @Inject
    Robot robot;

    private EditText mailOrPhoneView;
    private EditText passwordView;
    /**
     * Collects every login call so onDestroy can unsubscribe all of them at once.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        InjectionUtils.injectContext(this);

        mailOrPhoneView = (EditText) findViewById(R.id.mail_or_phone);
        passwordView = (EditText) findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLoginClicked();
            }
        });
        findViewById(R.id.google_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An ID token is requested for the server client id from resources; that token is
                // what postGoogleLogin sends.
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestIdToken(getString(R.string.google_server_client_id))
                        .build();
                startActivityForResult(GoogleSignIn.getClient(LoginActivity.this, gso).getSignInIntent(), REQUEST_GOOGLE_SIGN_IN);
            }
        });
        findViewById(R.id.forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResetPasswordSelectDialogFragment fragment = ResetPasswordSelectDialogFragment.newInstance();
                fragment.setDelegate(createResetPasswordDelegate());
                fragment.show(getSupportFragmentManager(), "dialog");
            }
        });
        // After the activity is recreated, the fragment manager restores the dialog but not its
        // delegate field, so the delegate is attached again here.
        Fragment existing = getSupportFragmentManager().findFragmentByTag("dialog");
        if (existing instanceof ResetPasswordSelectDialogFragment) {
            ((ResetPasswordSelectDialogFragment) existing).setDelegate(createResetPasswordDelegate());
        }
    }

    private ResetPasswordSelectDialogFragment.ResetPasswordSelectDialogFragmentDelegate createResetPasswordDelegate() {
        return new ResetPasswordSelectDialogFragment.ResetPasswordSelectDialogFragmentDelegate() {
            @Override
            public void onOptionSelected(int option) {
                // Option 0 resets by SMS code; the other resets by mail on the web.
                if (option == 0) {
                    startActivity(new Intent(LoginActivity.this, ResetPasswordActivity.class));
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://manager.example/reset_password")));
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing unsubscribes any login still in flight, so its onNext cannot run against a
        // destroyed activity.
        subscriptions.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_GOOGLE_SIGN_IN) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        // A null or failed result gives no account, and the user simply stays on this screen.
        GoogleSignInAccount account = result == null || !result.isSuccess() ? null : result.getSignInAccount();
        // Without an ID token there is nothing to send, so no request is made.
        if (account == null || account.getIdToken() == null) {
            return;
        }
        subscriptions.add(robot.postGoogleLogin(account.getIdToken())
                .compose(ObservableUtils.<DraviliaService.PostGoogleLoginResponse>fullscreenForActivity(this))
                .subscribe(new ErrorHandleSubscriber<DraviliaService.PostGoogleLoginResponse>(this) {
                    @Override
                    public void onNext(DraviliaService.PostGoogleLoginResponse response) {
                        onLoggedIn(response.getMfaToken(), response.getAuthTypes(), response.getMobilePhone());
                    }
                }));
    }

    private void onLoginClicked() {
        // The mail or phone is trimmed but the password is not, so spaces in a password are kept.
        String mailOrPhone = mailOrPhoneView.getText().toString().trim();
        String password = passwordView.getText().toString();
        // -1 means the input is valid, otherwise it is an error message resource
        int mailRes = InputValidator.validateRequired(mailOrPhone);
        int passwordRes = InputValidator.validateRequired(password);
        mailOrPhoneView.setError(mailRes == -1 ? null : getString(mailRes));
        passwordView.setError(passwordRes == -1 ? null : getString(passwordRes));
        if (mailRes != -1 || passwordRes != -1) {
            (mailRes != -1 ? mailOrPhoneView : passwordView).requestFocus();
            return;
        }
        // A phone number without its country code gets the SIM's, or Japan's.
        if (!mailOrPhone.contains("@")) {
            if (mailOrPhone.startsWith("+")) {
                // A number already starting with + is only formatted, without adding a country
                // code.
                mailOrPhone = TelephonyUtils.formatPhoneNumber(mailOrPhone);
            } else {
                // A negative code means the SIM gives none, and the fallback 440 is used instead.
                int mcc = TelephonyUtils.getMobileCountryCode(this);
                mailOrPhone = TelephonyUtils.formatPhoneNumber(CountryUtils.getCountryCode(this, mcc < 0 ? 440 : mcc), mailOrPhone);
            }
        }
        subscriptions.add(robot.postLogin(mailOrPhone, password)
                .compose(ObservableUtils.<DraviliaService.PostLoginResponse>fullscreenForActivity(this))
                .subscribe(new ErrorHandleSubscriber<DraviliaService.PostLoginResponse>(this) {
                    @Override
                    public void onNext(DraviliaService.PostLoginResponse response) {
                        onLoggedIn(response.getMfaToken(), response.getAuthTypes(), response.getMobilePhone());
                    }
                }));
    }

    /**
     * Tokens are already stored. An mfa token asks for the first auth type the server names.
     */
    private void onLoggedIn(String mfaToken, List<Integer> authTypes, String mobilePhone) {
        if (mfaToken != null && authTypes != null && !authTypes.isEmpty()) {
            LoginAuthType authType = LoginAuthType.UNKNOWN;
            for (LoginAuthType type : LoginAuthType.values()) {
                // Each enum constant's toString is compared with the decimal text of the first
                // auth type; for example a first type of 2 picks the constant whose toString is
                // "2". No match leaves UNKNOWN, and the loop keeps the last match.
                if (type.toString().equals(String.valueOf(authTypes.get(0)))) {
                    authType = type;
                }
            }
            startActivity(TwoFactorAuthActivity.createIntent(this, mobilePhone, authType, mfaToken));
        }
        // Runs in both cases, so with two-factor auth this screen is replaced by
        // TwoFactorAuthActivity.
        finish();
    }

    /**
     * Asks how to reset a forgotten password: 0 = by SMS, 1 = by mail.
     */
    public static class ResetPasswordSelectDialogFragment extends DialogFragment {

        public interface ResetPasswordSelectDialogFragmentDelegate {
            void onOptionSelected(int option);
        }

        /**
         * A plain field that is lost when the fragment is recreated, which is why
         * LoginActivity.onCreate sets it again.
         */
        private ResetPasswordSelectDialogFragmentDelegate delegate;

        public static ResetPasswordSelectDialogFragment newInstance() {
            return new ResetPasswordSelectDialogFragment();
        }

        public void setDelegate(ResetPasswordSelectDialogFragmentDelegate delegate) {
            this.delegate = delegate;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.reset_password_select_title)
                    .setItems(R.array.reset_password_options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // With no delegate, choosing an option only dismisses the dialog.
                            if (delegate != null) {
                                delegate.onOptionSelected(which);
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create();
        }
    }
}
