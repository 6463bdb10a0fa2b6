/*
 * One flatMap step: given the server's prepare-setting response, it returns the Observable from
 * connection.requestSetting2 on that response's data. The chain's next step therefore waits on
 * that write over the connection.
 */
package com.dravilia.ui;

import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;

import rx.Observable;
import rx.functions.Func1;

/**
 * Writes the setting the server prepared to the lock.
 */
class Dravilia2SettingsActivity$24$3 implements Func1<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse, Observable<Void>> {
    final Dravilia2SettingsActivity$24 outer;
    final Robot.Connection connection;

    Dravilia2SettingsActivity$24$3(Dravilia2SettingsActivity$24 outer, Robot.Connection connection) {
        this.outer = outer;
        this.connection = connection;
    }

    @Override
    public Observable<Void> call(final DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse response) {
        return this.connection.requestSetting2(response.getData());
    }
}
