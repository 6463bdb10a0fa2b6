package com.dravilia.data.api.transform;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Stores a BluetoothDevice as its hardware address string and rebuilds it from that address on the
 * default adapter.
 */
public class BluetoothDeviceConverter implements JsonDeserializer<BluetoothDevice>, JsonSerializer<BluetoothDevice> {

    @Override
    public JsonElement serialize(final BluetoothDevice src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getAddress());
    }

    @Override
    public BluetoothDevice deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        final BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // getRemoteDevice needs an upper-case, colon-separated address such as "00:11:22:AA:BB:CC"
        // and throws IllegalArgumentException otherwise.
        return defaultAdapter.getRemoteDevice(json.getAsString());
    }
}
