/*
 * Pins a home-screen shortcut from a key row's long-press menu, then launches ShortcutActivity
 * with its intent to toggle a reachable lock. The first test checks that one launch unlocks and
 * the next locks, both on the lock and in the user's access log. The second test makes the server
 * refuse keys so a retry is scheduled, takes the lock out of reach and tears the shortcut down. It
 * then checks that BLEReceiver's handler count is back where it started.
 */
package com.dravilia.ui;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.widget.PopupMenu;

import com.dravilia.R;
import com.dravilia.receiver.BLEReceiver;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.FakeLock;
import com.dravilia.standin.MainScreenApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A home-screen shortcut to a lock, pinned from the key list: tapping it toggles the lock without opening the app. */
@RunWith(RobolectricTestRunner.class)
public class V1LockShortcutTest {

    @BeforeClass
    public static void startServers() throws Exception {
        V1Lock.startServers();
    }

    @AfterClass
    public static void stopServers() {
        V1Lock.stopServers();
    }

    @Test
    public void thePinnedShortcutUnlocksThenLocks() throws Exception {
        ApiServer.User me = V1Lock.server.addUser("v1-shortcut@user.example", "Passw0rd", "Sako");
        MainScreenApi.Key key = V1Lock.key(me, "Cellar", 2);
        // start() makes the lock reachable, and Bluetooth is switched on next, so the shortcut can
        // reach the lock without the server's Remote path.
        FakeLock lock = V1Lock.lock(key).start();
        MainActivity main = MainScreen.start(V1Lock.server, me);
        V1Lock.bluetoothOn();

        MainScreen.row(main, "Cellar").performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_shortcut));
        List<ShortcutInfo> pinned = main.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        // The shortcut's id is the lock's uuid.
        assertEquals(key.lock.uuid, pinned.get(0).getId());
        Intent shortcut = pinned.get(0).getIntent();

        // Each launch builds a new ShortcutActivity from the same intent: the first unlocks the
        // locked lock, the second locks it again.
        Robolectric.buildActivity(ShortcutActivity.class, shortcut).setup();
        MainScreen.idleUntil(() -> !lock.locked);
        MainScreen.idleUntil(() -> "Cellar was unlocked.".equals(V1Lock.toast()));

        Robolectric.buildActivity(ShortcutActivity.class, shortcut).setup();
        MainScreen.idleUntil(() -> lock.locked);
        MainScreen.idleUntil(() -> "Cellar was locked.".equals(V1Lock.toast()));
        // The server records each access as the lock id followed by 1 for the unlock and 0 for the
        // lock, in launch order.
        assertEquals(Arrays.asList(key.lock.id + " 1", key.lock.id + " 0"), me.accesses);
    }

    @Test
    public void aRetryStillDueWhenTheLockDropsOutStartsNoScanAfterTheShortcutEnds() throws Exception {
        ApiServer.User me = V1Lock.server.addUser("v1-shortcut-drop@user.example", "Passw0rd", "Sako");
        MainScreenApi.Key key = V1Lock.key(me, "Attic", 2);
        FakeLock lock = V1Lock.lock(key).start();
        MainActivity main = MainScreen.start(V1Lock.server, me);
        V1Lock.bluetoothOn();
        // as on a phone, letting go of the scan service does not call back onServiceDisconnected
        Shadows.shadowOf(main.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        // Taken before the shortcut starts, so the final check can show that no handler is left
        // behind.
        int handlers = BLEReceiver.handlers.size();

        // With keys refused, the shortcut's first attempt fails and schedules a retry.
        V1Lock.server.v1Lock.refuseKeys = true;
        ActivityController<ShortcutActivity> shortcut = Robolectric.buildActivity(ShortcutActivity.class,
                ShortcutActivity.createIntent(main, key.lock.id, "Attic", key.lock.uuid, key.lock.version)).setup();
        // the refused key sets a retry half a second ahead, and the lock goes out of reach before it runs
        for (int i = 0; i < 1000 && shortcut.get().retryCount == 0; i++) {
            MainScreen.idleFor(10);
            Thread.sleep(10);
        }
        assertEquals(1, shortcut.get().retryCount);
        lock.stop();
        MainScreen.idle();
        // With the lock gone, the shortcut finishes while its retry is still pending.
        assertTrue(shortcut.get().isFinishing());
        shortcut.pause().stop().destroy();
        // Idling for 1000 ms after destroy runs past the retry's half-second due time.
        MainScreen.idleFor(1000);
        // refuseKeys is reset before the assertion, so a failure here does not leave the class's
        // shared server refusing keys for the other test.
        V1Lock.server.v1Lock.refuseKeys = false;
        // An equal handler count shows the overdue retry started no scan after the shortcut ended.
        assertEquals(handlers, BLEReceiver.handlers.size());
    }
}
