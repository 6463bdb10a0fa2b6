package com.dravilia.data.api.transform;

import com.dravilia.data.model.DeviceOrientation;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * DeviceOrientation round-trips through its integer value, so getValue and fromValue must use the
 * same numbers.
 */
public class DeviceOrientationConverter implements JsonDeserializer<DeviceOrientation>, JsonSerializer<DeviceOrientation> {

    @Override
    public JsonElement serialize(final DeviceOrientation src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }

    @Override
    public DeviceOrientation deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // getAsInt accepts both a JSON number and a quoted number.
        return DeviceOrientation.fromValue(json.getAsInt());
    }
}
