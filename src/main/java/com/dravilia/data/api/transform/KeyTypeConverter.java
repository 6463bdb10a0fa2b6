package com.dravilia.data.api.transform;

import com.dravilia.data.model.KeyType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * KeyType is sent as its integer code from getCode and read back with fromCode, never by enum
 * name.
 */
public class KeyTypeConverter implements JsonDeserializer<KeyType>, JsonSerializer<KeyType> {

    @Override
    public JsonElement serialize(final KeyType src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getCode());
    }

    @Override
    public KeyType deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        return KeyType.fromCode(json.getAsInt());
    }
}
