/*
 * Stores a BluetoothDevice in JSON as its address text and rebuilds it through the default
 * BluetoothAdapter. Gson uses serialize and deserialize, and JsonPullParser uses parse and
 * encodeNullToNull. Only the address goes into the JSON, so reading back gives a device object
 * looked up by that address, not the original object with its other state.
 */
package com.dravilia.data.api.transform;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Type;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;
import net.vvakame.util.jsonpullparser.util.TokenConverter;

public class BluetoothDeviceConverter extends TokenConverter<BluetoothDevice> implements JsonDeserializer<BluetoothDevice>, JsonSerializer<BluetoothDevice> {

    /**
     * The single shared converter; it has no fields, so getInstance callers share no mutable
     * state.
     */
    private static final BluetoothDeviceConverter INSTANCE = new BluetoothDeviceConverter();

    public static BluetoothDeviceConverter getInstance() {
        return INSTANCE;
    }

    @Override
    public JsonElement serialize(final BluetoothDevice src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getAddress());
    }

    @Override
    public BluetoothDevice deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // The adapter is looked up on each call instead of being cached in a field.
        final BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // getRemoteDevice expects the address in the form getAddress writes, and throws
        // IllegalArgumentException for text that is not a valid address.
        return defaultAdapter.getRemoteDevice(json.getAsString());
    }

    @Override
    public BluetoothDevice parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        // A JSON null becomes a null device before any adapter lookup.
        if (parser.getEventType() == JsonPullParser.State.VALUE_NULL) {
            return null;
        }
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(parser.getValueString());
    }

    @Override
    public void encodeNullToNull(Writer writer, BluetoothDevice obj) throws IOException {
        // A null device is written as the literal null so that parse reads it back as null.
        if (obj == null) {
            writer.write("null");
            return;
        }
        JsonUtil.put(writer, obj.getAddress());
    }
}
