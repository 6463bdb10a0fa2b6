package com.dravilia.ui;

import android.widget.Switch;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TurnSmsTwoFactorOnOrEitherOffTest {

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
    public void smsOnByTheTextedCodeThenBothOff() throws Exception {
        ApiServer.User me = server.addUser("sms@user.example", "Passw0rd", "Suki");
        me.mobilePhone = "+819012345678";
        me.appSecret = "appsecret";
        SettingsTwoFactorAuthActivity screen = TwoFactor.open(server, me, 0);
        Switch app = TwoFactor.toggle(screen, R.id.auth_app_switch);
        Switch sms = TwoFactor.toggle(screen, R.id.auth_sms_switch);
        // The screen fills its switches from the server after it opens, so wait for the app switch
        // before reading the SMS one.
        MainScreen.idleUntil(app::isChecked);
        assertFalse(sms.isChecked());

        sms.performClick();
        // A tap alone does not flip the switch; it stays off until the confirmation and the code
        // go through.
        assertFalse(sms.isChecked());
        SettingsScreens.yes();
        // The code is texted asynchronously, so wait until the server holds one for this number
        // before reading it.
        MainScreen.idleUntil(() -> server.sentCode(me.mobilePhone) != null);
        TwoFactor.enterCode(server.sentCode(me.mobilePhone));
        MainScreen.idleUntil(sms::isChecked);
        assertTrue(SettingsScreens.toastShows(screen.getString(R.string.message_settings_two_factor_auth_sms_success)));
        // The order is checked: the app type added at open stays first and SMS is appended after
        // it.
        assertEquals(Arrays.asList(0, 2), me.authTypes);

        app.performClick();
        // Wait on the server's state first and then on the toast, so that the switch is read only
        // after both have settled.
        MainScreen.idleUntil(() -> !me.authTypes.contains(0));
        MainScreen.idleUntil(() -> SettingsScreens.toastShows(screen.getString(R.string.message_settings_two_factor_auth_app_fail)));
        assertFalse(app.isChecked());
        sms.performClick();
        MainScreen.idleUntil(() -> me.authTypes.isEmpty());
        MainScreen.idleUntil(() -> SettingsScreens.toastShows(screen.getString(R.string.message_settings_two_factor_auth_sms_fail)));
        assertFalse(sms.isChecked());
    }
}
