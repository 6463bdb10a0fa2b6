/*
 * Runs the token refresh before the retry delay. The given timer is subscribed only after
 * refreshAccessToken emits, so the one-second wait follows the refresh, and the timer's tick makes
 * retryWhen resubscribe.
 */
package com.dravilia.data.api;

import rx.Observable;
import rx.functions.Func1;

class RefreshAndRetryTransformer implements Observable.Transformer<Long, Long> {
    final RetryDelayFunc delayFunc;

    RefreshAndRetryTransformer(RetryDelayFunc delayFunc) {
        this.delayFunc = delayFunc;
    }

    @Override
    public Observable<Long> call(final Observable<Long> source) {
        final AccessTokenRetryHandler handler = delayFunc.owner.handler;
        // A failed refresh errors the retry notifier, which ends the original sequence with that
        // error.
        return handler.service.refreshAccessToken(handler.refreshToken.getValue())
            .flatMap(new Func1<DraviliaService.PostAccessTokenResponse, Observable<Long>>() {
                @Override
                public Observable<Long> call(DraviliaService.PostAccessTokenResponse response) {
                    // Emitting from the source lets the original sequence be retried.
                    return source;
                }
        });
    }
}
