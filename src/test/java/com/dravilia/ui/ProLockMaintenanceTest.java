/*
 * Robolectric tests of the maintenance jobs on a Pro lock's settings screen. Each test starts from
 * ProLockSettings, which adds a new user owning one Pro lock, powers on its FakeLock and opens the
 * settings from the lock screen. A test taps a setting and confirms the dialog fragments it shows
 * under the "alert" tag. It then polls with ProLockSettings.waitFor until the FakeLock, the
 * server's maintenance record, or both reflect the job. The polling has to run real time, because
 * the lock's Rx timeouts do. One API server is started for the class, and a different mail per
 * test keeps each user and lock apart.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.SeekBar;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs from a Pro lock's settings: reboot, force rotation, automatic positions, positions by hand, push button and volumes, volume preview, diagnosis. */
@RunWith(RobolectricTestRunner.class)
public class ProLockMaintenanceTest {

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
    public void rebootTheLock() throws Exception {
        ProLockSettings pro = ProLockSettings.openSettings(server, "reboot@user.example");
        ProLockSettings.click(pro.settings, R.id.reboot);
        ProLockSettings.clickInDialog(pro.settings, "alert", R.id.ok);
        // Both counters must reach one: the lock rebooted once and the server recorded that one
        // reboot.
        ProLockSettings.waitFor(() -> pro.lock.reboots == 1 && pro.record.reboots == 1);
        ProLockSettings.waitFor(() -> MainScreen.dialogText(MainScreen.latestDialog()).contains(
                pro.settings.getString(R.string.dravilia2_settings_reboot_complete_message)));
    }

    @Test
    public void forceRotateTheMotor() throws Exception {
        ProLockSettings pro = ProLockSettings.openSettings(server, "rotate@user.example");
        ProLockSettings.click(pro.settings, R.id.force_rotation);
        // ProLockSettings.open fails unless the settings screen's last started intent targets the
        // rotation screen, and builds the screen from that intent.
        Dravilia2ForceRotationActivity rotation = ProLockSettings.open(Dravilia2ForceRotationActivity.class, pro.settings);
        ProLockSettings.click(rotation, R.id.rotation_right);
        ProLockSettings.waitFor(() -> !pro.lock.locked);
        assertEquals(0, pro.lock.settings[2]);
        assertTrue(ProLockSettings.dialogText(rotation, "alert").contains(rotation.getString(R.string.dravilia2_settings_force_rotation_complete_dialog_message)));
        // The rotation screen sets RESULT_OK for the settings screen that started it.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(rotation).getResultCode());
    }

    @Test
    public void theRotationScreenSurvivesTurningThePhoneWhenItsKeyDidNotLoad() throws Exception {
        ProLockSettings pro = ProLockSettings.openSettings(server, "rotate-turn@user.example");
        ProLockSettings.click(pro.settings, R.id.force_rotation);
        // the key is gone from the server when the screen asks for it
        server.mainScreen.removeKey(pro.key);
        Dravilia2ForceRotationActivity rotation = Robolectric.buildActivity(Dravilia2ForceRotationActivity.class,
                MainScreen.nextStarted(pro.settings)).setup().recreate().get();
        // Idling lets the failed key request and the recreated screen's work finish before the
        // screen is checked.
        MainScreen.idle();
        assertFalse(rotation.isFinishing());
    }

