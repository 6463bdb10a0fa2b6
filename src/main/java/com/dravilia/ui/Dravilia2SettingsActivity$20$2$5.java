/*
 * Collects log chunks from the device and, once a batch is complete, joins them in arrival order
 * and posts the result as histories for this device's UUID.
 */
package com.dravilia.ui;

import com.dravilia.data.api.DraviliaService;

import java.util.ArrayList;
import java.util.Iterator;

import rx.Observable;
import rx.functions.Func1;

class Dravilia2SettingsActivity$20$2$5 implements Func1<String, Observable<DraviliaService.PostV2HistoriesResponse>> {
    final Dravilia2SettingsActivity$20$2 outer;

    Dravilia2SettingsActivity$20$2$5(Dravilia2SettingsActivity$20$2 outer) {
        this.outer = outer;
    }

    @Override
    public Observable<DraviliaService.PostV2HistoriesResponse> call(final String chunk) {
        this.outer.outer.activity.logUpList.add(chunk);
        // A batch is complete only when the list size equals logUpCount, and a mismatch aborts the
        // chain with AbortLogUpException(false). Example: with logUpCount 3 and "a" and "b"
        // already stored, adding "c" gives size 3 and the body "abc".
        if (this.outer.outer.activity.logUpList.size() != this.outer.outer.activity.logUpCount) {
            return Observable.error(this.outer.outer.activity.new AbortLogUpException(false));
        }
        final StringBuilder sb = new StringBuilder();
        final Iterator<String> iterator = this.outer.outer.activity.logUpList.iterator();
        while (iterator.hasNext()) {
            sb.append(iterator.next());
        }
        // The counter and list are reset before posting, so the next batch starts empty.
        this.outer.outer.activity.logUpCount = 0;
        this.outer.outer.activity.logUpList = new ArrayList<>();
        return this.outer.outer.activity.robot.postV2Histories(this.outer.outer.activity.draviliaUuid.toString(), sb.toString());
    }
}
