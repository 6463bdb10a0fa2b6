/*
 * Runs the remote Wi-Fi settings picker. onCreate shows the organizations fragment, and a callback
 * from it swaps in one organization's Dravilia list with a back-stack entry. Picking a Dravilia
 * fetches its Tsunagun; when it qualifies, the code opens Dravilia2RemoteWifiActivity and
 * finishes. The user id travels in the "user_id" intent extra and survives recreation through the
 * saved state bundle. Network work sits in one CompositeSubscription that is cleared before each
 * new lookup and on destroy.
 */
package com.dravilia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.NumberString;
import com.dravilia.data.model.Organization;
import com.dravilia.data.model.OrganizationDravilia;
import com.dravilia.data.model.Tsunagun;
import com.dravilia.util.DraviliaUtils;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.subscriptions.CompositeSubscription;

/**
 * Hosts both selection steps, the organization list and then one organization's Dravilia list, in
 * R.id.fragment_container. Fragments report back through SettingsRemoteWifiFragmentCallback.
 */
public class SettingsRemoteWifiActivity extends BaseActionBarActivity implements SettingsRemoteWifiBaseFragment.SettingsRemoteWifiFragmentCallback {

    /**
     * Read from the "user_id" extra, or -1 when that extra is absent; on recreation it comes from
     * the saved bundle instead.
     */
    private long userId;

    @Inject
    Robot robot;

    @BindView(R.id.progress)
    View progressView;

    /**
     * Holds at most the latest Tsunagun lookup, because loadRemoteWifi clears it before adding a
     * new subscription.
     */
    protected final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Bound to the main looper so that showToast can post toasts from any thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before findViewById and ButterKnife.bind, because both look up
        // views inside it.
        setContentView(R.layout.activity_settings_remote_wifi);
        InjectionUtils.injectContext(this);
        final Toolbar toolBar = (Toolbar) findViewById(R.id.tool_bar);
        toolBar.setTitle(R.string.settings_organization_nfc_title);
        // showTitle relies on this call, since it reads the action bar back through
        // getSupportActionBar.
        setSupportActionBar(toolBar);

        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (savedInstanceState == null) {
            // Example: an intent built without newIntent carries no extra, so userId becomes -1.
            userId = intent.getLongExtra("user_id", -1);
        } else {
            restoreState(savedInstanceState);
        }

        // Runs on first creation only, under tag "content"; on recreation the restored fragment stays.
        if (savedInstanceState == null) {
            replaceFragment(SettingsRemoteWifiOrganizationsFragment.newInstance());
        }
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The "content" tag and the container are shared with replaceFragmentWithBackStack, so
        // each call swaps out whichever step is showing.
        fragmentTransaction.replace(R.id.fragment_container, fragment, "content");
        fragmentTransaction.commit();
    }

    private void replaceFragmentWithBackStack(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment, "content");
        // The back-stack entry lets Back pop this fragment and restore the one it replaced,
        // instead of leaving the activity.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("user_id", userId);
    }

    private void restoreState(Bundle savedInstanceState) {
        // A bundle without the key gives 0 here, not the -1 that onCreate uses for a missing
        // extra.
        this.userId = savedInstanceState.getLong("user_id");
    }

    /**
     * Builds the launch intent; userId is stored under the same "user_id" key that onCreate reads.
     */
    public static Intent newIntent(Context context, long userId) {

        Intent intent = new Intent(context, SettingsRemoteWifiActivity.class);
        intent.putExtra("user_id", userId);

        return intent;

    }

    @Override
    public void showTitle(int resId) {
        final ActionBar actionBar = getSupportActionBar();
        final String title = getString(resId);
        actionBar.setTitle(title);
    }

    @Override
    public void hideProgress() {
        // Fragments call this from their onStart and onStop; it only ever hides the progress view
        // and never shows it.
        if (isFinishing()) return;
        progressView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showOrganizationAkeruns(Organization organization) {

        Fragment fragment = SettingsRemoteWifiAkerunsFragment.newInstance(organization);
        replaceFragmentWithBackStack(fragment);

    }

    /**
     * Fetches the Tsunagun linked to draviliaId. Only a Tsunagun with a sub-module and a Pro-named
     * version opens Dravilia2RemoteWifiActivity; every other result ends in a toast and this screen
     * stays.
     */
    public void loadRemoteWifi(final long draviliaId) {

        // Clearing first unsubscribes any lookup still in flight, so after two quick taps only the
        // second Dravilia's result is handled.
        subscriptions.clear();

        final Subscription subscription = robot.getV2AkerunsTsunagun(draviliaId)
                .compose(new Observable.Transformer<DraviliaService.GetV2AkerunsTsunagunResponse, DraviliaService.GetV2AkerunsTsunagunResponse>() {
                    @Override
                    public Observable<DraviliaService.GetV2AkerunsTsunagunResponse> call(Observable<DraviliaService.GetV2AkerunsTsunagunResponse> requestObservable) {
                        return AppObservable.bindActivity(SettingsRemoteWifiActivity.this, requestObservable);
                    }
                })
                .subscribe(new ErrorHandleSubscriber<DraviliaService.GetV2AkerunsTsunagunResponse>(this, "Akerunに紐づくRemote取得") {
                    @Override
                    public void onNext(DraviliaService.GetV2AkerunsTsunagunResponse getV2AkerunsTsunagunResponse) {
                        FullscreenDialogFragment.dismissProgress(SettingsRemoteWifiActivity.this.getSupportFragmentManager());
                        final Tsunagun tsunagun = getV2AkerunsTsunagunResponse.getTsunagun();
                        if (tsunagun == null || tsunagun.getSubModule() == null) {
                            showToast(R.string.dravilia2_settings_remote_wifi_not_found);
                        } else {
                            NumberString version = tsunagun.getVersion();

                            // Example: a Tsunagun that has a sub-module but a null version skips
                            // the check and shows the not-supported toast.
                            if (version != null && DraviliaUtils.isVersionAtLeast3_1(version.getParts())) {
                                Intent intent = Dravilia2RemoteWifiActivity.createIntent(SettingsRemoteWifiActivity.this, draviliaId, tsunagun);
                                startActivity(intent);
                                // Finishing right after the start means Back from the new screen
                                // does not return here.
                                finish();
                            } else {
                                showToast(R.string.dravilia2_settings_remote_wifi_not_support);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Delegates to ErrorHandleSubscriber; on failure this method makes no
                        // toast and no view change of its own.
                        super.onError(e);
                    }
                });

        subscriptions.add(subscription);
    }

    private void showToast(@StringRes final int message) {
        // Posting through the main-looper handler shows the toast on the main thread after the
        // current callback returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SettingsRemoteWifiActivity.this, getString(message), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDraviliaSelected(Organization organization, OrganizationDravilia dravilia) {
        // Only the Dravilia id is used; organization is ignored here.
        loadRemoteWifi(dravilia.getId());
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes any pending lookup so that a late response is not handled; unlike
        // unsubscribe, clear leaves the composite reusable.
        subscriptions.clear();
        super.onDestroy();
    }
}
