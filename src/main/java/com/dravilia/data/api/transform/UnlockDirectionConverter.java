package com.dravilia.data.api.transform;

import com.dravilia.data.model.UnlockDirection;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * UnlockDirection travels as the integer from getValue, so fromValue must map every value that
 * getValue can produce.
 */
public class UnlockDirectionConverter implements JsonDeserializer<UnlockDirection>, JsonSerializer<UnlockDirection> {

    @Override
    public JsonElement serialize(final UnlockDirection src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }

    @Override
    public UnlockDirection deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        return UnlockDirection.fromValue(json.getAsInt());
    }
}
