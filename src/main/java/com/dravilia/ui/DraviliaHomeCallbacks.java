/*
 * Methods a host implements to hand out a Key3 and an EventBus, report remote mode, and react to
 * description, scanning, device, connection and lock or unlock prompts.
 */
package com.dravilia.ui;

import android.bluetooth.BluetoothDevice;

import com.dravilia.data.api.Robot;
import com.dravilia.data.model.Key3;

import de.greenrobot.event.EventBus;

public interface DraviliaHomeCallbacks {
    Key3 getKey();

    EventBus getEventBus();

    boolean isRemoteMode();

    void hideDescription();

    void setScanning(boolean scanning);

    void setDevice(BluetoothDevice device);

    void promptUnlock(Robot.Connection connection);

    void promptLock(Robot.Connection connection);

    void onConnected();
}
