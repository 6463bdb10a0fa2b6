/*
 * Supplies RxJava 1 transformers that bind an Observable to an Android activity or fragment
 * through AppObservable. Some of them also show a FullscreenDialogFragment progress dialog while
 * the stream runs. Each dialog transformer attaches the show action to subscription and the
 * dismiss action to termination, then binds the decorated stream. The dialog therefore appears
 * when a subscriber subscribes and is dismissed on onCompleted or onError. The activity variants
 * look up getSupportFragmentManager inside each action, while the fragment variants use the
 * FragmentManager they were given.
 */
package com.dravilia.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dravilia.ui.FullscreenDialogFragment;

import rx.Observable;
import rx.android.app.AppObservable;
import rx.functions.Action0;

public class ObservableUtils {

    /**
     * Shows a full-screen progress dialog in the first action and dismisses it in the second. The
     * result then goes through AppObservable.bindActivity with the activity.
     */
    public static <T> Observable.Transformer<T, T> fullscreenForActivity(final FragmentActivity activity) {
        // A new transformer is built on each call, capturing only the activity reference.
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                // Show and dismiss are attached before the bind, so they run inside the source's
                // own subscribe and terminate events and not after the bind's handling.
                Observable<T> withProgress = source
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                FullscreenDialogFragment.showProgress(true, activity.getSupportFragmentManager());
                            }
                        })
                        .doOnTerminate(new Action0() {
                            @Override
                            public void call() {
                                FullscreenDialogFragment.dismissProgress(activity.getSupportFragmentManager());
                            }
                        });
                return AppObservable.bindActivity(activity, withProgress);
            }
        };
    }

    /**
     * The dialog goes into whichever FragmentManager is passed in, which may differ from the
     * fragment's own, while the lifecycle binding follows the fragment.
     */
    public static <T> Observable.Transformer<T, T> fullscreenForFragment(final Fragment fragment, final FragmentManager manager) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                Observable<T> withProgress = source
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                FullscreenDialogFragment.showProgress(true, manager);
                            }
                        })
                        .doOnTerminate(new Action0() {
                            @Override
                            public void call() {
                                FullscreenDialogFragment.dismissProgress(manager);
                            }
                        });
                // The result goes through AppObservable.bindFragment with the fragment rather than the
                // manager.
                return AppObservable.bindFragment(fragment, withProgress);
            }
        };
    }

    /**
     * Binds without any progress dialog.
     */
    public static <T> Observable.Transformer<T, T> bindActivity(final FragmentActivity activity) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                return AppObservable.bindActivity(activity, source);
            }
        };
    }

    /**
     * There is no constructor. activity, titleResId and messageResId must be set before call is called,
     * or the ids stay 0.
     */
    static final class FullscreenWithNumbersForActivity implements Observable.Transformer {
        /**
         * These package-private fields are read when a subscriber subscribes, not when the
         * transformer is applied, so later assignments still take effect.
         */
        FragmentActivity activity;
        int messageResId;
        int titleResId;

        /**
         * Raw-typed bridge that casts its argument to Observable and delegates to the typed
         * overload. A non-Observable argument throws ClassCastException.
         */
        @Override
        public Object call(Object o) {
            return call((Observable) o);
        }

        public Observable call(Observable observable) {
            Observable withProgress = observable.doOnSubscribe(new Action0() {
                @Override
                public void call() {
                    FragmentManager fm = activity.getSupportFragmentManager();
                    // Both resource ids go to showProgressWithNumbers as they stand at subscribe
                    // time.
                    FullscreenDialogFragment.showProgressWithNumbers(true, titleResId, messageResId, fm);
                }
            })
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            FullscreenDialogFragment.dismissProgress(activity.getSupportFragmentManager());
                        }
                    });
            return AppObservable.bindActivity(activity, withProgress);
        }
    }

    /**
     * Fragment counterpart of the class above, with no constructor either. fragment, manager and
     * both resource ids must be assigned directly by same-package code before a subscription.
     */
    static final class FullscreenWithNumbersForFragment implements Observable.Transformer {
        Fragment fragment;
        FragmentManager manager;
        int messageResId;
        int titleResId;

        @Override
        public Object call(Object o) {
            return call((Observable) o);
        }

        public Observable call(Observable observable) {
            Observable withProgress = observable.doOnSubscribe(new Action0() {
                @Override
                public void call() {
                    // manager and both ids are read at subscribe time, and dismissal uses the same
                    // manager field.
                    FullscreenDialogFragment.showProgressWithNumbers(true, titleResId, messageResId, manager);
                }
            })
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            FullscreenDialogFragment.dismissProgress(manager);
                        }
                    });
            return AppObservable.bindFragment(fragment, withProgress);
        }
    }
}
