/*
 * Schedules the firmware-update reminder, checks it is set for 10 o'clock, then fires the alarm's
 * PendingIntent directly and starts DraviliaDfuNotificationService. The test waits until the
 * reminder notification is shown.
 */
package com.dravilia.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;

import com.dravilia.JobHost;
import com.dravilia.standin.StartApp;
import com.dravilia.util.DfuNotificationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Collections;

/** Firmware-update reminder: DfuNotificationUtils's alarm, DfuAlarmReceiver, DraviliaDfuNotificationService, the notification. */
@RunWith(RobolectricTestRunner.class)
public class DfuReminderTest {

    @Test
    public void theReminderAlarmLeadsToTheNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DfuNotificationUtils.scheduleDfuNotification(app);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // The hour in the default time zone, the one Calendar.getInstance uses.
        assertEquals(10, at.get(Calendar.HOUR_OF_DAY));

        // Sending the PendingIntent stands in for the clock reaching the trigger time.
        alarm.operation.send();
        JobHost.start(DraviliaDfuNotificationService.class);
        StartApp.idleUntil(() -> !JobHost.notifications().isEmpty());
        assertEquals(Collections.singletonList("A firmware update is required"), JobHost.notifications());
    }
}
