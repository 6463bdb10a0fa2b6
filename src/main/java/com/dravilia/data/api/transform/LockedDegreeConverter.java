package com.dravilia.data.api.transform;

import com.dravilia.data.model.LockedDegree;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * LockedDegree is exchanged as an integer code, so getCode and fromCode must agree on every value.
 */
public class LockedDegreeConverter implements JsonDeserializer<LockedDegree>, JsonSerializer<LockedDegree> {

    @Override
    public JsonElement serialize(final LockedDegree src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getCode());
    }

    @Override
    public LockedDegree deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // A quoted number such as "1" parses the same as the bare number 1.
        return LockedDegree.fromCode(json.getAsInt());
    }
}
