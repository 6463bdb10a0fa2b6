/*
 * Screen that starts two-factor authentication setup with an authenticator app and confirms it
 * with a code. onCreate injects robot and at once asks it through postAuthApp for a setup URI and
 * secret key. The reply fills the key text, stores the URI for the open-in-app button and draws
 * the URI as a QR code. Pressing next opens a code dialog that targets this fragment. Its result
 * returns through onActivityResult and handleCodeResult to verifyAuthCode, which on success shows
 * a toast and closes the activity.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.app.AppObservable;

/**
 * 設定画面 二段階認証設定紹介画面（認証アプリ）.
 */
public class SettingsTwoFactorAuthIntroAppFragment extends SettingsTwoFactorAuthBaseFragment {

    /**
     * Request code given to the code dialog as its target request code, and onActivityResult
     * routes only this value to handleCodeResult.
     */
    private static final int REQUEST_CODE_AUTHENTICATON_CODE = 101;

    @BindView(R.id.auth_app_secret_key)
    TextView authAppSecretKey;

    @BindView(R.id.qrcode_image)
    ImageView qrcodeImage;

    @Inject
    Robot robot;

    private Unbinder unbinder;
    /**
     * Starts empty and is set only from a setup reply that carries both a URI and a secret key;
     * while it is empty the open-in-app button does nothing.
     */
    private String authAppUri = "";

    private void startAuthAppSetup() {
        showProgress();
        // Every path out of this request hides the progress shown above: onNext does it inside the
        // posted runnable, and onError does it before passing the error on.
        Subscription subscription = robot.postAuthApp()
                .compose((Observable.Transformer<DraviliaService.PostAuthAppResponse, DraviliaService.PostAuthAppResponse>) observable ->
                        AppObservable.bindFragment(SettingsTwoFactorAuthIntroAppFragment.this, observable))
                .subscribe(new ErrorHandleSubscriber<DraviliaService.PostAuthAppResponse>(getActivity(), "認証アプリでの二段階認証設定を開始") {
                    @Override
                    public void onNext(DraviliaService.PostAuthAppResponse response) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                // A reply that lacks either the URI or the secret key leaves the
                                // screen unchanged, apart from hiding progress.
                                if (response.getUri() != null && response.getSecretKey() != null) {
                                    authAppUri = response.getUri();
                                    authAppSecretKey.setText(response.getSecretKey());
                                    QRCodeWriter qrCodeWriter = new QRCodeWriter();
                                    try {
                                        // Encodes the URI as a 200 by 200 matrix, and the width
                                        // and height are then read back from the matrix rather
                                        // than assumed.
                                        BitMatrix bitMatrix = qrCodeWriter.encode(response.getUri(), BarcodeFormat.QR_CODE, 200, 200);
                                        int width = bitMatrix.getWidth();
                                        int height = bitMatrix.getHeight();
                                        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                                        // Copies the matrix pixel by pixel, black where a bit is
                                        // set and white elsewhere; for a 200 by 200 matrix that is
                                        // 40,000 setPixel calls.
                                        for (int i = 0; i < width; i++) {
                                            for (int j = 0; j < height; j++) {
                                                bmp.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
                                            }
                                        }
                                        qrcodeImage.setImageBitmap(bmp);
                                    } catch (WriterException e) {
                                        e.printStackTrace();
                                    }
                                }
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

    public static SettingsTwoFactorAuthIntroAppFragment newInstance() {
        Bundle args = new Bundle();
        SettingsTwoFactorAuthIntroAppFragment fragment = new SettingsTwoFactorAuthIntroAppFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the code dialog's request is handled here, and any other request code goes on to
        // the base class.
        switch (requestCode) {
            case REQUEST_CODE_AUTHENTICATON_CODE:
                handleCodeResult(resultCode, data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @OnClick(R.id.auth_app_for_this_device)
    void onClickedAuthAppForThisDevice() {
        // An empty authAppUri means no usable setup reply has arrived yet, so the click is
        // ignored.
        if (!TextUtils.isEmpty(authAppUri)) {
            Uri uri = Uri.parse(authAppUri);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // resolveActivity returns null when no installed app handles the URI. Checking it
            // first avoids the ActivityNotFoundException that startActivity would throw, so in
            // that case the click does nothing.
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    @OnClick(R.id.button_next)
    void onClickedButtonNext() {
        // The dialog's result comes back through onActivityResult with request code 101, because
        // showCodeDialog sets this fragment as its target.
        showCodeDialog(REQUEST_CODE_AUTHENTICATON_CODE, R.string.settings_auth_app_code_desc);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before startAuthAppSetup, which uses robot. The request starts
        // before the view exists, and its reply is applied in a runnable posted to handler.
        InjectionUtils.injectFragment(this);
        startAuthAppSetup();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView
                = inflater.inflate(R.layout.fragment_settings_two_factor_auth_intro_app, container, false);
        // The unbinder is kept so that onDestroyView can clear the bound views and click
        // listeners.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (callback != null) {
            callback.showTitle(R.string.title_activity_two_factor_auth);
        }
    }

    /**
     * 認証コードの入力結果を処理.
     */
    private void handleCodeResult(int resultCode, Intent data) {
        // A cancelled result, a missing intent or a result that arrives while the fragment is not
        // resumed is ignored; the dialog is then left as it is and no verification starts.
        if (resultCode == Activity.RESULT_OK && data != null && isResumed()) {
            // ダイアログを消す
            Fragment fragment = getFragmentManager().findFragmentByTag("dialog");
            if (fragment != null) {
                DialogFragment dialogFragment = (DialogFragment) fragment;
                dialogFragment.dismiss();
            }

            String code = data.getStringExtra("code");
            verifyAuthCode(code);
        }
    }

    private void showCodeDialog(int requestCode, @StringRes int messageId) {
        SettingsFragment.CodeDialogFragment codeDialogFragment = SettingsFragment.CodeDialogFragment.newInstance(null, messageId);
        // The target fragment and request code let the dialog deliver its result to
        // onActivityResult on this fragment.
        codeDialogFragment.setTargetFragment(this, requestCode);
        codeDialogFragment.show(getFragmentManager(), "dialog");
    }

    private void verifyAuthCode(String code) {
        showProgress();
        // Sends the code with LoginAuthType.APP. On success a toast is shown and the hosting
        // activity is finished, which ends the setup flow. On error, progress is hidden and the
        // error is handed to ErrorHandleSubscriber.
        Subscription subscription = robot.postAuthIntro(code, LoginAuthType.APP)
                .compose(ObservableUtils.fullscreenForFragment(this, getFragmentManager()))
                .subscribe(new ErrorHandleSubscriber<DraviliaService.PostAuthIntroResponse>(getActivity()) {
                    @Override
                    public void onNext(DraviliaService.PostAuthIntroResponse authIntroResponse) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                Toast.makeText(getActivity(), getActivity()
                                        .getString(R.string.message_settings_two_factor_auth_app_success), Toast.LENGTH_SHORT).show();
                                getActivity().finish();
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
