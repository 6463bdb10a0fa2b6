/*
 * Step for a log entry that finds the cancel button on the stored progress dialog, attaches the
 * abort handler if the button has none yet, and emits the device data as a hex string. It reads
 * progressDialog, so the step that creates the dialog must have run first.
 */
package com.dravilia.ui;

import android.widget.Button;

import com.dravilia.R;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.EncryptedData;

import rx.Observable;
import rx.functions.Func1;

class Dravilia2SettingsActivity$20$2$2 implements Func1<EncryptedData, Observable<String>> {
    final Dravilia2SettingsActivity$20$2 upload;

    Dravilia2SettingsActivity$20$2$2(Dravilia2SettingsActivity$20$2 upload) {
        this.upload = upload;
    }

    @Override
    public Observable<String> call(EncryptedData commands) {
        // If the dialog has no view yet, no handler is attached for this entry; a later entry can
        // still attach it.
        if (this.upload.progressDialog.getView() != null) {
            Button cancelButton = (Button) this.upload.progressDialog.getView().findViewById(R.id.cancelButton);
            // Register the cancel handler only once
            if (!cancelButton.hasOnClickListeners()) {
                cancelButton.setOnClickListener(new Dravilia2SettingsActivity$20$2$2$1(this));
            }
        }
        return Observable.just(Robot.bytesToHex(commands.getBytes()));
    }
}
