/*
 * Registers an NFC card for one organization user on one device, using the organization, dravilia
 * and user parcelables that newInstance stores as arguments. On start, a receiver device model
 * posts the registration at once; any other model first scans and waits for a matching
 * advertisement. The base fragment reports scan data, log-up results and timeouts through the
 * overridden callbacks, which toggle the reading label and restart or stop scanning.
 * handleRegistrationResult turns each server answer into a toast and then either closes the
 * fragment or retries after a delay.
 */
package com.dravilia.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.data.api.Status;
import com.dravilia.data.model.Organization;
import com.dravilia.data.model.OrganizationDravilia;
import com.dravilia.data.model.OrganizationUser;
import com.dravilia.util.DraviliaUtils;
import com.dravilia.util.ObservableUtils;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

import rx.Subscription;

/**
 * Organization NFC Fragment.
 */
public class SettingsOrganizationNfcScanFragment extends SettingsOrganizationNfcBaseFragment {
    /**
     * Set by ButterKnife.bind in onCreateView; unbinding in onDestroyView nulls the bound views,
     * which connectAndLogUp checks for.
     */
    private Unbinder unbinder;

    @Inject
    Robot robot;

    @BindView(R.id.description)
    TextView descriptionView;
    @BindView(R.id.reading)
    TextView readingView;

    /**
     * Set once in onCreate; dravilia's device model also picks the branch in onStart,
     * startNfcRegistration and handleRegistrationResult.
     */
    private Organization organization;
    private OrganizationDravilia dravilia;
    private OrganizationUser user;

    @Override
    protected void onScanTimeout2() {
        super.onScanTimeout2();
        retryScan2();
        connectAndLogUp(false);
    }

