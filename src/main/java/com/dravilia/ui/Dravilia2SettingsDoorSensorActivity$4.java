/*
 * Runnable that keeps the activity it was constructed with as the toast's context and shows a
 * short update-completed toast when run; it must run on a thread with a Looper.
 */
package com.dravilia.ui;

import android.widget.Toast;

import com.dravilia.R;

/**
 * Shows the update-completed toast on the activity.
 */
class Dravilia2SettingsDoorSensorActivity$4 implements Runnable {
    final Dravilia2SettingsDoorSensorActivity activity;

    Dravilia2SettingsDoorSensorActivity$4(Dravilia2SettingsDoorSensorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(this.activity, R.string.dravilia2_settings_update_completed, Toast.LENGTH_SHORT).show();
    }
}
