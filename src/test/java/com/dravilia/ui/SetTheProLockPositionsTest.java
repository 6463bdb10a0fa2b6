/*
 * Tests the Pro setup wizard's position steps against a fake BLE lock. One test checks the
 * positions and direction the lock stores. One checks that a second position is refused while the
 * knob has not moved. One checks leaving the direction step while the lock is still taking it.
 * ProSetup drives the wizard, and each test uses its own user and lock address on the shared
 * server.
 */
package com.dravilia.ui;

import android.os.Looper;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.FakeLock;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SetTheProLockPositionsTest {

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
    public void theLockRecordsBothPositionsAndTheDirection() throws Exception {
        ActivitySetup2 setup = ProSetup.open(server, server.addUser("pos@user.example", "Passw0rd", "Poe Pos"));
        FakeLock lock = ProSetup.lock("C0:00:00:00:12:03");
        ProSetup.skipGuides(setup);
        ProSetup.pair(setup, lock);
        ProSetup.setPositions(setup, lock);

        assertEquals(30, lock.settings[0]);
        // The mask reads the entry as unsigned, so a byte value above 127 compares by its unsigned
        // value.
        assertEquals(120, lock.settings[1] & 0xff);
        assertEquals(0, lock.settings[2]);
        assertTrue(setup.findViewById(R.id.button_06).isEnabled());
    }

    @Test
    public void aPositionTheLockRefusesKeepsTheStep() throws Exception {
        ActivitySetup2 setup = ProSetup.open(server, server.addUser("refused@user.example", "Passw0rd", "Rex Refused"));
        FakeLock lock = ProSetup.lock("C0:00:00:00:12:04");
        ProSetup.skipGuides(setup);
        ProSetup.pair(setup, lock);
        ProSetup.click(setup, R.id.button_05);
        ActivitySetup2SetPos positions = ProSetup.follow(setup, ActivitySetup2SetPos.class);
        ProSetup.click(positions, R.id.button_next);
        MainScreen.idleUntil(() -> ProSetup.shows(positions, Setup2SetPosUnlockFragment.class));

        // the knob was not turned: the unlocked position would be the locked one
        ProSetup.click(positions, R.id.button_next);
        MainScreen.idleUntil(() -> positions.getString(R.string.setup2_setting_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ProSetup.shows(positions, Setup2SetPosUnlockFragment.class));
        // Nothing was stored for the refused position.
        assertEquals(0, lock.settings[1]);

        // Turning the fake lock's knob makes the unlocked position differ from the locked one, so
        // the same tap now goes through.
        lock.angle += 90;
        ProSetup.click(positions, R.id.button_next);
        MainScreen.idleUntil(() -> ProSetup.shows(positions, Setup2SetPosDirectionFragment.class));
        assertEquals(120, lock.settings[1] & 0xff);
    }

    @Test
    public void leavingTheDirectionStepWhileTheLockTakesItLetsGoOfTheLock() throws Exception {
        ActivitySetup2 setup = ProSetup.open(server, server.addUser("leave@user.example", "Passw0rd", "Lee Leave"));
        FakeLock lock = ProSetup.lock("C0:00:00:00:12:05");
        ProSetup.skipGuides(setup);
        ProSetup.pair(setup, lock);
        ActivityController<ActivitySetup2SetPos> controller = ProSetup.toDirection(setup, lock);
        ActivitySetup2SetPos positions = controller.get();
        ProSetup.click(positions, R.id.clockwise);

        // the user leaves the app right after the direction went to the lock
        positions.findViewById(R.id.button_next).performClick();
        // Steps the main looper one task at a time, for up to 5000 rounds with 1 ms sleeps. It
        // stops right after the awaited write reaches the lock, so the pause below lands while the
        // exchange is still open.
        for (int i = 0; i < 5000 && lock.writes.stream().noneMatch(w -> (w[0] & 0xff) == 0x15); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(1);
        }
        assertTrue(lock.isConnected());
        // Pausing the activity stands for the user leaving; the lock must then be let go, with no
        // progress dialog left behind.
        controller.pause();
        MainScreen.idleUntil(() -> !lock.isConnected());
        assertNull(positions.getSupportFragmentManager().findFragmentByTag("FullscreenDialogFragment.Progress"));
    }
}
