/*
 * Hosts a settings flow in which each screen reports the user's choice back through callback
 * methods. The activity answers each callback by swapping in the next fragment, carrying forward
 * every selection made so far. The first screen goes in without a back stack entry. Each later
 * screen is pushed, so Back returns one step. A shared progress overlay is shown by onCompleted
 * and hidden by onScanStopped. The user id passed in the launch intent is kept across recreation
 * through the saved state bundle.
 */
package com.dravilia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravilia.R;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.Organization;
import com.dravilia.data.model.OrganizationDravilia;
import com.dravilia.data.model.OrganizationUser;

import javax.inject.Inject;

/**
 * Hosts a four-step flow (organization, dravilia, user, scan). Every step replaces the single
 * "content" fragment in R.id.fragment_container.
 */
public class SettingsOrganizationNfcActivity extends BaseActionBarActivity implements SettingsOrganizationNfcBaseFragment.SettingsOrganizationNfcFragmentCallback {
    /**
     * The id travels as a long extra under "user_id", the same key onCreate reads and the saved
     * state uses.
     */
    public static Intent createIntent(final Context context, final long userId) {
        final Intent intent = new Intent(context, SettingsOrganizationNfcActivity.class);
        intent.putExtra("user_id", userId);
        return intent;
    }

    @Inject Robot robot;

    /**
     * Holds -1 when the launch intent has no "user_id" extra.
     */
    private long userId;
    @BindView(R.id.progress) View progressView;

    /**
     * Adding to the back stack lets Back undo this step and restore the previous fragment under
     * the same "content" tag.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_container, fragment, "content");
        ft.addToBackStack(null);
        ft.commit();
    }
    /**
     * Skips the back stack. With nothing to pop, Back from this first screen leaves the activity.
     */
    private void setRootFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_container, fragment, "content");
        ft.commit();
    }

    /**
     * Shows the overlay and raises it above the fragment container so it covers the current step.
     * Does nothing once the activity is finishing.
     */
    @Override
    public void onCompleted() {
        if(isFinishing()) return;

        progressView.setVisibility(View.VISIBLE);
        progressView.bringToFront();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_organization_nfc);

        final Toolbar toolBar = (Toolbar)findViewById(R.id.tool_bar);
        toolBar.setTitle(R.string.settings_organization_nfc_title);
        setSupportActionBar(toolBar);

        ButterKnife.bind(this);

        final Intent intent = getIntent();
        // On recreation the id comes from the saved bundle, not the intent, so the value written
        // in onSaveInstanceState wins.
        if (savedInstanceState == null) {
            // 渡されたデータを取得
            this.userId = intent.getLongExtra("user_id", -1);
        } else {
            this.restoreState(savedInstanceState);
        }

        // Only on first creation. After recreation the restored fragment and back stack are kept.
        if (savedInstanceState == null) {
            setRootFragment(SettingsOrganizationNfcSelectFragment.newInstance());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle state) {
        super.onRestoreInstanceState(state);
        // Reads the same key onCreate already restored. The second read stores the same saved
        // value.
        this.restoreState(state);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putLong("user_id", this.userId);
    }

    private void restoreState(final Bundle state) {
        this.userId = state.getLong("user_id");
    }

    @Override
    public void showTitle(int titleRes) {
        // Fragments call this to put their own title on the action bar, replacing the one set on
        // the toolbar in onCreate.
        getSupportActionBar().setTitle(getString(titleRes));
    }

    @Override
    public void onOrganizationSelected(Organization organization) {
        // Selecting an organization pushes the dravilia list for that organization.
        replaceFragment(SettingsOrganizationNfcAkerunsFragment.newInstance(organization));
    }

    @Override
    public void onScanStopped() {
        if(isFinishing()) return;

        // INVISIBLE hides the overlay but keeps its layout space. The finishing check matches
        // onCompleted.
        progressView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDraviliaSelected(Organization organization, OrganizationDravilia dravilia) {
        // Both the organization and the chosen dravilia go into the next fragment's arguments.
        replaceFragment(SettingsOrganizationNfcUsersFragment.newInstance(organization, dravilia));
    }

    @Override
    public void onUserSelected(Organization organization, OrganizationDravilia dravilia, OrganizationUser user) {
        // The last step receives all three selections.
        replaceFragment(SettingsOrganizationNfcScanFragment.newInstance(organization, dravilia, user));
    }
}
