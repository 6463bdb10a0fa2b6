/*
 * Handles the reply to the address update started by RoomAddressUpdateRunnable. On success it
 * copies the runnable's address into roomAddressView and shows the completion notice. Errors go to
 * ErrorHandleSubscriber with the label given at construction.
 */
package com.dravilia.ui;

import android.content.Context;

import com.dravilia.data.api.DraviliaService;

class RoomAddressUpdateSubscriber extends ErrorHandleSubscriber<DraviliaService.PutV2PropertiesResponse> {
    final RoomAddressUpdateRunnable outer;

    RoomAddressUpdateSubscriber(RoomAddressUpdateRunnable outer, Context context, String message) {
        super(context, message);
        this.outer = outer;
    }

    @Override
    public void onNext(DraviliaService.PutV2PropertiesResponse aVoid) {
        // The view shows the address that was sent, not anything read from the response.
        outer.owner.roomAddressView.setText(outer.address);
        outer.owner.showUpdateCompleted();
    }

    @Override
    public void onError(Throwable reason) {
        super.onError(reason);
    }
}
