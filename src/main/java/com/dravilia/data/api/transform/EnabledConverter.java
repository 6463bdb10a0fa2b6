/*
 * Gson-only converter between Enabled and its integer from getValue, read back through
 * Enabled.fromValue. Unlike the converters beside it, it has no JsonPullParser methods and no
 * shared instance.
 */
package com.dravilia.data.api.transform;

import com.dravilia.data.model.Enabled;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class EnabledConverter implements JsonDeserializer<Enabled>, JsonSerializer<Enabled> {

    @Override
    public JsonElement serialize(final Enabled src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }

    @Override
    public Enabled deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // getAsInt reads both 1 and "1" as 1; Gson returns null for a JSON null before it calls
        // this method.
        return Enabled.fromValue(json.getAsInt());
    }
}
