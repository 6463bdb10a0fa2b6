package com.dravilia.service;

import android.app.Activity;

import com.dravilia.ui.Dravilia2FwUpdateActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Nordic DFU service. Its notification opens Dravilia2FwUpdateActivity, and debug output stays off.
 */
public class DraviliaDfuService extends DfuBaseService {
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return Dravilia2FwUpdateActivity.class;
    }

    @Override
    protected boolean isDebug() {
        return false;
    }
}
