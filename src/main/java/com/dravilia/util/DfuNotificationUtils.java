/*
 * Schedules and cancels a one-shot, exact, device-waking alarm that broadcasts to
 * `DfuAlarmReceiver` the next day at 10:00 local time. Scheduling and cancelling each build the
 * PendingIntent in the same way: same receiver, request code 100000, and FLAG_UPDATE_CURRENT. The
 * system therefore treats them as the same intent, so a cancel finds the scheduled alarm and a
 * reschedule replaces it.
 */
package com.dravilia.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dravilia.receiver.DfuAlarmReceiver;

import java.util.Calendar;

public class DfuNotificationUtils {

    public static void scheduleDfuNotification(Context context) {
        PendingIntent intent = createDfuPendingIntent(context);
        Calendar time = getNextNotificationTime();
        scheduleAlarm(context, intent, time);
    }

    public static void cancelDfuNotification(Context context) {
        PendingIntent intent = createDfuPendingIntent(context);
        cancelAlarm(context, intent);
    }

    private static void scheduleAlarm(Context context, PendingIntent intent, Calendar time) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device if it is asleep.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), intent);
    }

    private static void cancelAlarm(Context context, PendingIntent intent) {
        // Cancels the PendingIntent itself as well as removing any alarm registered with it.
        intent.cancel();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(intent);
    }

    private static PendingIntent createDfuPendingIntent(Context context) {
        Intent intent = new Intent(context, DfuAlarmReceiver.class);
        return PendingIntent.getBroadcast(context, 100000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Always lands on the next calendar day, even when it is still before 10:00 today. For example
     * Tuesday 23:50 gives Wednesday 10:00:00. Milliseconds are not cleared, so the current
     * millisecond value carries over.
     */
    private static Calendar getNextNotificationTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        return calendar;
    }

}
