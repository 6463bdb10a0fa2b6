/*
 * Base for the two-factor fragments, holding the injected Robot, a main-thread Handler, a
 * subscription group and the host callback. The callback is taken from the activity in onAttach
 * and dropped in onDetach, and progress calls go through it only while it is set. Stopping hides
 * progress and unsubscribes pending work.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.dravilia.data.api.Robot;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

public abstract class SettingsTwoFactorAuthBaseFragment extends Fragment {

    @Inject
    Robot robot;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected final CompositeSubscription subscriptions = new CompositeSubscription();
    protected SettingsTwoFactorAuthBaseFragmentCallback callback;

    protected void hideProgress() {
        if (callback != null) {
            callback.hideProgress();
        }
    }

    protected void showProgress() {
        if (callback != null) {
            callback.showProgress();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host activity implements the callback
        // interface.
        callback = (SettingsTwoFactorAuthBaseFragmentCallback) activity;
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
        // clear unsubscribes everything added so far but leaves the group usable, so subscriptions
        // made after the next onStart can still be added.
        subscriptions.clear();
        super.onStop();
    }

    public interface SettingsTwoFactorAuthBaseFragmentCallback {

        void showIntroFragment();

        void hideProgress();

        void showTitle(final int titleRes);

        void showRecoveryCodeFragment();

        void copyRecoveryCode(String recoveryCode);

        void showProgress();
    }
}
