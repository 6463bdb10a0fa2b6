/*
 * Walks through the two-factor recovery code screen against the in-memory server. The user's three
 * codes are listed in order, tapping one copies it to the clipboard, and regenerating after
 * confirmation replaces them. The server's User.recoveryCodes list is both the seed and the place
 * the new codes land, so the test compares the screen to it at each step.
 */
package com.dravilia.ui;

import android.content.ClipboardManager;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ViewCopyAndRegenerateRecoveryCodesTest {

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
    public void theCodesShowACodeCopiesAndNewOnesReplaceThem() throws Exception {
        ApiServer.User me = server.addUser("codes@user.example", "Passw0rd", "Cora");
        me.appSecret = "appsecret";
        me.recoveryCodes.addAll(Arrays.asList("aaaa1111", "bbbb2222", "cccc3333"));
        SettingsTwoFactorAuthActivity screen = TwoFactor.open(server, me, 0);
        screen.findViewById(R.id.auth_recovery_code).performClick();
        SettingsScreens.step(screen, SettingsTwoFactorAuthRecoveryCodeFragment.class);
        RecyclerView list = screen.findViewById(R.id.list);
        // The list fills only once the codes load, so the test waits for three rows before reading
        // them.
        MainScreen.idleUntil(() -> SettingsScreens.texts(list, R.id.recovery_code).size() == 3);
        assertEquals(me.recoveryCodes, SettingsScreens.texts(list, R.id.recovery_code));

        // Tapping the second row copies its code, bbbb2222, under the clip label
        // recovery_code_text.
        SettingsScreens.rows(list).get(1).findViewById(R.id.recovery_code).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("bbbb2222", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("recovery_code_text", clipboard.getPrimaryClip().getDescription().getLabel().toString());

        // A copy is kept because the server changes me.recoveryCodes itself when it makes new
        // codes.
        List<String> old = new ArrayList<>(me.recoveryCodes);
        screen.findViewById(R.id.button_regenerate_recovery_code).performClick();
        // Idles first, so the confirmation dialog exists before SettingsScreens.yes answers it.
        MainScreen.idle();
        SettingsScreens.yes();
        MainScreen.idleUntil(() -> SettingsScreens.toastShows(
                screen.getString(R.string.message_settings_two_factor_auth_regenerate_recovery_code)));
        assertNotEquals(old, me.recoveryCodes);
        assertEquals(me.recoveryCodes, SettingsScreens.texts(list, R.id.recovery_code));
        // The request log shows that the regeneration went to the server.
        assertTrue(server.requests().contains("POST /v2/two_factor_authentication/recovery_codes"));
    }
}
