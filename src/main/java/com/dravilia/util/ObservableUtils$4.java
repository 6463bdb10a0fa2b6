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
    public Object a(Object o) {
        // Bridges the raw interface method to the typed overload.
        return a((Observable) o);
    }

    public Observable a(Observable observable) {
        Observable observable1 = observable.c(new Action0() {
            @Override
            public void call() {
                FullscreenDialogFragment.showProgressWithNumbers(true, titleResId, messageResId, manager);
            }
        })
                .d(new Action0() {
                    @Override
                    public void call() {
                        FullscreenDialogFragment.dismissProgress(manager);
                    }
                });
        return AppObservable.a(fragment, observable1);
    }
}
