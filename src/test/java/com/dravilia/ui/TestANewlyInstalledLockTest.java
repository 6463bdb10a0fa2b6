/*
 * Drives the two test screens used when a lock has just been installed: Dravilia2TestActivity for
 * a Pro lock and DraviliaTestActivity for a v1 lock. Each is built straight from its createIntent,
 * with a home from ProLockSettings.openSettings. The Pro test uses the settings' lock, and the v1
 * test starts its own. Both tap the button, wait for the FakeLock to change state, answer yes to
 * the matching dialog, and repeat for the reverse. Then they check that the screen finished with
 * RESULT_OK.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.ParcelUuid;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.FakeLock;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The setup test of a newly installed lock: the user locks and unlocks it from the test screen and answers that it worked. */
@RunWith(RobolectricTestRunner.class)
public class TestANewlyInstalledLockTest {

    /**
     * One server for all tests in the class, started by MainScreen and stopped after the last
     * test.
     */
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MainScreen.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Answers yes to the test screen's "did it lock / unlock?" question. */
    private static void answerYes(String question) throws Exception {
        // Requires a showing dialog whose message equals the question before answering, so an
        // older dialog still recorded as latest is not answered.
        ProLockSettings.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).equals(question));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.idle();
    }

    @Test
    public void aProLockTestEndsWhenUnlockAndLockAreConfirmed() throws Exception {
        ProLockSettings pro = ProLockSettings.openSettings(server, "test2@user.example");
        FakeLock lock = pro.lock;
        // Set to locked so the order is fixed: the first tap must unlock and the second must lock.
        lock.locked = true;
        // Unlike the v1 screen's createIntent, this one also takes the FakeLock's device as its
        // last argument.
        Dravilia2TestActivity test = Robolectric.buildActivity(Dravilia2TestActivity.class, Dravilia2TestActivity.createIntent(
                pro.home, new ParcelUuid(lock.uuid), null, "New room", "Try the lock", null, lock.device)).setup().get();
        ProLockSettings.waitFor(() -> test.findViewById(R.id.button) != null && test.findViewById(R.id.button).isEnabled());
        ProLockSettings.click(test, R.id.button);
        ProLockSettings.waitFor(() -> !lock.locked);
        answerYes(test.getString(R.string.dravilia_test_confirm_unlocked));
        ProLockSettings.click(test, R.id.button);
        ProLockSettings.waitFor(() -> lock.locked);
        answerYes(test.getString(R.string.dravilia_test_confirm_locked));
        // Checked right after the second answer, with no wait, so the screen must finish as soon
        // as both are confirmed.
        assertTrue(test.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(test).getResultCode());
    }

    @Test
    public void aV1LockTestReturnsTheLocksSetting() throws Exception {
        ProLockSettings pro = ProLockSettings.openSettings(server, "test1@user.example");
        FakeLock lock = FakeLock.v1(UUID.randomUUID(), "C0:00:00:00:01:01").start();
        DraviliaTestActivity test = Robolectric.buildActivity(DraviliaTestActivity.class, DraviliaTestActivity.createIntent(
                pro.home, new ParcelUuid(lock.uuid), null, "New room", "Try the lock", null)).setup().get();
        ProLockSettings.waitFor(() -> test.findViewById(R.id.button) != null && test.findViewById(R.id.button).isEnabled());
        // The starting state is captured so the test works whichever way the v1 lock begins; the
        // questions follow from it.
        boolean wasLocked = lock.locked;
        ProLockSettings.click(test, R.id.button);
        ProLockSettings.waitFor(() -> lock.locked != wasLocked);
        answerYes(test.getString(wasLocked ? R.string.dravilia_test_confirm_unlocked : R.string.dravilia_test_confirm_locked));
        ProLockSettings.click(test, R.id.button);
        ProLockSettings.waitFor(() -> lock.locked == wasLocked);
        answerYes(test.getString(wasLocked ? R.string.dravilia_test_confirm_locked : R.string.dravilia_test_confirm_unlocked));
        ProLockSettings.waitFor(test::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(test).getResultCode());
        // The result intent must carry the lock's setting, and a null from getSettingFromIntent
        // fails the test.
        assertFalse(DraviliaTestActivity.getSettingFromIntent(Shadows.shadowOf(test).getResultIntent()) == null);
    }
}
