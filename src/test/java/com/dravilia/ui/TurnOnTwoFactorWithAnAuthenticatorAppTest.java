package com.dravilia.ui;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TurnOnTwoFactorWithAnAuthenticatorAppTest {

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
    public void theAppsCodeForTheSecretShownTurnsItOn() throws Exception {
        ApiServer.User me = server.addUser("otp@user.example", "Passw0rd", "Otto");
        SettingsTwoFactorAuthActivity screen = TwoFactor.open(server, me);
        // A new user has no second factor, so the app switch must start unchecked.
        assertFalse(TwoFactor.toggle(screen, R.id.auth_app_switch).isChecked());

        String secret = TwoFactor.startAppSetup(screen);
        assertTrue(((ImageView) screen.findViewById(R.id.qrcode_image)).getDrawable() instanceof BitmapDrawable);
        // The code comes from the secret the screen showed and the current clock, as an
        // authenticator app would compute it.
        TwoFactor.enterCode(ApiServer.appCode(secret, System.currentTimeMillis()));
        MainScreen.idleUntil(screen::isFinishing);
        assertTrue(SettingsScreens.toastShows(screen.getString(R.string.message_settings_two_factor_auth_app_success)));
        // The list must hold only 0, meaning setup added the app type once and nothing else.
        assertEquals(Collections.singletonList(0), me.authTypes);
        assertEquals(secret, me.appSecret);
    }
}
