/*
 * Sends a new room name to the server and closes the dialog tagged "dialog". run clears the
 * owner's pending subscriptions, calls putV2Properties with the name set and the address left
 * null, adds the coordinates, and passes the result to RoomNameUpdateSubscriber.
 */
package com.dravilia.ui;

import androidx.fragment.app.DialogFragment;

import com.dravilia.data.api.DraviliaService;
import com.dravilia.util.ObservableUtils;

import rx.Subscription;

class RoomNameUpdateRunnable implements Runnable {
    final Dravilia2SettingsActivity owner;
    final String name;

    RoomNameUpdateRunnable(Dravilia2SettingsActivity owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    @Override
    public void run() {

        // Clearing here cancels an earlier update still in flight, so a stale reply cannot
        // overwrite the views.
        owner.subscriptions.clear();

        Subscription subscription = owner.robot.putV2Properties(owner.propertyId, name, null, owner.draviliaId, null, owner.getHandsFreeLatitude(), owner.getHandsFreeLongitude())
                .compose(ObservableUtils.<DraviliaService.PutV2PropertiesResponse>fullscreenForActivity(owner))
                .subscribe(new RoomNameUpdateSubscriber(this, owner, "鍵名変更"));

        owner.subscriptions.add(subscription);

        // The dismissal does not wait for the request. A missing dialog is skipped.
        DialogFragment fragment = (DialogFragment) owner.getSupportFragmentManager().findFragmentByTag("dialog");
        if (fragment != null) {
            fragment.dismiss();
        }
    }
}
