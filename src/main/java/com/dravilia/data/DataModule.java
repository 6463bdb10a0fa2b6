/*
 * Declares the Dagger 1 provider methods for the app's stored preferences and for its HTTP client
 * builder. Most providers wrap the "dravilia" SharedPreferences file, obtained from
 * provideSharedPreferences, in a typed preference object under a fixed key. The two token
 * providers and the user-id provider use SecureStringPreference and also take the Application, and
 * one provider exposes a separate "dravilia_device" file. Every provider is @Singleton, so a graph
 * holds one instance of each. provideOkHttpClientBuilder returns a builder with 30-second
 * timeouts, a 50 MiB disk cache and a socket factory that trusts only certificates loaded from
 * five raw resources.
 */
package com.dravilia.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.dravilia.R;
import com.dravilia.data.api.ApiModule;
import com.dravilia.data.prefs.BooleanPreference;
import com.dravilia.data.prefs.IntPreference;
import com.dravilia.data.prefs.SecureStringPreference;
import com.dravilia.data.prefs.StringPreference;
import com.dravilia.util.IOUtils;

import dagger.Module;
import dagger.Provides;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * complete false because the Application is not bound here; library true so that unused bindings
 * are not reported; includes pulls ApiModule into any graph that installs this module.
 */
@Module(
        complete = false,
        library = true,
        includes = ApiModule.class
)
public class DataModule {

    /**
     * Device-scoped settings live in their own "dravilia_device" file, apart from the "dravilia" file
     * below. Only consumers that ask for the DeviceSettings qualifier see it.
     */
    @DeviceSettings
    @Provides @Singleton
    SharedPreferences provideDeviceSharedPreferences(Application application) {
        // MODE_PRIVATE limits the file to this app; asking for the same name returns the same
        // underlying file.
        return application.getSharedPreferences("dravilia_device", Context.MODE_PRIVATE);
    }

    /**
     * The SharedPreferences parameter has no qualifier, so this secure entry is stored in the
     * "dravilia" file, not the device file. Renaming "refresh_token" leaves any value already saved
     * under the old key unread.
     */
    @RefreshToken
    @Provides @Singleton
    StringPreference provideRefreshTokenPreference(Application application, SharedPreferences preferences) {
        return new SecureStringPreference(application, preferences, "refresh_token");
    }

    @Provides @Singleton
    SharedPreferences provideSharedPreferences(Application application) {
        // Unqualified, so this is the instance injected wherever a plain SharedPreferences is
        // requested, including every preference provider in this class.
        return application.getSharedPreferences("dravilia", Context.MODE_PRIVATE);
    }

    @DfuStatusList
    @Provides @Singleton
    StringPreference provideDfuStatusListPreference(SharedPreferences preferences) {
        // The string arguments below are the stored key names; changing one leaves values saved
        // under the old name unread.
        return new StringPreference(preferences, "dfu_status_list");
    }

    @GeofenceStatusList
    @Provides @Singleton
    StringPreference provideGeofenceStatusListPreference(SharedPreferences preferences) {
        return new StringPreference(preferences, "geofence_status_list");
    }

    @Nfcs
    @Provides @Singleton
    StringPreference provideNfcsPreference(SharedPreferences preferences) {
        return new StringPreference(preferences, "nfcs");
    }

    @NotificationItemList
    @Provides @Singleton
    StringPreference provideNotificationItemListPreference(SharedPreferences preferences) {
        return new StringPreference(preferences, "notification_item_list");
    }

    @NotificationList
    @Provides @Singleton
    StringPreference provideNotificationListPreference(SharedPreferences preferences) {
        return new StringPreference(preferences, "notification_list");
    }

    @PendingRegistration
    @Provides @Singleton
    BooleanPreference providePendingRegistrationPreference(SharedPreferences preferences) {
        // false is what is read before anything has been stored under this key.
        return new BooleanPreference(preferences, "pending_registration", false);
    }

    @RequestKeyUrlItemList
    @Provides @Singleton
    StringPreference provideRequestKeyUrlItemListPreference(SharedPreferences preferences) {
        return new StringPreference(preferences, "request_key_url_item_list");
    }

    @Tutorial
    @Provides @Singleton
    BooleanPreference provideTutorialPreference(SharedPreferences preferences) {
        return new BooleanPreference(preferences, "tutorial", false);
    }

    @UnreadNotifications
    @Provides @Singleton
    IntPreference provideUnreadNotifications(SharedPreferences preferences) {
        // No default is passed here, unlike the boolean providers, so the unset value comes from
        // IntPreference itself.
        return new IntPreference(preferences, "unread_notifications");
    }

    @UserAgent
    @Provides @Singleton
    StringPreference provideUserAgent(SharedPreferences preferences) {
        return new StringPreference(preferences, "user_agent");
    }

    @WakarunBatteryItemList
    @Provides @Singleton
    StringPreference provideWakarunBatteryItemListPreference(SharedPreferences preferences) {
        return new StringPreference(preferences, "wakarun_battery_item_list");
    }

    /**
     * Like the refresh token, this goes through SecureStringPreference in the "dravilia" file.
     */
    @AccessToken
    @Provides @Singleton
    StringPreference provideAccessTokenPreference(Application application, SharedPreferences preferences) {
        return new SecureStringPreference(application, preferences, "access_token");
    }

