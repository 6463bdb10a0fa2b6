// Stands in for uribeacon's GattService: a bound service holding one GATT link, its events passed on on the main thread.
package org.uribeacon.config;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.UUID;

public class GattService extends Service {

    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattService service;

    public class LocalBinder extends Binder {
        public GattService getService() {
            return GattService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        disconnect();
        super.onDestroy();
    }

    /** Connects; each event reaches callback on the main thread, with the value it came with. */
    public void connect(Context context, BluetoothDevice device, final BluetoothGattCallback callback) {
        disconnect();
        gatt = device.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
                handler.post(() -> callback.onConnectionStateChange(gatt, status, newState));
            }

            @Override
            public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
                handler.post(() -> callback.onServicesDiscovered(gatt, status));
            }

            @Override
            public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
                final byte[] value = characteristic.getValue();
                handler.post(() -> {
                    characteristic.setValue(value);
                    callback.onCharacteristicRead(gatt, characteristic, status);
                });
            }

            @Override
            public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
                final byte[] value = characteristic.getValue();
                handler.post(() -> {
                    characteristic.setValue(value);
                    callback.onCharacteristicChanged(gatt, characteristic);
                });
            }
        });
    }

    /** Disconnects and closes the link. */
    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
            service = null;
        }
    }

    public boolean discoverServices() {
        return gatt.discoverServices();
    }

    /** Selects the discovered service the characteristic calls below work on. */
    public boolean setService(UUID serviceUuid) {
        service = gatt.getService(serviceUuid);
        return service != null;
    }

    public boolean writeCharacteristic(UUID characteristicUuid, byte[] value) {
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
        characteristic.setValue(value);
        return gatt.writeCharacteristic(characteristic);
    }

    /** Turns notifications on or off; with writeDescriptor the peer's CCCD is written too. */
    public boolean setCharacteristicNotification(UUID characteristicUuid, boolean enable, boolean writeDescriptor) {
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
        boolean done = gatt.setCharacteristicNotification(characteristic, enable);
        if (writeDescriptor) {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            done = gatt.writeDescriptor(descriptor);
        }
        return done;
    }

    /** The same for the second notify characteristic. */
    public boolean setSecondCharacteristicNotification(UUID characteristicUuid, boolean enable, boolean writeDescriptor) {
        return setCharacteristicNotification(characteristicUuid, enable, writeDescriptor);
    }
}
