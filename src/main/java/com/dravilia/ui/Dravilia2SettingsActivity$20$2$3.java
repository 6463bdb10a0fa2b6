/*
 * Last step for each log entry: it adds the hex log to the activity's logUpList, posts a counter
 * update, and asks the device over the connection to notify the next log. logUpList therefore
 * grows by one for each entry that reaches this step.
 */
package com.dravilia.ui;

import com.dravilia.data.model.EncryptedData;

import rx.Observable;
import rx.functions.Func1;

class Dravilia2SettingsActivity$20$2$3 implements Func1<String, Observable<EncryptedData>> {
    final int position;
    final int total;
    final Dravilia2SettingsActivity$20$2 upload;

    Dravilia2SettingsActivity$20$2$3(Dravilia2SettingsActivity$20$2 upload, int position, int total) {
        this.upload = upload;
        this.position = position;
        this.total = total;
    }

    @Override
    public Observable<EncryptedData> call(String log) {
        this.upload.outer.activity.logUpList.add(log);
        this.upload.outer.activity.handler.post(new Dravilia2SettingsActivity$20$2$3$1(this));
        return this.upload.connection.requestNotifyLogUp();
    }
}
