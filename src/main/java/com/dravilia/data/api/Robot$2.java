/*
 * Rx operator that relays token responses, completion and errors from upstream to the downstream
 * subscriber without changing them. It forwards an event only while that subscriber is still
 * subscribed.
 */
package com.dravilia.data.api;

import rx.Observable;
import rx.Subscriber;

class Robot$2 implements Observable.Operator<DraviliaService.PostAccessTokenResponse, DraviliaService.PostAccessTokenResponse> {
    @Override
    public Subscriber<? super DraviliaService.PostAccessTokenResponse> call(final Subscriber<? super DraviliaService.PostAccessTokenResponse> subscriber) {
        // This inner subscriber is created with no link to the downstream one, so the
        // isUnsubscribed checks below are the only thing that stops events reaching a subscriber
        // that has left.
        return new Subscriber<DraviliaService.PostAccessTokenResponse>() {
            @Override
            public void onCompleted() {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onCompleted();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onError(e);
                }
            }

            @Override
            public void onNext(DraviliaService.PostAccessTokenResponse postAccessTokenResponse) {
                // A response that arrives after downstream has unsubscribed is dropped without an
                // error.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(postAccessTokenResponse);
                }
            }
        };
    }
}
