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

/** A Pro lock out of Bluetooth range, reached through its Remote bridge: a server job, its result through PubNub. */
@RunWith(RobolectricTestRunner.class)
public class RemoteProLockTest {

    @BeforeClass
    public static void startServers() throws Exception {
        ProLock.startServers();
    }

    @AfterClass
    public static void stopServers() {
        ProLock.stopServers();
    }

    @Test
    public void theRemoteButtonReadsTheStateThenTheLockButtonUnlocks() throws Exception {
        ApiServer.User me = ProLock.server.addUser("pro-remote@user.example", "Passw0rd", "Endo");
        MainScreenApi.Key key = ProLock.key(me, "Shop", 0);
        FakeLock lock = ProLock.lock(key);
        LockScreenApi.Bridge bridge = ProLock.server.lockScreen.addBridge(key, UUID.randomUUID());
        // Puts the fake lock behind the bridge, the path the class comment describes for a lock
        // out of Bluetooth range.
        bridge.lock = lock;
        Dravilia2Activity screen = ProLock.open(me, "Shop");

        ProLock.click(screen, R.id.remote_unlock_button);
        // The Remote button's result is the state read back and shown as "Locked", so the job
        // request is checked only after that text appears.
        MainScreen.idleUntil(() -> "Locked".equals(ProLock.status(screen)));
        assertTrue(ProLock.server.requests().contains("POST /v2/akeruns/" + key.lock.id + "/job"));
        assertEquals("Remote on", ProLock.text(screen, R.id.remote_mode_textview));

        ProLock.click(screen, R.id.button);
        MainScreen.idleUntil(() -> "Unlocked".equals(ProLock.status(screen)));
        assertFalse(lock.locked);
        assertFalse(key.lock.locked);
    }
}
