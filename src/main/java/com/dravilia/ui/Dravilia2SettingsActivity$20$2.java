/*
 * Receives the result of the log-up request and builds one chained device request per chunk of the
 * current batch. It then pipes the joined chunks through posting ($20$2$5), device confirmation
 * ($20$2$4) and the batch-ending subscriber ($20$2$6). The batch position lives in the activity's
 * logUpIndex and logUpCount, which those steps and $20.hasMorePages share.
 */
package com.dravilia.ui;

import android.content.Context;

import com.dravilia.data.api.Robot;
import com.dravilia.util.ObservableUtils;

import rx.Observable;
import rx.Subscription;

class Dravilia2SettingsActivity$20$2 extends ErrorHandleSubscriber<Integer> {
    FullscreenDialogFragment progressDialog;
    final Dravilia2SettingsActivity$20 outer;
    final Robot.Connection connection;

    Dravilia2SettingsActivity$20$2(Dravilia2SettingsActivity$20 outer, Context context, String label, boolean showToast,
            Robot.Connection connection) {
        super(context, label, showToast);
        this.outer = outer;
        this.connection = connection;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(final Throwable t) {
        super.onError(t);
        if (t instanceof Dravilia2SettingsActivity.AbortLogUpException) {
            this.outer.activity.reconnect(((Dravilia2SettingsActivity.AbortLogUpException) t).isAborted());
        } else {
            this.outer.activity.reconnect(false);
        }
        if (this.connection != null) {
            this.connection.disconnect();
        }
        this.unsubscribe();
    }

    @Override
    public void onNext(final Integer n) {
        Observable observable = null;
        // Each chunk advances logUpIndex, and the page index is clamped to logRemainNum. Example:
        // logUpIndex 4, logUpCount 3 and logRemainNum 6 give page indexes 5, 6 and 6 (7 is
        // clamped), each with page count 6.
        for (int i = 0; i < this.outer.activity.logUpCount; ++i) {
            ++this.outer.activity.logUpIndex;
            int pageIndex = this.outer.activity.logUpIndex;
            if (pageIndex > this.outer.activity.dravilia2Status.getLogRemainNum()) {
                pageIndex = this.outer.activity.dravilia2Status.getLogRemainNum();
            }
            final int pageCount = this.outer.activity.dravilia2Status.getLogRemainNum();
            // The first chunk starts from requestNotifyLogUp; each later chunk is chained by
            // flatMap after the previous one, so the chunk requests are sequenced.
            if (observable == null) {
                observable = this.connection.requestNotifyLogUp().flatMap(new Dravilia2SettingsActivity$20$2$1(this, pageIndex, pageCount));
            } else {
                observable = observable.flatMap(new Dravilia2SettingsActivity$20$2$3(this, pageIndex, pageCount))
                        .flatMap(new Dravilia2SettingsActivity$20$2$2(this));
            }
        }
        final Subscription subscription = observable.flatMap(new Dravilia2SettingsActivity$20$2$5(this))
                .flatMap(new Dravilia2SettingsActivity$20$2$4(this))
                .compose(ObservableUtils.fullscreenForActivity(this.outer.activity))
                .subscribe(new Dravilia2SettingsActivity$20$2$6(this));
        // Kept in the activity's subscriptions alongside the other log-upload streams.
        this.outer.activity.subscriptions.add(subscription);
    }
}
