/*
 * Starts authenticator-app setup for two-factor sign-in and enters a code known to be wrong. The
 * screen must stay open on the app intro step, with the server storing no auth type and no secret.
 */
package com.dravilia.ui;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AWrongAuthenticatorCodeTest {

    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MainScreen.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void leavesTwoFactorOffAndTheScreenOpen() throws Exception {
        ApiServer.User me = server.addUser("typo@user.example", "Passw0rd", "Tim");
        SettingsTwoFactorAuthActivity screen = TwoFactor.open(server, me);
        String secret = TwoFactor.startAppSetup(screen);
        String right = ApiServer.appCode(secret, System.currentTimeMillis());
        // Computes the currently valid code from the secret and enters "000000", or "111111" if
        // that is the valid one, so the entry never matches.
        TwoFactor.enterCode(right.equals("000000") ? "111111" : "000000");
        MainScreen.idleUntil(() -> SettingsScreens.toastShows("The code is wrong."));
        assertFalse(screen.isFinishing());
        // Neither an auth type nor the app secret was stored for the user.
        assertTrue(me.authTypes.isEmpty());
        assertNull(me.appSecret);
        SettingsScreens.step(screen, SettingsTwoFactorAuthIntroAppFragment.class);
    }
}
