/*
 * Runs the Pro lock's eight-card setup against a FakeLock and the server, then checks both the
 * lock's stored settings and the server's key record. ProSetup moves the cards forward in order:
 * skip the guides, pair, set positions and pass the test. After that, the card-seven and
 * card-eight buttons complete registration. The closing dialog is a DialogFragment tagged
 * "dialog", so the test waits for that tag before pressing its positive button. The second test
 * recreates the activity before pairing to check that cards already done stay done.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.FakeLock;
import com.dravilia.standin.MainScreenApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Native graphics mode has Robolectric run real graphics code instead of its usual stubs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddAProLockTest {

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
    public void theEightCardsSetUpTheLockAndRegisterItsRoom() throws Exception {
        ApiServer.User me = server.addUser("pro@user.example", "Passw0rd", "Pia Pro");
        ActivitySetup2 setup = ProSetup.open(server, me);
        FakeLock lock = ProSetup.lock("C0:00:00:00:12:01");
        ProSetup.skipGuides(setup);
        ProSetup.pair(setup, lock);
        ProSetup.setPositions(setup, lock);
        ProSetup.passTest(setup);
        ProSetup.click(setup, R.id.button_07_1);

        ProSetup.click(setup, R.id.button_08);
        // The finish dialog shows only after registration completes, hence the wait on its
        // fragment tag.
        MainScreen.idleUntil(() -> setup.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment done = (DialogFragment) setup.getSupportFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) done.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.idle();
        assertTrue(setup.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(setup).getResultCode());

        // the lock holds the positions and the time, and is set up; the room is the user's, with the default photo
        assertEquals(30, lock.settings[0]);
        // Masking with 0xff reads the byte as unsigned, 0 to 255. For 120 both readings agree, but
        // a stored value above 127 would compare as negative without the mask.
        assertEquals(120, lock.settings[1] & 0xff);
        assertEquals(0, lock.settings[2]);
        // The lock's time is non-null only once setup has written a time to it.
        assertNotNull(lock.time);
        List<MainScreenApi.Key> keys = server.mainScreen.keysOf(me.id);
        assertEquals(1, keys.size());
        // No rename happens here, so the room name is the display name plus the default suffix
        // string.
        assertEquals("Pia Pro" + setup.getString(R.string.setup_dravilia_room_name_default), keys.get(0).propertyName);
        assertEquals(lock.uuid.toString(), keys.get(0).lock.uuid);
        assertTrue(keys.get(0).lock.setUp);
        assertNotNull(keys.get(0).propertyImageUrl);
    }

    @Test
    public void turningThePhoneBeforePairingKeepsTheCardsDone() throws Exception {
        Intent start = ProSetup.open(server, server.addUser("turn@user.example", "Passw0rd", "Tia Turn")).getIntent();
        // A second activity is built from the first one's intent under a controller, because
        // recreate() is driven through an ActivityController.
        ActivityController<ActivitySetup2> screen = Robolectric.buildActivity(ActivitySetup2.class, start).setup();
        ProSetup.skipGuides(screen.get());

        // recreate() runs the configuration-change path: the activity's state is saved, the
        // activity is destroyed and then rebuilt.
        screen.recreate();
        MainScreen.idle();
        // After the rebuild, button_04 stays enabled because the guides were already skipped, and
        // button_05 stays disabled because no lock was paired.
        assertTrue(screen.get().findViewById(R.id.button_04).isEnabled());
        assertFalse(screen.get().findViewById(R.id.button_05).isEnabled());
    }
}
