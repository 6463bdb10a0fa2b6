/*
 * Handles the reply to the address request made by DraviliaSettingsActivity$20: on success the
 * activity's address label shows the sent address and the update-complete toast appears.
 */
package com.dravilia.ui;

import android.content.Context;

import com.dravilia.data.api.DraviliaService;

class DraviliaSettingsActivity$20$1 extends ErrorHandleSubscriber<DraviliaService.PutPropertiesResponse> {
    final DraviliaSettingsActivity$20 outer;

    DraviliaSettingsActivity$20$1(DraviliaSettingsActivity$20 outer, Context context, String label) {
        super(context, label);
        this.outer = outer;
    }

    @Override
    public void onNext(DraviliaService.PutPropertiesResponse putPropertiesResponse) {
        this.outer.activity.roomAddressView.setText(this.outer.address);
        this.outer.activity.showUpdateCompleteToast();
    }

    @Override
    public void onError(Throwable e) {
        // On failure only the inherited handling runs, and the address label keeps its text.
        super.onError(e);
    }
}
