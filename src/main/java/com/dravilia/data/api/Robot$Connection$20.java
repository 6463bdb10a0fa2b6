/*
 * Sends the ADD_ROTATION command with no payload over the connection's write characteristic and
 * returns the observable reply. Before writing, it registers a fresh subject at the front of the
 * pending queue, enqueues the op code, pauses, logs and turns on notifications. The connection
 * field must be set before call.
 */
package com.dravilia.data.api;

import com.dravilia.ble.BluetoothLeUuid;
import com.dravilia.data.model.EncryptedData;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

class Robot$Connection$20 implements Func1<Void, Observable<EncryptedData>> {
        Robot.Connection connection;
        @Override
        public Observable<EncryptedData> call(Void aVoid) {
            // Pushing onto the front makes this subject the newest pending one. awaitResponse
            // receives the same subject, together with the timeout and the op code.
            PublishSubject subject = PublishSubject.create();
            connection.pendingSubjects.addFirst(subject);
            connection.gattCallback.enqueueOpCode(Robot.DraviliaGattCallback.OpCode.ADD_ROTATION);
            connection.pauseBriefly();
            Robot.Connection.logBleWrite(Robot.DraviliaGattCallback.OpCode.ADD_ROTATION.getCode());
            Robot.DraviliaGattCallback.setNotifications(connection.gattCallback, true);
            connection.gattService.write(BluetoothLeUuid.WRITE_CHARACTERISTIC, Robot.DraviliaGattCallback.OpCode.ADD_ROTATION.toCommand());

            return Robot.Connection.awaitResponse(connection.timeoutMillis, connection.context, subject, Robot.DraviliaGattCallback.OpCode.ADD_ROTATION);
        }
    }
