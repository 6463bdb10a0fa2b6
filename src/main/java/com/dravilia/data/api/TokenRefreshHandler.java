/*
 * Inner invocation handler that forwards each DraviliaService call reflectively to the Retrofit
 * implementation. Any returned Observable is lifted with TokenStoreOperator, so emitted Tokens are
 * saved to the preferences and a refresh-token expiry clears them. Other results are returned
 * unchanged.
 */
package com.dravilia.data.api;

import com.dravilia.data.prefs.StringPreference;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import rx.Observable;

class TokenRefreshHandler implements InvocationHandler {

    final DraviliaService service;
    final StringPreference accessToken;
    final StringPreference refreshToken;
    final StringPreference userId;

    TokenRefreshHandler(
        ApiModule module,
        DraviliaService service,
        StringPreference accessToken,
        StringPreference refreshToken,
        StringPreference userId
    ) {
        this.service = service;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.userId = userId;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        Object result = method.invoke(service, args);
        if (result instanceof Observable) {
            // lift runs per subscription, so each retry's resubscription gets its own
            // TokenStoreSubscriber.
            return ((Observable) result).lift(new TokenStoreOperator(this));
        }
        return result;
    }
}