    @AddDraviliaPro
    @Provides @Singleton
    BooleanPreference provideAddDraviliaProPreference(SharedPreferences preferences) {
        return new BooleanPreference(preferences, "add_dravilia_pro", false);
    }

    @UserId
    @Provides @Singleton
    StringPreference provideUserIdPreference(Application application, SharedPreferences preferences) {
        // Uses SecureStringPreference like both tokens, which is why the Application is also a
        // parameter.
        return new SecureStringPreference(application, preferences, "user_id");
    }

    @AddDravilia
    @Provides @Singleton
    BooleanPreference provideAddDraviliaPreference(SharedPreferences preferences) {
        return new BooleanPreference(preferences, "add_dravilia", false);
    }

    @Provides @Singleton
    OkHttpClient.Builder provideOkHttpClientBuilder(Application application) {
        // Singleton scope means one shared Builder, so settings one consumer adds to it are seen
        // by every later consumer of the same graph.
        return buildHttpClientBuilder(application);
    }
    
    @DraviliaInfoItem
    @Provides @Singleton
    StringPreference provideDraviliaInfoItemListPreference(SharedPreferences preferences) {
        return new StringPreference(preferences, "dravilia_info_item_list");
    }

    private static OkHttpClient.Builder buildHttpClientBuilder(Application application) {
        // 30 seconds is 30,000 ms, used for both the connect and the read timeout.
        final long defaultTimeoutMillis = TimeUnit.SECONDS.toMillis(30);

        final long readTimeoutMillis = defaultTimeoutMillis;

        // Responses are cached under the "http" directory inside the app's cache directory.
        File cacheDir = new File(application.getCacheDir(), "http");
        SSLSocketFactory trustedSocketFactory;
        // Streams are collected here so that the finally block can close each one, even when a
        // later open or parse fails. For example, if the third openRawResource throws, the first
        // two are still closed.
        List<InputStream> inputStreams = new ArrayList<>();
        try {
            // Five certificate resources; their order fixes the keystore aliases ca0 to ca4 in
            // createTrustedSocketFactory.
            int[] rawIds = {
                R.raw.sfig2,
                R.raw.amazon_root_ca1,
                R.raw.amazon_root_ca2,
                R.raw.amazon_root_ca3,
                R.raw.amazon_root_ca4,
            };
            for (int rawId : rawIds) {
                inputStreams.add(application.getResources().openRawResource(rawId));
            }
            trustedSocketFactory = createTrustedSocketFactory(inputStreams);
        } catch (Exception e) {
            // Any failure while opening or parsing a certificate aborts provisioning with an
            // unchecked exception, so the builder is never returned without the custom socket
            // factory.
            throw new IllegalStateException(e);
        } finally {
            for (InputStream inputStream : inputStreams) {
                // Streams that were already closed through their buffered wrappers are closed
                // again here; closeQuietly ignores any error from that.
                IOUtils.closeQuietly(inputStream);
            }
        }

        final OkHttpClient.Builder builder= new OkHttpClient.Builder();
        builder.connectTimeout(defaultTimeoutMillis, TimeUnit.MILLISECONDS);
        builder.readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS);

        // 50 * 1024 * 1024 = 52,428,800 bytes as the maximum cache size.
        builder.cache(new Cache(cacheDir, 50 * 1024 * 1024));
        // Server certificates are then checked only against the five loaded certificates, not
        // against the platform's default trust store.
        builder.sslSocketFactory(trustedSocketFactory);

        return builder;
    }

    private static SSLSocketFactory createTrustedSocketFactory(List<InputStream> inputStreams) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // Each stream is parsed as one X.509 certificate; generateCertificate reads only the first
        // certificate in a stream.
        CertificateFactory cf = CertificateFactory.getInstance("X.509");

        List<Certificate> certificates = new ArrayList<>();

        for (InputStream inputStream : inputStreams) {

            InputStream caInput = new BufferedInputStream(inputStream);
            Certificate ca;
            try {
                ca = cf.generateCertificate(caInput);
            } finally {
                // Closing the buffered wrapper also closes the resource stream beneath it.
                caInput.close();
            }

            certificates.add(ca);
        }

        // Create a KeyStore containing our trusted CAs
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // Loading with null creates an empty in-memory keystore; setCertificateEntry requires the
        // keystore to be loaded first.
        keyStore.load(null, null);

        for (int i = 0; i < certificates.size(); i++) {
            // Aliases are "ca" plus the list index, so five streams give ca0 to ca4 in resource
            // order.
            keyStore.setCertificateEntry("ca" + i, certificates.get(i));
        }

        // Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        // Create an SSLContext that uses our TrustManager
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // With no key managers, no client certificate is offered; the null random source makes the
        // context use its default.
        sslContext.init(null, tmf.getTrustManagers(), null);

        // Return trusted socket factory
        return sslContext.getSocketFactory();
    }

    @DfuNotificationList
    @Provides @Singleton
    StringPreference provideDfuNotificationListPreference(SharedPreferences preferences) {
        // Stored under "dfu_notification_list" in the "dravilia" file, alongside the other list
        // preferences.
        return new StringPreference(preferences, "dfu_notification_list");
    }
}
