package com.dravilia.ui;

import android.widget.Switch;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LinkOrUnlinkGoogleSignInTest {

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
    public void switchShowsTheServersStateAndUnlinks() throws Exception {
        ApiServer.User me = server.addUser("google@user.example", "Passw0rd", "Gina");
        MainActivity main = MainScreen.start(server, me);
        // linked elsewhere (another device): the switch follows the server on resume
        server.mainScreen.linkGoogle(me, true);
        MainScreen.showTab(main, 2);
        SettingsFragment settings = MainScreen.fragment(main, SettingsFragment.class);
        settings.onPause();
        settings.onResume();
        Switch google = main.findViewById(R.id.google_login_switch);
        MainScreen.idleUntil(() -> google.isChecked());

        google.performClick();
        MainScreen.idleUntil(() -> server.requests().contains("DELETE /v2/social/google"));
        MainScreen.idleUntil(() -> !google.isChecked());
        assertFalse(server.mainScreen.isGoogleLinked(me));
    }
}
