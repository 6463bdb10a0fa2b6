/*
 * Turns each Bluetooth step of Dravilia Pro setup into an RxJava Observable built on Robot.
 * getBluetoothDevice resolves a BluetoothDevice from the stored MAC address. openConnection, also
 * reached through connect, binds a Robot.Connection and emits it once connected. getSecureMode,
 * startSetting and endSetting each issue one request on that emitted connection. Only
 * openConnection uses the Activity, and it reports an error when the Activity is null.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import com.dravilia.data.api.Robot;
import com.dravilia.data.model.Dravilia0;
import com.dravilia.data.model.EncryptedData;
import com.dravilia.util.DraviliaUtils;

import rx.Emitter;
import rx.Observable;

import timber.log.Timber;

/**
 * Wraps the Bluetooth steps of Dravilia Pro setup around a Robot.Connection. It holds the Activity
 * that createConnectionWithCallback needs.
 */
class BLERepository {
    static final String TAG = BLERepository.class.getSimpleName();
    private Robot robot;
    private Activity activity;

    BLERepository(Robot robot, Activity activity) {
        this.robot = robot;
        this.activity = activity;
    }

    /**
     * Delegates straight to openConnection; the log message reads getConnectFrom rather than
     * connect.
     */
    Observable<Robot.Connection> connect(BluetoothDevice draviliaDevice, ParcelUuid parcelUuid) {
        Timber.tag(TAG).d("getConnectFrom");
        return openConnection(draviliaDevice, parcelUuid);
    }

    Observable<EncryptedData> endSetting(Robot.Connection connection, boolean isSetup) {

        Timber.tag(TAG).d("draviliaProSettingEnd init:" + isSetup);
        // isSetup true selects Init and false selects Update. The logging operators below only
        // watch items, completion and errors and pass them through.
        Robot.Connection.TypeSettingComp settingCompType = isSetup ? Robot.Connection.TypeSettingComp.Init : Robot.Connection.TypeSettingComp.Update;
        return connection.requestSettingComplete(settingCompType)
                .doOnNext(encryptedData -> Timber.tag(TAG).d("draviliaProSettingEnd.onNext"))
                .doOnCompleted(() -> Timber.tag(TAG).d("draviliaProSettingEnd.doOnCompleted"))
                .doOnError(throwable -> Timber.tag(TAG).d("draviliaProSettingEnd.doOnError"));
    }

    Observable<Robot.Connection> openConnection(BluetoothDevice bluetoothDevice, ParcelUuid parcelUuid) {
        // One-slot array so that the create lambda can store the connection and the
        // doOnUnsubscribe action can read it later. A plain local variable could not be assigned
        // from inside the lambda.
        Robot.Connection[] connection = new Robot.Connection[1];
        return Observable.<Robot.Connection>create((emitter)-> {
            // No connection can be built without an Activity. The subscriber gets an error at
            // once, and neither the callback nor bindService is reached.
            if(activity == null) {
                emitter.onError(new NullPointerException(""));
                return;
            }
            // The callback maps connection events onto the emitter: a disconnect completes the
            // stream, a timeout or write error fails it, and a connect either emits or completes
            // depending on the protocol check.
            connection[0] = robot.createConnectionWithCallback(activity, bluetoothDevice, parcelUuid,
                    DraviliaUtils.Model.DraviliaPro, new Robot.Connection.Callback() {
                        @Override
                        public void onDisconnected(Robot.Connection conn) {
                            Timber.tag(TAG).d("onDisconnected uuid:" + parcelUuid + ", isConnected: " + conn.isConnected());
                            emitter.onCompleted();
                        }

                        @Override
                        public void onTimeout(Robot.Connection conn) {
                            Timber.tag(TAG).d("onTimeout:" + conn.isConnected());
                            emitter.onError(new Exception("onTimeout"));
                        }

                        @Override
                        public void onConnected(Robot.Connection conn) {
                            // conn is handed to the emitter only when Robot.isProtocolV2() is true.
                            // Any other result takes the other emitter path without passing the
                            // connection.
                            boolean isSetup = Robot.isProtocolV2();
                            Timber.tag(TAG).d("onConnected uuid:" + parcelUuid + ", isConnected: " + conn.isConnected()
                                    + (isSetup ? ", isDraviliaPro" : ", isDraviliaOne"));
                            if (isSetup) {
                                emitter.onNext(conn);
                            } else {
                                emitter.onCompleted();
                            }
                        }

                        @Override
                        public void onWriteError(Robot.Connection conn, Throwable e) {
                            Timber.tag(TAG).d("onError uuid:" + parcelUuid + ", isConnected: " + conn.isConnected());
                            emitter.onError(e);
                        }
                    });
            // bindService runs right after creation inside the subscribe call, so each
            // subscription starts its own binding. Results arrive later, only through the
            // callback.
            connection[0].bindService();
            Timber.tag(TAG).d("connectimmediately");
        }, Emitter.BackpressureMode.BUFFER)
        .doOnUnsubscribe(() -> {
            // Runs when the subscriber unsubscribes. The null check covers the Activity-null path,
            // where no connection was ever stored.
            Timber.tag(TAG).d("doOnUnsubscribe");
            if (connection[0] != null) {
                connection[0].disconnect();
            }
        });
    }

    Observable<EncryptedData> getSecureMode(Robot.Connection connection) {
        Timber.tag(TAG).d("secureMode");
        return connection.requestSecureCommunication();
    }

    Observable<Void> startSetting(Robot.Connection connection, EncryptedData encryptedData) {
        Timber.tag(TAG).d("draviliaProSettingStart");
        return connection.requestSetting2(encryptedData);
    }

    Observable<BluetoothDevice> getBluetoothDevice(Dravilia0 draviliaDevice) {
        Timber.tag(TAG).d("getBluetoothDevice");
        // The adapter and device are looked up eagerly when this method is called, not on
        // subscription. Any exception from getRemoteDevice, such as one for a malformed MAC
        // address, is therefore thrown to the caller instead of arriving through onError.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String macAddress = draviliaDevice.getMacAddress();
        BluetoothDevice bluetoothDevice = adapter.getRemoteDevice(macAddress);
        return Observable.just(bluetoothDevice);
    }
}
