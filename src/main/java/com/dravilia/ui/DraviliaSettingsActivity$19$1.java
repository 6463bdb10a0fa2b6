/*
 * Handles the reply to the room-name request made by DraviliaSettingsActivity$19: on success it
 * writes that request's name into the activity's room-name label and shows the update-complete
 * toast.
 */
package com.dravilia.ui;

import android.content.Context;

import com.dravilia.data.api.DraviliaService;

class DraviliaSettingsActivity$19$1 extends ErrorHandleSubscriber<DraviliaService.PutPropertiesResponse> {
    final DraviliaSettingsActivity$19 outer;

    DraviliaSettingsActivity$19$1(DraviliaSettingsActivity$19 outer, Context context, String label) {
        super(context, label);
        this.outer = outer;
    }

    @Override
    public void onNext(DraviliaService.PutPropertiesResponse putPropertiesResponse) {
        this.outer.activity.roomNameView.setText(this.outer.name);
        this.outer.activity.showUpdateCompleteToast();
    }

    @Override
    public void onError(Throwable e) {
        // Failures get only the inherited handling, so the label is not touched.
        super.onError(e);
    }
}
