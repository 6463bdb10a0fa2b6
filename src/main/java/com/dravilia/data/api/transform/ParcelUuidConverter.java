package com.dravilia.data.api.transform;

import android.os.ParcelUuid;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ParcelUuidConverter implements JsonDeserializer<ParcelUuid>, JsonSerializer<ParcelUuid> {

    @Override
    public JsonElement serialize(final ParcelUuid src, final Type typeOfSrc, final JsonSerializationContext context) {
        // Writes the UUID in its standard hyphenated form of 8-4-4-4-12 hex digits, 36 characters
        // in all.
        return new JsonPrimitive(src.getUuid().toString());
    }

    @Override
    public ParcelUuid deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // fromString throws IllegalArgumentException for text that is not in UUID form.
        return ParcelUuid.fromString(json.getAsString());
    }
}
