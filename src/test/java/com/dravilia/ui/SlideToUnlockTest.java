package com.dravilia.ui;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;

import com.daimajia.swipe.SwipeLayout;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.FakeLock;
import com.dravilia.standin.MainScreenApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.uribeacon.config.GattService;

import java.util.UUID;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Slide to unlock: a full swipe on a Pro lock's row in the key list unlocks it over Bluetooth, from a small screen over the list. */
@RunWith(RobolectricTestRunner.class)
public class SlideToUnlockTest {

    @BeforeClass
    public static void startServers() throws Exception {
        V1Lock.startServers();
    }

    @AfterClass
    public static void stopServers() {
        V1Lock.stopServers();
    }

    @Test
    public void aFullSwipeUnlocks() throws Exception {
        ApiServer.User me = V1Lock.server.addUser("slide@user.example", "Passw0rd", "Suda");
        MainScreenApi.Key key = V1Lock.server.mainScreen.addKey(me, "Office", "Dravilia Pro", 2);
        key.lock.version = "2.5.0";
        FakeLock lock = FakeLock.pro(UUID.fromString(key.lock.uuid), "C3:00:00:00:00:01").start();
        MainActivity main = MainScreen.start(V1Lock.server, me);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        GattService gatt = Robolectric.buildService(GattService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, GattService.class),
                new ComponentName(app, GattService.class), gatt.onBind(null));

        SwipeLayout row = (SwipeLayout) MainScreen.row(main, "Office");
        row.open(false, true);
        MainScreen.idle();
        UnlockActivity unlock = V1Lock.next(main, UnlockActivity.class);
        MainScreen.idleUntil(() -> !lock.locked);
        MainScreen.idleUntil(() -> "Unlocked.".equals(V1Lock.toast()));
        MainScreen.idleUntil(unlock::isFinishing);
        assertTrue(V1Lock.server.requests().contains("POST /v2/encrypted/key"));
    }
}
