/*
 * Outer invocation handler for DraviliaService. Each call is forwarded reflectively to the wrapped
 * service. Any Observable result gets a retryWhen whose notifier, built through RetryOnErrorFunc
 * and RetryDelayFunc, refreshes the access token and resubscribes after an
 * AccessTokenExpiredException.
 */
package com.dravilia.data.api;

import com.dravilia.data.prefs.StringPreference;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import rx.Observable;

class AccessTokenRetryHandler implements InvocationHandler {

    final DraviliaService service;
    /**
     * Read only when a refresh starts, so the value stored at that moment is the one sent.
     */
    final StringPreference refreshToken;

    AccessTokenRetryHandler(
            ApiModule module,
            DraviliaService service,
            StringPreference refreshToken
    ) {
        this.service = service;
        this.refreshToken = refreshToken;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        Object result = method.invoke(service, args);
        if (result instanceof Observable) {
            // If the access token has expired, reissue it with the refresh token
            // and then retry the original sequence.
            return ((Observable) result).retryWhen(new RetryOnErrorFunc(this));
        }
        return result;
    }
}
