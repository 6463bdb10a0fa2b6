/*
 * Sits between the Retrofit Observable and its subscriber and forwards every event. Along the way
 * it writes tokens from emitted Tokens into the preferences, or clears all three on a
 * RefreshTokenExpiredException. Storage happens before forwarding, so a downstream that reads the
 * preferences sees the update.
 */
package com.dravilia.data.api;

import rx.Subscriber;

class TokenStoreSubscriber extends Subscriber<Object> {

    final TokenStoreOperator operator;
    final Subscriber downstream;

    TokenStoreSubscriber(TokenStoreOperator operator, Subscriber subscriber) {
        this.operator = operator;
        this.downstream = subscriber;
    }

    @Override
    public void onCompleted() {
        // Events arriving after the downstream has unsubscribed are dropped.
        if (!downstream.isUnsubscribed()) {
            downstream.onCompleted();
        }
    }

    @Override
    public void onError(Throwable e) {
        // An expired refresh token invalidates all stored credentials
        if (e instanceof DraviliaService.RefreshTokenExpiredException) {
            operator.handler.accessToken.remove();
            operator.handler.refreshToken.remove();
            operator.handler.userId.remove();
        }
        if (!downstream.isUnsubscribed()) {
            downstream.onError(e);
        }
    }

    @Override
    public void onNext(Object item) {
        // Store tokens returned by the API before passing the item on
        if (item instanceof DraviliaService.Tokens) {
            DraviliaService.Tokens tokens = (DraviliaService.Tokens) item;
            // Tokens are stored only when authenticated with a non-null access token, and the
            // refresh token is then written whatever its value.
            if (tokens.isAuthenticated() && tokens.getAccessToken() != null) {
                operator.handler.accessToken.setValue(tokens.getAccessToken());
                operator.handler.refreshToken.setValue(tokens.getRefreshToken());
                if (tokens.getUser() != null) {
                    // A user id of 42 is stored as the text "42".
                    String userId = String.valueOf(tokens.getUser().getId());
                    operator.handler.userId.setValue(userId);
                }
            }
        }
        if (!downstream.isUnsubscribed()) {
            downstream.onNext(item);
        }
    }
}
