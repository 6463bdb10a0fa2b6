package com.dravilia.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.FakeLock;
import com.dravilia.standin.MainScreenApi;
import com.dravilia.standin.ProMaintenanceApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.uribeacon.config.GattService;

import java.util.UUID;

/** A Pro lock owned by a new user, its stand-in powered on, and its settings opened from the lock screen as the app opens them. */
final class ProLockSettings {

    final ApiServer server;
    final MainScreenApi.Key key;
    final FakeLock lock;
    final ProMaintenanceApi.Lock record;
    Dravilia2Activity home;
    Dravilia2SettingsActivity settings;
    org.robolectric.android.controller.ActivityController<Dravilia2SettingsActivity> settingsController;
    private String mail;

    private ProLockSettings(ApiServer server, MainScreenApi.Key key, FakeLock lock) {
        this.server = server;
        this.key = key;
        this.lock = lock;
        this.record = server.proMaintenance.lock(key.lock);
    }

    /** A new user owning a Pro lock, with the lock's stand-in powered on; change them, then open the settings. */
    static ProLockSettings create(ApiServer server, String mail) {
        ApiServer.User me = server.addUser(mail, "Passw0rd", "Pro Owner");
        MainScreenApi.Key key = server.mainScreen.addKey(me, "Office", "Dravilia Pro", 0);
        ProLockSettings pro = new ProLockSettings(server, key, FakeLock.pro(UUID.fromString(key.lock.uuid),
                String.format("C0:00:00:00:%02X:%02X", (key.lock.id >> 8) & 0xff, key.lock.id & 0xff)).start());
        pro.mail = mail;
        return pro;
    }

    static ProLockSettings openSettings(ApiServer server, String mail) throws Exception {
        return create(server, mail).openSettings();
    }

    /** Signs in through the app, opens the lock from the key list and its settings from the menu, and waits for the key. */
    ProLockSettings openSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // the phone's Bluetooth is on
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ApiServer.User me = new ApiServer.User();
        me.mail = mail;
        me.password = "Passw0rd";
        MainActivity main = MainScreen.start(server, me);
        // after MainScreen's BLEService binding, which would otherwise answer this one too
        GattService gatt = Robolectric.buildService(GattService.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GattService.class), gatt.onBind(null));
        MainScreen.row(main, "Office").performClick();
        home = Robolectric.buildActivity(Dravilia2Activity.class, MainScreen.nextStarted(main)).setup().get();
        MainScreen.idleUntil(() -> server.requests().contains("GET /v2/keys/" + key.id));
        Shadows.shadowOf(home).clickMenuItem(R.id.action_settings);
        Intent intent = MainScreen.nextStarted(home);
        settingsController = Robolectric.buildActivity(Dravilia2SettingsActivity.class, intent).setup();
        settings = settingsController.get();
        waitFor(() -> ((TextView) settings.findViewById(R.id.set_dravilia_id)).length() > 0 || key.lock.salesId == null);
        MainScreen.idleFor(1000);
        return this;
    }

    /** Builds the screen the activity started last, as the system would. */
    static <T extends Activity> T open(Class<T> type, Activity from) {
        Intent intent = MainScreen.nextStarted(from);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds; the lock's Rx timeouts run on real time, so this waits up to a minute. */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            MainScreen.idleFor(100);
            Thread.sleep(100);
        }
        org.junit.Assert.assertTrue("condition not met in time", condition.getAsBoolean());
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        MainScreen.idle();
    }

    /** Clicks a view of the dialog fragment shown under this tag. */
    static void clickInDialog(androidx.fragment.app.FragmentActivity activity, String tag, int id) throws InterruptedException {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) instanceof DialogFragment
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (!(f instanceof DialogFragment) || ((DialogFragment) f).getDialog() == null) {
            throw new AssertionError("no dialog " + tag);
        }
        ((DialogFragment) f).getDialog().findViewById(id).performClick();
        MainScreen.idle();
    }

    /** The text of the dialog fragment shown under this tag. */
    static String dialogText(androidx.fragment.app.FragmentActivity activity, String tag) throws InterruptedException {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) instanceof DialogFragment);
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (!(f instanceof DialogFragment) || ((DialogFragment) f).getDialog() == null) {
            throw new AssertionError("no dialog " + tag);
        }
        return MainScreen.dialogText(((DialogFragment) f).getDialog());
    }
}
