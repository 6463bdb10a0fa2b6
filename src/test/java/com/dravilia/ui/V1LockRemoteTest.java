/*
 * Opens the lock screen for a key whose lock has a Remote bridge registered on the server, and
 * drives the lock through that bridge. The remote button reads the lock's state through a server
 * job, which the test sees as a POST in the server's request log. The main button then unlocks and
 * locks, and each state is checked on screen, on the lock object and on the server's lock record.
 */
package com.dravilia.ui;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.FakeLock;
import com.dravilia.standin.LockScreenApi;
import com.dravilia.standin.MainScreenApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A v1 lock out of Bluetooth range, reached through its Remote bridge: a server job, its result on the user's PubNub channel. */
@RunWith(RobolectricTestRunner.class)
public class V1LockRemoteTest {

    @BeforeClass
    public static void startServers() throws Exception {
        V1Lock.startServers();
    }

    @AfterClass
    public static void stopServers() {
        V1Lock.stopServers();
    }

    @Test
    public void theRemoteButtonReadsTheStateThenTheLockButtonUnlocksAndLocks() throws Exception {
        ApiServer.User me = V1Lock.server.addUser("v1-remote@user.example", "Passw0rd", "Endo");
        MainScreenApi.Key key = V1Lock.key(me, "Barn", 0);
        FakeLock lock = V1Lock.lock(key);
        // Setting the bridge's lock field links the server's bridge to this lock object, so jobs
        // the server runs act on it.
        LockScreenApi.Bridge bridge = V1Lock.server.lockScreen.addBridge(key, UUID.randomUUID());
        bridge.lock = lock;
        DraviliaActivity screen = V1Lock.open(me, "Barn");

        V1Lock.click(screen, R.id.remote_unlock_button);
        MainScreen.idleUntil(() -> "Locked".equals(V1Lock.status(screen)));
        // The state was read through a POST job on this lock's id, not over Bluetooth.
        assertTrue(V1Lock.server.requests().contains("POST /v2/akeruns/" + key.lock.id + "/job"));
        assertEquals("Remote on", V1Lock.text(screen, R.id.remote_mode_textview));

        V1Lock.click(screen, R.id.button);
        MainScreen.idleUntil(() -> "Unlocked".equals(V1Lock.status(screen)));
        assertFalse(lock.locked);

        V1Lock.click(screen, R.id.button);
        MainScreen.idleUntil(() -> "Locked".equals(V1Lock.status(screen)));
        assertTrue(lock.locked);
        // After locking, both the lock object and the server's lock record report locked.
        assertTrue(key.lock.locked);
    }
}
