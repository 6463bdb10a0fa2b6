/*
 * Presses the v1 lock's single button twice against the in-memory server and fake lock. Each press
 * sends the lock's challenge to /v1/encrypted/key, where the server seals a TOGGLE command, so one
 * press unlocks and the next locks.
 */
package com.dravilia.ui;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.FakeLock;
import com.dravilia.standin.MainScreenApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The v1 lock's button: each press toggles the lock over Bluetooth with a key the server seals, and the access is logged. */
@RunWith(RobolectricTestRunner.class)
public class V1LockUnlockTest {

    @BeforeClass
    public static void startServers() throws Exception {
        V1Lock.startServers();
    }

    @AfterClass
    public static void stopServers() {
        V1Lock.stopServers();
    }

    @Test
    public void theButtonUnlocksThenLocks() throws Exception {
        ApiServer.User me = V1Lock.server.addUser("v1-unlock@user.example", "Passw0rd", "Ueda");
        MainScreenApi.Key key = V1Lock.key(me, "Cellar", 2);
        FakeLock lock = V1Lock.lock(key).start();
        DraviliaActivity screen = V1Lock.open(me, "Cellar");
        MainScreen.idleUntil(() -> "Locked".equals(V1Lock.status(screen)));

        V1Lock.click(screen, R.id.button);
        MainScreen.idleUntil(() -> "Unlocked".equals(V1Lock.status(screen)));
        assertFalse(lock.locked);
        // Once the lock is unlocked, the button's description turns to the next action, Lock.
        assertEquals("Lock", screen.findViewById(R.id.button).getContentDescription());

        V1Lock.click(screen, R.id.button);
        MainScreen.idleUntil(() -> "Locked".equals(V1Lock.status(screen)));
        assertTrue(lock.locked);
        // Each access is logged on the user as the lock id followed by 1 for an unlock or 0 for a
        // lock. For a lock with id 7, the two presses give "7 1" then "7 0".
        assertEquals(Arrays.asList(key.lock.id + " 1", key.lock.id + " 0"), me.accesses);
    }
}
