/*
 * OkHttp interceptor that sets Accept-Language from Environment and User-Agent from a stored
 * preference on each request, and appends the stored access token as an access_token query
 * parameter when it is non-empty. Both preferences are read per request, so a token saved after
 * login applies to the next call without rebuilding the client.
 */
package com.dravilia.data.api;

import android.text.TextUtils;

import com.dravilia.data.AccessToken;
import com.dravilia.data.UserAgent;
import com.dravilia.data.prefs.StringPreference;

import java.io.IOException;
import java.util.Locale;

import javax.inject.Inject;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DraviliaRequestInterceptor implements Interceptor {
    private final Environment environment;
    private final StringPreference accessTokenPreference;
    private final StringPreference userAgentPreference;

    @Inject
    public DraviliaRequestInterceptor(
            Environment environment,
            @AccessToken StringPreference accessTokenPreference,
            @UserAgent StringPreference userAgentPreference) {
        this.environment = environment;
        this.accessTokenPreference = accessTokenPreference;
        this.userAgentPreference = userAgentPreference;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Locale locale = environment.getLocale();
        String userAgent = userAgentPreference.getValue();
        // Null and an empty string both skip the query parameter below.
        String accessToken = accessTokenPreference.hasValue() ? accessTokenPreference.getValue() : null;

        Request.Builder requestBuilder = request.newBuilder();
        // For locale ja_JP this yields "ja_JP,ja;q=0.8"; Locale.toString joins parts with an
        // underscore.
        requestBuilder.header(
                "Accept-Language",
                String.format("%s,%s;q=0.8", locale.toString(), locale.getLanguage())
        );
        // header replaces any existing User-Agent; OkHttp rejects a null value, so the preference
        // must hold one.
        requestBuilder.header("User-Agent", userAgent);

        if (!TextUtils.isEmpty(accessToken)) {
            HttpUrl.Builder urlBuilder = request.url().newBuilder();
            // addQueryParameter appends, so an access_token already in the URL would be kept
            // alongside this one.
            urlBuilder.addQueryParameter("access_token", accessToken);
            requestBuilder.url(urlBuilder.build());
        }

        return chain.proceed(requestBuilder.build());
    }
}
