/*
 * Step for a log entry that shows the numbered progress dialog with the log progress message,
 * stores the dialog on the upload object, and emits the device data as a hex string. The next step
 * looks up this stored dialog to attach the cancel handler.
 */
package com.dravilia.ui;

import android.annotation.SuppressLint;

import com.dravilia.R;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.EncryptedData;

import rx.Observable;
import rx.functions.Func1;

class Dravilia2SettingsActivity$20$2$1 implements Func1<EncryptedData, Observable<String>> {
    final int position;
    final int total;
    final Dravilia2SettingsActivity$20$2 upload;

    Dravilia2SettingsActivity$20$2$1(Dravilia2SettingsActivity$20$2 upload, int position, int total) {
        this.upload = upload;
        this.position = position;
        this.total = total;
    }

    @Override
    @SuppressLint({"WrongViewCast"})
    public Observable<String> call(EncryptedData commands) {
        // progressDialog is stored on the upload object so the following step can find the
        // dialog's cancel button.
        this.upload.progressDialog = FullscreenDialogFragment.showProgressMessageWithNumbers(false, this.position, this.total, this.upload.outer.activity.getString(R.string.dravilia2_settings_log_progress_message), this.upload.outer.activity.fragmentManager());
        return Observable.just(Robot.bytesToHex(commands.getBytes()));
    }
}
