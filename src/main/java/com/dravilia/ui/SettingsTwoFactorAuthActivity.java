/*
 * Hosts a sequence of fragments in one container and acts as their callback. Fragments ask it to
 * swap screens, set the action bar title, show or hide the progress overlay and copy a recovery
 * code to the clipboard. Each screen change replaces the container's content under the tag
 * content.
 */
package com.dravilia.ui;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.Robot;

import javax.inject.Inject;

public class SettingsTwoFactorAuthActivity extends BaseActionBarActivity implements SettingsTwoFactorAuthBaseFragment.SettingsTwoFactorAuthBaseFragmentCallback {

    @Inject
    Robot robot;

    @BindView(R.id.progress)
    View progressView;

    public static Intent createIntent(Context context) {
        return new Intent(context, SettingsTwoFactorAuthActivity.class);
    }

    /**
     * Puts the code on the primary clip as plain text, replacing whatever the clipboard held.
     */
    private void copyToClipboard(String recoveryCode) {
        ClipData.Item item = new ClipData.Item(recoveryCode);
        String[] mimeTypes = {"text/plain"};
        ClipData clipData = new ClipData(new ClipDescription("recovery_code_text", mimeTypes), item);
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(
                Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(clipData);
    }

    @Override
    public void showIntroFragment() {
        replaceFragment(SettingsTwoFactorAuthIntroAppFragment.newInstance());
    }

    @Override
    public void showTitle(final int titleRes) {
        getSupportActionBar().setTitle(getString(titleRes));
    }

    @Override
    public void copyRecoveryCode(String recoveryCode) {
        // A null or empty code copies nothing and shows no toast.
        if (TextUtils.isEmpty(recoveryCode)) {
            return;
        }
        copyToClipboard(recoveryCode);
        Toast.makeText(this, "コードをクリップボードにコピーしました。", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        // Progress calls that arrive while the activity is finishing are ignored.
        if (isFinishing()) {
            return;
        }
        progressView.setVisibility(View.VISIBLE);
        // Raised above its siblings so the overlay covers the fragment content.
        progressView.bringToFront();
    }

    @Override
    public void hideProgress() {
        if (isFinishing()) {
            return;
        }
        progressView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_two_factor_auth);
        InjectionUtils.injectContext(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.title_activity_two_factor_auth);
        setSupportActionBar(toolbar);
        // ButterKnife can bind progressView only after setContentView has inflated it, and
        // showProgress and hideProgress depend on that field.
        ButterKnife.bind(this);
        // On a fresh start onCreate shows the config screen; a restored container keeps its fragment.
        if (savedInstanceState == null) {
            replaceFragment(SettingsTwoFactorAuthConfingFragment.newInstance());
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void showRecoveryCodeFragment() {
        replaceFragment(SettingsTwoFactorAuthRecoveryCodeFragment.newInstance());
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment is in the container, so only one screen shows at a
        // time. commit schedules the change instead of running it at once.
        ft.replace(R.id.fragment_container, fragment, "content");
        ft.commit();
    }
}
