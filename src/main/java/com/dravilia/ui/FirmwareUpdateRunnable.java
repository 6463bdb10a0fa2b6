/*
 * Runs on the activity's handler after an authenticated status reply. It reveals the update option
 * and shows the re-notification option only outside initial setup when no reminder is saved for
 * the key. It then records the device's current firmware version in the stored DFU status.
 */
package com.dravilia.ui;

import android.view.View;

import com.dravilia.data.model.DfuStatus;

class FirmwareUpdateRunnable implements Runnable {
    final FirmwareUpdateSubscriber subscriber;

    FirmwareUpdateRunnable(FirmwareUpdateSubscriber firmwareUpdateSubscriber) {
        this.subscriber = firmwareUpdateSubscriber;
    }

    @Override
    public void run() {
        subscriber.activity.firmwareUpdateLayout.setVisibility(View.VISIBLE);
        if (Dravilia2FwUpdateActivity.initialSetup == false && subscriber.activity.robot.getDfuNotification(subscriber.keyId) == null) {
            subscriber.activity.firmwareReNotificationLayout.setVisibility(View.VISIBLE);
        } else {
            subscriber.activity.firmwareReNotificationLayout.setVisibility(View.INVISIBLE);
        }
        // The version comes from the settings passed in the launch intent.
        String firmwareVersion = subscriber.activity.settings.getVersion().getValue();
        DfuStatus status = subscriber.activity.robot.getDfuStatus(subscriber.keyId);
        status.setFwVersion(firmwareVersion);
        subscriber.activity.robot.saveDfuStatus(status);
    }
}
