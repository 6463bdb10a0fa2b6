/*
 * Runs the app's entry screen. It checks that Google Play services are available and asks the
 * server for the required app version. It then either forwards a logged-in user to the main screen
 * or reveals the welcome layout with its sign-up, login and terms controls. onCreate either
 * resumes from a saved version check or starts the Play services check, which leads to
 * checkAppVersion; that method's reply or error sets versionChecked and picks the next screen.
 * onResume resets the agreement controls, forwards a logged-in user once the version is checked,
 * handles key-request links and turns phrases in the terms text into links. The nested classes
 * supply the update dialog, a link span without underline, and a looping walkthrough video
 * fragment.
 */
package com.dravilia.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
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
import com.dravilia.data.model.RequestKeyUrlItem;
import com.dravilia.service.BLEService;
import com.dravilia.util.AppUtils;
import com.dravilia.util.ObservableUtils;
import com.dravilia.util.PermissionUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import timber.log.Timber;

public class WelcomeActivity extends BaseActionBarActivity {

    /**
     * Request code handed to the Play services error dialog; onActivityResult matches it to repeat
     * the availability check.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 1;
    /**
     * Set only in onCreate on a fresh launch where robot.isLoggedIn() is true. It is not
     * saved, so it is always false after recreation.
     */
    private boolean loggedIn = false;
    /**
     * Set true once the version request succeeds without requiring an update, or once it fails; a
     * forced update leaves it false. It is saved under version_check so a recreated screen skips
     * the request.
     */
    private boolean versionChecked = false;
    @BindView(R.id.app_version)
    TextView appVerionView;
    @BindView(R.id.welcome)
    View welcomLayout;
    @BindView(R.id.agreement_check)
    ImageView agreementCheckView;
    @BindView(R.id.sign_up)
    Button signUpButton;
    @BindView(R.id.go_sign_up)
    Button goSignUpButton;
    @BindView(R.id.terms_and_privacy_string)
    TextView termsAndPrivacyView;
    @BindView(R.id.terms_of_privacy_dialog_background)
    View termOfPrivacyLayout;
    @Inject
    Robot robot;
    /**
     * Whether the terms box is ticked. refreshAgreementState maps it to the check image and to
     * whether goSignUpButton is enabled. onResume and both dialog-dismiss handlers reset it to
     * false.
     */
    private boolean agreementChecked = false;


