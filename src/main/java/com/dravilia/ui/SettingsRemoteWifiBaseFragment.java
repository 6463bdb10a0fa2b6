/*
 * Shared base for the remote Wi-Fi selection fragments. While attached, it holds the host activity
 * as a SettingsRemoteWifiFragmentCallback and asks it to hide progress on start and on stop. It
 * also clears the fragment's request subscriptions on stop.
 */
package com.dravilia.ui;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.dravilia.data.api.Robot;
import com.dravilia.data.model.Organization;
import com.dravilia.data.model.OrganizationDravilia;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

public abstract class SettingsRemoteWifiBaseFragment extends Fragment {

    @Inject
    Robot robot;

    protected final CompositeSubscription subscriptions = new CompositeSubscription();

    protected SettingsRemoteWifiFragmentCallback callback;

    protected void hideProgress() {
        if (callback != null) {
            callback.hideProgress();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast throws ClassCastException when the host activity does not implement the
        // callback interface.
        callback = (SettingsRemoteWifiFragmentCallback) activity;
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();

        hideProgress();
    }

    @Override
    public void onStop() {

        hideProgress();

        // Clearing here unsubscribes requests started in onResume, and the composite stays
        // reusable for the next resume.
        subscriptions.clear();

        super.onStop();
    }

    public interface SettingsRemoteWifiFragmentCallback {
        void showTitle(int resId);

        void showOrganizationAkeruns(Organization organization);

        void onDraviliaSelected(Organization organization, OrganizationDravilia dravilia);

        void hideProgress();
    }
}
