/*
 * Builds a putProperties call from the activity's ids, the stored name and the location,
 * subscribes DraviliaSettingsActivity$19$1 to it, then closes the dialog tagged "dialog".
 */
package com.dravilia.ui;

import androidx.fragment.app.DialogFragment;

import com.dravilia.util.ObservableUtils;

/**
 * Sends a room-name change for this Dravilia.
 */
class DraviliaSettingsActivity$19 implements Runnable {
    final DraviliaSettingsActivity activity;
    final String name;

    DraviliaSettingsActivity$19(DraviliaSettingsActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    public void run() {
        // Emptying subscriptions first leaves this request as the only one the activity holds.
        this.activity.subscriptions.clear();
        // The name fills the second argument, with null in the third and fifth; the address
        // request fills the fifth and leaves the second null.
        this.activity.subscriptions.add(this.activity.robot.putProperties(this.activity.propertyId, this.name, null, this.activity.draviliaId, null, this.activity.getLatitudeOrZero(), this.activity.getLongitudeOrZero()).compose(ObservableUtils.fullscreenForActivity(this.activity)).subscribe(new DraviliaSettingsActivity$19$1(this, this.activity, "鍵名変更")));
        // The dialog closes right after subscribing, before any reply; if no fragment has the tag,
        // nothing is dismissed.
        DialogFragment fragment = (DialogFragment) this.activity.getSupportFragmentManager().findFragmentByTag("dialog");
        if (fragment != null) {
            fragment.dismiss();
        }
    }
}
