package com.dravilia.data.api.transform;

import com.dravilia.data.model.UnlockDirection2;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * UnlockDirection2 is a type separate from UnlockDirection and has its own converter, and both are
 * exchanged as integers.
 */
public class UnlockDirection2Converter implements JsonDeserializer<UnlockDirection2>, JsonSerializer<UnlockDirection2> {

    @Override
    public JsonElement serialize(final UnlockDirection2 src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }

    @Override
    public UnlockDirection2 deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        return UnlockDirection2.fromValue(json.getAsInt());
    }
}
