/*
 * Handles the intent that DfuAlarmReceiver redirects here, on the IntentService worker thread. It
 * clears earlier DFU notifications through robot, records an analytics event, posts a persistent
 * firmware-update notification, and then releases the wake lock.
 */
package com.dravilia.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.Robot;
import com.dravilia.util.AnalyticsUtils;
import com.dravilia.util.NotificationUtils;

import javax.inject.Inject;

public class DraviliaDfuNotificationService extends IntentService {

    @Inject
    Robot robot;

    public DraviliaDfuNotificationService() {
        super(DraviliaDfuNotificationService.class.getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Injection must happen here, before onHandleIntent uses robot.
        InjectionUtils.injectContext(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        robot.clearDfuNotifications();
        AnalyticsUtils.sendEvent(R.string.analytics_category_dfu_promotion, R.string.analytics_action_will_present_notification);

        NotificationUtils.notifyPersistent(DraviliaDfuNotificationService.this, getString(R.string.fw_update_daialog_title), null);

        // Placed last so the wake lock is held until the notification has been posted.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }
}
