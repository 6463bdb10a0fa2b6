/*
 * Sends a new room address to the server and then closes the dialog tagged "dialog". run cancels
 * the owner's earlier subscriptions and calls putV2Properties with only the address among the
 * optional fields, passing null for name and the other one, along with the hands-free coordinates.
 * RoomAddressUpdateSubscriber handles the reply.
 */
package com.dravilia.ui;

import androidx.fragment.app.DialogFragment;

import com.dravilia.data.api.DraviliaService;
import com.dravilia.util.ObservableUtils;

import rx.Subscription;

class RoomAddressUpdateRunnable implements Runnable {
    final Dravilia2SettingsActivity owner;
    final String address;

    RoomAddressUpdateRunnable(Dravilia2SettingsActivity owner, String address) {
        this.owner = owner;
        this.address = address;
    }

    @Override
    public void run() {

        // Clearing first unsubscribes any request still pending, so only this update can reach the
        // views.
        owner.subscriptions.clear();

        Subscription subscription = owner.robot.putV2Properties(owner.propertyId, null, null, owner.draviliaId, address, owner.getHandsFreeLatitude(), owner.getHandsFreeLongitude())
                .compose(ObservableUtils.<DraviliaService.PutV2PropertiesResponse>fullscreenForActivity(owner))
                .subscribe(new RoomAddressUpdateSubscriber(this, owner, "鍵住所変更"));

        owner.subscriptions.add(subscription);

        // The dialog is dismissed right after subscribing, without waiting for the server, and
        // only if a fragment with that tag exists.
        DialogFragment fragment = (DialogFragment) owner.getSupportFragmentManager().findFragmentByTag("dialog");
        if (fragment != null) {
            fragment.dismiss();
        }
    }
}
