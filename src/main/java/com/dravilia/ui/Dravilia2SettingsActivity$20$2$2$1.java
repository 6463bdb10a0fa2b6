/*
 * Cancel handler for the log upload progress dialog. It marks the upload as aborted and clears the
 * activity's subscriptions, which stops the running chain.
 */
package com.dravilia.ui;

import android.view.View;

class Dravilia2SettingsActivity$20$2$2$1 implements View.OnClickListener {
    final Dravilia2SettingsActivity$20$2$2 step;

    Dravilia2SettingsActivity$20$2$2$1(Dravilia2SettingsActivity$20$2$2 step) {
        this.step = step;
    }

    @Override
    public void onClick(View v) {
        this.step.upload.outer.activity.logUploadAborted = true;
        this.step.upload.outer.activity.subscriptions.clear();
    }
}
