package com.dravilia.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinkOrUnlinkGoogleSignInTest {

    /**
     * Shared by the class's test; started before it runs and stopped after it.
     */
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
    public void signInResultLinksTheSwitchUnlinks() throws Exception {
        ApiServer.User me = server.addUser("google@user.example", "Passw0rd", "Gina");
        MainActivity main = MainScreen.start(server, me);
        MainScreen.showTab(main, 2);
        Switch google = main.findViewById(R.id.google_login_switch);
        // Waits for the social-accounts request so the unchecked state asserted next is the one
        // the screen loaded, not just the switch's default.
        MainScreen.idleUntil(() -> server.requests().contains("GET /v2/social"));
        assertTrue(!google.isChecked());

        // the switch starts Google's account chooser, which answers with the account
        google.performClick();
        MainScreen.idle();
        Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.getAction());
        // Tapping only launches the chooser; the switch stays off until a result comes back.
        assertTrue(!google.isChecked());
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600)
                + "\",\"grantedScopes\":[\"email\"],\"obfuscatedIdentifier\":\"1\",\"email\":\"gina@gmail.example\",\"tokenId\":\""
                + server.googleIdToken("gina@gmail.example") + "\"}");
        // Delivers the result as if the chooser returned it, with the account under the extra key
        // googleSignInAccount.
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        MainScreen.idleUntil(() -> google.isChecked());
        // The linked address is the one in the sign-in result, not the user's login mail.
        assertEquals("gina@gmail.example", me.googleAccount);

        google.performClick();
        // Waits for the unlink request first, then for the switch to turn off, then checks that
        // the server dropped the link.
        MainScreen.idleUntil(() -> server.requests().contains("DELETE /v2/social/google"));
        MainScreen.idleUntil(() -> !google.isChecked());
        assertNull(me.googleAccount);
    }
}
