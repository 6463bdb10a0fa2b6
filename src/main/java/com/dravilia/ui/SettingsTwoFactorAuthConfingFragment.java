/*
 * Shows the two-factor authentication settings screen, with one switch for an authenticator app
 * and one for SMS, and makes the server calls that change them. Each resume fetches the current
 * config through robot and sets both switches from the returned auth types; only then are the
 * switch listeners attached. A tap on a switch is reverted at once. Turning the app switch on
 * hands off to the intro screen via callback. Turning SMS on asks for confirmation, requests an
 * SMS, and collects the code through a dialog whose result comes back in onActivityResult. Turning
 * either switch off calls its disable endpoint. A switch is moved to its final state only on a
 * successful response, with its listener detached so the change does not trigger it again.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.LoginAuthType;
import com.dravilia.util.ObservableUtils;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.app.AppObservable;

public class SettingsTwoFactorAuthConfingFragment extends SettingsTwoFactorAuthBaseFragment {

    /**
     * Set in onCreateView and released in onDestroyView; the bound views are valid only between
     * those two calls.
     */
    private Unbinder unbinder;

    /**
     * Filled by the view binding; each switch gets its listener only after loadAuthConfig has
     * applied the server state.
     */
    @BindView(R.id.auth_app_switch)
    Switch authAppSwitch;

    @BindView(R.id.auth_sms_switch)
    Switch authSmsSwitch;

    /**
     * Set by InjectionUtils.injectFragment in onCreate; every server call on this screen goes
     * through it.
     */
    @Inject
    Robot robot;

    /**
     * Built in onCreateView and reattached after each programmatic change, so setChecked calls
     * made while it is detached do not count as user taps.
     */
    private CompoundButton.OnCheckedChangeListener appSwitchListener;

    private CompoundButton.OnCheckedChangeListener smsSwitchListener;

    /**
     * The arguments are an empty Bundle; nothing in this class reads them.
     */
    public static SettingsTwoFactorAuthConfingFragment newInstance() {
        Bundle args = new Bundle();

        SettingsTwoFactorAuthConfingFragment fragment = new SettingsTwoFactorAuthConfingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is the one showCodeDialog uses for the SMS code dialog; any other code
        // goes to the base class.
        switch (requestCode) {
            case 100:
                onSmsCodeResult(resultCode, data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick(R.id.auth_recovery_code)
    void onClickedAuthRecoveryCode() {
        // callback may be null, in which case the tap is ignored.
        if (callback != null) {
            callback.showRecoveryCodeFragment();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection runs here, before onResume, because loadAuthConfig needs robot as soon as the
        // screen resumes.
        InjectionUtils.injectFragment(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings_two_factor_auth_config, container, false);
        unbinder = ButterKnife.bind(this, v);

        // The listeners are cleared so that nothing reacts to taps until loadAuthConfig has set
        // the real state and attached them.
        authAppSwitch.setOnCheckedChangeListener(null);
        authSmsSwitch.setOnCheckedChangeListener(null);

        appSwitchListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keep the previous state; it is updated once the change has been applied
                authAppSwitch.setChecked(!isChecked);
                // Turning the app switch on sends no request from here; setup goes through the
                // intro screen reached via callback. If callback is null, the tap only reverts the
                // switch.
                if (isChecked) {
                    if (callback != null) {
                        callback.showIntroFragment();
                    }
                } else {
                    disableAppAuth();
                }
            }
        };

        smsSwitchListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keep the previous state; it is updated once the change has been applied
                authSmsSwitch.setChecked(!isChecked);
                // Enabling SMS needs the user's confirmation. OK calls enableSmsAuth and Cancel
                // does nothing, so the switch keeps the state it had before the tap.
                if (isChecked) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.settings_two_factor_auth_sms_dialog_title)
                            .setMessage(R.string.edit_profile_password_sms_confirm)
                            .setPositiveButton(R.string.settings_logout_dialog_ok, new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    enableSmsAuth();
                                }
                            })
                            .setNegativeButton(R.string.settings_logout_dialog_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .create()
                            .show();
                } else {
                    disableSmsAuth();
                }
            }
        };

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the bound switch fields, so any code that uses them after this point sees null.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (callback != null) {
            callback.showTitle(R.string.title_activity_two_factor_auth);
        }

        // The config is reloaded on every resume, not only the first, so the switches are reset to
        // the server's state each time the screen comes back.
        loadAuthConfig();
    }

    /**
     * Shows progress and fetches the config bound to this fragment's lifecycle, then applies it
     * through handler; the subscription is kept in subscriptions alongside those of the other
     * calls.
     */
    private void loadAuthConfig() {
        showProgress();
        Subscription subscription = robot.getAuthConfig()
                .compose(new Observable.Transformer<DraviliaService.GetAuthConfigResponse, DraviliaService.GetAuthConfigResponse>() {
                    @Override
                    public Observable<DraviliaService.GetAuthConfigResponse> call(Observable<DraviliaService.GetAuthConfigResponse> observable) {
                        return AppObservable.bindFragment(SettingsTwoFactorAuthConfingFragment.this, observable);
                    }
                })
                .subscribe(new ErrorHandleSubscriber<DraviliaService.GetAuthConfigResponse>(getActivity(), "二段階認証設定状態を取得") {
                    @Override
                    public void onNext(final DraviliaService.GetAuthConfigResponse response) {
                        // The switch updates are posted through handler rather than made directly
                        // inside onNext.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();

                                // If the fragment is no longer resumed, the response is dropped
                                // after progress is hidden. The switches are left untouched and
                                // their listeners stay detached until the next resume reloads.
                                if (!isResumed()) {
                                    return;
                                }

                                // The listeners are detached first, so the setChecked calls below
                                // are not treated as taps that would start enable or disable
                                // requests.
                                authAppSwitch.setOnCheckedChangeListener(null);
                                authSmsSwitch.setOnCheckedChangeListener(null);

                                // Both switches start unchecked, and each is turned on only if its
                                // LoginAuthType ordinal is listed. For example, authTypes
                                // containing only the SMS ordinal gives app off and SMS on, and a
                                // null or empty list gives both off.
                                if (response.getAuthTypes() != null && response.getAuthTypes().size() >= 1) {
                                    authAppSwitch.setChecked(false);
                                    authSmsSwitch.setChecked(false);

                                    if (response.getAuthTypes().contains(LoginAuthType.APP.ordinal())) {
                                        authAppSwitch.setChecked(true);
                                    }
                                    if (response.getAuthTypes().contains(LoginAuthType.SMS.ordinal())) {
                                        authSmsSwitch.setChecked(true);
                                    }
                                } else {
                                    authAppSwitch.setChecked(false);
                                    authSmsSwitch.setChecked(false);
                                }

                                authAppSwitch.setOnCheckedChangeListener(appSwitchListener);
                                authSmsSwitch.setOnCheckedChangeListener(smsSwitchListener);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        // Progress is hidden before the inherited error handling runs; every call
                        // in this class does the same on failure.
                        super.onError(e);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Asks the server to send an SMS. On success the code dialog opens with request code 100; the
     * switch is turned on only later, in submitSmsCode.
     */
    private void enableSmsAuth() {
        showProgress();
        Subscription subscription = robot.postAuthSms()
                .compose(new Observable.Transformer<DraviliaService.PostAuthSmsResponse, DraviliaService.PostAuthSmsResponse>() {
                    @Override
                    public Observable<DraviliaService.PostAuthSmsResponse> call(Observable<DraviliaService.PostAuthSmsResponse> observable) {
                        return AppObservable.bindFragment(SettingsTwoFactorAuthConfingFragment.this, observable);
                    }
                })
                .subscribe(new ErrorHandleSubscriber<DraviliaService.PostAuthSmsResponse>(getActivity(), "SMSでの二段階認証設定を開始") {
                    @Override
                    public void onNext(final DraviliaService.PostAuthSmsResponse response) {
                        hideProgress();

                        showCodeDialog(100, R.string.edit_profile_phone_number_code_description);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        super.onError(e);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * On success the SMS switch is set off with its listener detached and a toast is shown. On
     * failure the switch keeps the reverted state set by the listener.
     */
    private void disableSmsAuth() {
        showProgress();
        Subscription subscription = robot.disableAuthSms()
                .compose(new Observable.Transformer<DraviliaService.PostDisableAuthSmsResponse, DraviliaService.PostDisableAuthSmsResponse>() {
                    @Override
                    public Observable<DraviliaService.PostDisableAuthSmsResponse> call(Observable<DraviliaService.PostDisableAuthSmsResponse> observable) {
                        return AppObservable.bindFragment(SettingsTwoFactorAuthConfingFragment.this, observable);
                    }
                })
                .subscribe(new ErrorHandleSubscriber<DraviliaService.PostDisableAuthSmsResponse>(getActivity(), "SMSでの二段階認証を無効化") {
                    @Override
                    public void onNext(final DraviliaService.PostDisableAuthSmsResponse response) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                authSmsSwitch.setOnCheckedChangeListener(null);

                                authSmsSwitch.setChecked(false);

                                authSmsSwitch.setOnCheckedChangeListener(smsSwitchListener);

                                Toast.makeText(getActivity(), getActivity().getString(R.string.message_settings_two_factor_auth_sms_fail), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        super.onError(e);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Follows the same flow as disableSmsAuth, but for the app switch and the app endpoint.
     */
    private void disableAppAuth() {
        showProgress();
        Subscription subscription = robot.disableAuthApp()
                .compose(new Observable.Transformer<DraviliaService.PostDisableAuthAppResponse, DraviliaService.PostDisableAuthAppResponse>() {
                    @Override
                    public Observable<DraviliaService.PostDisableAuthAppResponse> call(Observable<DraviliaService.PostDisableAuthAppResponse> observable) {
                        return AppObservable.bindFragment(SettingsTwoFactorAuthConfingFragment.this, observable);
                    }
                })
                .subscribe(new ErrorHandleSubscriber<DraviliaService.PostDisableAuthAppResponse>(getActivity(), "認証アプリでの二段階認証を無効化") {
                    @Override
                    public void onNext(final DraviliaService.PostDisableAuthAppResponse response) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                authAppSwitch.setOnCheckedChangeListener(null);

                                authAppSwitch.setChecked(false);

                                authAppSwitch.setOnCheckedChangeListener(appSwitchListener);

                                Toast.makeText(getActivity(), getActivity().getString(R.string.message_settings_two_factor_auth_app_fail), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        super.onError(e);
                    }
                });
        subscriptions.add(subscription);
    }

    private void onSmsCodeResult(int resultCode, Intent data) {
        // Ignores cancelled results, missing data, and results that arrive while the fragment is
        // not resumed, so a code is submitted only while the screen is in front.
        if (resultCode != Activity.RESULT_OK || data == null || !isResumed()) {
            return;
        }

        // showCodeDialog added the dialog under the tag dialog; it is dismissed here before the
        // code is sent.
        Fragment fragment = getFragmentManager().findFragmentByTag("dialog");
        if (fragment != null) {
            DialogFragment df = (DialogFragment) fragment;
            df.dismiss();
        }

        // getStringExtra gives null when the code extra is absent, and the value is passed on
        // without a check.
        String code = data.getStringExtra("code");
        submitSmsCode(code);
    }

    private void showCodeDialog(int requestCode, @StringRes int messageId) {
        SettingsFragment.CodeDialogFragment dialogFragment = SettingsFragment.CodeDialogFragment.newInstance(null, messageId);
        // Setting this fragment as the target with requestCode lets the dialog's result arrive in
        // onActivityResult.
        dialogFragment.setTargetFragment(this, requestCode);
        dialogFragment.show(getFragmentManager(), "dialog");
    }

    private void submitSmsCode(final String code) {
        showProgress();
        // The code is sent together with LoginAuthType.SMS. Unlike the other calls, this one is
        // composed with ObservableUtils.fullscreenForFragment, and its ErrorHandleSubscriber gets
        // no label string.
        Subscription subscription = robot.postAuthIntro(code, LoginAuthType.SMS)
                .compose(ObservableUtils.<DraviliaService.PostAuthIntroResponse>fullscreenForFragment(this, getFragmentManager()))
                .subscribe(new ErrorHandleSubscriber<DraviliaService.PostAuthIntroResponse>(getActivity()) {
                    @Override
                    public void onNext(final DraviliaService.PostAuthIntroResponse response) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                authSmsSwitch.setOnCheckedChangeListener(null);

                                // Only here, after the server accepts the code, does the SMS
                                // switch become checked. The listener is detached so this does not
                                // start another enable.
                                authSmsSwitch.setChecked(true);

                                authSmsSwitch.setOnCheckedChangeListener(smsSwitchListener);

                                Toast.makeText(getActivity(), getActivity().getString(R.string.message_settings_two_factor_auth_sms_success), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        super.onError(e);
                    }
                });
        subscriptions.add(subscription);
    }
}
