package com.dravilia.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.FakeLock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.uribeacon.config.GattService;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Opens the Pro lock setup from the main screen and walks its cards with a Pro lock stand-in. */
final class ProSetup {

    /** Logs in, turns Bluetooth on, grants its and the location permissions, and opens the setup through the main screen's add button. */
    static ActivitySetup2 open(ApiServer server, ApiServer.User me) throws Exception {
        MainActivity main = MainScreen.start(server, me);
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        GattService gatt = Robolectric.buildService(GattService.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GattService.class), gatt.onBind(null));
        main.findViewById(R.id.add_button).performClick();
        // ButterKnife's click gate opens again once the main looper has run
        MainScreen.idle();
        main.findViewById(R.id.add_dravilia_pro).performClick();
        return Robolectric.buildActivity(ActivitySetup2.class, MainScreen.nextStarted(main)).setup().get();
    }

    static FakeLock lock(String address) {
        return FakeLock.pro(UUID.randomUUID(), address).start();
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("not enabled", view.isEnabled());
        view.performClick();
        MainScreen.idle();
    }

    /** The wizard step ("content") on screen is of this type. */
    static boolean shows(FragmentActivity activity, Class<?> step) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("content");
        return step.isInstance(f) && f.isResumed();
    }

    /** The screen the activity started for a result, opened. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult started = Shadows.shadowOf(from).peekNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Hands the finished screen's result back to the one that started it. */
    static void back(Activity from, Activity child) {
        assertTrue("still open", child.isFinishing());
        ShadowActivity.IntentForResult started = Shadows.shadowOf(from).getNextStartedActivityForResult();
        Shadows.shadowOf(from).receiveResult(started.intent, Shadows.shadowOf(child).getResultCode(),
                Shadows.shadowOf(child).getResultIntent());
        MainScreen.idle();
    }

    /** Cards 1 to 3 (the guides) marked done or skipped. */
    static void skipGuides(ActivitySetup2 setup) {
        click(setup, R.id.button_01_1);
        click(setup, R.id.button_02_2);
        click(setup, R.id.button_03_2);
    }

    /** Card 4: scans, pairs with the lock, puts it in setting mode. */
    static void pair(ActivitySetup2 setup, FakeLock lock) throws Exception {
        click(setup, R.id.button_04);
        SetupDravilia2PairingActivity pairing = follow(setup, SetupDravilia2PairingActivity.class);
        click(pairing, R.id.dravilia_icon);
        MainScreen.idleUntil(() -> pairing.findViewById(R.id.complete_text_container) != null
                && pairing.findViewById(R.id.complete_text_container).getVisibility() == View.VISIBLE);
        click(pairing, R.id.finish_button);
        MainScreen.idleUntil(pairing::isFinishing);
        back(setup, pairing);
    }

    /** Card 5: the lock's locked position at its knob's angle, the unlocked one 90 degrees on, clockwise. */
    static void setPositions(ActivitySetup2 setup, FakeLock lock) throws Exception {
        ActivitySetup2SetPos positions = toDirection(setup, lock).get();
        click(positions, R.id.clockwise);
        click(positions, R.id.button_next);
        MainScreen.idleUntil(positions::isFinishing);
        back(setup, positions);
    }

    /** Card 5 up to its direction step, with both positions set as setPositions sets them. */
    static ActivityController<ActivitySetup2SetPos> toDirection(ActivitySetup2 setup, FakeLock lock) throws Exception {
        click(setup, R.id.button_05);
        ShadowActivity.IntentForResult started = Shadows.shadowOf(setup).peekNextStartedActivityForResult();
        ActivityController<ActivitySetup2SetPos> controller = Robolectric.buildActivity(ActivitySetup2SetPos.class, started.intent).setup();
        ActivitySetup2SetPos positions = controller.get();
        click(positions, R.id.button_next);
        MainScreen.idleUntil(() -> shows(positions, Setup2SetPosUnlockFragment.class));
        lock.angle += 90;
        click(positions, R.id.button_next);
        MainScreen.idleUntil(() -> shows(positions, Setup2SetPosDirectionFragment.class));
        return controller;
    }

    /** Card 6: the test screen (another job) reports a passed test. */
    static void passTest(ActivitySetup2 setup) {
        click(setup, R.id.button_06);
        ShadowActivity.IntentForResult started = Shadows.shadowOf(setup).getNextStartedActivityForResult();
        assertEquals(Dravilia2TestActivity.class.getName(), started.intent.getComponent().getClassName());
        Shadows.shadowOf(setup).receiveResult(started.intent, Activity.RESULT_OK, null);
        MainScreen.idle();
    }
}
