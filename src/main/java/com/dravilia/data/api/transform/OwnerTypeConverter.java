package com.dravilia.data.api.transform;

import com.dravilia.data.model.OwnerType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * OwnerType is matched by string value, not by integer code, so getValue and fromValue must use
 * the same spelling.
 */
public class OwnerTypeConverter implements JsonDeserializer<OwnerType>, JsonSerializer<OwnerType> {

    @Override
    public JsonElement serialize(final OwnerType src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }

    @Override
    public OwnerType deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        return OwnerType.fromValue(json.getAsString());
    }
}