    @Override
    protected void onTimeout2() {
        super.onTimeout2();
        stopScan2();
        scheduleTimeout();
        connectAndLogUp(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InjectionUtils.injectFragment(this);

        // Arguments come only from newInstance. dravilia and user are dereferenced without null
        // checks, so all three parcelables must be present.
        final Bundle arguments = getArguments();
        organization = arguments.getParcelable("organization");
        dravilia = arguments.getParcelable("dravilia");
        user = arguments.getParcelable("user");

        // The device target comes from the dravilia argument's UUID and id.
        setTarget(dravilia.getUuid(), null, dravilia.getId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_settings_organization_nfc_scan, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
            callback.showTitle(R.string.settings_organization_nfc_scan_title);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Receiver models skip scanning and post the registration directly; other models scan
        // first. Both branches pass the same 40000 to startTimeout2.
        if (DraviliaUtils.isDraviliaReceiverName(dravilia.getDeviceModel())) {
            startNfcRegistration();
            startTimeout2(40000);
        } else {
            startScan2();
            startTimeout2(40000);
        }
    }

    @Override
    public void onStop() {
        stopScan2();
        stopScan2();
        // Cancels any Picasso requests tagged with this class once the fragment stops.
        Picasso.with(getActivity()).cancelTag(SettingsOrganizationNfcScanFragment.class);
        super.onStop();
    }

    /**
     * Stores the three parcelables under the keys onCreate reads back; all must be non-null, since
     * startNfcRegistration dereferences organization, dravilia and user.
     */
    public static SettingsOrganizationNfcScanFragment newInstance(Organization organization, OrganizationDravilia dravilia, OrganizationUser user) {
        final Bundle args = new Bundle();
        args.putParcelable("organization", organization);
        args.putParcelable("dravilia", dravilia);
        args.putParcelable("user", user);

        final SettingsOrganizationNfcScanFragment fragment = new SettingsOrganizationNfcScanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onScanData(int rssi, byte[] scanRecord) {
        super.onScanData(rssi, scanRecord);
        if (isDraviliaAdvertisement(scanRecord)) {
            // 履歴を取得
            fetchHistories();
            connectAndLogUp(true);
        } else {
            // 無視
            retryScan2();
        }
    }

    @Override
    protected void onLogUp2(boolean success) {
        super.onLogUp2(success);
        if (success) {
            startNfcRegistration();
        }
        connectAndLogUp(false);
    }

    private void startNfcRegistration() {
        // Returns without posting when the fragment has no FragmentManager or Context, because the
        // fullscreen transformer needs the manager.
        final FragmentManager fragmentManager = getFragmentManager();
        final Context context = getContext();
        if (fragmentManager == null) {
            return;
        }
        if (context == null) {
            return;
        }
        // For scanned models the timer started in onStart is stopped once a registration request
        // begins; receiver models keep it running, so onTimeout2 can still close the fragment
        // during 1000 ms repeat cycles.
        if (!DraviliaUtils.isDraviliaReceiverName(dravilia.getDeviceModel())) {
            stopTimeout2();
        }
        // The request goes through the fullscreen transformer for this fragment, and its
        // subscription is added to the base fragment's subscriptions.
        final Subscription subscription = robot.postOrganizationUserNfc(organization.getId(), dravilia.getId(), user.getId())
                .compose(ObservableUtils.fullscreenForFragment(this, fragmentManager))
                .subscribe(new ErrorHandleSubscriber<DraviliaService.PostOrganizationUserNfcResponse>(getActivity(), "組織NFC登録", false) {
                    @Override
                    public void onNext(DraviliaService.PostOrganizationUserNfcResponse response) {
                        handleRegistrationResult(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A server-reported failure arrives as OrganizationFailedException with a
                        // Status and takes the same path as a normal response; any other error is
                        // passed on as a null status.
                        if (e instanceof DraviliaService.OrganizationFailedException) {
                            final DraviliaService.OrganizationFailedException ofe = (DraviliaService.OrganizationFailedException) e;
                            final Status status = ofe.getStatus();
                            handleRegistrationResult(status);
                        } else {
                            handleRegistrationResult(null);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Picks a toast and whether to close. A null status gives the retry toast and closes; an
     * authenticated status gives the success toast and closes. Otherwise the code decides. With no
     * code, the joined messages are shown, or the retry text when there are none. Code "90008"
     * shows nothing and stays open. "90010" falls back to the duplicate text and every other code
     * to the retry text, and all of these close. Example: code "90010" with joinMessages() null
     * shows the duplicate text and closes.
     */
    private void handleRegistrationResult(@Nullable Status status) {
        boolean close;
        if (status == null) {
            // 何らかのエラー
            showToast(R.string.settings_organization_nfc_scan_retry);
            close = true;
        } else if (status.isAuthenticated()) {
            // 成功
            showToast(R.string.settings_organization_nfc_scan_success);
            close = true;
        } else {
            // 失敗
            final String message = status.joinMessages();
            final String code = status.getCode();
            if (code == null) {
                if (message == null) {
                    showToast(R.string.settings_organization_nfc_scan_retry);
                } else {
                    showToast(message);
                }
                close = true;
            } else {
                switch (code) {
                case "90008":
                    // 無視
                    close = false;
                    break;
                case "90010":
                    // 既に登録されているカード
                    if (message == null) {
                        showToast(R.string.settings_organization_nfc_scan_duplicate);
                    } else {
                        showToast(message);
                    }
                    close = true;
                    break;
                case "90006":
                    // リトライ
                    if (message == null) {
                        showToast(R.string.settings_organization_nfc_scan_retry);
                    } else {
                        showToast(message);
                    }
                    close = true;
                    break;
                case "90011":
                    // リトライ
                    if (message == null) {
                        showToast(R.string.settings_organization_nfc_scan_retry);
                    } else {
                        showToast(message);
                    }
                    close = true;
                    break;
                default:
                    // リトライ
                    if (message == null) {
                        showToast(R.string.settings_organization_nfc_scan_retry);
                    } else {
                        showToast(message);
                    }
                    close = true;
                    break;
                }
            }
        }
        if (close) {
            closeFragment();
        } else {
            // Only code "90008" reaches this branch. Receiver models repost the registration after
            // 1000 ms; scanned models restart the scan with 30000 passed to startTimeout2 instead
            // of 40000.
            if (DraviliaUtils.isDraviliaReceiverName(dravilia.getDeviceModel())) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startNfcRegistration();
                    }
                }, 1000);
            } else {
                retryScan2();
                startTimeout2(30000);
            }
        }
    }

    /**
     * 接続中表示.
     *
     * @param connecting 接続中
     */
    private void connectAndLogUp(final boolean connecting) {
        // The update is deferred through handler, so it bails out if readingView has been nulled
        // by unbind or the fragment is no longer resumed. INVISIBLE keeps the label's layout
        // space, so hiding it does not shift the layout.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (readingView == null) {
                    return;
                }

                if (!isResumed()) {
                    return;
                }

                if (connecting) {
                    readingView.setVisibility(View.VISIBLE);
                } else {
                    readingView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void scheduleTimeout() {
        // 表示
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast(R.string.settings_organization_nfc_scan_timeout);
                closeFragment();
            }
        }, 200);
    }
}
