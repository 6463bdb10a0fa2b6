package com.dravilia.ui;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The door sensor's auto-lock (with a recurring pause) and open-door alert, sent to a Pro lock from its settings. */
@RunWith(RobolectricTestRunner.class)
public class DoorSensorScheduleTest {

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
    public void autoLockPausedOnWeekendsAndAnOpenDoorAlertAfterThreeMinutes() throws Exception {
        ProLockSettings pro = ProLockSettings.openSettings(server, "door@user.example");
        ProLockSettings.click(pro.settings, R.id.wakarun2_settings);
        Dravilia2SettingsDoorSensorActivity door = ProLockSettings.open(Dravilia2SettingsDoorSensorActivity.class, pro.settings);
        ProLockSettings.click(door, R.id.set_auto_lock);
        ProLockSettings.click(door, R.id.auto_lock_disable_recurring);
        // every day starts selected: the weekdays are taken off, leaving the weekend
        ProLockSettings.click(door, R.id.week_mon);
        ProLockSettings.click(door, R.id.week_tue);
        ProLockSettings.click(door, R.id.week_wed);
        ProLockSettings.click(door, R.id.week_thu);
        ProLockSettings.click(door, R.id.week_fri);
        ProLockSettings.click(door, R.id.set_open_alert);
        ProLockSettings.click(door, R.id.timeout180);
        ProLockSettings.click(door, R.id.button_update);
        ProLockSettings.clickInDialog(door, "alert", R.id.ok);
        // After OK the recorded settings change in the background, so the test polls until byte 3
        // reaches 2 before it checks the other bytes.
        ProLockSettings.waitFor(() -> pro.record.settings[3] == 2);
        assertEquals(1, pro.record.settings[9]);
        // Masking with 0xff reads the byte as unsigned: 180 does not fit a signed byte and is
        // stored as -76, which the mask turns back into 180.
        assertEquals(180, pro.record.settings[10] & 0xff);
        assertTrue((pro.record.settings[11] & 1) != 0 && (pro.record.settings[11] & (1 << 6)) != 0);
        // The lock must end with the same byte 3 that the server recorded, which shows the update
        // reached both.
        assertEquals(pro.record.settings[3], pro.lock.settings[3]);
    }
}
