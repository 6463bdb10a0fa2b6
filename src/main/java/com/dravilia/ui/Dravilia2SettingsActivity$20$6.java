/*
 * Binds the status count stream to the activity with AppObservable.bindActivity, so results are
 * observed on the main thread and dropped once the activity is finishing.
 */
package com.dravilia.ui;

import rx.Observable;
import rx.android.app.AppObservable;

class Dravilia2SettingsActivity$20$6 implements Observable.Transformer<Integer, Integer> {
    final Dravilia2SettingsActivity$20 outer;

    Dravilia2SettingsActivity$20$6(Dravilia2SettingsActivity$20 outer) {
        this.outer = outer;
    }

    @Override
    public Observable<Integer> call(final Observable<Integer> observable) {
        return AppObservable.bindActivity(this.outer.activity, observable);
    }
}
