/*
 * Reads the device's log count as an unsigned 16-bit value. A positive count is stored together
 * with a fresh empty log list and then emitted. Zero marks that no log update is needed and ends
 * the chain with AbortLogUpException(true).
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;
import com.dravilia.data.model.EncryptedData;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;

class Dravilia2SettingsActivity$20$1 implements Func1<EncryptedData, Observable<Integer>> {
    final Dravilia2SettingsActivity$20 callback;

    Dravilia2SettingsActivity$20$1(Dravilia2SettingsActivity$20 callback) {
        this.callback = callback;
    }

    @Override
    public Observable<Integer> call(EncryptedData logSize) {
        int logCount = Robot.readUint16(logSize.getBytes());
        // For example, a count of 7 sets logUpCount to 7, resets logUpList and emits 7 downstream.
        if (logCount > 0) {
            this.callback.activity.logUpCount = logCount;
            this.callback.activity.logUpList = new ArrayList<>();
            return Observable.just(Integer.valueOf(this.callback.activity.logUpCount));
        }
        this.callback.activity.logUpdateNeeded = false;
        return Observable.error(this.callback.activity.new AbortLogUpException(true));
    }
}
