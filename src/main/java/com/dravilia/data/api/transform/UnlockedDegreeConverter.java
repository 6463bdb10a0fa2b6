package com.dravilia.data.api.transform;

import com.dravilia.data.model.UnlockedDegree;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * UnlockedDegree is exchanged as the integer from getValue, and a quoted number is accepted when
 * reading.
 */
public class UnlockedDegreeConverter implements JsonDeserializer<UnlockedDegree>, JsonSerializer<UnlockedDegree> {

    @Override
    public JsonElement serialize(final UnlockedDegree src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }

    @Override
    public UnlockedDegree deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        return UnlockedDegree.fromValue(json.getAsInt());
    }
}
