package com.dravilia.data.api.transform;

import com.dravilia.data.api.ISO8601Date;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class ISO8601DateConverter implements JsonDeserializer<Date>, JsonSerializer<Date> {

    @Override
    public JsonElement serialize(final Date src, final Type typeOfSrc, final JsonSerializationContext context) {
        // Dates go out as text built by ISO8601Date.format2.
        return new JsonPrimitive(ISO8601Date.format2(src));
    }

    @Override
    public Date deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // parse2 yields epoch milliseconds, which Date wraps directly, and the resulting instant
        // holds no time zone of its own.
        long timeMillis = ISO8601Date.parse2(json.getAsString());
        return new Date(timeMillis);
    }
}
