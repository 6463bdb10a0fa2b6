// Stands in for Google Play services' connection to a GoogleApiClient (the client the builder makes, com.google.android.gms.common.api.internal.zaaw): it connects at once and tells the client's callbacks.
package com.dravilia.standin;

import android.os.Handler;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.GmsClientEventManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(className = "com.google.android.gms.common.api.internal.zaaw")
public class ShadowGoogleApiClient {

    @RealObject
    private GoogleApiClient client;
    private boolean connected;

    /** The client's own list of connection callbacks. */
    private GmsClientEventManager callbacks() {
        return ReflectionHelpers.getField(client, "zags");
    }

    /** Connected; the callbacks hear onConnected on the client's looper, after the call, as from Play services. */
    @Implementation
    protected void connect(int signInMode) {
        connected = true;
        callbacks().enableCallbacks();
        new Handler(client.getLooper()).post(() -> callbacks().onConnectionSuccess(null));
    }

    @Implementation
    protected boolean isConnected() {
        return connected;
    }

    @Implementation
    protected void disconnect() {
        connected = false;
        callbacks().disableCallbacks();
    }
}
