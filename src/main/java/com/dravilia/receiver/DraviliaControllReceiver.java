/*
 * Turns each of the three command broadcasts into one service Intent. onReceive copies the scan
 * and device extras, adds a model number derived from the version string, and records an analytics
 * event for unlock and lock when the command came from "W". It then adds an action enum and starts
 * the service.
 */
package com.dravilia.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelUuid;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.dravilia.R;
import com.dravilia.service.DraviliaControllService;
import com.dravilia.util.DraviliaUtils;
import com.dravilia.util.AnalyticsUtils;

import timber.log.Timber;

/**
 * Relays lock, unlock and toggle broadcasts to DraviliaControllService; startWakefulService holds a
 * wake lock for the started service.
 */
public class DraviliaControllReceiver extends WakefulBroadcastReceiver {

    /**
     * Lists the same three commands as the action check below, but the intent carries
     * DraviliaControllService's own DraviliaAction rather than this one.
     */
    public enum DraviliaAction {
        ACTION_UNLOCK,
        ACTION_LOCK,
        ACTION_TOGGLE,
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("onReceive", new Object[0]);

        // Only these three actions are relayed, and any other broadcast reaching this receiver
        // starts nothing.
        if (intent.getAction().equals("DRAVILIA_UNLOCK") ||
                intent.getAction().equals("DRAVILIA_LOCK") ||
                intent.getAction().equals("DRAVILIA_TOGGLE")) {
            //操作指示をAkerunControllServiceに中継
            Bundle extras = intent.getExtras();
            BluetoothDevice device = extras.getParcelable("ble_scan_device");
            // getInt returns 0 when the extra is missing, so a missing RSSI is forwarded as 0.
            int rssi = extras.getInt("ble_scan_rssi");
            byte[] scanRecord = extras.getByteArray("ble_scan_record");

            String draviliaName = extras.getString("dravilia_name");
            // A missing id is forwarded as 0 in the same way.
            long draviliaId = extras.getLong("dravilia_id");
            ParcelUuid draviliaUUID = extras.getParcelable("dravilia_uuid");
            String draviliaVersion = extras.getString("dravilia_version");
            String controllFrom = extras.getString("ble_controll_from");

            Intent draviliaControllIntent = new Intent(context, DraviliaControllService.class);
            draviliaControllIntent.putExtra("ble_scan_device", device);
            draviliaControllIntent.putExtra("ble_scan_rssi", rssi);
            draviliaControllIntent.putExtra("ble_scan_record", scanRecord);

            draviliaControllIntent.putExtra("dravilia_name", draviliaName);
            draviliaControllIntent.putExtra("dravilia_id", draviliaId);
            draviliaControllIntent.putExtra("dravilia_uuid", draviliaUUID);
            draviliaControllIntent.putExtra("dravilia_version", draviliaVersion);
            // isVersionTwo picks the model: DraviliaPro for a version-two string and Dravilia
            // otherwise. The chosen enum's toString must be a decimal number, or parseInt throws
            // NumberFormatException and no service is started.
            draviliaControllIntent.putExtra("dravilia_model", Integer.parseInt((DraviliaUtils.isVersionTwo(draviliaVersion) ? DraviliaUtils.Model.DraviliaPro : DraviliaUtils.Model.Dravilia).toString()));
            draviliaControllIntent.putExtra("ble_controll_from", controllFrom);

            // Analytics is sent only when the source is exactly "W". Calling equals on the literal
            // also copes with a null source. Toggle commands send no event.
            if ("W".equals(controllFrom)) {
                if (intent.getAction().equals("DRAVILIA_UNLOCK")) {
                    // Version-two devices are logged under the separate unlock2 label, and lock
                    // below does the same with lock2.
                    AnalyticsUtils.sendEvent(R.string.analytics_category_android_wear, DraviliaUtils.isVersionTwo(draviliaVersion) ? R.string.analytics_action_unlock2 : R.string.analytics_action_unlock);
                } else if (intent.getAction().equals("DRAVILIA_LOCK")) {
                    AnalyticsUtils.sendEvent(R.string.analytics_category_android_wear, DraviliaUtils.isVersionTwo(draviliaVersion) ? R.string.analytics_action_lock2 : R.string.analytics_action_lock);
                }
            }

            // The final else can only be DRAVILIA_TOGGLE, because the outer condition admits just
            // these three actions.
            if (intent.getAction().equals("DRAVILIA_UNLOCK")) {
                draviliaControllIntent.putExtra("dravilia_action", DraviliaControllService.DraviliaAction.ACTION_UNLOCK);
            } else if (intent.getAction().equals("DRAVILIA_LOCK")) {
                draviliaControllIntent.putExtra("dravilia_action", DraviliaControllService.DraviliaAction.ACTION_LOCK);
            } else {
                draviliaControllIntent.putExtra("dravilia_action", DraviliaControllService.DraviliaAction.ACTION_TOGGLE);
            }

            // Runs last, so every extra is already set when the service receives the intent.
            startWakefulService(context, draviliaControllIntent);
        }
    }
}
