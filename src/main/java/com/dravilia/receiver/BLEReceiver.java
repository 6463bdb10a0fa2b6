/*
 * Fans out BLE scan results, broadcast with action BLE_SCAN, to every Handler in a static list.
 * Callers add and remove Handlers through registerHandler and unregisterHandler. onReceive copies
 * the device, RSSI and scan record extras into a separate Message for each Handler, which then
 * handles it on its own Looper's thread.
 */
package com.dravilia.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.legacy.content.WakefulBroadcastReceiver;

import java.util.ArrayList;

import timber.log.Timber;

public class BLEReceiver extends WakefulBroadcastReceiver {
    /**
     * Shared by all receiver instances. A Handler stays here until unregisterHandler removes it.
     */
    public static ArrayList<Handler> handlers = new ArrayList<>();

    public static void registerHandler(final Handler handler) {
        // The contains check stops a Handler from being added twice and so getting each scan
        // twice.
        if (!handlers.contains(handler)) {
            Timber.d("registerHandler called.", new Object[0]);
            handlers.add(handler);
        }
    }

    public static void unregisterHandler(final Handler handler) {
        if (handlers.contains(handler)) {
            Timber.d("unregisterHandler called.", new Object[0]);
            handlers.remove(handler);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("onReceive called.", new Object[0]);

        if (intent.getAction().equals("BLE_SCAN")) {
            Bundle extras = intent.getExtras();
            BluetoothDevice device = extras.getParcelable("ble_scan_device");
            int rssi = extras.getInt("ble_scan_rssi");
            byte[] scanRecord = extras.getByteArray("ble_scan_record");

            for (Handler handler : handlers) {
                // A fresh Message and Bundle for each Handler, because a Message passed to
                // sendMessage belongs to that Handler's queue and cannot be sent again.
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putParcelable("ble_scan_device", device);
                bundle.putInt("ble_scan_rssi", rssi);
                bundle.putByteArray("ble_scan_record", scanRecord);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }
    }
}
