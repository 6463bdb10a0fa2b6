/*
 * Tests turning on a v1 lock's auto-lock from its settings screen, with a fake BLE lock powered on
 * and the shared servers started once for the class. Once the lock screen shows Locked, the
 * settings' auto-lock button asks for confirmation, and OK makes the app write the setting to the
 * lock over Bluetooth. The test waits for the value in the fake lock, then for a new alert with
 * the result, and checks the server saw exactly one encrypted settings post.
 */
package com.dravilia.ui;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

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

/** Door-sensor auto-lock, from the v1 settings: the lock's setting changed over Bluetooth through the server's prepare and confirm. */
@RunWith(RobolectricTestRunner.class)
public class V1LockAutoLockTest {

    @BeforeClass
    public static void startServers() throws Exception {
        V1Lock.startServers();
    }

    @AfterClass
    public static void stopServers() {
        V1Lock.stopServers();
    }

    @Test
    public void autoLockIsTurnedOnInTheLock() throws Exception {
        ApiServer.User me = V1Lock.server.addUser("v1-autolock@user.example", "Passw0rd", "Abe");
        MainScreenApi.Key key = V1Lock.key(me, "Back door", 0);
        // The fake lock is started before the screen opens so the app can find it when it scans.
        FakeLock lock = V1Lock.lock(key).start();
        DraviliaActivity screen = V1Lock.open(me, "Back door");
        // Settings are opened only after the status reads Locked, which shows the app has already
        // reached the fake lock.
        MainScreen.idleUntil(() -> "Locked".equals(V1Lock.status(screen)));
        DraviliaSettingsActivity settings = V1Lock.settings(screen);

        V1Lock.click(settings, R.id.set_auto_lock);
        DialogFragment alert = V1Lock.dialog(settings, "alert");
        assertEquals("Turn on auto-lock? Stay close to the lock.", ((TextView) alert.getDialog().findViewById(R.id.text)).getText().toString());
        alert.getDialog().findViewById(R.id.ok).performClick();

        // Waits for the value 2 to land in slot 3 of the fake lock's settings, written over
        // Bluetooth.
        MainScreen.idleUntil(() -> lock.settings[3] == 2);
        // The result comes in a new dialog under the same tag, so wait until that tag resolves to
        // a fragment other than the confirmation.
        MainScreen.idleUntil(() -> V1Lock.dialog(settings, "alert") != alert && V1Lock.dialog(settings, "alert") != null);
        assertEquals("Auto-lock is on.", ((TextView) V1Lock.dialog(settings, "alert").getDialog().findViewById(R.id.text)).getText().toString());
        // Counting the matching request lines means a second settings post would also fail the
        // test.
        assertEquals(1, V1Lock.server.requests().stream().filter(r -> r.equals("POST /v1/encrypted/dravilia_setting")).count());
    }
}
