package com.dravilia.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.FakeLock;
import com.dravilia.standin.MainScreenApi;
import com.dravilia.standin.PubNubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.uribeacon.config.GattService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Opens a v1 lock from the app's start (log in, tap its row on the main screen) with the phone's Bluetooth side set up. */
final class V1Lock {

    static ApiServer server;
    static PubNubServer pubNub;
    /** The lock screen open() hosts, to pause it when another screen comes over it. */
    static ActivityController<DraviliaActivity> screen;

    static void startServers() throws IOException {
        server = MainScreen.startServer();
        pubNub = PubNubServer.startForApp();
        server.lockScreen.pubNub = pubNub;
    }

    static void stopServers() {
        server.stop();
        pubNub.stop();
    }

    /** A user with a key of the given role (0 owner, 1 administrator, 2 guest) on a v1 lock in the room. */
    static MainScreenApi.Key key(ApiServer.User user, String room, int role) {
        MainScreenApi.Key key = server.mainScreen.addKey(user, room, "Dravilia", role);
        key.lock.version = "1.5.0";
        return key;
    }

    /** The key's lock as a BLE peer, not yet powered on. */
    static FakeLock lock(MainScreenApi.Key key) {
        return FakeLock.v1(UUID.fromString(key.lock.uuid), String.format("C1:00:00:00:%02X:%02X", key.lock.id >> 8 & 0xff, key.lock.id & 0xff));
    }

    /** Logs in, taps the room's row and hosts the lock screen it starts, with Bluetooth on and the GATT service bindable. */
    static DraviliaActivity open(ApiServer.User user, String room) throws Exception {
        MainActivity main = MainScreen.start(server, user);
        bluetoothOn();
        MainScreen.row(main, room).performClick();
        Intent intent = MainScreen.nextStarted(main);
        assertEquals(DraviliaActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(DraviliaActivity.class, intent).setup();
        DraviliaActivity lock = screen.get();
        MainScreen.idleUntil(() -> lock.getKey() != null);
        return lock;
    }

    /** The phone's Bluetooth on, its permissions granted and the GATT service bindable. */
    static void bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        GattService gatt = Robolectric.buildService(GattService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, GattService.class),
                new ComponentName(app, GattService.class), gatt.onBind(null));
    }

    /** The next intent the app started for another app (permission prompts skipped). */
    static Intent nextIntent(Activity from) {
        Intent intent = MainScreen.nextStarted(from);
        while (intent.getAction() != null && intent.getAction().endsWith("REQUEST_PERMISSIONS")) {
            intent = MainScreen.nextStarted(from);
        }
        return intent;
    }

    /** Runs the next activity the app started (permission prompts skipped), as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = MainScreen.nextStarted(from);
        while (intent.getComponent() == null) {
            intent = MainScreen.nextStarted(from);
        }
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The lock status the home page shows. */
    static String status(Activity lock) {
        return text(lock, R.id.lock_status);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        MainScreen.idle();
    }

    static void showTab(DraviliaActivity screen, int position) {
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(position);
        MainScreen.idleFor(1000);
    }

    /** The users tab's rows in order: a header as "# title", a user by name, a pending one with its status after it. */
    static List<String> users(DraviliaActivity screen) {
        ListView list = screen.findViewById(R.id.dravilia_user_list);
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView name = row.findViewById(R.id.name);
            if (name == null) {
                rows.add("# " + ((TextView) row).getText());
            } else {
                String status = ((TextView) row.findViewById(R.id.status)).getText().toString();
                rows.add(name.getText() + (status.isEmpty() ? "" : " (" + status + ")"));
            }
        }
        return rows;
    }

    /** Taps the users tab's row showing this name (or "name (status)"). */
    static void tapUser(DraviliaActivity screen, String row) {
        ListView list = screen.findViewById(R.id.dravilia_user_list);
        int position = list.getHeaderViewsCount() + users(screen).indexOf(row);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        MainScreen.idle();
    }

    /** Picks the item at the position in the list of the fragment's dialog (an AlertDialog with items). */
    static void pickItem(FragmentActivity activity, String tag, int position) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ListView items = ((android.app.AlertDialog) fragment.getDialog()).getListView();
        items.performItemClick(items.getChildCount() > position ? items.getChildAt(position) : null, position, position);
        MainScreen.idle();
    }

    /** Opens the lock's settings from the lock screen's menu. */
    static DraviliaSettingsActivity settings(DraviliaActivity screen) throws Exception {
        MainScreen.idleUntil(() -> screen.getKey() != null);
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_settings);
        V1Lock.screen.pause();
        DraviliaSettingsActivity settings = next(screen, DraviliaSettingsActivity.class);
        MainScreen.idleUntil(() -> !text(settings, R.id.room_name).isEmpty());
        // what the app started before (permission prompts) is not this screen's
        while (Shadows.shadowOf(settings).getNextStartedActivity() != null) {
            MainScreen.idle();
        }
        return settings;
    }

    /** The shown androidx dialog fragment with the tag. */
    static DialogFragment dialog(FragmentActivity activity, String tag) {
        MainScreen.idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
