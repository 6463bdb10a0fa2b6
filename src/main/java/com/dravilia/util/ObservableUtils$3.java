package com.dravilia.util;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dravilia.ui.FullscreenDialogFragment;

import rx.Observable;
import rx.android.app.AppObservable;
import rx.functions.Action0;

/**
 * There is no constructor. activity, titleResId and messageResId must be set before a is called,
 * or the ids stay 0.
 */
final class ObservableUtils$3 implements Observable.Transformer {
    FragmentActivity activity;
    int messageResId;
    int titleResId;

    @Override
    public Object call(Object o) {
        // Bridges the raw interface method to the typed overload.
        return call((Observable) o);
    }

    public Observable call(Observable observable) {
        Observable observable1 = observable.doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // The fragment manager is read from the activity at call time, for both show and
                // dismiss.
                FragmentManager fm = activity.getSupportFragmentManager();
                FullscreenDialogFragment.showProgressWithNumbers(true, titleResId, messageResId, fm);
            }
        })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        FullscreenDialogFragment.dismissProgress(activity.getSupportFragmentManager());
                    }
                });
        return AppObservable.bindActivity(activity, observable1);
    }
}
