package com.dravilia.data.api.transform;

import com.dravilia.data.model.ActivityType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Maps ActivityType to and from its integer code, so the JSON carries a number rather than the
 * enum name.
 */
public class ActivityTypeConverter implements JsonDeserializer<ActivityType>, JsonSerializer<ActivityType> {

    @Override
    public JsonElement serialize(final ActivityType src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getCode());
    }

    @Override
    public ActivityType deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // A quoted number such as "3" also parses, but non-numeric text throws
        // NumberFormatException.
        return ActivityType.fromCode(json.getAsInt());
    }
}
