package com.dravilia.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.FakeLock;
import com.dravilia.standin.MainScreenApi;
import com.dravilia.standin.PubNubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.uribeacon.config.GattService;

import java.io.IOException;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Opens a Pro lock from the app's start (log in, tap its row on the main screen) with the phone's Bluetooth side set up. */
final class ProLock {

    static ApiServer server;
    static PubNubServer pubNub;

    static void startServers() throws IOException {
        server = MainScreen.startServer();
        pubNub = PubNubServer.startForApp();
        server.lockScreen.pubNub = pubNub;
    }

    static void stopServers() {
        server.stop();
        pubNub.stop();
    }

    /** A user with a key of the given role on a Pro lock in the room, and the lock's BLE stand-in, powered on. */
    static MainScreenApi.Key key(ApiServer.User user, String room, int role) {
        MainScreenApi.Key key = server.mainScreen.addKey(user, room, "Dravilia Pro", role);
        key.lock.version = "2.5.0";
        return key;
    }

    static FakeLock lock(MainScreenApi.Key key) {
        return FakeLock.pro(UUID.fromString(key.lock.uuid), String.format("C0:00:00:00:%02X:%02X", key.lock.id >> 8 & 0xff, key.lock.id & 0xff));
    }

    /** Logs in, taps the room's row and hosts the lock screen it starts, with Bluetooth on and the GATT service bindable. */
    static Dravilia2Activity open(ApiServer.User user, String room) throws Exception {
        MainActivity main = MainScreen.start(server, user);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        GattService gatt = Robolectric.buildService(GattService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, GattService.class),
                new ComponentName(app, GattService.class), gatt.onBind(null));
        MainScreen.row(main, room).performClick();
        Intent intent = MainScreen.nextStarted(main);
        assertEquals(Dravilia2Activity.class.getName(), intent.getComponent().getClassName());
        Dravilia2Activity lock = Robolectric.buildActivity(Dravilia2Activity.class, intent).setup().get();
        MainScreen.idleUntil(() -> lock.getKey() != null);
        return lock;
    }

    /** Runs the activity the screen started last, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = MainScreen.nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The lock status the home page shows (the first page of its flipper). */
    static String status(Dravilia2Activity lock) {
        return text(lock, R.id.lock_status);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        MainScreen.idle();
    }
}
