/*
 * Checks that a pairing scan that only sees a lock weaker than -75 dBm gives up. At 29 seconds the
 * status still reads searching, and by 30.5 seconds it shows the scan-failed text. The scan
 * fragment stays shown, and the lock is never connected or registered with the server.
 */
package com.dravilia.ui;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.FakeLock;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NoLockFoundInTheScanTest {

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
    public void aScanThatFindsNoCloseLockEndsAfterThirtySeconds() throws Exception {
        ApiServer.User me = server.addUser("nolock@user.example", "Passw0rd", "Nia");
        // only a lock too far away (weaker than -75 dBm) is advertising
        FakeLock far = SetupFlow.v1Lock();
        far.rssi = -80;
        SetupFlow flow = SetupFlow.start(server, me, far);

        ActivityController<SetupDraviliaPairingActivity> pairing = flow.open(R.id.button_01, SetupDraviliaPairingActivity.class);
        SetupFlow.click(pairing.get(), R.id.dravilia_icon);
        // Moves the looper clock to just short of thirty seconds, then 1.5 seconds past it, so the
        // checks bracket the moment the scan ends.
        MainScreen.idleFor(29000);
        assertEquals("Searching…", SetupFlow.text(pairing.get(), R.id.status));
        MainScreen.idleFor(1500);
        assertEquals(pairing.get().getString(R.string.ble_setup_status_scan_failed), SetupFlow.text(pairing.get(), R.id.status));
        assertTrue(MainScreen.fragment(pairing.get(), SetupDraviliaScanFragment.class).isVisible());
        assertFalse(far.isConnected());
        // No registration request was sent, so the faraway lock was never set up.
        assertEquals(0, MainScreen.count(server, "POST /v1/encrypted/dravilia"));
    }
}
