package com.dravilia.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dravilia.ui.FullscreenDialogFragment;

import rx.Observable;
import rx.android.app.AppObservable;
import rx.functions.Action0;

/**
 * Fragment, manager and both resource ids must be set before use. Show and dismiss both go through
 * manager.
 */
final class ObservableUtils$4 implements Observable.Transformer {
    Fragment fragment;
    FragmentManager manager;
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
                FullscreenDialogFragment.showProgressWithNumbers(true, titleResId, messageResId, manager);
            }
        })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        FullscreenDialogFragment.dismissProgress(manager);
                    }
                });
        return AppObservable.bindFragment(fragment, observable1);
    }
}
