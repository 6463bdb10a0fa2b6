/*
 * Shows the NFC settings screen under a toolbar and hands its SettingsNfcFragment a single id
 * supplied through createIntent. The id arrives in the "user_id" extra on first launch and comes
 * back from the saved state after recreation, so onSaveInstanceState and restoreState must use the
 * same key.
 */
package com.dravilia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.dravilia.R;
import com.dravilia.data.api.Robot;

import javax.inject.Inject;

public class SettingsNfcActivity extends BaseActionBarActivity implements SettingsNfcFragment.SettingsNfcFragmentCallback {

    @Inject
    Robot robot;

    private long userId;

    /**
     * The extra key written here must match the one onCreate reads.
     */
    public static Intent createIntent(Context context, long userId) {
        final Intent intent = new Intent(context, SettingsNfcActivity.class);
        intent.putExtra("user_id", userId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_nfc);

        final Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.settings_nfc_title);
        setSupportActionBar(toolbar);

        ButterKnife.bind(this);
        final Intent intent = getIntent();
        if (savedInstanceState == null) {
            // Becomes -1 when the intent carries no "user_id" extra; the early return skips
            // restoreState, which needs a saved bundle.
            userId = intent.getLongExtra("user_id", -1);
            return;
        }
        restoreState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the same key onCreate used, so the id is set again from the saved value after
        // recreation.
        restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("user_id", userId);
    }

    private void restoreState(Bundle savedInstanceState) {
        userId = savedInstanceState.getLong("user_id");
    }

    @Override
    public long getOrganizationId() {
        return userId;
    }
}
