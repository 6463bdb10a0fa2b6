/*
 * Settings screen that shows the current user's profile and lets the user edit it, manage NFC
 * entries, link Google sign-in and delete the account. Edit actions open nested
 * EditProfileDialogFragment subclasses that report back by calling this fragment's
 * onActivityResult with a request code. That result becomes a Robot call whose subscription is
 * collected in subscriptions and cleared in onDestroy. Results that arrive while the fragment is
 * not resumed are queued in pendingActions and replayed in onResume. The host activity must
 * implement SettingsFragmentCallback, which supplies the current user, the event bus, and the
 * update and logout notifications.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.annotation.Keep;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.Nfc;
import com.dravilia.data.model.User;
import com.dravilia.ui.widget.ProfileImageView;
import com.dravilia.util.CountryUtils;
import com.dravilia.util.DfuNotificationUtils;
import com.dravilia.util.InputValidator;
import com.dravilia.util.ObservableUtils;
import com.dravilia.util.PermissionUtils;
import com.dravilia.util.PhotoChooserUtils;
import com.dravilia.util.StorageUtils;
import com.dravilia.util.TelephonyUtils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * The GoogleApiClient callbacks at the end of the class are empty, so connection state is only
 * checked through isConnected where it matters.
 */
public class SettingsFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {
    /**
     * Subscriptions for server calls are collected here so onDestroy can cancel whatever is still
     * running.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Assigned through injection, which onCreateView requests right after binding views. Code that
     * runs before the view exists cannot use it.
     */
    @Inject
    Robot robot;
    @BindView(R.id.email)
    TextView emailView;
    @BindView(R.id.phone_number)
    TextView phoneNumberView;
    @BindView(R.id.user_name)
    TextView userNameView;
    @BindView(R.id.count_nfcs)
    TextView countNfcsView;
    @BindView(R.id.profile_image)
    ProfileImageView profileImageView;
    /**
     * Picasso target for the profile image, created in onCreateView and set to null in
     * onDestroyView. It is kept in a field because Picasso holds Target objects only weakly.
     */
    private Target profileImageTarget;
    @BindView(R.id.google_login_switch)
    Switch googleLoginSwitch;

    /**
     * The host activity, cast in onAttach. The server-result handlers and onResume use it without
     * a null check.
     */
    private SettingsFragmentCallback callback;
    /**
     * Temporary image location created before the chooser opens so a camera app can write into it.
     * It is saved in onSaveInstanceState and restored in onCreate so that it survives recreation
     * while the camera runs, and it is cleared once the result is handled.
     */
    private Uri profileImageUri;

    /**
     * Used to post Google-login switch updates from subscriber callbacks to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Work queued by runWhenResumed while the fragment is not resumed. onResume runs each queued
     * task in order and then empties the list.
     */
    private final List<Runnable> pendingActions = new ArrayList<>();
    private Unbinder viewUnbinder;
    /**
     * Kept so it can be detached and re-attached around setChecked calls made by code. Otherwise a
     * server-driven state change would start a sign-in or a disable request.
     */
    private CompoundButton.OnCheckedChangeListener googleLoginListener;
    /**
     * Built in onResume when absent or disconnected. onPause stops auto-management and disconnects
     * it, so each resume may build a fresh client.
     */
    private GoogleApiClient googleApiClient;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Request codes come both from startActivityForResult calls and from dialogs whose target
        // request code is set here. 1 is the image chooser, 2 the name dialog, 3 the phone dialog,
        // 4 the phone verification code, 5 the email dialog and 6 the email code. 8 is the SMS
        // code for a password reset, 9 the new password after that code, 10 the pincode and 11
        // Google sign-in. Dialogs call this method directly with RESULT_OK.
        switch (requestCode) {
            case 1:
                handleProfileImageResult(resultCode, data);
                break;
            case 2:
                handleNameResult(resultCode, data);
                break;
            case 3:
                handlePhoneNumberResult(resultCode, data);
                break;
            case 4:
                handleMobileVerificationResult(resultCode, data);
                break;
            case 5:
                handleEmailResult(resultCode, data);
                break;
            case 6:
                handleEmailVerificationResult(resultCode, data);
                break;
            case 7:
                handlePasswordChangeResult(resultCode, data);
                break;
            case 8:
                openNewPasswordDialog(resultCode, data);
                break;
            case 9:
                handleMobileResetPasswordResult(resultCode, data);
                break;
            case 10:
                handlePincodeResult(resultCode, data);
                break;
            case 11:
                // Converts the sign-in activity's result intent into a result object that
                // handleSignInResult can inspect.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Second step of the SMS password reset: the code dialog (request 8) returns the phone number
     * and code, and this replaces it with PasswordDialogFragment2 targeting request 9. Unlike most
     * handlers it is not deferred, so a result that arrives while the fragment is not resumed is
     * dropped.
     */
    private void openNewPasswordDialog(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && isResumed()) {
            // Every dialog here is shown under the same "dialog" tag, which is how the one
            // currently showing is found and dismissed.
            Fragment old = getFragmentManager().findFragmentByTag("dialog");
            if (old != null) {
                ((DialogFragment) old).dismiss();
            }
            final String phoneNumber = data.getStringExtra("phone_number");
            final String pinCode = data.getStringExtra("code");
            PasswordDialogFragment2 fragment = PasswordDialogFragment2.newInstance(phoneNumber, pinCode);
            // Request 9 routes the completed new-password form to handleMobileResetPasswordResult.
            fragment.setTargetFragment(this, 9);
            fragment.show(getFragmentManager(), "dialog");
        }
    }

    @OnClick(R.id.add_room_by_pincode)
    void onAddRoomByPincodeClicked() {
        // Request 10 routes the entered pincode to handlePincodeResult.
        PincodeDialogFragment fragment = PincodeDialogFragment.newInstance();
        fragment.setTargetFragment(this, 10);
        fragment.show(getFragmentManager(), "dialog");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement SettingsFragmentCallback.
        this.callback = (SettingsFragmentCallback) activity;
    }

    @OnClick(R.id.buy_dravilia)
    void onBuyDraviliaCicked() {
        // The store address comes from a string resource and is opened by whichever app handles
        // ACTION_VIEW.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_store))));
    }

    @OnClick(R.id.add_nfc)
    void onClickNfc() {
        User user = callback.getCurrentUser();
        startActivity(SettingsNfcActivity.createIntent(getActivity(), user.getId()));
    }

