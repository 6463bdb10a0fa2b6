/*
 * Rx operator that relays mail verification responses downstream. Before each response is
 * forwarded, it clears Robot's pending registration state through the robot field. Completion and
 * errors pass straight through, but only while the downstream subscriber is still subscribed.
 */
package com.dravilia.data.api;

import rx.Observable;
import rx.Subscriber;

class Robot$9 implements Observable.Operator<DraviliaService.PostV2MailVerificationResponse, DraviliaService.PostV2MailVerificationResponse> {
    /**
     * The robot field must be set before the first onNext, or that onNext call throws a
     * NullPointerException.
     */
    Robot robot;
    @Override
    public Subscriber<? super DraviliaService.PostV2MailVerificationResponse> call(final Subscriber<? super DraviliaService.PostV2MailVerificationResponse> subscriber) {
        return new Subscriber<DraviliaService.PostV2MailVerificationResponse>() {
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
            public void onNext(DraviliaService.PostV2MailVerificationResponse response) {
                // The pending registration is cleared for every response, even when the downstream
                // subscriber has already unsubscribed and will never see it.
                robot.clearPendingRegistration();

                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(response);
                }
            }
        };
    }
}
