/*
 * Tests the door sensor step of the Pro setup wizard against a fake lock. The first test sets
 * auto-lock with a recurring rest day and a three-minute open alert. It checks the result intent
 * the sensor screen returns, then registers and reads the values the lock stored. The second test
 * rebuilds the sensor screen partway through and checks it stays on the same step.
 */
package com.dravilia.ui;

import android.content.Intent;

import com.dravilia.R;
import com.dravilia.data.model.AutoLockType;
import com.dravilia.data.model.DoorOpenNotificationTimeOut;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.FakeLock;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetUpTheDoorSensorTest {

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
    public void autoLockAndTheOpenAlertReachTheLockAtRegistration() throws Exception {
        ActivitySetup2 setup = ProSetup.open(server, server.addUser("door@user.example", "Passw0rd", "Dora Door"));
        FakeLock lock = ProSetup.lock("C0:00:00:00:12:05");
        ProSetup.skipGuides(setup);
        ProSetup.pair(setup, lock);
        ProSetup.setPositions(setup, lock);
        ProSetup.passTest(setup);

        ProSetup.click(setup, R.id.button_07_2);
        ActivitySetup2DoorSensor sensor = ProSetup.follow(setup, ActivitySetup2DoorSensor.class);
        ProSetup.click(sensor, R.id.button_next);
        ProSetup.click(sensor, R.id.button_next);
        ProSetup.click(sensor, R.id.button_next);
        // auto-lock on, resting on Sundays all day
        ProSetup.click(sensor, R.id.auto_lock);
        ProSetup.click(sensor, R.id.auto_lock_disable_recurring);
        // After the six weekday taps the days extra holds only 0, the Sunday the comment above
        // names.
        ProSetup.click(sensor, R.id.week_mon);
        ProSetup.click(sensor, R.id.week_tue);
        ProSetup.click(sensor, R.id.week_wed);
        ProSetup.click(sensor, R.id.week_thu);
        ProSetup.click(sensor, R.id.week_fri);
        ProSetup.click(sensor, R.id.week_sat);
        ProSetup.click(sensor, R.id.all_day_switch_recurring);
        ProSetup.click(sensor, R.id.button_next);
        // the open alert after three minutes
        ProSetup.click(sensor, R.id.timeout180);
        ProSetup.click(sensor, R.id.button_next);

        // The result intent is checked here, before ProSetup.back returns to the wizard.
        Intent result = Shadows.shadowOf(sensor).getResultIntent();
        assertEquals(AutoLockType.WAKARUN, ActivitySetup2DoorSensor.getAutoLockTypeExtra(result));
        assertEquals(Arrays.asList(0), ActivitySetup2DoorSensor.getDaysOfWeekExtra(result));
        assertNotNull(ActivitySetup2DoorSensor.getStartTimeExtra(result));
        assertEquals(DoorOpenNotificationTimeOut.TIME180, ActivitySetup2DoorSensor.getDoorOpenTimeOutExtra(result));
        ProSetup.back(setup, sensor);

        ProSetup.click(setup, R.id.button_08);
        // The chosen values reach the lock only at registration, so its settings are read after
        // the button_08 tap and the dialog that follows.
        MainScreen.idleUntil(() -> setup.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        assertEquals(AutoLockType.WAKARUN.getValue(), lock.settings[3]);
        assertEquals(1, lock.settings[9]);
        // 180 seconds is the three-minute alert; the mask keeps a byte value above 127 from
        // reading as negative.
        assertEquals(180, lock.settings[10] & 0xff);
        assertEquals(1, lock.settings[11]);
    }

    @Test
    public void turningThePhoneKeepsTheWizardsStep() throws Exception {
        ActivitySetup2 setup = ProSetup.open(server, server.addUser("turning@user.example", "Passw0rd", "Tom Turn"));
        FakeLock lock = ProSetup.lock("C0:00:00:00:12:06");
        ProSetup.skipGuides(setup);
        ProSetup.pair(setup, lock);
        ProSetup.setPositions(setup, lock);
        ProSetup.passTest(setup);

        ProSetup.click(setup, R.id.button_07_2);
        ActivityController<ActivitySetup2DoorSensor> sensor = Robolectric.buildActivity(ActivitySetup2DoorSensor.class,
                Shadows.shadowOf(setup).peekNextStartedActivityForResult().intent).setup();
        ProSetup.click(sensor.get(), R.id.button_next);
        // Recreating after one Next stands for turning the phone. The second step must still show,
        // and the next tap must move on to the third.
        sensor.recreate();
        MainScreen.idle();
        assertTrue(ProSetup.shows(sensor.get(), Setup2DoorSensor2Fragment.class));
        ProSetup.click(sensor.get(), R.id.button_next);
        assertTrue(ProSetup.shows(sensor.get(), Setup2DoorSensor3Fragment.class));
    }
}
