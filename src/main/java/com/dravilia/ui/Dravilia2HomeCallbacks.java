/*
 * Declares callbacks for a new connection, for changes to and closure of a Robot.Connection, for a
 * found Bluetooth device and for a refresh, plus getters for an EventBus and a Key3V2.
 */
package com.dravilia.ui;

import android.bluetooth.BluetoothDevice;

import com.dravilia.data.api.Robot;
import com.dravilia.data.model.Key3V2;

import de.greenrobot.event.EventBus;

public interface Dravilia2HomeCallbacks {
  void onConnected();

  void onConnectionChanged(Robot.Connection connection);

  void onConnectionClosed(Robot.Connection connection);

  EventBus getEventBus();

  Key3V2 getKey();

  void onRefresh();

  void onDeviceFound(BluetoothDevice device);
}
