package com.dravilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.HostKeyStore;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.observers.TestSubscriber;

/** A stored session through the app's own API client (the graph's Robot and DraviliaService) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    static ApiServer server;
    Robot robot;
    ApiServer.User user;
    DraviliaService.PostLoginResponse login;
    int asked;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void logIn() {
        HostKeyStore.install();
        robot = DraviliaApplication.getInstance().robot;
        user = server.addUser("user" + System.nanoTime() + "@example.com", "Passw0rd", "Taro");
        login = await(robot.postLogin(user.mail, "Passw0rd")).getOnNextEvents().get(0);
        assertTrue(robot.needsRegistration());
        asked = server.requests().size();
    }

    private static <T> TestSubscriber<T> await(Observable<T> call) {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        call.subscribe(subscriber);
        subscriber.awaitTerminalEvent(10, TimeUnit.SECONDS);
        return subscriber;
    }

    private List<String> asked() {
        List<String> all = server.requests();
        return all.subList(asked, all.size());
    }

    // Token refresh

    @Test
    public void expiredAccessTokenLeadsToOneRefreshAndARetry() {
        server.expire(login.getAccessToken());
        TestSubscriber<DraviliaService.PostValidateAccessTokenResponse> check = await(robot.validateAccessToken());
        check.assertNoErrors();
        assertEquals(user.id, check.getOnNextEvents().get(0).getUser().getId());
        assertEquals(Arrays.asList("POST /v1/validate_access_token", "POST /v1/access_token", "POST /v1/validate_access_token"), asked());
        assertTrue(robot.needsRegistration());
    }

    @Test
    public void expiredRefreshTokenEndsTheSession() {
        server.expire(login.getAccessToken());
        server.expire(login.getRefreshToken());
        TestSubscriber<DraviliaService.PostValidateAccessTokenResponse> check = await(robot.validateAccessToken());
        assertEquals(DraviliaService.RefreshTokenExpiredException.class, check.getOnErrorEvents().get(0).getClass());
        assertEquals(Arrays.asList("POST /v1/validate_access_token", "POST /v1/access_token"), asked());
        assertFalse(robot.needsRegistration());
    }

    // Error mapping (DraviliaErrorHandler)

    @Test
    public void logoutCodeGivesLogoutException() {
        server.removeUser(user.id);
        TestSubscriber<DraviliaService.PostValidateAccessTokenResponse> check = await(robot.validateAccessToken());
        assertEquals(DraviliaService.LogoutException.class, check.getOnErrorEvents().get(0).getClass());
        assertEquals("This account no longer exists.", check.getOnErrorEvents().get(0).getMessage());
    }

    @Test
    public void successFalseGivesRequestFailedException() {
        TestSubscriber<DraviliaService.PostLoginResponse> wrong = await(robot.postLogin(user.mail, "wrong"));
        assertEquals(DraviliaService.RequestFailedException.class, wrong.getOnErrorEvents().get(0).getClass());
        assertEquals("Wrong mail address, phone number or password.", wrong.getOnErrorEvents().get(0).getMessage());
    }
}
