/*
 * Provides the API client pieces: one Gson with custom type converters, a base URL, the
 * Environment, and a DraviliaService built by Retrofit and wrapped in two dynamic proxies. A call
 * on the returned service passes through AccessTokenRetryHandler, then TokenRefreshHandler, and
 * then reaches the Retrofit implementation. Returned Observables therefore store tokens found in
 * responses and, when the access token has expired, refresh it and resubscribe. The refresh token
 * preference is shared by both proxies, so a token written by the inner proxy is the one the outer
 * proxy sends on its next refresh.
 */
package com.dravilia.data.api;

import android.bluetooth.BluetoothDevice;
import android.net.Uri;
import android.os.ParcelUuid;

import com.dravilia.data.AccessToken;
import com.dravilia.data.RefreshToken;
import com.dravilia.data.UserId;
import com.dravilia.data.api.transform.ActivityTypeConverter;
import com.dravilia.data.api.transform.AutoLockTypeConverter;
import com.dravilia.data.api.transform.BluetoothDeviceConverter;
import com.dravilia.data.api.transform.DeviceOrientationConverter;
import com.dravilia.data.api.transform.DoorOpenNotificationTimeOutConverter;
import com.dravilia.data.api.transform.EnabledConverter;
import com.dravilia.data.api.transform.EncryptedDataConverter;
import com.dravilia.data.api.transform.HistoryTypeConverter;
import com.dravilia.data.api.transform.ISO8601DateConverter;
import com.dravilia.data.api.transform.KeyTypeConverter;
import com.dravilia.data.api.transform.LockedDegreeConverter;
import com.dravilia.data.api.transform.NfcTypeConverter;
import com.dravilia.data.api.transform.NumberStringConverter;
import com.dravilia.data.api.transform.OrganizationAuthorityTypeConverter;
import com.dravilia.data.api.transform.OwnerTypeConverter;
import com.dravilia.data.api.transform.ParcelUuidConverter;
import com.dravilia.data.api.transform.UnlockDirection2Converter;
import com.dravilia.data.api.transform.UnlockDirectionConverter;
import com.dravilia.data.api.transform.UnlockedDegreeConverter;
import com.dravilia.data.api.transform.UriConverter;
import com.dravilia.data.api.transform.UserRoleConverter;
import com.dravilia.data.model.ActivityType;
import com.dravilia.data.model.AutoLockType;
import com.dravilia.data.model.DeviceOrientation;
import com.dravilia.data.model.DoorOpenNotificationTimeOut;
import com.dravilia.data.model.Enabled;
import com.dravilia.data.model.EncryptedData;
import com.dravilia.data.model.HistoryType;
import com.dravilia.data.model.KeyType;
import com.dravilia.data.model.LockedDegree;
import com.dravilia.data.model.NfcType;
import com.dravilia.data.model.NumberString;
import com.dravilia.data.model.OrganizationAuthorityType;
import com.dravilia.data.model.OwnerType;
import com.dravilia.data.model.UnlockDirection;
import com.dravilia.data.model.UnlockDirection2;
import com.dravilia.data.model.UnlockedDegree;
import com.dravilia.data.model.UserRole;
import com.dravilia.data.prefs.StringPreference;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.Module;
import dagger.Provides;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Date;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * complete = false lets this module request OkHttpClient and AndroidEnvironment without providing
 * them, and library = true keeps its bindings from being reported as unused.
 */
@Module(
        complete = false,
        library = true
)
public class ApiModule {

    @Provides
    @Singleton
    DraviliaService provideDraviliaService(
            String baseUrl,
            OkHttpClient client,
            Gson gson,
            @AccessToken StringPreference accessToken,
            @RefreshToken StringPreference refreshToken,
            @UserId StringPreference userId
    ) {
        // Retrofit uses the first converter factory that accepts a type. The scalars factory,
        // listed first, reads String and primitive bodies as raw text, and Gson handles every
        // other type; swapping the order would send String bodies through Gson.
        final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build();
        // The inner proxy is built first, so the retry proxy wraps it. A retry resubscribes to the
        // inner Observable and so passes through token storing again. The refresh request is made
        // on the inner proxy, so it gets token storing but no retry of its own.
        return withAccessTokenRetry(
            withTokenRefresh(retrofit.create(DraviliaService.class), accessToken, refreshToken, userId),
            refreshToken
        );
    }

