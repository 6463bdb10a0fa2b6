/*
 * Takes the v1 setup checklist through rows 0 to 2 with SetupFlow, then opens the auto-lock row
 * and turns auto-lock on from its third page. Each page change is checked through the activity
 * title. Reading the lock's state and writing the setting are checked through counts of encrypted
 * status and setting requests on the class-wide server. After the screen finishes with RESULT_OK,
 * its result goes back to the checklist, which must then show row 5's content.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.view.View;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.FakeLock;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TurnAutoLockOnOrOffTest {

    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MainScreen.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void autoLockIsReadFromTheLockAndTurnedOn() throws Exception {
        ApiServer.User me = server.addUser("autolock@user.example", "Passw0rd", "Avi");
        FakeLock lock = SetupFlow.v1Lock();
        SetupFlow flow = SetupFlow.start(server, me, lock);
        flow.pairAndPrepare();
        flow.attach();
        flow.testAndConfirm();

        // the test row read the lock's state before
        int statusReads = MainScreen.count(server, "POST /v1/encrypted/dravilia_status");
        // Counted before the row opens, so arrival on page three must add exactly one status read.
        ActivityController<ActivitySetupAutolock> autolock = flow.open(R.id.button_04_2, ActivitySetupAutolock.class);
        ActivitySetupAutolock screen = autolock.get();
        assertEquals("About auto-lock", screen.getTitle().toString());
        SetupFlow.click(SetupFlow.content(screen), R.id.button_next);
        assertEquals("Before turning auto-lock on", screen.getTitle().toString());
        SetupFlow.click(SetupFlow.content(screen), R.id.button_next);
        assertEquals("Turn auto-lock on or off", screen.getTitle().toString());

        // the lock's state is read on arrival: off
        SetupAutolock3Fragment step3 = (SetupAutolock3Fragment) SetupFlow.content(screen);
        MainScreen.idleUntil(() -> MainScreen.count(server, "POST /v1/encrypted/dravilia_status") == statusReads + 1);
        assertFalse(step3.isAutoLockEnabled());

        SetupFlow.click(step3, R.id.auto_lock);
        // Tapping the switch shows an alert first; its ok button leads to the write and a
        // confirmation dialog, and auto-lock counts as on only after that.
        MainScreen.idleUntil(() -> MainScreen.dialogText(MainScreen.latestDialog()).contains(screen.getString(R.string.dravilia_settings_auto_lock_on_alert_text)));
        MainScreen.latestDialog().findViewById(R.id.ok).performClick();
        MainScreen.idleUntil(() -> MainScreen.dialogText(MainScreen.latestDialog()).contains(screen.getString(R.string.dravilia_settings_auto_lock_on_confirm_text)));
        assertTrue(step3.isAutoLockEnabled());
        assertEquals(2, lock.settings[3]);
        // the test row confirmed the setting once before
        assertEquals(2, MainScreen.count(server, "POST /v1/encrypted/dravilia_setting"));
        // The confirmation dialog is closed before next so that the page can finish the screen.
        MainScreen.latestDialog().findViewById(R.id.ok).performClick();
        MainScreen.idle();

        SetupFlow.click(step3, R.id.button_next);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        flow.back(autolock);
        // Once the checklist has taken the auto-lock result, row 5's content must be visible.
        assertEquals(View.VISIBLE, flow.activity().findViewById(R.id.row_content_05).getVisibility());
    }
}
