/*
 * After the server returns the key, requests secure setting communication from the device. It then
 * maps the device's reply, together with that key response, into a PrepareSettingParam through
 * $24$5$1.
 */
package com.dravilia.ui;

import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;

import rx.Observable;
import rx.functions.Func1;

class Dravilia2SettingsActivity$24$5 implements Func1<DraviliaService.GetV2KeyResponse, Observable<Dravilia2SettingsActivity.PrepareSettingParam>> {
    final Dravilia2SettingsActivity$24 outer;
    final Robot.Connection connection;

    Dravilia2SettingsActivity$24$5(Dravilia2SettingsActivity$24 outer, Robot.Connection connection) {
        this.outer = outer;
        this.connection = connection;
    }

    @Override
    public Observable<Dravilia2SettingsActivity.PrepareSettingParam> call(final DraviliaService.GetV2KeyResponse getV2KeyResponse) {
        return this.connection.requestSettingSecureCommunication().map(new Dravilia2SettingsActivity$24$5$1(this, getV2KeyResponse));
    }
}
