/*
 * Implements Environment by reporting the default Locale, which the request interceptor turns into
 * an Accept-Language header.
 */
package com.dravilia.data.api;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import java.util.Locale;

import javax.inject.Inject;

public class AndroidEnvironment implements Environment {

    @Inject
    public AndroidEnvironment(Application application) {
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public Locale getLocale() {
        // Read on every call rather than cached, so a changed default applies to the next request.
        return Locale.getDefault();
    }
}
