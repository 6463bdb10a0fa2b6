package com.dravilia.receiver;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.dravilia.service.DraviliaDfuNotificationService;

public class DfuAlarmReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Redirects the alarm intent, with its extras, to DraviliaDfuNotificationService under a
        // wake lock, which that service releases.
        startWakefulService(context, intent.setComponent(new ComponentName(context.getPackageName(), DraviliaDfuNotificationService.class.getName())));
        this.setResultCode(Activity.RESULT_OK);
    }
}
