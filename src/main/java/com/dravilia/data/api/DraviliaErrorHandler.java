/*
 * OkHttp interceptor that converts network failures and server error replies into typed
 * exceptions. It forwards the request, then for a 2xx response with a body peeks the body as a
 * Status via Gson; an unauthenticated status closes the response and throws by code: logout for
 * 10000/10001, organization failure for four 9000x codes, otherwise a request failure carrying the
 * server messages. A 401 throws refresh-token expiry when the path is /v1/access_token, else
 * access-token expiry.
 */
package com.dravilia.data.api;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Nullable;

import com.dravilia.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class DraviliaErrorHandler implements Interceptor {

    private final Context context;

    @Inject
    public DraviliaErrorHandler(Application application) {
        this.context = application;
    }

    private boolean isLogoutErrorCode(String code) {
        return code != null && (code.equals("10001") || code.equals("10000"));
    }

    /**
     * Returns null for malformed JSON so bodies that aren't a Status pass through untouched; Gson
     * also yields null for an empty body.
     */
    @Nullable
    private Status parseStatus(String body) {
        try {
            return new Gson().fromJson(body, Status.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        Request request = chain.request();
        Response response;

        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            e.printStackTrace();
            throw new DraviliaService.RequestFailedException(context.getString(R.string.network_error), e);
        }

        if (response.isSuccessful() && response.body() != null) {
            // peekBody copies the bytes without consuming the body, so the caller can still read
            // it; the Long.MAX_VALUE limit buffers the whole body in memory.
            Status status = parseStatus(response.peekBody(Long.MAX_VALUE).string());
            if (status != null && !status.isAuthenticated()) {
                // Closed here because the response is never returned once an exception is thrown.
                response.close();

                List<String> messages = status.getMessages();
                String code = status.getCode();
                if (isLogoutErrorCode(code)) {
                    throw new DraviliaService.LogoutException(messages);
                } else if (code != null
                        && (code.equals("90006")
                                || code.equals("90008")
                                || code.equals("90010")
                                || code.equals("90011"))) {
                    throw new DraviliaService.OrganizationFailedException(status);
                } else if (messages != null && messages.size() > 0) {
                    throw new DraviliaService.RequestFailedException(messages);
                } else {
                    // Reached for an unauthenticated status whose code matches no branch and whose
                    // messages are null or empty.
                    throw new IllegalStateException("No messages found");
                }
            }
        }

        // isSuccessful covers only 200–299, so a 401 never went through the body check above and
        // is handled only here.
        if (response.code() == 401) {
            response.close();
            if (request.url().url().getPath().equals("/v1/access_token")) {
                throw new DraviliaService.RefreshTokenExpiredException(
                        context.getString(R.string.not_logged_in));
            } else {
                throw new DraviliaService.AccessTokenExpiredException(
                        context.getString(R.string.not_logged_in));
            }
        }

        return response;
    }
}