    @OnClick(R.id.add_organization_nfc)
    void onClickOrganizationNfc() {
        // A detached fragment has no context, so the click is ignored rather than building a
        // dialog.
        final Context context = getContext();
        if (context == null) {
            return;
        }
        // Yes opens organization NFC settings for the current user. No only shows a second alert
        // whose OK button does nothing beyond closing it.
        new AlertDialog.Builder(context)
                .setTitle(R.string.settings_add_organization_nfc_title)
                .setMessage(R.string.settings_add_organization_nfc_message)
                .setPositiveButton(R.string.button_label_yes, new DialogInterface.OnClickListener()    {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        User user = callback.getCurrentUser();
                        Intent intent = SettingsOrganizationNfcActivity.createIntent(getActivity(), user.getId());
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.button_label_no, new DialogInterface.OnClickListener()    {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new AlertDialog.Builder(context)
                                .setMessage(R.string.settings_add_organization_nfc_alert)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()    {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .show();
                    }
                })
                .show();
    }

    @OnClick(R.id.remote_wifi)
    void onClickRemoteWifi() {
        User user = callback.getCurrentUser();
        startActivity(SettingsRemoteWifiActivity.newIntent(getActivity(), user.getId()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera temp location so that a recreated fragment can still read or delete
        // the captured image.
        if (savedInstanceState != null) {
            profileImageUri = savedInstanceState.getParcelable("profile_image_uri");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound before injection and before anything touches the bound fields.
        // showAppVersion then reads the version view straight from the inflated layout.
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        viewUnbinder = ButterKnife.bind(this, view);
        InjectionUtils.injectFragment(this);
        showAppVersion(view);
        // If a reset-password select dialog is already showing under the shared tag, for example
        // after recreation, it gets a new delegate that calls into this fragment instance with the
        // current user's mobile phone.
        Fragment existing = getFragmentManager().findFragmentByTag("dialog");
        if (existing instanceof LoginActivity.ResetPasswordSelectDialogFragment && callback.getCurrentUser() != null) {
            ((LoginActivity.ResetPasswordSelectDialogFragment) existing).setDelegate(createResetPasswordDelegate(callback.getCurrentUser().getMobilePhone()));
        }

        // Googleログインスイッチ
        googleLoginSwitch.setOnCheckedChangeListener(null);
        // The listener is built here but attached only when a Google-login state is applied, which
        // keeps the first state load from triggering it.
        googleLoginListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean requestStatusOn) {
                // Puts the switch back at once. It shows the new state only after the server
                // confirms, through enableGoogleLogin, disableGoogleLogin or loadGoogleLoginState.
                // CompoundButton does not notify listeners again from inside its own callback, so
                // this nested setChecked does not recurse.
                googleLoginSwitch.setChecked(!requestStatusOn);
                if (requestStatusOn) {
                    startGoogleSignIn();
                } else {
                    disableGoogleLogin();
                }
            }
        };

        // Both load callbacks check for a null image view because unbinding in onDestroyView
        // clears the bound fields while a load may still be in flight.
        profileImageTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                if (profileImageView == null) {
                    return;
                }
                profileImageView.setProfileImage(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                if (profileImageView == null) {
                    return;
                }
                // A failed load shows no image instead of leaving the previous user's picture.
                profileImageView.setProfileImage(null);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        return view;
    }

    @OnClick(R.id.delete_account)
    void onDeleteAccountClicked() {
        // First of two confirmations. Accepting opens confirmDeleteAccount, and only that second
        // dialog sends the deletion.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.settings_delete_account1_dialog_title)
                .setMessage(R.string.settings_delete_account1_dialog_message)
                .setPositiveButton(R.string.settings_delete_account1_dialog_ok, new DialogInterface.OnClickListener()    {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDeleteAccount();
                    }
                })
                .setNegativeButton(R.string.settings_delete_account1_dialog_cancel, new DialogInterface.OnClickListener()    {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear() unsubscribes every pending request but leaves the composite usable, so later
        // additions still work.
        subscriptions.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound view fields to null, so server callbacks that arrive later must
        // not assume the views exist.
        viewUnbinder.unbind();
        profileImageTarget = null;
        System.gc();
    }

    @OnClick(R.id.email)
    void onEmailClicked() {
        // Pre-fills the dialog with the email currently shown. Request 5 sends the new address to
        // handleEmailResult.
        EmailDialogFragment fragment = EmailDialogFragment.newInstance(emailView.getText().toString());
        fragment.setTargetFragment(this, 5);
        fragment.show(getFragmentManager(), "dialog");
    }

    /**
     * Event bus handler, active between register in onResume and unregister in onPause. It redraws
     * the profile from the host's current user.
     */
    @Keep
    public void onEvent(MainActivity.UserProfileChangedEvent event) {
        updateUserDisplay(callback.getCurrentUser());
    }

    @OnClick(R.id.inquiry_mail)
    void onInquiryMailClicked() {
        // Builds a mailto URI from the support address resource so that only mail apps answer
        // ACTION_SENDTO.
        Uri mailto = Uri.parse("mailto:" + getString(R.string.settings_mail_support));
        startActivity(new Intent(Intent.ACTION_SENDTO, mailto));
    }

    @OnClick(R.id.logout)
    void onLogoutClicked() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.settings_logout_dialog_title)
                .setMessage(R.string.settings_logout_dialog_message)
                .setPositiveButton(R.string.settings_logout_dialog_ok, new DialogInterface.OnClickListener()    {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                })
                .setNegativeButton(R.string.settings_logout_dialog_cancel, new DialogInterface.OnClickListener()    {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create().show();
    }

    /**
     * ライセンス画面へ遷移
     */
    @OnClick(R.id.oss_license)
    void onOssLicenseClicked() {
        startActivity(new Intent(getActivity(), LicenseActivity.class));
    }

    @OnClick(R.id.password)
    void onPasswordClicked() {
        // Without a host or a logged-in user there is no phone number to reset against, so the
        // click does nothing.
        if(callback!=null && callback.getCurrentUser() != null) {

            final String mobilePhone = callback.getCurrentUser().getMobilePhone();
            LoginActivity.ResetPasswordSelectDialogFragment selectDialogFragment = LoginActivity.ResetPasswordSelectDialogFragment.newInstance();
            selectDialogFragment.setDelegate(createResetPasswordDelegate(mobilePhone));
            // Shares the "dialog" tag so onCreateView can find this dialog after recreation and
            // give it a new delegate.
            selectDialogFragment.show(getFragmentManager(), "dialog");
        }
    }

    /**
     * Option 0 starts the SMS reset for the given number. Any other option opens a password reset
     * web page in the browser.
     */
    private LoginActivity.ResetPasswordSelectDialogFragment.ResetPasswordSelectDialogFragmentDelegate createResetPasswordDelegate(final String mobilePhone) {
        return new LoginActivity.ResetPasswordSelectDialogFragment.ResetPasswordSelectDialogFragmentDelegate() {
            @Override
            public void onOptionSelected(int resultCode) {
                if (resultCode == 0) {
                    confirmPasswordBySms(mobilePhone);
                } else {
                    final Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://manager.example/reset_password"));
                    startActivity(intent2);
                }
            }
        };
    }

    /**
     * Asks for confirmation before an SMS is sent. The number is formatted through TelephonyUtils
     * before it goes to the server.
     */
    private void confirmPasswordBySms(final String mobilePhone) {
        final String formatedPhoneNumber = TelephonyUtils.formatPhoneNumber(mobilePhone);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.edit_profile_dialog_title_password)
                .setMessage(R.string.edit_profile_password_sms_confirm)
                .setPositiveButton(R.string.settings_logout_dialog_ok, new DialogInterface.OnClickListener()    {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPasswordReset(formatedPhoneNumber);
                    }
                })
                .setNegativeButton(R.string.settings_logout_dialog_cancel, new DialogInterface.OnClickListener()    {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create().show();
    }

    /**
     * Asks the server to send a reset code by SMS. On success, a code dialog with request 8 and
     * the phone number opens, which selects the password layout and leads to
     * openNewPasswordDialog. A LogoutException ends the session.
     */
    private void requestPasswordReset(final String phoneNumber) {
        Subscription subscription = robot.postResetPassword(phoneNumber)
                .compose(ObservableUtils.fullscreenForFragment(SettingsFragment.this, getFragmentManager()))
                .subscribe(new ErrorHandleSubscriber<DraviliaService.PostResetPasswordResponse>(getActivity()) {
                    @Override
                    public void onNext(DraviliaService.PostResetPasswordResponse postResetPasswordResponse) {
                        // SMSを送信したことを通知
                        showCodeDialogWithDescription(8, phoneNumber, R.string.edit_profile_phone_number_code_description);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (e instanceof DraviliaService.LogoutException) {
                            logout();
                        }
                    }
                });
        this.subscriptions.add(subscription);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the register call in onResume, so events are only received while the fragment is
        // resumed.
        callback.getEventBus2().unregister(this);
        if (googleApiClient != null) {
            // Sign-out and revoke need a connected client, so they run before the client is
            // disconnected.
            clearGoogleSession();
            // Stops the activity from managing this client's connection. onResume builds a new
            // client once this one is disconnected.
            googleApiClient.stopAutoManage(getActivity());
            if (googleApiClient.isConnected()) {
                googleApiClient.disconnect();
            }
        }
    }

    @OnClick(R.id.phone_number)
    void onPhoneNumberClicked() {
        final FragmentActivity activity = getActivity();
        // A negative index means no country could be determined. In that case the fixed index 440
        // is used to pick the default country code.
        int countryCodeIndex = TelephonyUtils.getCountryCodeIndex(activity);

        if (countryCodeIndex < 0) {
            countryCodeIndex = 440;
        }
        String countryCode = CountryUtils.getCountryCode(activity, countryCodeIndex);
        // The local number always starts empty. Only the country code is pre-filled.
        String localPhoneNumber = "";
        PhoneNumberDialogFragment fragment = PhoneNumberDialogFragment.newInstance(countryCode, localPhoneNumber);
        // Request 3 routes the entered number to handlePhoneNumberResult.
        fragment.setTargetFragment(this, 3);
        fragment.show(getFragmentManager(), "dialog");
    }

    @OnClick(R.id.privacy_statement)
    void onPrivacyStatementClicked() {
        startActivity(new Intent(getActivity(), PrivacyStatementActivity.class));
    }

    @OnClick(R.id.profile_image)
    void onProfileImageClicked() {
        // Without storage permission the click is ignored. No temp image location is created.
        if (!PermissionUtils.checkStoragePermission(getActivity())) {
            return;
        }

        // The temp location must exist before the chooser opens because a camera capture writes
        // into it. A null result aborts.
        profileImageUri = PhotoChooserUtils.createTempImageUri(getActivity(), "profile_image");
        if (profileImageUri == null) {
            return;
        }
        //カメラ権限チェック
        PermissionUtils.checkCameraPermissionWithListener(getActivity(), new PermissionUtils.OnCheckPermissionCameraListener() {
            @Override
            public void onPermissionResult(boolean isGranted) {
                if (isGranted) {
                    Intent intent = PhotoChooserUtils.createImageChooserIntent(getContext(), profileImageUri, getString(R.string.signup_profile_image_chooser_title), true, true);
                    // Request 1 comes back to handleProfileImageResult. The chooser is built with
                    // its fourth flag true when camera permission is granted and false when it is
                    // refused.
                    startActivityForResult(intent, 1);
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.request_permission_camera)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens this app's system settings page so the user can grant
                                    // camera permission by hand.
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                    intent.setData(uri);
                                    getActivity().startActivity(intent);
                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = PhotoChooserUtils.createImageChooserIntent(getContext(), profileImageUri, getString(R.string.signup_profile_image_chooser_title), false, true);
                                    startActivityForResult(intent, 1);
                                }
                            }).create().show();
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registers for events before updateUserDisplay runs, because that method may post
        // NfcsChangedEvent and onEvent must receive it.
        callback.getEventBus2().register(this);
        updateUserDisplay(callback.getCurrentUser());
        // Runs server calls queued while the fragment was not resumed, such as results delivered
        // by onActivityResult before onResume, then empties the queue so none runs twice.
        for (Runnable task : this.pendingActions) {
            task.run();
        }
        this.pendingActions.clear();

        // Fetches fresh user data from the server every time the screen resumes, in addition to
        // drawing the cached user.
        refreshUserInfo();

        // A new client is built only when none exists or the previous one is no longer connected,
        // which after onPause is the usual case.
        if (googleApiClient == null || !googleApiClient.isConnected()) {
            GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
            gsoBuilder.requestEmail();
            // Asks Google for an ID token issued for the given server client ID.
            // handleSignInResult sends that token to the server to link the account.
            gsoBuilder.requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com");
            GoogleSignInOptions gso = gsoBuilder.build();

            // Build a GoogleApiClient with access to the Google Sign-In API and the
            // options specified by gso.
            GoogleApiClient.Builder googleApiClientBuilder = new GoogleApiClient.Builder(getActivity());
            // Lets the activity connect and disconnect the client with its own lifecycle.
            // Connection failures go to this fragment's empty onConnectionFailed.
            googleApiClientBuilder.enableAutoManage(getActivity(), this);
            googleApiClientBuilder.addApi(Auth.GOOGLE_SIGN_IN_API,gso);

            googleApiClient = googleApiClientBuilder.build();

            // Signs out and revokes only if the new client is already connected. Otherwise this
            // call does nothing.
            clearGoogleSession();
        }
        // Reloads the server's Google-login flag on every resume so that the switch matches the
        // server.
        loadGoogleLoginState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the camera temp location across process death or recreation while the chooser
        // activity is open.
        outState.putParcelable("profile_image_uri", profileImageUri);
    }

    @OnClick(R.id.support)
    void onSupportClicked() {
        startActivity(new Intent(getActivity(), SupportActivity.class));
    }

    @OnClick(R.id.terms_of_service)
    void onTermsOfServiceClicked() {
        startActivity(new Intent(getActivity(), TermsOfServiceActivity.class));
    }

    @OnClick(R.id.two_factor_auth)
    void onTwoFactorAuthClicked() {
        startActivity(SettingsTwoFactorAuthActivity.createIntent(getActivity()));
    }

    @OnClick(R.id.user_name)
    void onUserNameClicked() {
        // Pre-fills the dialog with the displayed name. Request 2 sends the new name to
        // handleNameResult.
        NameDialogFragment fragment = NameDialogFragment.newInstance(userNameView.getText().toString());
        fragment.setTargetFragment(this, 2);
        fragment.show(getFragmentManager(), "dialog");
    }

    private void disableGoogleLogin() {
        // The local Google session is cleared before the server request, whether or not the
        // request succeeds.
        clearGoogleSession();
        Subscription subscription = robot.disableGoogleLogin()
                .compose(ObservableUtils.fullscreenForFragment(SettingsFragment.this, getFragmentManager()))
                .subscribe(new ErrorHandleSubscriber<DraviliaService.DisableGoogleLoginResponse>(getActivity()) {
                    @Override
                    public void onNext(DraviliaService.DisableGoogleLoginResponse disableGoogleLoginResponse) {
                        // Posting to the main looper keeps the switch and Toast on the UI thread,
                        // whatever thread onNext runs on.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The listener is detached around setChecked so that reflecting
                                // the server state does not fire another enable or disable.
                                googleLoginSwitch.setOnCheckedChangeListener(null);
                                googleLoginSwitch.setChecked(false);
                                googleLoginSwitch.setOnCheckedChangeListener(googleLoginListener);
                                Toast.makeText(getActivity(), getActivity().getString(R.string.message_settings_disabled_google_login), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (e instanceof DraviliaService.LogoutException) {
                            logout();
                        } else {
                            // On errors other than a logout the switch may no longer match the
                            // server, so the real state is reloaded.
                            loadGoogleLoginState();
                        }
                    }
                });
        this.subscriptions.add(subscription);
    }

    /**
     * Reads the server's Google-login flag and shows it on the switch. The switch listener is
     * attached only after the first state arrives.
     */
    private void loadGoogleLoginState() {
        Subscription subscription = robot.getSocialLoginConfig()
                .compose(ObservableUtils.fullscreenForFragment(SettingsFragment.this, getFragmentManager()))
                .subscribe(new ErrorHandleSubscriber<DraviliaService.GetSocialLoginConfigResponse>(getActivity(), "ソーシャルログイン設定状態を取得") {
                    @Override
                    public void onNext(final DraviliaService.GetSocialLoginConfigResponse response) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The posted runnable may run after the fragment paused or lost
                                // its view, so it skips the update unless the fragment is still
                                // resumed.
                                if (!isResumed()) {
                                    return;
                                }
                                googleLoginSwitch.setOnCheckedChangeListener(null);
                                // Sets the switch to the server flag with the listener detached,
                                // so that loading the state never counts as a user toggle.
                                if (response.getGoogleLoginEnabled()) {
                                    googleLoginSwitch.setChecked(true);
                                } else {
                                    googleLoginSwitch.setChecked(false);
                                }
                                googleLoginSwitch.setOnCheckedChangeListener(googleLoginListener);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });

        this.subscriptions.add(subscription);
    }

    /**
     * Without a host or a logged-in user there is no id to request, so nothing is fetched.
     */
    private void refreshUserInfo() {
        if (callback == null || callback.getCurrentUser() == null) {
            return;
        }
        Observable<DraviliaService.GetV2UsersWithIdResponse> postObservable = robot.getV2UsersWithId(callback.getCurrentUser().getId());
        Subscription subscription = postObservable
                .compose(new Observable.Transformer<DraviliaService.GetV2UsersWithIdResponse, DraviliaService.GetV2UsersWithIdResponse>() {
                    @Override
                    public Observable<DraviliaService.GetV2UsersWithIdResponse> call(Observable<DraviliaService.GetV2UsersWithIdResponse> observable) {
                        // Uses RxAndroid's bindFragment instead of the full-screen transformer. It
                        // delivers on the main thread, stops delivery once the fragment is no
                        // longer added, and shows no blocking progress.
                        return AppObservable.bindFragment(SettingsFragment.this, observable);
                    }
                })
                .subscribe(new ErrorHandleSubscriber<DraviliaService.GetV2UsersWithIdResponse>(getActivity(), "ユーザー情報取得（設定）") {
                    @Override
                    public void onNext(DraviliaService.GetV2UsersWithIdResponse getV2UsersWithIdResponse) {
                        super.onNext(getV2UsersWithIdResponse);
                        User user = getV2UsersWithIdResponse.getUser();
                        List<Nfc> nfcs = user.getNfcs();
                        // Stores the server's NFC list in robot, then posts NfcsChangedEvent so
                        // that onEvent redraws the count from robot.getNfcs. This method does not
                        // call updateUserDisplay, so the two cannot loop.
                        robot.saveNfcs(nfcs);
                        callback.getEventBus2().post(new SettingsFragment.NfcsChangedEvent());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });

        this.subscriptions.add(subscription);
    }

    private void confirmDeleteAccount() {
        // Second confirmation. Only its positive button sends the deletion request.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.settings_delete_account2_dialog_title)
                .setMessage(R.string.settings_delete_account2_dialog_message)
                .setPositiveButton(R.string.settings_delete_account2_dialog_ok, new DialogInterface.OnClickListener()    {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAccount();
                    }
                })
                .setNegativeButton(R.string.settings_delete_account2_dialog_cancel, new DialogInterface.OnClickListener()    {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create().show();
    }

    private void deleteAccount() {
        Observable<DraviliaService.DeleteV2UsersResponse> postObservable = robot.deleteV2Users();
        Subscription subscription = postObservable
                .compose(ObservableUtils.fullscreenForFragment(SettingsFragment.this, getFragmentManager()))
                .subscribe(new ErrorHandleSubscriber<DraviliaService.DeleteV2UsersResponse>(getActivity()) {
                    @Override
                    public void onNext(DraviliaService.DeleteV2UsersResponse deleteV2UsersResponse) {
                        // On success a non-cancelable dialog is shown, and its only button logs
                        // out.
                        showAccountDeletedDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });

        this.subscriptions.add(subscription);
    }

    /**
     * Sends the Google ID token to the server to link the account. On success the switch is turned
     * on with its listener detached and a Toast confirms it.
     */
    private void enableGoogleLogin(String googleToken) {
        Observable<DraviliaService.EnableGoogleLoginResponse> postObservable = robot.enableGoogleLogin(googleToken);
        Subscription subscription = postObservable
                .compose(ObservableUtils.fullscreenForFragment(SettingsFragment.this, getFragmentManager()))
                .subscribe(new ErrorHandleSubscriber<DraviliaService.EnableGoogleLoginResponse>(getActivity()) {
                    @Override
                    public void onNext(DraviliaService.EnableGoogleLoginResponse enableGoogleLoginResponse) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                googleLoginSwitch.setOnCheckedChangeListener(null);
                                googleLoginSwitch.setChecked(true);
                                googleLoginSwitch.setOnCheckedChangeListener(googleLoginListener);
                                Toast.makeText(getActivity(), getActivity().getString(R.string.message_settings_enabled_google_login), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (e instanceof DraviliaService.LogoutException) {
                            logout();
                        } else {
                            // On a failure that is not a logout, the switch still shows the old
                            // state, and reloading the flag from the server keeps it in step.
                            loadGoogleLoginState();
                        }
                    }
                });
        this.subscriptions.add(subscription);
    }

    /**
     * First step of an email change: the server is told the new address. On success the email
     * dialog closes and a code dialog with request 6 opens. The call is deferred until the
     * fragment is resumed, because dialogs can show this result at any time.
     */
    private void handleEmailResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            final String email = data.getStringExtra("email");
            runWhenResumed(new Runnable() {
                @Override
                public void run() {
                    Observable<DraviliaService.PostChangeMailResponse> postObservable = robot.postChangeMail(email);
                    Subscription subscription = postObservable
                            .compose(ObservableUtils.fullscreenForFragment(SettingsFragment.this, getFragmentManager()))
                            .subscribe(new ErrorHandleSubscriber<DraviliaService.PostChangeMailResponse>(getActivity()) {
                                @Override
                                public void onNext(DraviliaService.PostChangeMailResponse response) {
                                    // Closes the email dialog still shown under the shared tag.
                                    // Dialogs do not close themselves after sending.
                                    DialogFragment old = (DialogFragment) getFragmentManager().findFragmentByTag("dialog");
                                    if (old != null) {
                                        old.dismiss();
                                    }

                                    // No phone number is passed, so the code dialog uses the plain
                                    // code layout.
                                    showCodeDialog(6, R.string.edit_profile_email_code_description);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    if (e instanceof DraviliaService.LogoutException) {
                                        logout();
                                    }
                                }
                            });
                    subscriptions.add(subscription);
                }
            });
        }
    }

    /**
     * Second step of an email change: the code from the dialog goes to the server. On success the
     * host reloads the user, the code dialog closes and a confirmation message is shown under the
     * same tag.
     */
    private void handleEmailVerificationResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            final String code = data.getStringExtra("code");
            runWhenResumed(new Runnable() {
                @Override
                public void run() {
                    Observable<DraviliaService.PostMailVerificationResponse> postObservable = robot.postMailVerification(code);
                    Subscription subscription = postObservable
                            .compose(ObservableUtils.fullscreenForFragment(SettingsFragment.this, getFragmentManager()))
                            .subscribe(new ErrorHandleSubscriber<DraviliaService.PostMailVerificationResponse>(getActivity()) {
                                @Override
                                public void onNext(DraviliaService.PostMailVerificationResponse response) {
                                    // Lets the host refresh its user so that the new address
                                    // reaches this screen through updateUserDisplay.
                                    callback.onUserUpdated();
                                    DialogFragment old = (DialogFragment) getFragmentManager().findFragmentByTag("dialog");
                                    if (old != null) {
                                        old.dismiss();
                                    }
                                    DraviliaListFragment.MessageDialogFragment fragment = DraviliaListFragment.MessageDialogFragment.newInstance(getActivity(),
                                            R.string.email_has_been_changed, false, null);
                                    fragment.show(getFragmentManager(), "dialog");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    if (e instanceof DraviliaService.LogoutException) {
                                        logout();
                                    }
                                }
                            });
                    subscriptions.add(subscription);
                }
            });
        }
    }

    /**
     * Second step of a phone change: the code from the dialog is verified by the server. On
     * success the host reloads the user, the code dialog closes and a confirmation message is
     * shown.
     */
    private void handleMobileVerificationResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            final String code = data.getStringExtra("code");
            runWhenResumed(new Runnable() {
                @Override
                public void run() {
                    Observable<DraviliaService.PostMobilePhoneVerificationResponse> postObservable = robot.postMobilePhoneVerification(code);
                    Subscription subscription = postObservable
                            .compose(ObservableUtils.fullscreenForFragment(SettingsFragment.this, getFragmentManager()))
                            .subscribe(new ErrorHandleSubscriber<DraviliaService.PostMobilePhoneVerificationResponse>(getActivity()) {
                                @Override
                                public void onNext(DraviliaService.PostMobilePhoneVerificationResponse response) {
                                    callback.onUserUpdated();
                                    DialogFragment old = (DialogFragment) getFragmentManager().findFragmentByTag("dialog");
                                    if (old != null) {
                                        old.dismiss();
                                    }
                                    DraviliaListFragment.MessageDialogFragment fragment = DraviliaListFragment.MessageDialogFragment.newInstance(getActivity(),
                                            R.string.phone_number_has_been_changed, false, null);
                                    fragment.show(getFragmentManager(), "dialog");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    if (e instanceof DraviliaService.LogoutException) {
                                        logout();
                                    }
                                }
                            });
                    subscriptions.add(subscription);
                }
            });
        }
    }

    /**
     * Last step of the SMS password reset, fed by PasswordDialogFragment2 through request 9 with
     * phone number, code and both password fields. It is not deferred. Instead onNext checks
     * isResumed, so the result message is skipped while the fragment is not resumed.
     */
    private void handleMobileResetPasswordResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            final String phoneNumber = data.getStringExtra("phone_number");
            final String code = data.getStringExtra("code");
            final String new_password = data.getStringExtra("new_password");
            final String new_password_confirm = data.getStringExtra("new_password_confirm");
            Observable<DraviliaService.PostMobilePhoneResetPasswordResponse> postObservable = robot.postMobilePhoneResetPassword(phoneNumber, code, new_password, new_password_confirm);
            Subscription subscription = postObservable
                    .compose(ObservableUtils.fullscreenForFragment(SettingsFragment.this, getFragmentManager()))
                    .subscribe(new ErrorHandleSubscriber<DraviliaService.PostMobilePhoneResetPasswordResponse>(getActivity()) {
                        @Override
                        public void onNext(DraviliaService.PostMobilePhoneResetPasswordResponse response) {
                            if (!isResumed()) {
                                return;
                            }
                            DialogFragment old = (DialogFragment) getFragmentManager().findFragmentByTag("dialog");
                            if (old != null) {
                                old.dismiss();
                            }
                            // Prefers the server's own messages. When they are empty, the
                            // authenticated flag picks the text: empty messages with
                            // isAuthenticated true show message_success, and with false show
                            // message_fail.
                            String message = response.joinMessages();
                            if (message == null || message.isEmpty()) {
                                if (response.isAuthenticated()) {
                                    message = getContext().getString(R.string.message_success);
                                } else {
                                    message = getContext().getString(R.string.message_fail);
                                }
                            }
                            DraviliaListFragment.MessageDialogFragment fragment = DraviliaListFragment.MessageDialogFragment.newInstance(getActivity(), message,
                                    false, null);
                            fragment.show(getFragmentManager(), "dialog");
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (e instanceof DraviliaService.LogoutException) {
                                logout();
                            }
                        }
                    });
            subscriptions.add(subscription);

        }
    }

