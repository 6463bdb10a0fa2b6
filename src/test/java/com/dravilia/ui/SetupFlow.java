/*
 * Drives the v1 lock setup checklist in Robolectric, from the main screen's add dialog through
 * each row's screen. start grants Bluetooth and location permissions, turns Bluetooth on, binds
 * GattService and starts the lock. It then builds ActivitySetup from the intent the main screen
 * launched and keeps that controller and the lock for the later steps. Each row follows one order:
 * open taps a button, checks which activity was started, pauses the checklist and builds the new
 * screen; the test drives that screen until it finishes; back hands its result to the checklist
 * and resumes it. pair and test also build the screen the checklist starts right after back. The
 * static helpers idle the main looper around each action so queued UI work runs before the next
 * check.
 */
package com.dravilia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.FakeLock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.uribeacon.config.GattService;

import java.util.UUID;

/** Steps the v1 setup tests share: from the main screen's add dialog to the checklist, and each row's screens. */
final class SetupFlow {

    /** The checklist (ActivitySetup) and the screens it has open. */
    final ActivityController<ActivitySetup> setup;
    /**
     * The lock given to start; it may be null, and start then starts no lock.
     */
    final FakeLock lock;

    private SetupFlow(ActivityController<ActivitySetup> setup, FakeLock lock) {
        this.setup = setup;
        this.lock = lock;
    }

