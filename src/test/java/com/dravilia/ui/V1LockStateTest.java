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
import static org.junit.Assert.assertTrue;

/** The v1 lock's home, on arrival: the lock is found by a scan, its state and battery read through the server. */
@RunWith(RobolectricTestRunner.class)
public class V1LockStateTest {

    @BeforeClass
    public static void startServers() throws Exception {
        V1Lock.startServers();
    }

    @AfterClass
    public static void stopServers() {
        V1Lock.stopServers();
    }

    @Test
    public void theHomeShowsTheLocksStateAndBattery() throws Exception {
        ApiServer.User me = V1Lock.server.addUser("v1-state@user.example", "Passw0rd", "Sato");
        MainScreenApi.Key key = V1Lock.key(me, "Cellar", 0);
        FakeLock lock = V1Lock.lock(key).start();
        lock.battery = 70;
        DraviliaActivity screen = V1Lock.open(me, "Cellar");

        MainScreen.idleUntil(() -> "Locked".equals(V1Lock.status(screen)));
        assertTrue(lock.isConnected());
        assertEquals("Battery 70%", V1Lock.text(screen, R.id.battery_level_text));
        assertEquals("Unlock", screen.findViewById(R.id.button).getContentDescription());
        assertEquals(70, key.lock.battery);
    }
}
