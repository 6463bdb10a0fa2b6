/*
 * Schedules completeSoundTest 1000 ms ahead, then asks the device to play a test sound with first
 * argument 0 and the soundType and volume held by $24.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;

import rx.Observable;
import rx.functions.Func1;

class Dravilia2SettingsActivity$24$2 implements Func1<Void, Observable<Void>> {
    final Dravilia2SettingsActivity$24 outer;
    final Robot.Connection connection;

    Dravilia2SettingsActivity$24$2(Dravilia2SettingsActivity$24 outer, Robot.Connection connection) {
        this.outer = outer;
        this.connection = connection;
    }

    @Override
    public Observable<Void> call(final Void v) {
        this.outer.activity.uiHandler.postDelayed(new Dravilia2SettingsActivity$24$2$1(this), 1000L);
        return this.connection.requestSoundTest(0, this.outer.soundType, this.outer.volume);
    }
}
