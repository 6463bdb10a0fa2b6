/*
 * Starts BLEService under a wake lock for any intent it receives, without checking the action. It
 * does this only below Android 8.0; on newer versions it just logs.
 */
package com.dravilia.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.dravilia.service.BLEService;

import timber.log.Timber;

public class StartupReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("onReceive", new Object[0]);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            BLEService.startWakefully(this, context);
        }
    }
}
