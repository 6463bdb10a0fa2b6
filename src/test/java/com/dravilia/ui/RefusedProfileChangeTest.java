/*
 * Tries to change the profile mail address with a wrong verification code and checks nothing
 * changes. The test opens the mail row on the settings tab, sends a new address, waits for the
 * server to issue a code and the code dialog to appear, then types a code that cannot match. Both
 * the server's user record and the shown address must keep the old mail, and the dialog stays
 * open.
 */
package com.dravilia.ui;

import android.app.Dialog;
import android.widget.TextView;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RefusedProfileChangeTest {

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
    public void wrongCodeLeavesTheMailAddressAndSaysWhy() throws Exception {
        ApiServer.User me = server.addUser("keep@user.example", "Passw0rd", "Kim");
        MainActivity main = MainScreen.start(server, me);
        MainScreen.showTab(main, 2);

        main.findViewById(R.id.email).performClick();
        MainScreen.idle();
        ManageMyProfileTest.send(R.id.email, "other@user.example");
        // Waits for both the code to exist on the server and the code dialog to be the latest
        // dialog.
        MainScreen.idleUntil(() -> server.sentCode("other@user.example") != null
                && MainScreen.latestDialog().findViewById(R.id.code) != null);
        // Picks whichever of two six-digit codes differs from the sent one: if the server sent
        // 000000, 111111 is typed, otherwise 000000.
        String wrong = server.sentCode("other@user.example").equals("000000") ? "111111" : "000000";
        // Kept before sending, so the check at the end looks at this same dialog.
        Dialog code = MainScreen.latestDialog();
        ManageMyProfileTest.send(R.id.code, wrong);

        MainScreen.idleUntil(() -> "The verification code is wrong.".equals(ShadowToast.getTextOfLatestToast()));
        // The server record still holds the old mail address.
        assertEquals("keep@user.example", me.mail);
        assertEquals("keep@user.example", ((TextView) main.findViewById(R.id.email)).getText().toString());
        // the code dialog stays for another try
        assertEquals(true, code.isShowing());
    }
}
