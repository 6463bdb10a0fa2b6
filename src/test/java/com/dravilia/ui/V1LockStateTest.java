/*
 * Checks the v1 lock's home screen against an in-memory API server and a fake lock, which the
 * class starts once and stops at the end. One test opens the home with Bluetooth already on, then
 * waits for the lock's state, battery and button label. The other opens it with Bluetooth off and
 * scanning barred, then turns Bluetooth on and waits for the lock to be found. Both tests poll
 * with MainScreen.idleUntil instead of asserting at once, because the scan and the server round
 * trips finish later.
 */
package com.dravilia.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        // Set before the screen opens, so the lock's first status report carries 70. The last
        // assertion checks that this level reached the server's record of the lock through the
        // status relay, which passes it to mainScreen.reported.
        lock.battery = 70;
        DraviliaActivity screen = V1Lock.open(me, "Cellar");

        MainScreen.idleUntil(() -> "Locked".equals(V1Lock.status(screen)));
        assertTrue(lock.isConnected());
        assertEquals("Battery 70%", V1Lock.text(screen, R.id.battery_level_text));
        // While the lock is locked, the button's description offers the opposite action.
        assertEquals("Unlock", screen.findViewById(R.id.button).getContentDescription());
        assertEquals(70, key.lock.battery);
    }

    @Test
    public void bluetoothTurnedOnOverTheHomeFindsTheLock() throws Exception {
        ApiServer.User me = V1Lock.server.addUser("v1-bt-off@user.example", "Passw0rd", "Kato");
        MainScreenApi.Key key = V1Lock.key(me, "Attic", 0);
        FakeLock lock = V1Lock.lock(key).start();
        MainActivity main = MainScreen.start(V1Lock.server, me);
        V1Lock.bluetoothOn();
        // off, and no scanning while off (the phone's "Bluetooth scanning" setting)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBleScanAlwaysAvailable(false);
        MainScreen.row(main, "Attic").performClick();
        DraviliaActivity screen = Robolectric.buildActivity(DraviliaActivity.class, MainScreen.nextStarted(main)).setup().get();
        // Waits only for the key to load: with Bluetooth off the lock can't be reached yet, so no
        // status is awaited here.
        MainScreen.idleUntil(() -> screen.getKey() != null);

        // switched on from the quick settings, the lock screen still in front
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The state-change broadcast is sent by hand so that the screen's receiver sees Bluetooth
        // come on.
        screen.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        MainScreen.idleUntil(() -> "Locked".equals(V1Lock.status(screen)));
        assertTrue(lock.isConnected());
    }
}
