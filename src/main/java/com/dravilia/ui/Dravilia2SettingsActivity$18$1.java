/*
 * Step of the permission-sync chain that takes the encrypted data read from the device and asks
 * the server for the diff commands after localRevision. It reads diffCount from the activity when
 * call runs, so the summary step must already have set it; 0 is passed as a fixed argument.
 */
package com.dravilia.ui;

import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.model.EncryptedData;

import rx.Observable;
import rx.functions.Func1;

class Dravilia2SettingsActivity$18$1 implements Func1<EncryptedData, Observable<DraviliaService.GetV2AkerunsRevisionsDiffCommandsResponse>> {
    final Dravilia2SettingsActivity$18 callback;

    Dravilia2SettingsActivity$18$1(Dravilia2SettingsActivity$18 callback) {
        this.callback = callback;
    }

    @Override
    public Observable<DraviliaService.GetV2AkerunsRevisionsDiffCommandsResponse> call(EncryptedData data) {
        return this.callback.activity.robot.getV2AkerunsRevisionsDiffCommands(this.callback.activity.draviliaId, this.callback.activity.localRevision, data, 0, this.callback.activity.diffCount);
    }
}
