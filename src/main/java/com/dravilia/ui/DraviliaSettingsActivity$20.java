/*
 * Starts a putProperties call carrying the stored address, lets DraviliaSettingsActivity$20$1
 * handle the reply, and closes the dialog tagged "dialog".
 */
package com.dravilia.ui;

import androidx.fragment.app.DialogFragment;

import com.dravilia.util.ObservableUtils;

/**
 * Sends an address change for this Dravilia.
 */
class DraviliaSettingsActivity$20 implements Runnable {
    final DraviliaSettingsActivity activity;
    final String address;

    DraviliaSettingsActivity$20(DraviliaSettingsActivity activity, String address) {
        this.activity = activity;
        this.address = address;
    }

    public void run() {
        this.activity.subscriptions.clear();
        // Here the address fills the fifth argument and the second and third are null. This
        // mirrors the room-name request, which sends the name second.
        this.activity.subscriptions.add(this.activity.robot.putProperties(this.activity.propertyId, null, null, this.activity.draviliaId, this.address, this.activity.getLatitudeOrZero(), this.activity.getLongitudeOrZero()).compose(ObservableUtils.fullscreenForActivity(this.activity)).subscribe(new DraviliaSettingsActivity$20$1(this, this.activity, "鍵住所変更")));
        // Dismissal does not wait for the reply, and a missing fragment is skipped.
        DialogFragment fragment = (DialogFragment) this.activity.getSupportFragmentManager().findFragmentByTag("dialog");
        if (fragment != null) {
            fragment.dismiss();
        }
    }
}
