/*
 * Checks two paths through DraviliaFirebaseMessagingService, each built directly with Robolectric.
 * A message's notification body must be shown as a notification. A new device token must be sent
 * to the server for the signed-in user; the server is shared by both tests and started once.
 */
package com.dravilia.service;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.dravilia.JobHost;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.StartApp;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Collections;

/** Push: a message Firebase hands the app is shown; a new device token goes to the server. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    static ApiServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = ApiServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aPushedMessageShowsAsANotification() {
        Bundle message = new Bundle();
        // Marks the bundle as carrying a notification payload, so the RemoteMessage exposes the
        // body set below.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.notification.body", "Hanako shared a key with you");
        Robolectric.buildService(DraviliaFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(message));
        assertEquals(Collections.singletonList("Hanako shared a key with you"), JobHost.notifications());
    }

    @Test
    public void aNewTokenIsPostedToTheServer() throws Exception {
        ApiServer.User user = JobHost.signIn(server);
        // The token alone does not reach the server until DraviliaFirebaseInstanceIdService runs.
        Robolectric.buildService(DraviliaFirebaseMessagingService.class).create().get().onNewToken("device-token-1");
        JobHost.start(DraviliaFirebaseInstanceIdService.class);
        // The post happens off the test thread, so the test waits until the server has recorded
        // it.
        StartApp.idleUntil(() -> !user.deviceTokens.isEmpty());
        assertEquals(Collections.singletonList("device-token-1"), user.deviceTokens);
    }
}
