package com.dravilia.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.FirebaseTokenService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogOutTest {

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
    public void logoutConfirmedEndsTheSessionAndShowsWelcome() throws Exception {
        ApiServer.User me = server.addUser("bye@user.example", "Passw0rd", "Bea");
        server.mainScreen.addKey(me, "Office", "Dravilia Pro", 0);
        MainActivity main = MainScreen.start(server, me);
        assertTrue(main.robot.isLoggedIn());
        // The device token reaches the server some time after startup, so the test waits before
        // reading the first one.
        MainScreen.idleUntil(() -> !me.deviceTokens.isEmpty());
        String token = me.deviceTokens.get(0);
        assertTrue(FirebaseTokenService.tokens.containsValue(token));
        MainScreen.showTab(main, 2);

        main.findViewById(R.id.logout).performClick();
        MainScreen.idle();
        ((AlertDialog) MainScreen.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.idle();

        assertFalse(main.robot.isLoggedIn());
        assertTrue(main.robot.getDraviliaInfoItems().isEmpty());
        assertTrue(main.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), MainScreen.nextStarted(main).getComponent().getClassName());
        // The token is removed without blocking the screen, so this polls with idleUntil instead
        // of asserting once.
        MainScreen.idleUntil(() -> !FirebaseTokenService.tokens.containsValue(token));
    }
}
