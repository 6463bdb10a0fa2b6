/*
 * Handles the reply to the name update started by RoomNameUpdateRunnable. A response puts the sent
 * name into roomNameView and shows the completion notice. Errors are left to ErrorHandleSubscriber
 * and the label passed in.
 */
package com.dravilia.ui;

import android.content.Context;

import com.dravilia.data.api.DraviliaService;

class RoomNameUpdateSubscriber extends ErrorHandleSubscriber<DraviliaService.PutV2PropertiesResponse> {
    final RoomNameUpdateRunnable outer;

    RoomNameUpdateSubscriber(RoomNameUpdateRunnable outer, Context context, String message) {
        super(context, message);
        this.outer = outer;
    }

    @Override
    public void onNext(DraviliaService.PutV2PropertiesResponse response) {
        // The name shown is the one that was sent; the response body is not read.
        outer.owner.roomNameView.setText(outer.name);
        outer.owner.showUpdateCompleted();
    }

    @Override
    public void onError(Throwable reason) {
        super.onError(reason);
    }
}
