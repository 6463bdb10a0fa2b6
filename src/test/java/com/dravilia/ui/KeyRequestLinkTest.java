package com.dravilia.ui;

import static com.dravilia.ui.AccountFlow.logIn;
import static com.dravilia.ui.AccountFlow.robot;
import static com.dravilia.ui.AccountFlow.start;
import static com.dravilia.ui.AccountFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.dravilia.standin.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Accepting a key shared by link (J7): the key_request link opens the app, which sends the request once logged in. */
@RunWith(RobolectricTestRunner.class)
public class KeyRequestLinkTest {

    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void linkSendsKeyRequest() {
        // The nanosecond stamp keeps these addresses apart from any other user made on the same
        // server.
        ApiServer.User owner = server.addUser("owner" + System.nanoTime() + "@example.com", "Passw0rd", "Owner");
        ApiServer.User user = server.addUser("guest" + System.nanoTime() + "@example.com", "Passw0rd", "Guest");
        ApiServer.KeyRequest request = server.addKeyRequest(owner);
        LoginActivity login = logIn(start(server, null).get(), user.mail, "Passw0rd");
        // Logging in finishes the login screen, and the link is only sent after that.
        waitFor(login::isFinishing);

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(request.url()))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        start(server, link);
        waitFor(() -> request.requester != null);
        assertEquals(user.id, request.requester.id);
        // The cached link is cleared once the request has gone out, so an empty cache shows that
        // nothing is left pending.
        waitFor(() -> robot().getCachedRequestKeyUrlItems().isEmpty());
    }
}
