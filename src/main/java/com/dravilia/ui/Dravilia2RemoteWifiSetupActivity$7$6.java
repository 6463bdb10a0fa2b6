/*
 * Writes one later chunk of the encrypted public key after the previous write has answered. The
 * chunk is prefixed with its one-byte index, so chunk three goes out as [3, chunk bytes]. The
 * progress bar moves one step before each of these writes.
 */
package com.dravilia.ui;

import com.dravilia.data.api.Robot;
import com.dravilia.data.model.EncryptedData;

import rx.Observable;
import rx.functions.Func1;

class Dravilia2RemoteWifiSetupActivity$7$6 implements Func1<EncryptedData, Observable<EncryptedData>> {
    final byte[] chunk;
    final Robot.Connection connection;
    final byte[] indexBytes;
    final Dravilia2RemoteWifiSetupActivity$7 callback;

    Dravilia2RemoteWifiSetupActivity$7$6(Dravilia2RemoteWifiSetupActivity$7 callback, Robot.Connection connection, byte[] indexBytes, byte[] chunk) {
        this.callback = callback;
        this.connection = connection;
        this.indexBytes = indexBytes;
        this.chunk = chunk;
    }

    @Override
    public Observable<EncryptedData> call(EncryptedData response) {
        this.callback.advanceProgress();
        return this.connection.sendWifiCryptPubkey(EncryptedData.join(new byte[][]{this.indexBytes, this.chunk}).getBytes());
    }
}
