/*
 * Wraps each downstream subscriber in a TokenStoreSubscriber, which reaches the handler's
 * preferences through this operator.
 */
package com.dravilia.data.api;

import rx.Observable;
import rx.Subscriber;

class TokenStoreOperator implements Observable.Operator<Object, Object> {

    final TokenRefreshHandler handler;

    TokenStoreOperator(TokenRefreshHandler handler) {
        this.handler = handler;
    }

    @Override
    public Subscriber<? super Object> call(Subscriber<? super Object> subscriber) {
        return new TokenStoreSubscriber(this, subscriber);
    }
}
