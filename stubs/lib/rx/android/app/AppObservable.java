// Stands in for rxandroid 0.24's AppObservable, whose bindFragment knows the platform's and the old support library's Fragment but not AndroidX's, which the app's fragments are.
package rx.android.app;

import android.app.Activity;

import androidx.fragment.app.Fragment;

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
        return source.observeOn(AndroidSchedulers.mainThread()).lift(new OperatorConditionalBinding<T, Activity>(activity,
                new Func1<Activity, Boolean>() {
                    @Override
                    public Boolean call(Activity a) {
                        return !a.isFinishing();
                    }
                }));
    }

    /** Delivers on the main thread while the fragment (AndroidX or platform) is added and its activity not finishing. */
    public static <T> Observable<T> bindFragment(Object fragment, Observable<T> source) {
        Assertions.assertUiThread();
        final Observable<T> o = source.observeOn(AndroidSchedulers.mainThread());
        if (fragment instanceof Fragment) {
            return o.lift(new OperatorConditionalBinding<T, Fragment>((Fragment) fragment, new Func1<Fragment, Boolean>() {
                @Override
                public Boolean call(Fragment f) {
                    return f.isAdded() && !f.getActivity().isFinishing();
                }
            }));
        }
        if (fragment instanceof android.app.Fragment) {
            return o.lift(new OperatorConditionalBinding<T, android.app.Fragment>((android.app.Fragment) fragment,
                    new Func1<android.app.Fragment, Boolean>() {
                        @Override
                        public Boolean call(android.app.Fragment f) {
                            return f.isAdded() && !f.getActivity().isFinishing();
                        }
                    }));
        }
        throw new IllegalArgumentException("Target fragment is neither an AndroidX nor a platform Fragment");
    }
}