    /** A v1 lock nearby, Bluetooth on; the user logs in, taps + and picks the classic lock (option 1). */
    static SetupFlow start(ApiServer server, ApiServer.User user, FakeLock lock) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow application reports these permissions as granted, so permission checks in the
        // app succeed without a request.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Robolectric's service controller creates a GattService, and its binder is handed to any
        // bindService call for that component.
        GattService gatt = Robolectric.buildService(GattService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GattService.class), gatt.onBind(null));
        // A null lock is allowed; the flow then runs with no lock started.
        if (lock != null) {
            lock.start();
        }
        MainActivity main = MainScreen.start(server, user);
        // Taps the add menu item and lets the dialog appear, then picks list item 1; the assert
        // below checks that this choice started ActivitySetup.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        MainScreen.idle();
        shadowOf((AlertDialog) MainScreen.latestDialog()).clickOnItem(1);
        Intent intent = MainScreen.nextStarted(main);
        assertEquals(ActivitySetup.class.getName(), intent.getComponent().getClassName());
        // setup() takes the checklist through create, start, postCreate, resume and visible, so it
        // begins in the resumed state.
        return new SetupFlow(Robolectric.buildActivity(ActivitySetup.class, intent).setup(), lock);
    }

    static FakeLock v1Lock() {
        // The last address byte comes from the clock, so separate calls usually get different
        // addresses; for example, a nanoTime whose remainder by 256 is 44 gives "2C".
        return FakeLock.v1(UUID.randomUUID(), "C0:11:00:00:00:" + String.format("%02X", (int) (System.nanoTime() % 256)));
    }

    ActivitySetup activity() {
        return setup.get();
    }

    /** Taps a row's button; the checklist goes to the background and the screen it starts opens. */
    <T extends Activity> ActivityController<T> open(int button, Class<T> type) {
        click(activity(), button);
        // The started intent is checked before the screen is built, so a wrong button fails here
        // and not later. The checklist is only paused; back resumes it.
        Intent intent = MainScreen.nextStarted(activity());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        setup.pause();
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The finished screen's result goes back to the checklist, which comes to the front again. */
    void back(ActivityController<? extends Activity> screen) {
        Activity done = screen.get();
        // A screen that has not called finish fails the test here, with its class name in the
        // message.
        assertTrue(done.getClass().getSimpleName() + " did not finish", done.isFinishing());
        // The screen's own intent is the one the checklist started, which lets Robolectric match
        // it to the request code in onActivityResult.
        shadowOf(activity()).receiveResult(screen.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        // The finished screen is torn down before the checklist resumes, so only one of them is
        // active at a time.
        screen.pause().stop().destroy();
        setup.resume();
        MainScreen.idle();
    }

    /** Row 0: scan, pair, finish; the prepare screen that follows is returned open. */
    ActivityController<ActivitySetupPrepare> pair() throws Exception {
        ActivityController<SetupDraviliaPairingActivity> pairing = open(R.id.button_01, SetupDraviliaPairingActivity.class);
        // Tapping the icon starts the pairing; the finish button being on screen is taken as the
        // sign that pairing is done.
        click(pairing.get(), R.id.dravilia_icon);
        MainScreen.idleUntil(() -> visible(pairing.get(), R.id.finish_button));
        click(pairing.get(), R.id.finish_button);
        back(pairing);
        // Coming back from pairing makes the checklist start the prepare screen at once, so that
        // intent is the next one started.
        Intent intent = MainScreen.nextStarted(activity());
        assertEquals(ActivitySetupPrepare.class.getName(), intent.getComponent().getClassName());
        setup.pause();
        return Robolectric.buildActivity(ActivitySetupPrepare.class, intent).setup();
    }

    /** Row 0 done: pairing, then the mounting described as lengthways, locked sideways, unlocking clockwise. */
    void pairAndPrepare() throws Exception {
        ActivityController<ActivitySetupPrepare> prepare = pair();
        click(page(prepare.get(), ActivitySetupPrepare.DeviceOrientationFragment.class), R.id.device_orientation_lengthways);
        click(page(prepare.get(), ActivitySetupPrepare.LockedDegreeFragment.class), R.id.locked_degree_sideways);
        click(page(prepare.get(), ActivitySetupPrepare.UnlockDirectionFragment.class), R.id.unlock_direction_clock);
        // After the three choices the prepare screen is expected to finish by itself, and back
        // requires that.
        MainScreen.idleUntil(prepare.get()::isFinishing);
        back(prepare);
    }

    /** Row 1 done: the guide with the first type on each step. */
    void attach() {
        ActivityController<ActivitySetupAttachment> guide = open(R.id.button_02, ActivitySetupAttachment.class);
        // content is looked up again before each click, because the fragment tagged content may
        // change after each next.
        click(content(guide.get()), R.id.circular_button_1);
        click(content(guide.get()), R.id.button_next);
        click(content(guide.get()), R.id.crescent_button_1);
        click(content(guide.get()), R.id.button_next);
        click(content(guide.get()), R.id.spacer_button_2);
        click(content(guide.get()), R.id.button_next);
        back(guide);
    }

    /** Row 2: the user locks and unlocks from the test screen and says it worked; the confirm screen follows, returned open. */
    ActivityController<ActivitySetupConfirm> test() throws Exception {
        ActivityController<DraviliaTestActivity> test = open(R.id.button_03, DraviliaTestActivity.class);
        DraviliaTestActivity screen = test.get();
        MainScreen.idleUntil(() -> screen.findViewById(R.id.button) != null && screen.findViewById(R.id.button).isEnabled());
        // The state is captured first so the test works whichever way the lock starts: the first
        // tap flips it and the second flips it back.
        boolean wasLocked = lock.locked;
        click(screen, R.id.button);
        MainScreen.idleUntil(() -> lock.locked != wasLocked);
        // The question follows the new state: a lock that was locked is now unlocked, so the
        // unlocked question is the one answered.
        answerYes(screen.getString(wasLocked ? R.string.dravilia_test_confirm_unlocked : R.string.dravilia_test_confirm_locked));
        click(screen, R.id.button);
        MainScreen.idleUntil(() -> lock.locked == wasLocked);
        answerYes(screen.getString(wasLocked ? R.string.dravilia_test_confirm_locked : R.string.dravilia_test_confirm_unlocked));
        MainScreen.idleUntil(screen::isFinishing);
        back(test);
        // As in pair, the checklist starts the confirm screen at once after the test screen's
        // result.
        Intent intent = MainScreen.nextStarted(activity());
        assertEquals(ActivitySetupConfirm.class.getName(), intent.getComponent().getClassName());
        setup.pause();
        return Robolectric.buildActivity(ActivitySetupConfirm.class, intent).setup();
    }

    /** Row 2 done: test, then both confirm pages. */
    void testAndConfirm() throws Exception {
        ActivityController<ActivitySetupConfirm> confirm = test();
        // Two next taps page through both confirm pages, and back then requires the screen to have
        // finished.
        click(content(confirm.get()), R.id.button_next);
        click(content(confirm.get()), R.id.button_next);
        back(confirm);
    }

    /** Answers yes to the test screen's "did it lock / unlock?" question. */
    static void answerYes(String question) throws Exception {
        // The wait also requires a showing dialog whose message equals the question, so an older
        // dialog still recorded as latest is not answered by mistake.
        MainScreen.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).equals(question));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.idle();
    }

    static Fragment content(FragmentActivity activity) {
        // Idling 100 ms lets posted fragment transactions run before the lookup, which returns
        // null if no fragment has the tag content.
        MainScreen.idleFor(100);
        return activity.getSupportFragmentManager().findFragmentByTag("content");
    }

    /** The pager's page of this type (the prepare screen). */
    static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        MainScreen.idleFor(100);
        return MainScreen.fragment(activity, type);
    }

    static void click(Activity activity, int id) {
        // Idling before the lookup lets pending layout or fragment work add the view, and idling
        // after runs what the click posted.
        MainScreen.idle();
        activity.findViewById(id).performClick();
        MainScreen.idle();
    }

    static void click(Fragment fragment, int id) {
        // Unlike the activity version this does not idle before the lookup, because content and
        // page have already idled.
        fragment.getView().findViewById(id).performClick();
        MainScreen.idle();
    }

    static String text(Activity activity, int id) {
        MainScreen.idle();
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(EditText field, String text) {
        // setText notifies the field's text watchers, and idling then runs any work they posted.
        field.setText(text);
        MainScreen.idle();
    }

    static boolean visible(Activity activity, int id) {
        // isShown also needs every ancestor to be visible, so a view in a hidden parent counts as
        // not visible, as does an id that is not found.
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }
}
