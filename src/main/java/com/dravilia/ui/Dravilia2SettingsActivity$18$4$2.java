/*
 * Link for each command after the first: when the previous send emits, it posts a counter update
 * for this command's position and then sends this command over the connection. Chained through
 * flatMap, the sends run one after another, so command 3 starts only when command 2's observable
 * emits.
 */
package com.dravilia.ui;

import rx.Observable;
import rx.functions.Func1;

class Dravilia2SettingsActivity$18$4$2 implements Func1<Void, Observable<Void>> {
    final String command;
    final int position;
    final int total;
    final Dravilia2SettingsActivity$18$4 commandsSubscriber;

    Dravilia2SettingsActivity$18$4$2(Dravilia2SettingsActivity$18$4 commandsSubscriber, int position, int total, String command) {
        this.commandsSubscriber = commandsSubscriber;
        this.position = position;
        this.total = total;
        this.command = command;
    }

    @Override
    public Observable<Void> call(Void aVoid) {
        this.commandsSubscriber.callback.activity.handler.post(new Dravilia2SettingsActivity$18$4$2$1(this));
        return this.commandsSubscriber.connection.sendKeyRequest(this.command);
    }
}
