/*
 * Step of the permission-sync chain that reads the server's diff summary, stores its count and
 * last revision id on the activity, and starts the NFC sync on the device with them. Later steps
 * read diffCount and remoteRevision from the activity, so this step must run before them.
 */
package com.dravilia.ui;

import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.EncryptedData;

import rx.Observable;
import rx.functions.Func1;

class Dravilia2SettingsActivity$18$3 implements Func1<DraviliaService.GetV2AkerunsRevisionsDiffResponse, Observable<EncryptedData>> {
    final Robot.Connection connection;
    final Dravilia2SettingsActivity$18 callback;

    Dravilia2SettingsActivity$18$3(Dravilia2SettingsActivity$18 callback, Robot.Connection connection) {
        this.callback = callback;
        this.connection = connection;
    }

    @Override
    public Observable<EncryptedData> call(DraviliaService.GetV2AkerunsRevisionsDiffResponse response) {
        this.callback.activity.diffCount = response.getCount();
        this.callback.activity.remoteRevision = response.getLastRevisionId();
        // A count of zero or less ends the chain with AbortNfcSyncException, and no sync is
        // started on the device; the fields above are already updated by then.
        if (this.callback.activity.diffCount <= 0) {
            return Observable.error(this.callback.activity.new AbortNfcSyncException());
        }
        return this.connection.requestNfcSyncStart(this.callback.activity.remoteRevision, this.callback.activity.diffCount);
    }
}
