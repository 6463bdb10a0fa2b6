package com.dravilia.data.api.transform;

import com.dravilia.data.model.AutoLockType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * AutoLockType is written as the integer from getValue and read back through fromValue, so both
 * sides must agree on the number.
 */
public class AutoLockTypeConverter implements JsonDeserializer<AutoLockType>, JsonSerializer<AutoLockType> {

    @Override
    public JsonElement serialize(final AutoLockType src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }

    @Override
    public AutoLockType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return AutoLockType.fromValue(json.getAsInt());
    }
}
