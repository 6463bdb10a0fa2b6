package com.dravilia.ui;

import static com.dravilia.ui.AccountFlow.click;
import static com.dravilia.ui.AccountFlow.logIn;
import static com.dravilia.ui.AccountFlow.next;
import static com.dravilia.ui.AccountFlow.robot;
import static com.dravilia.ui.AccountFlow.start;
import static com.dravilia.ui.AccountFlow.step;
import static com.dravilia.ui.AccountFlow.type;
import static com.dravilia.ui.AccountFlow.typeCode;
import static com.dravilia.ui.AccountFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Passing two-factor authentication at login (J4): an SMS code, or a recovery code in place of the app's. */
@RunWith(RobolectricTestRunner.class)
public class TwoFactorAuthTest {

    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static TwoFactorAuthActivity twoFactor(ApiServer.User user) {
        // Every user in this class is created with this same password, so login needs only the
        // mail.
        LoginActivity login = logIn(start(server, null).get(), user.mail, "Passw0rd");
        // The login screen must finish before the activity it started can be taken from it.
        waitFor(login::isFinishing);
        return next(login, TwoFactorAuthActivity.class);
    }

    private static void loggedIn(TwoFactorAuthActivity activity) {
        waitFor(activity::isFinishing);
        assertTrue(robot().isLoggedIn());
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void smsCode() {
        // The nanoTime suffix keeps each mail unique on a server that lives for the whole class.
        ApiServer.User user = server.addUser("rokuro" + System.nanoTime() + "@example.com", "Passw0rd", "Rokuro");
        user.mobilePhone = "+819011112222";
        // With type 2 (SMS) on, the two-factor screen is expected to open on the SMS code step.
        user.authTypes.add(2);
        TwoFactorAuthActivity activity = twoFactor(user);
        step(activity, SignUpFragments.OneTimePasswordSmsFragment.class);
        // The code is sent asynchronously, so wait until the server has one for this number.
        waitFor(() -> server.sentCode(user.mobilePhone) != null);
        typeCode(activity, server.sentCode(user.mobilePhone));
        AccountFlow.next(activity);
        loggedIn(activity);
    }

    @Test
    public void recoveryCodeInsteadOfAppCode() {
        ApiServer.User user = server.addUser("nanami" + System.nanoTime() + "@example.com", "Passw0rd", "Nanami");
        user.appSecret = "secret";
        // Type 0 is the app factor, which opens the app-code step; the recovery code is used from
        // there instead.
        user.authTypes.add(0);
        user.recoveryCodes.add("k3x9-q2m7");
        TwoFactorAuthActivity activity = twoFactor(user);
        step(activity, SignUpFragments.OneTimePasswordAppFragment.class);
        click(activity, R.id.use_recovery_code);
        step(activity, SignUpFragments.RecoveryCodeFragment.class);
        type(activity, R.id.recovery_code, "k3x9-q2m7");
        AccountFlow.next(activity);
        loggedIn(activity);
        // The server's list must be empty afterwards, so the test also proves the used recovery
        // code was removed.
        assertTrue(user.recoveryCodes.isEmpty());
    }
}
