/*
 * Follows the send of the first command only: it posts a Runnable that opens the progress dialog
 * with this command's position and the total. It then emits a single null so the next chained
 * command can start.
 */
package com.dravilia.ui;

import rx.Observable;
import rx.functions.Func1;

class Dravilia2SettingsActivity$18$4$1 implements Func1<Void, Observable<Void>> {
    final int position;
    final int total;
    final Dravilia2SettingsActivity$18$4 commandsSubscriber;

    Dravilia2SettingsActivity$18$4$1(Dravilia2SettingsActivity$18$4 commandsSubscriber, int position, int total) {
        this.commandsSubscriber = commandsSubscriber;
        this.position = position;
        this.total = total;
    }

    @Override
    public Observable<Void> call(Void aVoid) {
        this.commandsSubscriber.callback.activity.handler.post(new Dravilia2SettingsActivity$18$4$1$1(this));
        return Observable.just(null);
    }
}
