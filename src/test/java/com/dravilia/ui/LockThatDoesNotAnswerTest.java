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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rule: a lock that does not answer ends the attempt: the user is told, the button offers a new search, the lock stays as it was. */
@RunWith(RobolectricTestRunner.class)
public class LockThatDoesNotAnswerTest {

    @BeforeClass
    public static void startServers() throws Exception {
        V1Lock.startServers();
    }

    @AfterClass
    public static void stopServers() {
        V1Lock.stopServers();
    }

    @Test
    public void theRememberedLockIsSilent() throws Exception {
        ApiServer.User me = V1Lock.server.addUser("silent@user.example", "Passw0rd", "Shiba");
        MainScreenApi.Key key = V1Lock.key(me, "Garage", 0);
        FakeLock lock = V1Lock.lock(key).start();
        DraviliaActivity screen = V1Lock.open(me, "Garage");
        MainScreen.idleUntil(() -> "Locked".equals(V1Lock.status(screen)));

        // the lock's battery runs out; back on the screen, the app calls the lock it found before
        lock.stop();
        V1Lock.screen.pause().resume();
        MainScreen.idleFor(12000);
        MainScreen.idleUntil(() -> "The lock did not answer.".equals(V1Lock.toast()));
        assertEquals("Refresh", screen.findViewById(R.id.button).getContentDescription());
        assertNull(screen.robot.getBluetoothDevice(key.lock.id));
        assertTrue(lock.locked);
    }
}