    /**
     * Changes the password with the old, new and confirmation values. The other fields passed to
     * putUsers stay null. Like the reset handler it runs at once and only shows its result while
     * the fragment is resumed.
     */
    private void handlePasswordChangeResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            final String old_password = data.getStringExtra("old_password");
            final String new_password = data.getStringExtra("new_password");
            final String new_password_confirm = data.getStringExtra("new_password_confirm");
            // Only the password arguments are set. handleNameResult uses the same call with only
            // the name set.
            Observable<DraviliaService.PutUsersResponse> postObservable = robot.putUsers(null, null, old_password, new_password, new_password_confirm);
            Subscription subscription = postObservable
                    .compose(ObservableUtils.fullscreenForFragment(SettingsFragment.this, getFragmentManager()))
                    .subscribe(new ErrorHandleSubscriber<DraviliaService.PutUsersResponse>(getActivity()) {
                        @Override
                        public void onNext(DraviliaService.PutUsersResponse response) {
                            if (!isResumed()) {
                                return;
                            }
                            DialogFragment old = (DialogFragment) getFragmentManager().findFragmentByTag("dialog");
                            if (old != null) {
                                old.dismiss();
                            }
                            // Same message rule as the reset: server messages first, otherwise
                            // success or fail text chosen by isAuthenticated.
                            String message = response.joinMessages();
                            if (message == null || message.isEmpty()) {
                                if (response.isAuthenticated()) {
                                    message = getContext().getString(R.string.message_success);
                                } else {
                                    message = getContext().getString(R.string.message_fail);
                                }
                            }
                            DraviliaListFragment.MessageDialogFragment fragment = DraviliaListFragment.MessageDialogFragment.newInstance(getActivity(), message,
                                    false, null);
                            fragment.show(getFragmentManager(), "dialog");
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (e instanceof DraviliaService.LogoutException) {
                                logout();
                            }
                        }
                    });
            subscriptions.add(subscription);
        }
    }

    /**
     * Sends the new name through putUsers with every other field null, deferred until the fragment
     * is resumed. On success the host refreshes the user, the dialog closes and a confirmation
     * message is shown.
     */
    private void handleNameResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            final String name = data.getStringExtra("name");
            runWhenResumed(new Runnable() {
                @Override
                public void run() {
                    Observable<DraviliaService.PutUsersResponse> postObservable = robot.putUsers(null, name, null, null, null);
                    Subscription subscription = postObservable
                            .compose(ObservableUtils.fullscreenForFragment(SettingsFragment.this, getFragmentManager()))
                            .subscribe(new ErrorHandleSubscriber<DraviliaService.PutUsersResponse>(getActivity()) {
                                @Override
                                public void onNext(DraviliaService.PutUsersResponse response) {
                                    callback.onUserUpdated();
                                    DialogFragment old = (DialogFragment) getFragmentManager().findFragmentByTag("dialog");
                                    if (old != null) {
                                        old.dismiss();
                                    }
                                    DraviliaListFragment.MessageDialogFragment fragment = DraviliaListFragment.MessageDialogFragment.newInstance(getActivity(),
                                            R.string.name_has_been_changed, false, null);
                                    fragment.show(getFragmentManager(), "dialog");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    if (e instanceof DraviliaService.LogoutException) {
                                        logout();
                                    }
                                }
                            });
                    subscriptions.add(subscription);
                }
            });
        }
    }

    /**
     * Joins the country code and local number from the phone dialog into one number. That number
     * is sent when the fragment is resumed, and on success the dialog is swapped for a code dialog
     * with request 4, which handleMobileVerificationResult receives.
     */
    private void handlePhoneNumberResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            String countryCode = data.getStringExtra("country_code");
            String localPhoneNumber = data.getStringExtra("local_phone_number");
            final String phoneNumber = TelephonyUtils.joinPhoneNumber(countryCode, localPhoneNumber);
            runWhenResumed(new Runnable() {
                @Override
                public void run() {
                    Observable<DraviliaService.PostChangeMobilePhoneResponse> postObservable = robot.postChangeMobilePhone(phoneNumber);
                    Subscription subscription = postObservable
                            .compose(ObservableUtils.fullscreenForFragment(SettingsFragment.this, getFragmentManager()))
                            .subscribe(new ErrorHandleSubscriber<DraviliaService.PostChangeMobilePhoneResponse>(getActivity()) {
                                @Override
                                public void onNext(DraviliaService.PostChangeMobilePhoneResponse response) {
                                    DialogFragment old = (DialogFragment) getFragmentManager().findFragmentByTag("dialog");
                                    if (old != null) {
                                        old.dismiss();
                                    }

                                    showCodeDialog(4, R.string.edit_profile_phone_number_code_description);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    if (e instanceof DraviliaService.LogoutException) {
                                        logout();
                                    }
                                }
                            });
                    subscriptions.add(subscription);
                }
            });
        }
    }

    /**
     * Sends the entered pincode when the fragment is resumed. After success the dialog always
     * closes, and PincodeActivity opens only when the response carries a webview URL, passed under
     * the "PincodeURL" extra.
     */
    private void handlePincodeResult(int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            final String pincode = data.getStringExtra("pincode");
            runWhenResumed(new Runnable() {
                @Override
                public void run() {
                    Observable<DraviliaService.PostPincodeResponse> postObservable = robot.postPincode(pincode);
                    postObservable
                            .compose(ObservableUtils.fullscreenForFragment(SettingsFragment.this, getFragmentManager()))
                            .subscribe(new ErrorHandleSubscriber<DraviliaService.PostPincodeResponse>(getActivity()) {
                                @Override
                                public void onNext(DraviliaService.PostPincodeResponse postPincodeResponse) {
                                    DialogFragment old = (DialogFragment) getFragmentManager().findFragmentByTag("dialog");
                                    if (old != null) {
                                        old.dismiss();
                                    }

                                    if (postPincodeResponse.getWebviewUrl() == null)
                                        return;
                                    Intent intent = new Intent(getActivity(), PincodeActivity.class);
                                    intent.putExtra("PincodeURL", postPincodeResponse.getWebviewUrl());
                                    startActivity(intent);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    if (e instanceof DraviliaService.LogoutException) {
                                        logout();
                                    }
                                }
                            });
                }
            });
        }
    }

    /**
     * Handles the image chooser result (request 1). Nothing happens without an activity. RESULT_OK
     * processes the chosen or captured image, result code 16 removes the current profile image,
     * and any other code counts as a cancel that discards the camera temp entry.
     */
    private void handleProfileImageResult(int resultCode, Intent data) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            handleProfileImagePicked(activity, data);
        } else if (resultCode == 16) {
            deleteProfileImage(activity);
        } else if (this.profileImageUri != null) {
            // 撮影後キャンセルの場合、画像を削除する
            try {
                // Removes the empty or unused capture from the content resolver. A failure here is
                // only printed, and the location is cleared either way.
                activity.getContentResolver().delete(profileImageUri, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.profileImageUri = null;
        }
    }

    /**
     * The local Google session is cleared whatever the outcome. Only a successful result with an
     * account and a non-null ID token leads to enableGoogleLogin. In every other case the switch
     * keeps the state it was reset to.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Timber.d("handleSignInResult:" + result.isSuccess(), new Object[0]);
        clearGoogleSession();
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct == null) {
                return;
            }
            String idToken = acct.getIdToken();
            Timber.d("idToken received:" + (idToken != null), new Object[0]);
            if (idToken != null) {
                enableGoogleLogin(idToken);
            }
        }
    }

    /**
     * Starts the sign-in activity only with a connected client. Otherwise the toggle does nothing
     * beyond being reset by the switch listener.
     */
    private void startGoogleSignIn() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            clearGoogleSession();
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            startActivityForResult(signInIntent, 11);
        }
    }

    /**
     * Redraws the NFC count from robot's stored list each time NfcsChangedEvent is posted. For
     * example, three stored entries show "3".
     */
    @Keep
    public void onEvent(NfcsChangedEvent event) {
        List<Nfc> nfcs = robot.getNfcs();
        this.countNfcsView.setText(String.format("%d", nfcs.size()));
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Both calls are asynchronous and their results are not awaited. They are skipped entirely
     * when the client is missing or not connected.
     */
    private void clearGoogleSession() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(googleApiClient);
            Auth.GoogleSignInApi.revokeAccess(googleApiClient);
        }
    }

    /**
     * Loads the picked image, validates it, corrects its rotation and uploads it. profileImageUri
     * is cleared in finally on every path, including errors and early returns.
     */
    private void handleProfileImagePicked(final FragmentActivity activity, Intent data) {
        File file = null;
        Bitmap bitmap = null;

        try {
            // If the camera wrote into the temp location, that location is the source. Otherwise
            // the chooser's returned data URI is used.
            boolean fromCamera = PhotoChooserUtils.hasImageFile(profileImageUri);
            Uri sourceUri = (fromCamera) ? profileImageUri : (data != null ? data.getData() : null);
            if (!fromCamera && sourceUri == null) {
                // 画像のURIが無い場合は、extrasの画像を使う
                bitmap = (Bitmap) data.getExtras().get("data");
            } else {
                // The file is resolved only so its EXIF rotation can be read. The bitmap itself is
                // decoded from the URI.
                file = PhotoChooserUtils.getFileFromUri(activity, fromCamera, sourceUri);
                bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), sourceUri);
            }

            if (bitmap == null) {
                return;
            }

            // The validator returns -1 for an acceptable photo, and any other value is a string
            // resource id shown as a Toast.
            int error = InputValidator.validateProfilePhoto(bitmap);
            if (error != -1) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                return;
            }

            // Without a file, for example when the bitmap came from the extras, no rotation is
            // applied.
            int degree = 0;
            if (file != null) {
                degree = PhotoChooserUtils.getExifRotation(file);
            }
            // Rotates by the EXIF degree and scales the image before upload.
            final Bitmap scaledBitmap = SignUpFragments.PhotoFragment.rotateAndScaleBitmap(activity.getResources(), bitmap, degree, 1024);
            // 一度tempへ保存して送信
            saveAndUploadProfileImage(scaledBitmap);
        } catch (Exception e) {
            // Any failure while reading or decoding is only logged, so the user sees no error and
            // nothing is uploaded.
            Timber.tag("Dravilia").e(e, "failed to load profile photo.");
        } finally {
            profileImageUri = null;
        }
    }

    /**
     * Deletes the profile image on the server once the fragment is resumed. On success the host
     * reloads the user, and a LogoutException ends the session. The try block only covers
     * scheduling the work, not the request itself.
     */
    private void deleteProfileImage(final FragmentActivity activity) {
        try {
            runWhenResumed(new Runnable() {
                @Override
                public void run() {
                    Observable<DraviliaService.DeleteV2ProfileImageResponse> postObservable = robot.deleteV2ProfileImage();
                    Subscription subscription = postObservable
                            .compose(ObservableUtils.fullscreenForFragment(SettingsFragment.this, getFragmentManager()))
                            .subscribe(new ErrorHandleSubscriber<DraviliaService.DeleteV2ProfileImageResponse>(activity) {
                                @Override
                                public void onNext(DraviliaService.DeleteV2ProfileImageResponse deleteV2ProfileResponse) {
                                    super.onNext(deleteV2ProfileResponse);
                                    callback.onUserUpdated();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    if (e instanceof DraviliaService.LogoutException) {
                                        logout();
                                    }
                                }
                            });

                    subscriptions.add(subscription);
                }
            });
        } catch (Exception e) {
            Timber.tag("Dravilia").e(e, "failed to delete profile photo.");
        } finally {
            // Cleared even though deleting needs no temp image, so a later cancel does not try to
            // remove a stale location.
            profileImageUri = null;
        }
    }

    /**
     * Writes the bitmap to the cache directory as "profile_" plus the current millisecond time
     * plus ".jpg", so that each upload gets a distinct file. The upload is deferred until resumed
     * because this runs from onActivityResult. If saving fails, a Toast is shown and nothing is
     * uploaded.
     */
    private void saveAndUploadProfileImage(final Bitmap bitmap) {
        final FragmentActivity activity = getActivity();

        if (bitmap == null) {
            return;
        }
        final String path = new File(activity.getCacheDir(), "profile_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        try {
            StorageUtils.saveBitmap(bitmap, path);
        } catch (IOException e) {
            Toast.makeText(activity, R.string.failed_to_save_profile_image, Toast.LENGTH_SHORT).show();
            return;
        }

        runWhenResumed(new Runnable() {
            @Override
            public void run() {
                Uri profileImageFileUri = Uri.fromFile(new File(path));
                Observable<DraviliaService.PostV2ProfileImageResponse> postObservable = robot.postV2ProfileImage(profileImageFileUri);
                Subscription subscription = postObservable
                        .compose(ObservableUtils.fullscreenForFragment(SettingsFragment.this, getFragmentManager()))
                        .subscribe(new ErrorHandleSubscriber<DraviliaService.PostV2ProfileImageResponse>(activity) {
                            @Override
                            public void onNext(DraviliaService.PostV2ProfileImageResponse postV2ProfileResponse) {
                                super.onNext(postV2ProfileResponse);
                                // Lets the host reload the user so that the new image URL reaches
                                // updateUserDisplay.
                                callback.onUserUpdated();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                if (e instanceof DraviliaService.LogoutException) {
                                    logout();
                                }
                            }
                        });

                subscriptions.add(subscription);
            }
        });
    }

    /**
     * Clears the session in robot, cancels the DFU notification, tells the host, then finishes the
     * activity and opens WelcomeActivity. The activity is captured first because it is needed both
     * for finish and as the context of the new intent.
     */
    private void logout() {
        this.robot.logout();
        DfuNotificationUtils.cancelDfuNotification(getContext());
        callback.onLoggedOut();

        final Activity activity = getActivity();
        activity.finish();
        startActivity(new Intent(activity, WelcomeActivity.class));
    }

    /**
     * Code dialog without a phone number, so it uses the plain code layout and returns a null
     * phone_number. It serves email (request 6) and phone (request 4) verification.
     */
    private void showCodeDialog(int requestCode, @StringRes int description) {
        String phoneNumber = null;
        CodeDialogFragment fragment = CodeDialogFragment.newInstance(phoneNumber, description);
        fragment.setTargetFragment(this, requestCode);
        fragment.show(getFragmentManager(), "dialog");
    }

    /**
     * Code dialog that may carry a phone number. A non-null number selects the password-reset
     * layout and is returned with the code.
     */
    private void showCodeDialogWithDescription(int requestCode, @Nullable String phoneNumber, @StringRes int description) {
        CodeDialogFragment fragment = CodeDialogFragment.newInstance(phoneNumber, description);
        fragment.setTargetFragment(this, requestCode);
        fragment.show(getFragmentManager(), "dialog");
    }

    /**
     * Server calls often begin from onActivityResult, which can run before onResume. Deferring
     * them keeps their dialogs and full-screen progress from starting while the fragment is not
     * resumed.
     */
    private void runWhenResumed(Runnable task) {
        if (isResumed()) {
            task.run();
        } else {
            this.pendingActions.add(task);
        }
    }
    /**
     * A null user clears every profile view. Otherwise the image is loaded through Picasso, or
     * cleared when there is no URL, and the text fields are filled. A user with NFC data stores it
     * and posts NfcsChangedEvent, while a user without it triggers refreshUserInfo.
     */
    public void updateUserDisplay(User user) {
        final FragmentActivity activity = getActivity();
        // Called from onResume and from the event handler. Without an activity there is no context
        // for Picasso, so the update is skipped.
        if (activity == null) {
            return;
        }

        if (user == null) {
            profileImageView.setProfileImage(null);
            userNameView.setText(null);
            phoneNumberView.setText(null);
            emailView.setText(null);
        } else {
            Uri imageUrl = user.getImageUrl();
            if (imageUrl == null) {
                profileImageView.setProfileImage(null);
            } else {
                // Loads into profileImageTarget, whose callbacks check for destroyed views before
                // drawing.
                Picasso.with(activity).load(imageUrl).into(profileImageTarget);
            }
            userNameView.setText(user.getFullName());
            phoneNumberView.setText(user.getMobilePhone());
            emailView.setText(user.getMail());

            List<Nfc> nfcs = user.getNfcs();

            // ユーザー情報にNFCが無い場合はサーバーから取得する
            if (nfcs != null) {
                robot.saveNfcs(nfcs);
                callback.getEventBus2().post(new SettingsFragment.NfcsChangedEvent());
            } else {
                refreshUserInfo();
            }
        }
    }

    private void showAccountDeletedDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.settings_delete_account_comp_title)
                .setMessage(R.string.settings_delete_account_comp_message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()    {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                })
                .create().show();
    }

    private void showAppVersion(View v) {
        TextView draviliaVersionView = (TextView) v.findViewById(R.id.dravilia_version);
		// The version resource takes two format arguments: the version string and an empty second
		// value.
		draviliaVersionView.setText(getString(R.string.dravilia_version, "2.10.2", ""));
    }

    /**
     * Edits the display name. The current name is pre-filled and selected only on first creation,
     * so a recreated dialog keeps what the user typed.
     */
    public static final class NameDialogFragment extends EditProfileDialogFragment {
        @BindView(R.id.name)
        EditText nameView;

        private Unbinder unbinder;

        public static NameDialogFragment newInstance(String name) {
            NameDialogFragment fragment = new NameDialogFragment();
            Bundle args = new Bundle();
            args.putString("name", name);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        @NonNull
        protected View createContentView(Bundle savedInstanceState) {
            View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_profile_edit_name, null);
            this.unbinder = ButterKnife.bind(this, contentView);
            if (savedInstanceState == null) {
                String name = getArguments().getString("name");
                nameView.setText(name);
                // Selecting the whole name lets the first keystroke replace it.
                nameView.setSelection(0, name.length());
            }
            return contentView;
        }

        @Override
        protected String getTitle(Bundle savedInstanceState) {
            return getResources().getString(R.string.edit_profile_dialog_title_name);
        }

        /**
         * Returns null when the name fails validation, which keeps the dialog open with an error
         * on the field. A valid name returns an intent with the "name" extra for handleNameResult.
         */
        @Override
        protected Intent buildResultIntent() {
            Intent data = new Intent();
            View firstInvalidView = null;

            // 名前
            String name = nameView.getText().toString();
            // The validator returns -1 for valid input, and any other value is a string resource
            // id for the error.
            int resId = InputValidator.validateRequired(name);
            if (resId == -1) {
                nameView.setError(null);
                data.putExtra("name", name);
            } else {
                nameView.setError(getString(resId));
                firstInvalidView = nameView;
            }

            if (firstInvalidView != null) {
                firstInvalidView.requestFocus();
                return null;
            }

            return data;
        }

        @Override
      public void onDestroyView() {
            super.onDestroyView();
            this.unbinder.unbind();
        }
    }

    /**
     * Edits the phone number as a country code plus a local number. The country code can be picked
     * from CountryCodeListActivity. Arguments fill both fields only on first creation.
     */
    public static final class PhoneNumberDialogFragment extends EditProfileDialogFragment {
        @BindView(R.id.country_code)
        TextView countryCodeView;
        @BindView(R.id.local_phone_number)
        TextView localPhoneNumberView;

        private Unbinder unbinder;

        public static PhoneNumberDialogFragment newInstance(String countryCode, String localPhoneNumber) {
            PhoneNumberDialogFragment fragment = new PhoneNumberDialogFragment();
            Bundle args = new Bundle();
            args.putString("country_code", countryCode);
            args.putString("local_phone_number", localPhoneNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        @NonNull
        protected View createContentView(Bundle savedInstanceState) {
            View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_profile_edit_phone_number, null);
            this.unbinder = ButterKnife.bind(this, contentView);
            if (savedInstanceState == null) {
                Bundle args = getArguments();
                this.countryCodeView.setText(args.getString("country_code"));
                this.localPhoneNumberView.setText(args.getString("local_phone_number"));
            }
            return contentView;
        }

        @Override
        protected String getTitle(Bundle savedInstanceState) {
            return getResources().getString(R.string.edit_profile_dialog_title_phone_number);
        }

        /**
         * Checks the local number first and the country code second. An empty country code always
         * takes focus, but its Toast appears only when the local number passed. For example, an
         * invalid local number with an empty code shows the field error, no Toast, and focuses the
         * country code.
         */
        @Override
        protected Intent buildResultIntent() {
            Intent data = new Intent();
            View firstInvalidView = null;

            // 電話番号
            String localPhoneNumber = localPhoneNumberView.getText().toString();
            int resId = InputValidator.validatePhoneNumber(localPhoneNumber);
            if (resId == -1) {
                localPhoneNumberView.setError(null);
                data.putExtra("local_phone_number", localPhoneNumber);
            } else {
                localPhoneNumberView.setError(getString(resId));
                firstInvalidView = localPhoneNumberView;
            }

            // 国番号
            String countryCode = countryCodeView.getText().toString();
            if (!TextUtils.isEmpty(countryCode)) {
                data.putExtra("country_code", countryCode);
            } else {
                if (firstInvalidView == null) {
                    Toast.makeText(getActivity(), R.string.error_country_code_required, Toast.LENGTH_SHORT).show();
                }
                firstInvalidView = this.countryCodeView;
            }

            if (firstInvalidView != null) {
                firstInvalidView.requestFocus();
                return null;
            }

            return data;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Request 1 belongs to this dialog's own country picker. Other codes go to the
            // superclass.
            if (requestCode != 1) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                handleCountryCodeResult(resultCode, data);
            }
        }

        @OnClick(R.id.country_code)
        void onCountryCodeClicked() {
            startActivityForResult(new Intent(getActivity(), CountryCodeListActivity.class), 1);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            this.unbinder.unbind();
        }

        /**
         * Ignores a cancelled picker and an empty returned code, so the field keeps its current
         * value.
         */
        private void handleCountryCodeResult(int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            String countryCode = data.getStringExtra("country_code");
            if (!TextUtils.isEmpty(countryCode)) {
                countryCodeView.setText(countryCode);
            }
        }
    }

    /**
     * Edits the email address. The current address is pre-filled and selected only on first
     * creation.
     */
    public static final class EmailDialogFragment extends EditProfileDialogFragment {
        @BindView(R.id.email)
        EditText emailView;

        private Unbinder unbinder;

        public static EmailDialogFragment newInstance(final String email) {
            EmailDialogFragment fragment = new EmailDialogFragment();
            Bundle args = new Bundle();
            args.putString("email", email);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        @NonNull
        protected View createContentView(Bundle savedInstanceState) {
            View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_profile_edit_email, null);
            this.unbinder = ButterKnife.bind(this, contentView);
            if (savedInstanceState == null) {
                String email = getArguments().getString("email");
                emailView.setText(email);
                emailView.setSelection(0, email.length());
            }
            return contentView;
        }

        @Override
        protected String getTitle(Bundle savedInstanceState) {
            return getResources().getString(R.string.edit_profile_dialog_title_email);
        }

        /**
         * An invalid address sets the field error, focuses it and returns null, so nothing is
         * delivered. A valid one goes back under "email" for handleEmailResult.
         */
        @Override
        protected Intent buildResultIntent() {
            Intent data = new Intent();
            View firstInvalidView = null;

            // メールアドレス
            String email = emailView.getText().toString();
            int resId = InputValidator.validateEmail(email);
            if (resId == -1) {
                emailView.setError(null);
                data.putExtra("email", email);
            } else {
                emailView.setError(getString(resId));
                firstInvalidView = emailView;
            }

            if (firstInvalidView != null) {
                firstInvalidView.requestFocus();
                return null;
            }

            return data;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            this.unbinder.unbind();
        }
    }

    /**
     * Collects a pincode. It has no arguments, so the field always starts empty.
     */
    public static final class PincodeDialogFragment extends EditProfileDialogFragment {
        @BindView(R.id.pincode)
        EditText pincodeView;

        private Unbinder unbinder;

        @Override
        @NonNull
        protected View createContentView(Bundle savedInstanceState) {
            final View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_profile_edit_pincode, null);
            this.unbinder = ButterKnife.bind(this, contentView);
            return contentView;
        }

        @Override
        protected String getTitle(Bundle savedInstanceState) {
            return getResources().getString(R.string.edit_profile_dialog_title_pincode);
        }


        public static PincodeDialogFragment newInstance() {
            PincodeDialogFragment dialogFragment = new PincodeDialogFragment();
            return dialogFragment;
        }

        /**
         * Delivers the pincode under "pincode" only when InputValidator.validatePincode returns
         * -1. Otherwise the field shows the returned error and the dialog stays open.
         */
        @Override
        protected Intent buildResultIntent() {
            Intent data = new Intent();
            View firstInvalidView = null;

            // パスコード
            String pincode = pincodeView.getText().toString();
            int resId = InputValidator.validatePincode(pincode);
            if (resId == -1) {
                pincodeView.setError(null);
                data.putExtra("pincode", pincode);
            } else {
                pincodeView.setError(getString(resId));
                firstInvalidView = pincodeView;
            }

            if (firstInvalidView != null) {
                firstInvalidView.requestFocus();
                return null;
            }

            return data;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            this.unbinder.unbind();
        }
    }

    /**
     * Collects the old password, a new password and its confirmation for
     * handlePasswordChangeResult. Each field selects its text on focus, so a retry replaces a
     * wrong entry at once.
     */
    public static final class PasswordDialogFragment extends EditProfileDialogFragment {
        @BindView(R.id.old_password)
        TextView oldPasswordView;

        @BindView(R.id.new_password)
        TextView newPasswordView;

        @BindView(R.id.new_password_confirm)
        TextView newPasswordConfirmView;
        private Unbinder unbinder;

        @Override
        @NonNull
        protected View createContentView(Bundle savedInstanceState) {
            View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_profile_edit_password, null);
            this.unbinder = ButterKnife.bind(this, contentView);
            this.oldPasswordView.setSelectAllOnFocus(true);
            this.newPasswordView.setSelectAllOnFocus(true);
            this.newPasswordConfirmView.setSelectAllOnFocus(true);
            return contentView;
        }

        @Override
        protected String getTitle(Bundle savedInstanceState) {
            return getResources().getString(R.string.edit_profile_dialog_title_password);
        }

        /**
         * The new password must pass validation and the confirmation must equal it. Focus goes to
         * the first failing field, in the order new then confirm, so a bad new password and a
         * mismatch focus the new password field. The old password is always added unchecked, but
         * nothing is delivered while any check fails.
         */
        @Override
        protected Intent buildResultIntent() {
            Intent data = new Intent();
            View firstInvalidView = null;

            // 新しいパスワード
            String newPassword = this.newPasswordView.getText().toString();
            int resId = InputValidator.validatePassword(newPassword);
            if (resId == -1) {
                this.newPasswordView.setError(null);
                data.putExtra("new_password", newPassword);
            } else {
                this.newPasswordView.setError(getString(resId));
                firstInvalidView = this.newPasswordView;
            }

            // 新しいパスワード(確認用)
            String newPasswordConfirm = this.newPasswordConfirmView.getText().toString();
            if (newPasswordConfirm.equals(newPassword)) {
                this.newPasswordConfirmView.setError(null);
                data.putExtra("new_password_confirm", newPasswordConfirm);
            } else {
                this.newPasswordConfirmView.setError(getString(R.string.error_password_differs));
                if (firstInvalidView == null) {
                    firstInvalidView = this.newPasswordConfirmView;
                }
            }


            String oldPassword = this.oldPasswordView.getText().toString();
            // チェック無し
            this.oldPasswordView.setError(null);
            data.putExtra("old_password", oldPassword);

            if (firstInvalidView != null) {
                firstInvalidView.requestFocus();
                return null;
            }

            return data;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            this.unbinder.unbind();
        }
    }

    /**
     * Sets a new password during the SMS reset. The phone number and verification code from the
     * previous step arrive as arguments and are passed back with the passwords.
     */
    public static final class PasswordDialogFragment2 extends EditProfileDialogFragment {
        private Unbinder unbinder;

        @BindView(R.id.new_password)
        TextView newPasswordView;

        @BindView(R.id.new_password_confirm)
        TextView newPasswordConfirmView;

        private String phoneNumber;
        private String verificationCode;

        public static PasswordDialogFragment2 newInstance(final String phoneNumber, final String verificationCode) {
            PasswordDialogFragment2 fragment = new PasswordDialogFragment2();
            Bundle args = new Bundle();
            args.putString("phone_number", phoneNumber);
            args.putString("code", verificationCode);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        @NonNull
        protected View createContentView(Bundle savedInstanceState) {
            View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_profile_edit_password2, null);
            this.unbinder = ButterKnife.bind(this, contentView);

            Bundle args = getArguments();
            // Read from arguments on every creation, so they survive recreation even though the
            // fields are not saved in state.
            this.phoneNumber = args.getString("phone_number");
            this.verificationCode = args.getString("code");

            this.newPasswordView.setSelectAllOnFocus(true);
            this.newPasswordConfirmView.setSelectAllOnFocus(true);
            return contentView;
        }

        @Override
        protected String getTitle(Bundle savedInstanceState) {
            return getResources().getString(R.string.edit_profile_dialog_title_password);
        }

        /**
         * Uses the same password and confirmation checks as PasswordDialogFragment. The phone
         * number and code are always added, and the intent goes to handleMobileResetPasswordResult
         * only when both checks pass.
         */
        @Override
        protected Intent buildResultIntent() {
            Intent data = new Intent();
            View firstInvalidView = null;

            // 新しいパスワード
            String newPassword = this.newPasswordView.getText().toString();
            int resId = InputValidator.validatePassword(newPassword);
            if (resId == -1) {
                this.newPasswordView.setError(null);
                data.putExtra("new_password", newPassword);
            } else {
                this.newPasswordView.setError(getString(resId));
                firstInvalidView = this.newPasswordView;
            }

            // 新しいパスワード(確認用)
            String newPasswordConfirm = this.newPasswordConfirmView.getText().toString();
            if (newPasswordConfirm.equals(newPassword)) {
                this.newPasswordConfirmView.setError(null);
                data.putExtra("new_password_confirm", newPasswordConfirm);
            } else {
                this.newPasswordConfirmView.setError(getString(R.string.error_password_differs));
                if (firstInvalidView == null) {
                    firstInvalidView = this.newPasswordConfirmView;
                }
            }

            data.putExtra("phone_number", this.phoneNumber);
            data.putExtra("code", this.verificationCode);

            if (firstInvalidView != null) {
                firstInvalidView.requestFocus();
                return null;
            }

            return data;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            this.unbinder.unbind();
        }
    }

    /**
     * Collects a verification code. A phone number in the arguments selects the password-reset
     * layout and is passed back with the code. The target request code (4, 6 or 8) decides what
     * the code is used for.
     */
    public static final class CodeDialogFragment extends EditProfileDialogFragment {
        @BindView(R.id.code)
        TextView codeView;

        private Unbinder unbinder;
        private String phoneNumber;

        public static CodeDialogFragment newInstance(@Nullable String phoneNumber, @StringRes int descriptionResId) {
            Bundle args = new Bundle();
            args.putString("phone_number", phoneNumber);
            args.putInt("description_res_id", descriptionResId);
            CodeDialogFragment fragment = new CodeDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        @NonNull
        protected View createContentView(Bundle savedInstanceState) {
            Bundle args = getArguments();
            this.phoneNumber = args.getString("phone_number");
            // A null phone number picks the plain code layout. Any non-null number picks the
            // password-reset layout.
            int resId = this.phoneNumber == null ? R.layout.dialog_profile_edit_code : R.layout.dialog_profile_edit_code_pwd;
            View contentView = getActivity().getLayoutInflater().inflate(resId, null);
            this.unbinder = ButterKnife.bind(this, contentView);

            // A plain string under "description" takes precedence over the resource id that
            // newInstance stores.
            if (args.containsKey("description")) {
                ((TextView)contentView.findViewById(R.id.code_description)).setText(args.getString("description"));
            } else if (args.containsKey("description_res_id")) {
                ((TextView)contentView.findViewById(R.id.code_description)).setText(args.getInt("description_res_id"));
            }

            return contentView;
        }

        @Override
        protected String getTitle(Bundle savedInstanceState) {
            return getResources().getString(R.string.edit_profile_dialog_title_code);
        }

        @Override
        protected Intent buildResultIntent() {
            Intent data = new Intent();
            View firstInvalidView = null;

            // コード
            String code = codeView.getText().toString();
            // The code must have the digit count given by the code_digit_count integer resource.
            // The validator returns -1 when it does.
            int resId = InputValidator.validateCodeLength(code, getResources().getInteger(R.integer.code_digit_count));
            if (resId == -1) {
                codeView.setError(null);
                // The phone number is passed back even when it is null, so that each handler reads
                // the same extras.
                data.putExtra("phone_number", phoneNumber);
                data.putExtra("code", code);
            } else {
                codeView.setError(getString(resId));
                firstInvalidView = codeView;
            }

            if (firstInvalidView != null) {
                firstInvalidView.requestFocus();
                return null;
            }

            return data;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            this.unbinder.unbind();
        }
    }

    /**
     * Base for the edit dialogs. onCreateDialog builds an AlertDialog from the subclass's title
     * and content view and forces the soft keyboard to show. The send button asks the subclass for
     * a result intent and passes it straight to the target fragment. The dialog does not close
     * itself: the target dismisses it by the shared tag after the server accepts the change.
     */
    public static abstract class EditProfileDialogFragment extends DialogFragment {
        protected EditProfileDialogFragment() {
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            FragmentActivity activity = getActivity();
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            String title = getTitle(savedInstanceState);
            if (title != null) {
                dialog.setTitle(title);
            }
            dialog.setView(createContentView(savedInstanceState));

            Dialog d = dialog.create();
            // Adds the always-visible flag to the window's existing soft input mode, so that other
            // mode bits are kept.
            int state = d.getWindow().getAttributes().softInputMode | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
            d.getWindow().setSoftInputMode(state);
            return d;
        }

        @OnClick(R.id.send)
        @Nullable
        void onSendClicked() {
            // Without a target fragment the result would have nowhere to go, so the click does
            // nothing.
            Fragment targetFragment = getTargetFragment();
            if (targetFragment == null) {
                return;
            }
            
            Intent data = buildResultIntent();
            // A null intent means validation failed, and the dialog stays open with its field
            // errors.
            if (data == null) {
                return;
            }

            // Calls the target's onActivityResult directly, not through the activity, so the
            // result arrives synchronously with the code set by setTargetFragment.
            targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        }
        
        @NonNull
        protected abstract View createContentView(Bundle savedInstanceState);

        protected abstract String getTitle(Bundle savedInstanceState);

        /**
         * Must return null when input is invalid, after marking and focusing the bad field, and an
         * intent with the result extras otherwise.
         */
        protected abstract Intent buildResultIntent();
    }

    /**
     * Posted after the NFC list in robot changes. The onEvent overload for it redraws the count.
     */
    public static final class NfcsChangedEvent {
    }

    /**
     * Implemented by the host activity. It supplies the current user and the event bus, and
     * receives notice when the user has been changed on the server and when the session ends.
     */
    public interface SettingsFragmentCallback {
        User getCurrentUser();

        EventBus getEventBus2();

        void onUserUpdated();

        void onLoggedOut();
    }

}
