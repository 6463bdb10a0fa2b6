package com.dravilia.ui;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.FakeLock;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FindAndPairAProLockTest {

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
    public void theScanFindsTheLockWhichPairsAndTakesTheFirstSettings() throws Exception {
        ActivitySetup2 setup = ProSetup.open(server, server.addUser("pair@user.example", "Passw0rd", "Pat Pair"));
        FakeLock lock = ProSetup.lock("C0:00:00:00:12:02");
        ProSetup.skipGuides(setup);
        ProSetup.pair(setup, lock);

        // requests() is checked for membership only, so repeats of either call would still pass.
        assertTrue(server.requests().contains("POST /v2/encrypted/dravilia"));
        assertTrue(server.requests().contains("POST /v2/encrypted/prepare_dravilia_setting"));
        // setting mode: the lock holds the new lock's default settings (counter-clockwise, alert after 60 s)
        assertEquals(1, lock.settings[2]);
        assertEquals(60, lock.settings[10]);
        assertTrue(setup.findViewById(R.id.button_05).isEnabled());
        assertTrue(setup.findViewById(R.id.row_content_05).isShown());
    }
}
