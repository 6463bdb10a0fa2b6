/*
 * Last link after the final command: asks the device to complete the NFC sync at remoteRevision,
 * which the summary step stored on the activity. The data it emits goes to the completion
 * subscriber.
 */
package com.dravilia.ui;

import com.dravilia.data.model.EncryptedData;

import rx.Observable;
import rx.functions.Func1;

class Dravilia2SettingsActivity$18$4$3 implements Func1<Void, Observable<EncryptedData>> {
    final Dravilia2SettingsActivity$18$4 commandsSubscriber;

    Dravilia2SettingsActivity$18$4$3(Dravilia2SettingsActivity$18$4 commandsSubscriber) {
        this.commandsSubscriber = commandsSubscriber;
    }

    @Override
    public Observable<EncryptedData> call(Void aVoid) {
        return this.commandsSubscriber.connection.requestNfcSyncComp(this.commandsSubscriber.callback.activity.remoteRevision);
    }
}
