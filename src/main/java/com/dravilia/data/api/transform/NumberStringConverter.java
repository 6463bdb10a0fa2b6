package com.dravilia.data.api.transform;

import com.dravilia.data.model.NumberString;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * NumberString is wrapped and unwrapped here without being converted to a numeric type.
 */
public class NumberStringConverter implements JsonDeserializer<NumberString>, JsonSerializer<NumberString> {

    @Override
    public JsonElement serialize(final NumberString src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }

    @Override
    public NumberString deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // getAsString also accepts a JSON number, so 42 and "42" both arrive as the text "42".
        return new NumberString(json.getAsString());
    }
}