    /**
     * The close button calls this right after tapDialogCloseBtn, so the overlay is already hidden
     * when it runs.
     */
    @OnClick
    void closeBtnClicked() {
        termOfPrivacyLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Coming back from the Play services resolution screen reruns the whole availability check
        // whatever the result code. A repaired install then goes on to the version request, and an
        // unrepaired one goes through the error handling again.
        switch (requestCode) {
            case PLAY_SERVICES_RESOLUTION_REQUEST:
                checkPlayServices();
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick
    void onAgreementCheck() {
        agreementChecked = !agreementChecked;
        refreshAgreementState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before robot is used below, and ButterKnife.bind must follow
        // setContentView because the bound views have to exist in the layout first.
        InjectionUtils.injectContext(this);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);

        // The welcome controls stay hidden until the version check resolves, so a user who is
        // forwarded to the main screen never sees them.
        welcomLayout.setVisibility(View.GONE);
        refreshAgreementState();

        boolean savedStateResumed = (savedInstanceState != null);

        // auto sign used only when first launch app.
        if (!savedStateResumed && robot.isLoggedIn()) {
            loggedIn = true;
        }

        // On a fresh launch no bundle exists, so versionChecked stays false and the check always
        // runs.
        if (savedStateResumed) {
            versionChecked = savedInstanceState.getBoolean("version_check", false);
        }

        // After a recreation with version_check saved as true, loggedIn is false, so the welcome
        // layout is shown without a new request. Every other path starts the Play services check.
        if (versionChecked) {
            if (loggedIn) {
                openMainScreen();
            } else {
                welcomLayout.setVisibility(View.VISIBLE);
            }
        } else {
            checkPlayServices();
        }

        appVerionView.setText(getString(R.string.dravilia_version, "2.10.2", ""));
    }

    /**
     * Handles three outcomes. Success goes on to the version request. A recoverable error shows
     * the Play services dialog, whose result returns through onActivityResult, and cancelling that
     * dialog closes the screen. Any other error closes the screen at once.
     */
    private void checkPlayServices() {
        int resultCode =
                GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            checkAppVersion();
        } else {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                finish();
                            }
                        }).show();
            } else {
                finish();
            }
        }

    }

    /**
     * The request runs through the fullscreen transformer for this activity, and the reply
     * compares the installed version code with the server's. Example: installed 40 against server
     * 41 shows the forced update dialog and leaves versionChecked false; installed 41 or 42
     * against 41 marks the check done and moves on.
     */
    private void checkAppVersion() {
        robot
                .getAppVersion()
                .compose(ObservableUtils.<DraviliaService.GetAppVersionResponse>fullscreenForActivity(this))
                .subscribe(new ErrorHandleSubscriber<DraviliaService.GetAppVersionResponse>(this) {
                    @Override
                    public void onNext(DraviliaService.GetAppVersionResponse response) {
                        int versionCode = AppUtils.getVersionCode(getApplicationContext());
                        if (versionCode < response.getVersionCode()) {
                            showForceUpdateDialog(response);
                        } else {
                            versionChecked = true;

                            if (loggedIn) {
                                openMainScreen();
                            } else {
                                welcomLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        versionChecked = true;

                        if (loggedIn) {
                            openMainScreen();
                        } else {
                            welcomLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Acts only on a VIEW intent whose URI host is key_request and whose key_request_id and code
     * parameters are both present and non-empty. The new pair is added to robot's cache first.
     * When logged in, every cached pair, including any left from earlier, is sent with
     * putRequestKey. A pair is removed from the cache only in onNext, so a failed send is not
     * removed here.
     */
    private void handleKeyRequestIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String data;

        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();

            if (uri != null && "key_request".equals(uri.getHost())) {
                data = uri.getQueryParameter("key_request_id");
                String code = uri.getQueryParameter("code");
                if (data != null && code != null && !data.isEmpty() && !code.isEmpty()) {
                    final RequestKeyUrlItem requestKeyUrlItem;
                    // A key_request_id that is not a number, for example abc, makes Long.valueOf
                    // throw; handling then stops and nothing is cached.
                    try {
                        requestKeyUrlItem = new RequestKeyUrlItem(Long.valueOf(data), code);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    robot.addRequestKeyUrlItem(requestKeyUrlItem);

                    if (robot.isLoggedIn()) {
                        for (final RequestKeyUrlItem item : robot.getCachedRequestKeyUrlItems()) {
                            // Not bound to this screen: it moves on to MainActivity before the reply.
                            robot.putRequestKey(item.getKeyId(), item.getUrl())
                                    .subscribe(new ErrorHandleSubscriber<DraviliaService.PutRequestKeyResponse>(this) {
                                        @Override
                                        public void onNext(DraviliaService.PutRequestKeyResponse putRequestKeyResponse) {
                                            robot.removeRequestKeyUrlItem(item);
                                        }
                                    });

                        }
                    }
                }
            }
        }
    }

    @OnClick
    void onGoSignUpClicked() {
        Intent intent = new Intent(this, SignUpActivity.class);
        startActivity(intent);
    }

    @OnClick
    void onLoginClicked() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PermissionUtils.checkStoragePermission(this);

        // Each resume starts with the box unticked and the overlay hidden, the same view state
        // refreshAgreementState gives for false.
        agreementChecked = false;
        termOfPrivacyLayout.setVisibility(View.INVISIBLE);
        Resources resources = getResources();
        agreementCheckView.setImageResource(R.drawable.welcome_checkbase);
        goSignUpButton.setEnabled(false);
        goSignUpButton.setTextColor(resources.getColor(R.color.light_gray));
        goSignUpButton.setBackgroundColor(resources.getColor(R.color.dark_gray));

        // A logged-in user is forwarded from here only after the version check has passed, so a
        // pending forced update keeps this screen open. The FCM token is read on a separate thread
        // and posted by sendFcmToken, which ignores a null token.
        if (robot.isLoggedIn()) {
            if (versionChecked) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Get updated InstanceID token.
                        String token = FirebaseInstanceId.getInstance().getToken();
                        Timber.d("Refreshed token");
                        sendFcmToken(token);
                    }
                }).start();

                BLEService.startBleService(this);

                finish();
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }
            // Runs on each resume while isLoggedIn() is true, with the same launch intent
            // each time.
            handleKeyRequestIntent();
        }
        // The links are rebuilt from the view's current text on each resume. The map holds
        // Japanese and English phrases so the layout text matches in either language, and phrases
        // missing from the text are skipped.
        String completeText = termsAndPrivacyView.getText().toString();
        Map<String, String> links = new HashMap<>();
        links.put("利用規約", "https://app.example/terms/?inapp=true/");
        links.put("プライバシー", "https://app.example/privacy/?inapp=true/");
        links.put("the terms of use", "https://app.example/terms/?inapp=true/");
        links.put("privacy", "https://app.example/privacy/?inapp=true/");

        SpannableString spannableText = buildTermLinks(completeText, links);

        // Set new text to TextView.
        termsAndPrivacyView.setText(spannableText);

        // To enable clicking on URL links.
        termsAndPrivacyView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate so a recreated screen does not repeat the version request.
        outState.putBoolean("version_check", versionChecked);
    }

    @OnClick
    void onSignUpClicked() {
        termOfPrivacyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @OnClick
    void onToCompatibility() {
        // Opens the URL from the string resource with a VIEW intent; the same pattern is used by
        // onToStore below.
        Uri deviceInfoUri = Uri.parse(getString(R.string.url_check_compatibility));
        Intent intent = new Intent(Intent.ACTION_VIEW, deviceInfoUri);
        startActivity(intent);
    }

    @OnClick
    void onToStore() {
        Uri uri = Uri.parse(getString(R.string.url_store));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Starts the BLE service, finishes this screen and opens MainActivity. Passing zero for both
     * animations removes the transition, so the welcome screen seems to be replaced in place.
     */
    private void openMainScreen() {
        // start BLEService here
        BLEService.startBleService(this);

        this.finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Single place that maps agreementChecked to the check image and the sign-up button's enabled
     * state and colors; unticked gives gray colors and a disabled button.
     */
    private void refreshAgreementState() {
        Resources resources = getResources();
        if (agreementChecked) {
            agreementCheckView.setImageResource(R.drawable.welcome_check_yes);
            goSignUpButton.setEnabled(true);
            goSignUpButton.setTextColor(resources.getColor(R.color.welcome_sign_up_text));
            goSignUpButton.setBackgroundColor(resources.getColor(R.color.welcome_sign_up_back));
        } else {
            agreementCheckView.setImageResource(R.drawable.welcome_checkbase);
            goSignUpButton.setEnabled(false);
            goSignUpButton.setTextColor(resources.getColor(R.color.light_gray));
            goSignUpButton.setBackgroundColor(resources.getColor(R.color.dark_gray));
        }
    }

    /**
     * A null token returns without a request. Otherwise the token is posted with 1 as the first
     * argument, and the subscriber is built with a label and false. A reply only logs, and only
     * when it reports authenticated.
     */
    private void sendFcmToken(final String token) {
        if (token == null) {
            return;
        }
        robot
                .postDeviceTokens(1, token)
                .subscribe(new ErrorHandleSubscriber<DraviliaService.PostDeviceTokensResponse>(this, "端末トークン送信", false) {
                    @Override
                    public void onNext(DraviliaService.PostDeviceTokensResponse response) {
                        if (response.isAuthenticated()) {
                            Timber.d("fcm token was sended to appServer");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    /**
     * Does nothing; the binding gives the terms panel this listener so that taps on the panel are
     * consumed there instead of reaching the overlay's tapDialogBackground.
     */
    @OnClick
    void tapNone() {
    }

    /**
     * Each map key is compiled as a regular expression and only its first match in the text
     * becomes a link. Example: if privacy appears twice, only the first occurrence is clickable.
     * The spans are inclusive at both ends and each one opens its entry's URL with a VIEW intent.
     */
    private SpannableString buildTermLinks(String completeText, Map<String, String> links) {
        SpannableString spanString = new SpannableString(completeText);
        Pattern pattern;
        Matcher matcher;
        for (Map.Entry<String, String> entry : links.entrySet()) {
            int startIndexOfLink = 0;
            int lastIndexOfLink = 0;
            // The anonymous span below keeps this entry and reads its URL when clicked.
            final Map.Entry<String, String> data = entry;
            pattern = Pattern.compile(data.getKey());
            matcher = pattern.matcher(completeText);

            if (!matcher.find()) {
                continue;
            }
            startIndexOfLink = matcher.start();
            lastIndexOfLink = matcher.end();
            ClickableSpan clickableSpan = new NonUnderlinedClickableSpan() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse(data.getValue());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            };
            spanString.setSpan(clickableSpan, startIndexOfLink, lastIndexOfLink, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spanString;
    }

    /**
     * The dialog is not cancellable and builds only a positive button, so the back key cannot
     * dismiss it. The only way out is that button, which opens the update URL and closes this
     * screen.
     */
    private void showForceUpdateDialog(final DraviliaService.GetAppVersionResponse response) {
        MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(this, R.string.force_update, false);
        dialogFragment.setCancelable(false);
        dialogFragment.setPositiveClickListener(new MessageDialogFragment.onPositiveClickListener() {
            @Override
            public void onPositive() {
                openUri(response.getUpdateUrl());
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Finishing after the launch keeps the user from returning to a screen that is blocked by the
     * update dialog.
     */
    private void openUri(Uri uri) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(uri);
        startActivity(i);
        finish();
    }

    /**
     * Tapping the dim background applies the same reset as onResume: unticked box, hidden overlay
     * and disabled sign-up button.
     */
    @OnClick
    void tapDialogBackground() {
        Resources resources = getResources();
        agreementChecked = false;
        termOfPrivacyLayout.setVisibility(View.INVISIBLE);
        agreementCheckView.setImageResource(R.drawable.welcome_checkbase);
        goSignUpButton.setEnabled(false);
        goSignUpButton.setTextColor(resources.getColor(R.color.light_gray));
        goSignUpButton.setBackgroundColor(resources.getColor(R.color.dark_gray));
    }

    /**
     * Gives the close button the same reset as the background tap; closeBtnClicked runs right
     * after it.
     */
    @OnClick
    void tapDialogCloseBtn() {
        Resources resources = getResources();
        agreementChecked = false;
        termOfPrivacyLayout.setVisibility(View.INVISIBLE);
        agreementCheckView.setImageResource(R.drawable.welcome_checkbase);
        goSignUpButton.setEnabled(false);
        goSignUpButton.setTextColor(resources.getColor(R.color.light_gray));
        goSignUpButton.setBackgroundColor(resources.getColor(R.color.dark_gray));
    }

    /**
     * The message and button flag travel in the argument bundle, so they survive fragment
     * recreation. The listener is a plain field, so a recreated dialog has none, and its positive
     * button then finishes the hosting activity.
     */
    public static class MessageDialogFragment extends DialogFragment {
        private onPositiveClickListener positiveClickListener;

        public static MessageDialogFragment newInstance(String message, boolean showNegativeButton) {
            Bundle args = new Bundle();
            args.putString("message", message);
            args.putBoolean("with_negative_button", showNegativeButton);
            MessageDialogFragment dialogFragment = new MessageDialogFragment();
            dialogFragment.setArguments(args);
            return dialogFragment;
        }

        public static MessageDialogFragment newInstance(Context context, @StringRes int resId, boolean showNegativeButton) {
            return newInstance(context.getString(resId), showNegativeButton);
        }

        public void setPositiveClickListener(onPositiveClickListener clickListener) {
            this.positiveClickListener = clickListener;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Arguments exist only when the fragment was made through newInstance.
            String message = getArguments().getString("message");
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setPositiveButton(R.string.button_label_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Without a listener, the positive button closes the hosting activity if the
                    // fragment is still attached.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        if (positiveClickListener != null) {
                            positiveClickListener.onPositive();
                        } else if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }
            });
            return alertDialogBuilder.create();
        }

        public interface onPositiveClickListener {
            void onPositive();
        }
    }

    /**
     * As an inner class it reads the activity's resources when created. It draws link text light
     * blue and fake-bold without underline. Its onClick does nothing, so callers override it.
     */
    public class NonUnderlinedClickableSpan extends ClickableSpan {
        Resources resources = getResources();

        @Override
        public void onClick(View widget) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(resources.getColor(R.color.light_blue));
            ds.setFakeBoldText(true);
            ds.setUnderlineText(false);
        }

    }

    /**
     * Plays a bundled raw video sized to the full display in a loop. lastPosition is static, so
     * the resume point is shared by all instances and outlives a single fragment.
     */
    public static final class WalkthroughFragment extends Fragment {

        static int lastPosition;
        @BindView(R.id.movie)
        VideoView movieView;
        private Unbinder unbinder;

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_walkthrough1, container, false);
            unbinder = ButterKnife.bind(this, root);
            // The android.resource URI combines the package name with the raw resource id, so the
            // video is read from the app's own package.
            Uri uri = Uri.parse(
                    "android.resource://" + getContext().getPackageName() + "/" + R.raw.video_lock_unlock);

            movieView.setVideoURI(uri);

            // Rewinds and restarts on completion, so the video loops without end.
            movieView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.seekTo(0);
                    mp.start();
                }
            });

            // Sizes the view to the display's full pixel width and height. The cast requires the
            // movie view's parent to be a RelativeLayout.
            final DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) movieView.getLayoutParams();

            layoutParams.width = metrics.widthPixels;
            layoutParams.height = metrics.heightPixels;
            layoutParams.leftMargin = 0;
            movieView.setLayoutParams(layoutParams);

            movieView.start();

            return root;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // suspend must come before unbind, because unbind sets movieView to null.
            movieView.suspend();
            unbinder.unbind();
        }

        @Override
        public void onPause() {
            super.onPause();
            // Stores the playback position so onResume can seek back to it.
            lastPosition = movieView.getCurrentPosition();
            movieView.pause();
        }

        @Override
        public void onResume() {
            super.onResume();
            // Seeks to the stored position; before the first pause it is 0, the default of a
            // static int.
            movieView.seekTo(lastPosition);
            movieView.start();
        }
    }
}
