package com.dravilia.ui;

import static com.dravilia.ui.AccountFlow.click;
import static com.dravilia.ui.AccountFlow.logIn;
import static com.dravilia.ui.AccountFlow.next;
import static com.dravilia.ui.AccountFlow.robot;
import static com.dravilia.ui.AccountFlow.start;
import static com.dravilia.ui.AccountFlow.type;
import static com.dravilia.ui.AccountFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Logging in from the welcome screen (J3), and the checks it rests on. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Started once for the class with ApiServer.startForApp and shared by all four tests.
     */
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Pauses and resumes the welcome screen, as when the finished login returns to it, and then
     * requires that MainActivity was the next screen it started.
     */
    private static void opensMainScreen(ActivityController<WelcomeActivity> welcome) {
        welcome.pause().resume();
        assertEquals(MainActivity.class.getName(),
                shadowOf(welcome.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logInWithMailAndPassword() {
        ApiServer.User user = server.addUser("taro" + System.nanoTime() + "@example.com", "Passw0rd", "Taro");
        ActivityController<WelcomeActivity> welcome = start(server, null);
        LoginActivity login = logIn(welcome.get(), user.mail, "Passw0rd");
        waitFor(login::isFinishing);
        assertTrue(robot().isLoggedIn());
        opensMainScreen(welcome);
    }

    @Test
    public void logInWithGoogle() throws Exception {
        ApiServer.User user = server.addUser("saburo" + System.nanoTime() + "@example.com", "Passw0rd", "Saburo");
        // Links a Google mail to the user on the server, so a sign-in carrying that address finds
        // this user.
        user.googleAccount = "saburo@gmail.example";
        ActivityController<WelcomeActivity> welcome = start(server, null);
        click(welcome.get(), R.id.login);
        LoginActivity login = next(welcome.get(), LoginActivity.class);
        click(login, R.id.google_login);
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600)
                + "\",\"grantedScopes\":[\"email\"],\"obfuscatedIdentifier\":\"1\",\"email\":\"" + user.googleAccount
                + "\",\"tokenId\":\"" + server.googleIdToken(user.googleAccount) + "\"}");
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        waitFor(login::isFinishing);
        assertTrue(robot().isLoggedIn());
        opensMainScreen(welcome);
    }

    @Test
    public void emptyPasswordIsRefused() {
        ApiServer.User user = server.addUser("shiro" + System.nanoTime() + "@example.com", "Passw0rd", "Shiro");
        ActivityController<WelcomeActivity> welcome = start(server, null);
        // Counts the requests made so far, so the last assert can show that the refused login sent
        // none.
        int asked = server.requests().size();
        LoginActivity login = logIn(welcome.get(), user.mail, "");
        waitFor(() -> true);
        assertEquals("This field is required", ((TextView) login.findViewById(R.id.password)).getError().toString());
        assertFalse(login.isFinishing());
        // The request count is unchanged, so the empty password was stopped on the device, with an
        // error on the field and the login screen left open.
        assertEquals(asked, server.requests().size());
    }

    @Test
    public void secondFactorRequired() {
        ApiServer.User user = server.addUser("goro" + System.nanoTime() + "@example.com", "Passw0rd", "Goro");
        user.mobilePhone = "+819055556666";
        // Adding auth type 2 together with a mobile phone makes this login require a second
        // factor, as the asserts below show.
        user.authTypes.add(2);
        ActivityController<WelcomeActivity> welcome = start(server, null);
        LoginActivity login = logIn(welcome.get(), user.mail, "Passw0rd");
        waitFor(login::isFinishing);
        // The login screen finishes, yet nobody is logged in; the login goes on in
        // TwoFactorAuthActivity, which gets the phone in the extra mobile_phone.
        assertFalse(robot().isLoggedIn());
        Intent twoFactor = shadowOf(login).getNextStartedActivity();
        assertEquals(TwoFactorAuthActivity.class.getName(), twoFactor.getComponent().getClassName());
        assertEquals(user.mobilePhone, twoFactor.getStringExtra("mobile_phone"));
    }
}
