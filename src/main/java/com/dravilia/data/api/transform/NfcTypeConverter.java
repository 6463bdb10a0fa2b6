package com.dravilia.data.api.transform;

import com.dravilia.data.model.NfcType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * NfcType travels as its integer code, and fromCode must accept every code that getCode can
 * produce.
 */
public class NfcTypeConverter implements JsonDeserializer<NfcType>, JsonSerializer<NfcType> {

    @Override
    public JsonElement serialize(final NfcType src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getCode());
    }

    @Override
    public NfcType deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        return NfcType.fromCode(json.getAsInt());
    }
}
