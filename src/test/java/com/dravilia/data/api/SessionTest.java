package com.dravilia.data.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.dravilia.data.prefs.SecureStringPreference;
import com.dravilia.data.prefs.StringPreference;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.HostKeyStore;
import com.dravilia.util.NetworkUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rx.Observable;
import rx.observers.TestSubscriber;

/** A stored session through the app's API client, wired as its graph wires it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionTest {

    ApiServer server;
    StringPreference accessToken;
    DraviliaService service;
    ApiServer.User user;
    DraviliaService.PostLoginResponse login;
    /**
     * Size of the server's request log right after login; asked() slices the log from this index.
     */
    int asked;

    @Before
    public void logIn() throws Exception {
        // Installed before the server starts and before any SecureStringPreference below is built.
        HostKeyStore.install();
        server = ApiServer.startForApp();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = app.getSharedPreferences("dravilia", Context.MODE_PRIVATE);
        // This same preference object goes to both the interceptor and the service, so a token the
        // service writes is the one the next request sends and the one the assertions read.
        accessToken = new SecureStringPreference(app, preferences, "access_token");
        StringPreference userAgent = new StringPreference(preferences, "user_agent");
        // As the app does at its start (DraviliaApplication, Robot.setUserAgent).
        userAgent.setValue(NetworkUtils.getUserAgent(app));
        // The client as BuildTypeModule builds it, over a plain builder: the stand-in speaks HTTP.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new DraviliaRequestInterceptor(new AndroidEnvironment(app), accessToken, userAgent))
                .addInterceptor(new DraviliaErrorHandler(app))
                .build();
        ApiModule module = new ApiModule();
        // The base URL, Gson and token stores come from the module itself; only the client is
        // built here.
        service = module.provideDraviliaService(module.provideBaseUrl(), client, module.provideGson(), accessToken,
                new SecureStringPreference(app, preferences, "refresh_token"),
                new SecureStringPreference(app, preferences, "user_id"));
        user = server.addUser("taro@example.com", "Passw0rd", "Taro");
        // get(0) throws if login emitted nothing within the wait, which fails setup before any
        // test runs.
        login = await(service.login(user.mail, "Passw0rd")).getOnNextEvents().get(0);
        // Login must already have written the access token the server issued.
        assertEquals(login.getAccessToken(), accessToken.getValue());
        // Taken after login, so the login request is not counted by asked().
        asked = server.requests().size();
    }

    @After
    public void stopServer() {
        // Removed so the property does not carry into the next test.
        System.clearProperty("dravilia.api.base_url");
        server.stop();
    }

    /**
     * Blocks for at most ten seconds and does not fail on a timeout itself; the callers'
     * assertions on events fail instead.
     */
    private static <T> TestSubscriber<T> await(Observable<T> call) {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        call.subscribe(subscriber);
        subscriber.awaitTerminalEvent(10, TimeUnit.SECONDS);
        return subscriber;
    }

    private List<String> asked() {
        List<String> all = server.requests();
        // A view from the baseline to the end: with asked = 1 and three later requests, it holds
        // entries 1 to 3 of the log.
        return all.subList(asked, all.size());
    }

    // Token refresh

    @Test
    public void expiredAccessTokenLeadsToOneRefreshAndARetry() {
        // Only the access token expires; the refresh token still works, so the service refreshes
        // once and retries the refused call.
        server.expire(login.getAccessToken());
        TestSubscriber<DraviliaService.PostValidateAccessTokenResponse> check = await(service.validateAccessToken());
        check.assertNoErrors();
        assertEquals(user.id, check.getOnNextEvents().get(0).getUser().getId());
        assertEquals(Arrays.asList("POST /v1/validate_access_token", "POST /v1/access_token",
                "POST /v1/validate_access_token"), asked());
        // The retry used a newly issued token, which replaced the stored one.
        assertNotEquals(login.getAccessToken(), accessToken.getValue());
    }

    @Test
    public void expiredRefreshTokenEndsTheSession() {
        server.expire(login.getAccessToken());
        // With both tokens expired, the refresh call fails too, so the original call is not
        // retried.
        server.expire(login.getRefreshToken());
        TestSubscriber<DraviliaService.PostValidateAccessTokenResponse> check = await(service.validateAccessToken());
        assertEquals(DraviliaService.RefreshTokenExpiredException.class, check.getOnErrorEvents().get(0).getClass());
        assertEquals(Arrays.asList("POST /v1/validate_access_token", "POST /v1/access_token"), asked());
        // The failed refresh clears the stored access token.
        assertFalse(accessToken.hasValue());
    }

    // Error mapping (DraviliaErrorHandler)

    @Test
    public void logoutCodeGivesLogoutException() {
        // A removed account makes the server's answer map to LogoutException, and the stored token
        // is kept.
        server.removeUser(user.id);
        TestSubscriber<DraviliaService.PostValidateAccessTokenResponse> check = await(service.validateAccessToken());
        assertEquals(DraviliaService.LogoutException.class, check.getOnErrorEvents().get(0).getClass());
        assertEquals("This account no longer exists.", check.getOnErrorEvents().get(0).getMessage());
        assertTrue(accessToken.hasValue());
    }

    @Test
    public void successFalseGivesRequestFailedException() {
        // A wrong password yields an error whose message is the text the server sent.
        TestSubscriber<DraviliaService.PostLoginResponse> wrong = await(service.login(user.mail, "wrong"));
        assertEquals(DraviliaService.RequestFailedException.class, wrong.getOnErrorEvents().get(0).getClass());
        assertEquals("Wrong mail address, phone number or password.", wrong.getOnErrorEvents().get(0).getMessage());
    }
}
