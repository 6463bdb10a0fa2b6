package com.dravilia.ui;

import com.dravilia.data.api.Robot;
import com.dravilia.data.model.EncryptedData;

import rx.Observable;
import rx.functions.Func1;

class Dravilia2RemoteWifiSetupActivity$7$12 implements Func1<EncryptedData, Observable<EncryptedData>> {
    final /* synthetic */ byte[] val$chunk;
    final /* synthetic */ Robot.Connection val$connection;
    final /* synthetic */ byte[] val$indexBytes;
    final /* synthetic */ Dravilia2RemoteWifiSetupActivity$7 this$1;

    Dravilia2RemoteWifiSetupActivity$7$12(Dravilia2RemoteWifiSetupActivity$7 this$1, Robot.Connection robot, byte[] indexBytes, byte[] chunk) {
        this.this$1 = this$1;
        this.val$connection = robot;
        this.val$indexBytes = indexBytes;
        this.val$chunk = chunk;
    }

    /**
     * Runs when the previous hash chunk is acknowledged. It counts that step, then sends this
     * chunk behind its one-byte index, so chunks go strictly in order.
     */
    @Override
    public Observable<EncryptedData> call(EncryptedData response) {
        this.this$1.advanceProgress();
        return this.val$connection.requestWifiHashNotify(EncryptedData.join(new byte[][]{this.val$indexBytes, this.val$chunk}).getBytes());
    }
}
