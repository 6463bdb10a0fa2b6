package com.dravilia.data.api;

import rx.Observable;
import rx.functions.Func1;

/**
 * If the exception thrown is access token expired, reissue a new access token
 * using the refresh token stored in StringPreference; other errors pass through.
 */
class RetryOnErrorFunc
        implements Func1<Observable<? extends Throwable>, Observable<?>> {

    final AccessTokenRetryHandler handler;

    RetryOnErrorFunc(AccessTokenRetryHandler handler) {
        this.handler = handler;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> throwable) {
        // Under retryWhen, each item emitted here resubscribes the original call, and an error
        // ends it.
        return throwable.flatMap(new RetryDelayFunc(this));
    }
}
