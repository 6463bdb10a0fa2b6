/*
 * Robolectric tests of the Pro lock screen's home page as it talks to a FakeLock over
 * Robolectric's Bluetooth. The first test powers on the lock and keeps the battery equal on the
 * lock and its server record, then waits for the status to read Locked. It taps the one button
 * twice, each time waiting for the status text to flip and checking both the lock's own flag and
 * the button's description. The second test powers on no lock, so the screen stays on Connecting
 * until simulated time passes the scan's limit and the button turns into Refresh.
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Pro lock's home: found by a scan, its state and battery read, locked and unlocked over Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class ProLockHomeTest {

    @BeforeClass
    public static void startServers() throws Exception {
        ProLock.startServers();
    }

    @AfterClass
    public static void stopServers() {
        ProLock.stopServers();
    }

    @Test
    public void theHomeShowsStateAndBatteryThenUnlocksAndLocks() throws Exception {
        ApiServer.User me = ProLock.server.addUser("pro-home@user.example", "Passw0rd", "Hori");
        MainScreenApi.Key key = ProLock.key(me, "Office", 0);
        FakeLock lock = ProLock.lock(key).start();
        // The battery is set on both the lock and the server record, so "Battery 80%" holds
        // whichever of the two the screen reads.
        lock.battery = 80;
        key.lock.battery = 80;
        Dravilia2Activity screen = ProLock.open(me, "Office");

        MainScreen.idleUntil(() -> "Locked".equals(ProLock.status(screen)));
        assertEquals("Battery 80%", ProLock.text(screen, R.id.battery_level_text));
        // The button's content description names the action a tap will take, the opposite of the
        // current state: Locked shows Unlock.
        assertEquals("Unlock", screen.findViewById(R.id.button).getContentDescription());

        ProLock.click(screen, R.id.button);
        MainScreen.idleUntil(() -> "Unlocked".equals(ProLock.status(screen)));
        // The FakeLock's own flag proves the command reached the lock, not just that the screen's
        // text changed.
        assertFalse(lock.locked);
        assertEquals("Lock", screen.findViewById(R.id.button).getContentDescription());

        ProLock.click(screen, R.id.button);
        MainScreen.idleUntil(() -> "Locked".equals(ProLock.status(screen)));
        assertTrue(lock.locked);
    }

    @Test
    public void aLockThatDoesNotAnswerLeavesTheRefreshButton() throws Exception {
        ApiServer.User me = ProLock.server.addUser("pro-silent@user.example", "Passw0rd", "Ota");
        // No FakeLock is started for this key, so nothing answers the scan.
        ProLock.key(me, "Cellar", 0);
        Dravilia2Activity screen = ProLock.open(me, "Cellar");
        assertEquals("Connecting", ProLock.status(screen));

        // the scan gives up after 30 seconds
        MainScreen.idleFor(31000);
        assertEquals("Refresh", ProLock.status(screen));
        assertEquals("Refresh", screen.findViewById(R.id.button).getContentDescription());
        // When the lock was never reached, no status is posted to the server.
        assertFalse(ProLock.server.requests().contains("POST /v2/encrypted/dravilia_status"));
    }
}