    @Provides
    @Singleton
    Gson provideGson() {
        // Each converter applies only to the exact class it is registered for, not to subclasses.
        return new GsonBuilder()
                .registerTypeAdapter(ActivityType.class, new ActivityTypeConverter())
                .registerTypeAdapter(AutoLockType.class, new AutoLockTypeConverter())
                .registerTypeAdapter(BluetoothDevice.class, new BluetoothDeviceConverter())
                .registerTypeAdapter(
                        DeviceOrientation.class,
                        new DeviceOrientationConverter()
                )
                .registerTypeAdapter(
                        DoorOpenNotificationTimeOut.class,
                        new DoorOpenNotificationTimeOutConverter()
                )
                .registerTypeAdapter(Enabled.class, new EnabledConverter())
                .registerTypeAdapter(EncryptedData.class, new EncryptedDataConverter())
                .registerTypeAdapter(HistoryType.class, new HistoryTypeConverter())
                .registerTypeAdapter(Date.class, new ISO8601DateConverter())
                .registerTypeAdapter(KeyType.class, new KeyTypeConverter())
                .registerTypeAdapter(LockedDegree.class, new LockedDegreeConverter())
                .registerTypeAdapter(NfcType.class, new NfcTypeConverter())
                .registerTypeAdapter(NumberString.class, new NumberStringConverter())
                .registerTypeAdapter(
                        OrganizationAuthorityType.class,
                        new OrganizationAuthorityTypeConverter()
                )
                .registerTypeAdapter(OwnerType.class, new OwnerTypeConverter())
                .registerTypeAdapter(ParcelUuid.class, new ParcelUuidConverter())
                .registerTypeAdapter(UnlockDirection2.class, new UnlockDirection2Converter())
                .registerTypeAdapter(UnlockDirection.class, new UnlockDirectionConverter())
                .registerTypeAdapter(UnlockedDegree.class, new UnlockedDegreeConverter())
                .registerTypeAdapter(Uri.class, new UriConverter())
                .registerTypeAdapter(UserRole.class, new UserRoleConverter())
                .create();
    }

    /**
     * A JDK dynamic proxy sends every DraviliaService call to the handler, including equals,
     * hashCode and toString.
     */
    private DraviliaService withTokenRefresh(
            final DraviliaService service,
            final StringPreference accessToken,
            final StringPreference refreshToken,
            final StringPreference userId
    ) {
        // The handler holds the Retrofit service and all three preferences; TokenStoreOperator
        // uses them to save or clear tokens.
        Class[] interfaces = new Class[]{DraviliaService.class};
        InvocationHandler handler =
            new TokenRefreshHandler(this, service, accessToken, refreshToken, userId);
        // The class loader of DraviliaService is used so the proxy class can see the interface.
        return (DraviliaService)Proxy.newProxyInstance(
            DraviliaService.class.getClassLoader(),
            interfaces,
            handler
        );
    }

    /**
     * Wraps the token-storing proxy so any Observable it returns is retried through a token
     * refresh; only the refresh token is needed, because the refresh call it triggers reads it.
     */
    private DraviliaService withAccessTokenRetry(
            final DraviliaService service,
            final StringPreference refreshToken
    ) {
        Class[] interfaces = new Class[]{DraviliaService.class};
        InvocationHandler handler = new AccessTokenRetryHandler(this, service, refreshToken);
        return (DraviliaService) Proxy.newProxyInstance(
            DraviliaService.class.getClassLoader(),
            interfaces,
            handler
        );
    }

    @Provides
    @Singleton
    Environment provideEnvironment(AndroidEnvironment androidEnvironment) {
        // Binds the Environment interface to the AndroidEnvironment the graph supplies, returning
        // that same object.
        return androidEnvironment;
    }

    /**
     * The URL has no path, so it meets Retrofit's rule that a base URL path must end in '/'. Any
     * added segment needs a trailing slash. The system property dravilia.api.base_url replaces it.
     */
    @Provides
    @Singleton
    String provideBaseUrl() {
        // Read once: the singleton binding caches the result, so setting the property after the
        // first injection has no effect.
        return System.getProperty("dravilia.api.base_url", "https://api.lockservice.example");
    }
}
