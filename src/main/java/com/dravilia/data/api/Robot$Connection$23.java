/*
 * Sends the REQ_TOGGLE2 command over the write characteristic, carrying the encrypted data field
 * as its payload, and returns the observable reply. It registers the subject, enqueues the op
 * code, pauses, logs and enables notifications before the write. Both the connection and data
 * fields must be set before call.
 */
package com.dravilia.data.api;

import com.dravilia.ble.BluetoothLeUuid;
import com.dravilia.data.model.EncryptedData;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

class Robot$Connection$23 implements Func1<Void, Observable<Void>> {
        Robot.Connection connection;
        EncryptedData data;
        @Override
        public Observable<Void> call(Void aVoid) {
            PublishSubject subject = PublishSubject.create();
            connection.pendingSubjects.addFirst(subject);
            connection.gattCallback.enqueueOpCode(Robot.DraviliaGattCallback.OpCode.REQ_TOGGLE2);
            connection.pauseBriefly();
            // This line throws a NullPointerException if data is null, which happens before
            // anything is written to the device.
            Robot.Connection.logWrite(Robot.DraviliaGattCallback.OpCode.REQ_TOGGLE2.getCode(), data.getData());
            Robot.DraviliaGattCallback.setNotifications(connection.gattCallback, true);
            connection.gattService.write(BluetoothLeUuid.WRITE_CHARACTERISTIC, Robot.DraviliaGattCallback.OpCode.REQ_TOGGLE2.toCommand(data));

            return Robot.Connection.awaitResponse(connection.timeoutMillis, connection.context, subject, Robot.DraviliaGattCallback.OpCode.REQ_TOGGLE2);
        }
    }
