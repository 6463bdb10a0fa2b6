/*
 * Removes a lock that the owner has also shared with a guest, going through the settings'
 * initialize entry. Each step is an "alert"-tagged dialog: two confirmations, then a notice. After
 * the second ok, the test waits for the server to drop every key on the lock and for a new notice
 * dialog. Its ok finishes the settings with result code 9, and handing that code to the lock
 * screen closes the lock screen too.
 */
package com.dravilia.ui;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.MainScreenApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The owner removes the lock from the v1 settings: two confirmations, then every key to it is gone and the lock screen closes. */
@RunWith(RobolectricTestRunner.class)
public class V1LockRemoveTest {

    @BeforeClass
    public static void startServers() throws Exception {
        V1Lock.startServers();
    }

    @AfterClass
    public static void stopServers() {
        V1Lock.stopServers();
    }

    @Test
    public void theOwnerRemovesTheLock() throws Exception {
        ApiServer.User me = V1Lock.server.addUser("v1-remove@user.example", "Passw0rd", "Oda");
        ApiServer.User guest = V1Lock.server.addUser("v1-remove-guest@user.example", "Passw0rd", "Goto");
        MainScreenApi.Key mine = V1Lock.key(me, "Old shed", 0);
        // The guest's key, with role 2, makes the later emptiness check cover shared keys as well
        // as the owner's.
        V1Lock.server.mainScreen.share(mine, guest, 2);
        DraviliaActivity screen = V1Lock.open(me, "Old shed");
        DraviliaSettingsActivity settings = V1Lock.settings(screen);

        V1Lock.click(settings, R.id.initialize);
        DialogFragment first = V1Lock.dialog(settings, "alert");
        assertEquals("Remove this lock from your account?", ((TextView) first.getDialog().findViewById(R.id.text)).getText().toString());
        first.getDialog().findViewById(R.id.ok).performClick();
        // Both confirmations use the "alert" tag, so looking it up again after the first ok
        // returns the second dialog.
        DialogFragment second = V1Lock.dialog(settings, "alert");
        assertEquals("Every key to this lock stops working. Remove it?", ((TextView) second.getDialog().findViewById(R.id.text)).getText().toString());
        second.getDialog().findViewById(R.id.ok).performClick();

        MainScreen.idleUntil(() -> V1Lock.server.mainScreen.keysOnLock(mine.lock.id).isEmpty());
        // The tag alone would still find the second confirmation, so the test waits for a fragment
        // that is not the same object.
        MainScreen.idleUntil(() -> V1Lock.dialog(settings, "alert") != null && V1Lock.dialog(settings, "alert") != second);
        DialogFragment done = V1Lock.dialog(settings, "alert");
        assertEquals("The lock was removed.", ((TextView) done.getDialog().findViewById(R.id.text)).getText().toString());
        done.getDialog().findViewById(R.id.ok).performClick();
        MainScreen.idle();
        assertTrue(settings.isFinishing());
        assertEquals(9, Shadows.shadowOf(settings).getResultCode());
        // The settings' result code 9 is passed to the lock screen by hand, and that result alone
        // makes the lock screen finish.
        Shadows.shadowOf(screen).receiveResult(settings.getIntent(), 9, null);
        assertTrue(screen.isFinishing());
    }
}
