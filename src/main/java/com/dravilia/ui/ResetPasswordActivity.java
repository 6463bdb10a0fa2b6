/*
 * Runs a three-step password reset: a phone number, then a verification code, then a new password,
 * each entered on its own fragment taken from fragmentClasses. The fragments store and read their
 * input through the callback methods, so the number, code and passwords live in this activity's
 * fields, which are written to the saved state and read back after recreation. navigate moves from
 * step to step; leaving the number step and leaving the password step each send a request, and the
 * flow advances only when that request emits a response. Pending requests sit in one
 * CompositeSubscription that onDestroy clears.
 */
package com.dravilia.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.util.CountryUtils;
import com.dravilia.util.ObservableUtils;
import com.dravilia.util.TelephonyUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ResetPasswordActivity extends BaseActionBarActivity implements SignUpFragments.PhoneNumberCallback,
        SignUpFragments.PhoneNumberCodeCallback, SignUpFragments.PasswordCallback {

    /**
     * Filled during injection; onCreate calls InjectionUtils.injectContext before any request here
     * can use it.
     */
    @Inject
    Robot robot;

    private String passwordConfirm;
    private String countryCode;
    private String localPhoneNumber;
    private String phoneNumberCode;
    private String password;

    /**
     * Holds every request this screen starts, so onDestroy can cancel them all with one call.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Both requests in navigate send this combined value rather than the raw local number.
     */
    private String getFullPhoneNumber() {
        return TelephonyUtils.formatPhoneNumber(countryCode, localPhoneNumber);
    }

    /**
     * List order is step order: navigate finds the current class here and takes the entry after it
     * as the next step, so reordering or inserting entries changes the flow.
     */
    private static final List<Class<? extends Fragment>> fragmentClasses = Arrays.asList(
            SignUpFragments.PhoneNumberFragment.class,
            SignUpFragments.PhoneNumberCodeFragment.class,
            SignUpFragments.PasswordFragment.class
    );

    /**
     * Each listed class must declare a public static no-argument newInstance, because invoke with
     * a null receiver only works for static methods. A missing method or one that throws is
     * rethrown unchecked, which ends the app rather than skipping the step.
     */
    private Fragment createFragment(final Class<? extends Fragment> fragmentClass) {
        try {
            final Method method = fragmentClass.getMethod("newInstance");
            return (Fragment)method.invoke(null);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getDescriptionResId() {
        return R.string.reset_password_phone_number_description;
    }

    @Override
    public void requestPhoneCall() {
        // Errors go to ErrorHandleSubscriber; only a successful response reaches the onNext below.
        final Subscription subscription = robot.requestPhoneCallVerification()
                .compose(ObservableUtils.fullscreenForActivity(this))
                .subscribe(new ErrorHandleSubscriber<DraviliaService.PostPhoneCallVerificationResponse>(this) {
                    @Override
                    public void onNext(DraviliaService.PostPhoneCallVerificationResponse postPhoneCallVerificationResponse) {
                        int title, message;
                        // An unauthenticated response picks the failure title and message, any
                        // other the success pair; both end in the same single-button, cancelable
                        // dialog.
                        if (!postPhoneCallVerificationResponse.isAuthenticated()) {
                            title = R.string.signup_phone_call_failure_dialog_title;
                            message = R.string.signup_phone_call_failure_dialog_message;
                        } else {
                            title = R.string.signup_phone_call_success_dialog_title;
                            message = R.string.signup_phone_call_success_dialog_message;
                        }

                        final AlertDialog.Builder builder = new AlertDialog.Builder(ResetPasswordActivity.this);
                        builder.setTitle(title);
                        builder.setMessage(message);
                        builder.setPositiveButton(R.string.button_label_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        });
                        builder.setCancelable(true);

                        final AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public String getPhoneNumber() {
        return localPhoneNumber;
    }

    @Override
    public void savePhoneNumber(final String countryCode, final String phoneNumber) {
        this.countryCode = countryCode;
        this.localPhoneNumber = phoneNumber;
    }

    @Override
    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public void saveCountryCode(final String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public String getPhoneCode() {
        return phoneNumberCode;
    }

    @Override
    public void savePhoneCode(final String phoneCode) {
        this.phoneNumberCode = phoneCode;
    }

    @Override
    public boolean navigate(final Class<? extends SignUpFragments.SignUpBaseFragment> currentFragmentClass) {
        for (final Iterator<Class<? extends Fragment>> iter = fragmentClasses.iterator(); iter.hasNext(); ) {
            final Class<? extends Fragment> fragmentClass = iter.next();
            if (fragmentClass != currentFragmentClass) continue;

            // Null when the current step is the last, which tells MoveToNextSubscriber or the
            // branch below to finish instead of showing a fragment.
            final Class<? extends Fragment> nextFragmentClass = iter.hasNext() ? iter.next() : null;
            // Example: leaving PhoneNumberFragment, the next class is PhoneNumberCodeFragment; the
            // reset request goes out for the full number and the code fragment appears only once
            // the request emits a value. On error a toast shows and the user stays on the number
            // step.
            if (currentFragmentClass == SignUpFragments.PhoneNumberFragment.class) {
                final Subscription subscription = robot.postResetPassword(getFullPhoneNumber())
                        .compose(ObservableUtils.fullscreenForActivity(this))
                        .subscribe(new MoveToNextSubscriber<>(nextFragmentClass));
                subscriptions.add(subscription);
            } else
            if (currentFragmentClass == SignUpFragments.PasswordFragment.class) {
                // PasswordFragment is last, so nextFragmentClass is null here and a successful
                // response finishes the activity. The code and both passwords come from fields the
                // fragments filled through savePhoneCode and savePasswords.
                final Subscription subscription = robot.postMobilePhoneResetPassword(getFullPhoneNumber(), this.phoneNumberCode, this.password, this.passwordConfirm)
                        .compose(ObservableUtils.fullscreenForActivity(this))
                        .subscribe(new MoveToNextSubscriber<>(nextFragmentClass));
                subscriptions.add(subscription);
            } else
            if (nextFragmentClass == null) {
                finish();
            } else {
                final Fragment fragment = createFragment(nextFragmentClass);
                showFragment(fragment);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reset_password);
        ButterKnife.bind(this);
        InjectionUtils.injectContext(this);

        // On first launch the first step is added without a back stack entry, so back from it
        // leaves the activity. After recreation the fragment manager restores its own fragments,
        // so only the fields are read back.
        if (savedInstanceState == null) {
            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container, createFragment(fragmentClasses.get(0)), "content");
            ft.commit();

            // Falls back to 440 when no mobile country code is available
            int mcc = TelephonyUtils.getMobileCountryCode(this);
            // A negative value from getMobileCountryCode means no code is available.
            this.countryCode = CountryUtils.getCountryCode(this, mcc < 0 ? 440 : mcc);
        } else {
            restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear unsubscribes every pending request, so no late response tries to show a dialog or
        // fragment on a destroyed activity.
        this.subscriptions.clear();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match those read in restoreState; a field that was null here reads back
        // as null.
        outState.putString("password", this.password);
        outState.putString("password_confirm", this.passwordConfirm);
        outState.putString("country_code", this.countryCode);
        outState.putString("local_phone_number", this.localPhoneNumber);
        outState.putString("phone_number_code", this.phoneNumberCode);
    }

    private void restoreState(final Bundle savedInstanceState) {
        this.password = savedInstanceState.getString("password");
        this.passwordConfirm = savedInstanceState.getString("password_confirm");
        this.countryCode = savedInstanceState.getString("country_code");
        this.localPhoneNumber = savedInstanceState.getString("local_phone_number");
        this.phoneNumberCode = savedInstanceState.getString("phone_number_code");
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public String getPasswordConfirm() {
        return passwordConfirm;
    }

    @Override
    public void savePasswords(String password, String passwordConfirm) {
        this.password = password;
        this.passwordConfirm = passwordConfirm;
    }

    /**
     * The back stack entry lets back return to the previous step; the "content" tag matches the
     * one given to the first fragment.
     */
    private void showFragment(final Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        ft.replace(R.id.fragment_container, fragment, "content");
        ft.commit();
    }

    /**
     * Advances the flow once a request emits a value. onError shows the exception's localized
     * message in a short toast and leaves the current step in place.
     */
    private class MoveToNextSubscriber<T> extends Subscriber<T> {
        private final Class<? extends Fragment> nextFragmentClass;

        public MoveToNextSubscriber(final Class<? extends Fragment> nextFragmentClass) {
            this.nextFragmentClass = nextFragmentClass;
        }

        @Override public void onCompleted() {}

        @Override
        public void onError(final Throwable e) {
            Toast.makeText(ResetPasswordActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onNext(final T response) {
            if (this.nextFragmentClass == null) {
                finish();
                return;
            }

            final Fragment fragment = createFragment(this.nextFragmentClass);
            showFragment(fragment);
        }
    }
}
