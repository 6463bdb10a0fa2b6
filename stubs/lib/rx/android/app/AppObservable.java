// Stands in for rxandroid 0.24's AppObservable (shadows the served class): that one binds only support-library and framework fragments, and the app's are androidx fragments.
package rx.android.app;

import android.app.Activity;

import rx.Observable;
import rx.android.internal.Assertions;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public final class AppObservable {

    private AppObservable() {
    }

    /** Delivers on the main thread while the activity is not finishing. */
    public static <T> Observable<T> bindActivity(Activity activity, Observable<T> source) {
        Assertions.assertUiThread();
        return source.observeOn(AndroidSchedulers.mainThread()).lift(new OperatorConditionalBinding<T, Activity>(activity, new Func1<Activity, Boolean>() {
            @Override
            public Boolean call(Activity a) {
                return !a.isFinishing();
            }
        }));
    }

    /** Delivers on the main thread while the fragment (androidx or framework) is added and its activity not finishing. */
    public static <T> Observable<T> bindFragment(Object fragment, Observable<T> source) {
        Assertions.assertUiThread();
        Observable<T> onMain = source.observeOn(AndroidSchedulers.mainThread());
        if (fragment instanceof androidx.fragment.app.Fragment) {
            return onMain.lift(new OperatorConditionalBinding<T, androidx.fragment.app.Fragment>((androidx.fragment.app.Fragment) fragment, new Func1<androidx.fragment.app.Fragment, Boolean>() {
                @Override
                public Boolean call(androidx.fragment.app.Fragment f) {
                    return f.isAdded() && !f.getActivity().isFinishing();
                }
            }));
        }
        if (fragment instanceof android.app.Fragment) {
            return onMain.lift(new OperatorConditionalBinding<T, android.app.Fragment>((android.app.Fragment) fragment, new Func1<android.app.Fragment, Boolean>() {
                @Override
                public Boolean call(android.app.Fragment f) {
                    return f.isAdded() && !f.getActivity().isFinishing();
                }
            }));
        }
        throw new IllegalArgumentException("Target fragment is neither a native nor an androidx Fragment");
    }
}
