package com.dravilia.data.api.transform;

import com.dravilia.data.model.HistoryType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * HistoryType travels as its numeric code, so getCode and fromCode must stay inverse for values to
 * round-trip.
 */
public class HistoryTypeConverter implements JsonDeserializer<HistoryType>, JsonSerializer<HistoryType> {

    @Override
    public JsonElement serialize(final HistoryType src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getCode());
    }

    @Override
    public HistoryType deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // A quoted string such as "2" is also read as code 2.
        return HistoryType.fromCode(json.getAsInt());
    }
}