    @Test
    public void recalibrateThePositionsAutomatically() throws Exception {
        ProLockSettings pro = ProLockSettings.openSettings(server, "auto@user.example");
        ProLockSettings.click(pro.settings, R.id.reset_auto);
        Dravilia2AutoSetupActivity setup = ProLockSettings.open(Dravilia2AutoSetupActivity.class, pro.settings);
        ProLockSettings.click(setup, R.id.start_setup);
        // The wait needs the dialog showing with its list adapter set, because clickOnItem needs
        // an adapter to reach the item.
        ProLockSettings.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter() != null);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ProLockSettings.waitFor(setup::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(setup).getResultCode());
        // The server's first recorded setting equals the FakeLock's current angle, so the position
        // sent is the one the lock reported.
        assertEquals(pro.lock.angle, pro.record.settings[0]);
    }

    @Test
    public void recalibrateThePositionsByHandWithThePhoneTurnedHalfway() throws Exception {
        ProLockSettings pro = ProLockSettings.openSettings(server, "manual@user.example");
        ProLockSettings.click(pro.settings, R.id.reset_manual);
        ActivityController<ActivitySetup2SetPos> controller =
                Robolectric.buildActivity(ActivitySetup2SetPos.class, MainScreen.nextStarted(pro.settings)).setup();
        ProLockSettings.waitFor(() -> ProSetup.shows(controller.get(), Setup2SetPosLockFragment.class));
        ProLockSettings.click(controller.get(), R.id.button_next);
        ProLockSettings.waitFor(() -> ProSetup.shows(controller.get(), Setup2SetPosUnlockFragment.class));

        // Calling recreate turns the phone between the steps. The new activity instance must carry
        // on from the unlock step it was showing.
        ActivitySetup2SetPos positions = controller.recreate().get();
        // Turning the lock by 90 between the steps makes the two recorded positions differ. If the
        // angle was A when the lock position was taken, settings[0] must be A and the low byte of
        // settings[1] must be A + 90, as the checks below expect.
        pro.lock.angle += 90;
        ProLockSettings.click(positions, R.id.button_next);
        ProLockSettings.waitFor(() -> ProSetup.shows(positions, Setup2SetPosDirectionFragment.class));
        ProLockSettings.click(positions, R.id.clockwise);
        ProLockSettings.click(positions, R.id.button_next);
        ProLockSettings.waitFor(positions::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(positions).getResultCode());
        assertEquals(pro.lock.angle - 90, pro.record.settings[0]);
        // Only the low eight bits of settings[1] are compared with the angle.
        assertEquals(pro.lock.angle, pro.record.settings[1] & 0xff);
    }

    @Test
    public void turnThePushButtonOnAndSetAVolume() throws Exception {
        ProLockSettings pro = ProLockSettings.openSettings(server, "button@user.example");
        ProLockSettings.click(pro.settings, R.id.push_button);
        // The first OK confirms turning the push button on. The second, after the record's index 8
        // reads 1, closes the dialog that follows.
        ProLockSettings.clickInDialog(pro.settings, "alert", R.id.ok);
        ProLockSettings.waitFor(() -> pro.record.settings[8] == 1);
        ProLockSettings.clickInDialog(pro.settings, "alert", R.id.ok);

        ((SeekBar) pro.settings.findViewById(R.id.volume_normal)).setProgress(2);
        // The seek bar's progress of 2, set just above, is what this tap sends. Both the server
        // record and the FakeLock must then hold 2 at index 6.
        ProLockSettings.click(pro.settings, R.id.set_normal);
        ProLockSettings.waitFor(() -> pro.record.settings[6] == 2);
        assertEquals(2, pro.lock.settings[6]);
    }

    @Test
    public void previewAVolumeOnTheLock() throws Exception {
        ProLockSettings pro = ProLockSettings.openSettings(server, "preview@user.example");
        // A copy of the lock's settings taken before the preview, so the last check can show the
        // preview left them as they were.
        byte[] settings = pro.lock.settings.clone();
        ProLockSettings.click(pro.settings, R.id.play_warning);
        ProLockSettings.waitFor(() -> {
            for (byte[] write : pro.lock.writes) {
                // Looks through every write the FakeLock received for one whose first byte, read
                // as unsigned, is 0x0a.
                if ((write[0] & 0xff) == 0x0a) {
                    return true;
                }
            }
            return false;
        });
        ProLockSettings.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && MainScreen.dialogText(ShadowAlertDialog.getLatestAlertDialog())
                .contains(pro.settings.getString(R.string.dravilia2_settings_played)));
        // past the second after which the app ends the sound test, and the one after which it ends the abort; a crash would surface here
        MainScreen.idleFor(2000);
        // Equal arrays mean neither the preview nor its ending changed the lock's stored settings.
        assertArrayEquals(settings, pro.lock.settings);
    }

    @Test
    public void diagnoseTheLock() throws Exception {
        ProLockSettings pro = ProLockSettings.create(server, "diagnose@user.example");
        // The version is set between create and openSettings, so the key the settings screen loads
        // from the server already carries it.
        pro.key.lock.version = "2.7.0";
        pro.openSettings();
        ProLockSettings.click(pro.settings, R.id.diagnose_pro);
        ProLockSettings.clickInDialog(pro.settings, "alert", R.id.ok);
        // The test waits for two diagnoses on the record, and the check below requires the two to
        // be equal.
        ProLockSettings.waitFor(() -> pro.record.diagnoses.size() == 2);
        assertEquals(pro.record.diagnoses.get(0), pro.record.diagnoses.get(1));
    }
}
