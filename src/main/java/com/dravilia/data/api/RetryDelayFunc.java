/*
 * Applied to each error the retried Observable emits. Errors other than
 * AccessTokenExpiredException are re-emitted, so retryWhen ends the sequence with them. An expired
 * access token instead yields a one-second timer composed with a refresh.
 */
package com.dravilia.data.api;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

class RetryDelayFunc implements Func1<Throwable, Observable<?>> {

    final RetryOnErrorFunc owner;

    RetryDelayFunc(RetryOnErrorFunc owner) {
        this.owner = owner;
    }

    @Override
    public Observable<?> call(Throwable throwable) {
        if (!(throwable instanceof DraviliaService.AccessTokenExpiredException)) {
            return Observable.error(throwable);
        }
        return Observable.timer(1L, TimeUnit.SECONDS)
            .compose(new RefreshAndRetryTransformer(this));
    }
}
