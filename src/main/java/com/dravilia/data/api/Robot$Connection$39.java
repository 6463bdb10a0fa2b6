/*
 * Sends the TEST_START command with no payload over the write characteristic and returns the
 * observable reply, timed out by the connection's timeoutMillis. A new subject is pushed to the
 * front of the pending queue and the op code is enqueued before logging, enabling notifications
 * and writing.
 */
package com.dravilia.data.api;

import com.dravilia.ble.BluetoothLeUuid;
import com.dravilia.data.model.EncryptedData;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

class Robot$Connection$39 implements Func1<Void, Observable<EncryptedData>> {
        Robot.Connection connection;
        @Override
        public Observable<EncryptedData> call(Void aVoid) {
            // The Void argument is ignored, so this function only triggers the command wherever it
            // is used in a chain.
            PublishSubject subject = PublishSubject.create();
            connection.pendingSubjects.addFirst(subject);
            connection.gattCallback.enqueueOpCode(Robot.DraviliaGattCallback.OpCode.TEST_START);
            connection.pauseBriefly();
            Robot.Connection.logBleWrite(Robot.DraviliaGattCallback.OpCode.TEST_START.getCode());
            Robot.DraviliaGattCallback.setNotifications(connection.gattCallback, true);
            connection.gattService.write(BluetoothLeUuid.WRITE_CHARACTERISTIC, Robot.DraviliaGattCallback.OpCode.TEST_START.toCommand());

            return Robot.Connection.awaitResponse(connection.timeoutMillis, connection.context, subject, Robot.DraviliaGattCallback.OpCode.TEST_START);
        }

    }
