/*
 * Sends an Abort setting-complete to the device and schedules disconnectOnAwait on the UI handler
 * 1000 ms later. The delay is posted when this runs, whatever the request's outcome.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;
import com.dravilia.data.model.EncryptedData;

import rx.Observable;
import rx.functions.Func1;

class Dravilia2SettingsActivity$24$1 implements Func1<Void, Observable<EncryptedData>> {
    final Dravilia2SettingsActivity$24 outer;
    final Robot.Connection connection;

    Dravilia2SettingsActivity$24$1(Dravilia2SettingsActivity$24 outer, Robot.Connection connection) {
        this.outer = outer;
        this.connection = connection;
    }

    @Override
    public Observable<EncryptedData> call(final Void v) {
        this.outer.activity.uiHandler.postDelayed(new Dravilia2SettingsActivity$24$1$1(this), 1000L);
        return this.connection.requestSettingComplete(Robot.Connection.TypeSettingComp.Abort);
    }
}
