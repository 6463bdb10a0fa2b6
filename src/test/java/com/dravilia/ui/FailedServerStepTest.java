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

/** Rule: a failed server step leaves the lock as it was: no key reaches the lock, the user sees why, the state stays. */
@RunWith(RobolectricTestRunner.class)
public class FailedServerStepTest {

    @BeforeClass
    public static void startServers() throws Exception {
        V1Lock.startServers();
    }

    @AfterClass
    public static void stopServers() {
        V1Lock.stopServers();
    }

    @Test
    public void theServerRefusesTheKeyAndTheLockStaysLocked() throws Exception {
        ApiServer.User me = V1Lock.server.addUser("refused@user.example", "Passw0rd", "Kano");
        MainScreenApi.Key key = V1Lock.key(me, "Vault", 0);
        FakeLock lock = V1Lock.lock(key).start();
        DraviliaActivity screen = V1Lock.open(me, "Vault");
        MainScreen.idleUntil(() -> "Locked".equals(V1Lock.status(screen)));

        V1Lock.server.v1Lock.refuseKeys = true;
        V1Lock.click(screen, R.id.button);
        MainScreen.idleUntil(() -> "This key cannot open the lock now.".equals(V1Lock.toast()));
        // the failure is reported to the service, with the lock it happened on
        MainScreen.idleUntil(() -> !me.errorLogs.isEmpty());
        assertEquals("This key cannot open the lock now.", me.errorLogs.get(0).get("message"));
        assertEquals(String.valueOf(key.lock.id), me.errorLogs.get(0).get("dravilia_id"));
        // and with the trail of what the app wrote to the lock before
        assertTrue(me.errorLogs.get(0).get("dump").contains("{\"tag\":\"Robot.Connection\",\"message\":\"BLE write 0x01\"}"));
        MainScreen.idleFor(1000);
        assertTrue(lock.locked);
        assertEquals(6, MainScreen.count(V1Lock.server, "POST /v1/encrypted/key"));
        for (byte[] write : lock.writes) {
            assertTrue("no key command may reach the lock", write[0] != 0x04);
        }
        MainScreen.idleUntil(() -> "Locked".equals(V1Lock.status(screen)));
    }
}
