/*
 * Maps AutoLockType to the integer from getValue and back through AutoLockType.fromValue.
 * serialize and deserialize serve Gson, and parse and encodeNullToNull serve JsonPullParser. All
 * four use the same number, so the JSON looks the same whichever library wrote it.
 */
package com.dravilia.data.api.transform;

import com.dravilia.data.model.AutoLockType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Type;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;
import net.vvakame.util.jsonpullparser.util.TokenConverter;

public class AutoLockTypeConverter extends TokenConverter<AutoLockType> implements JsonDeserializer<AutoLockType>, JsonSerializer<AutoLockType> {

    /**
     * One stateless instance is shared through getInstance; the converter keeps no state between
     * calls.
     */
    private static final AutoLockTypeConverter INSTANCE = new AutoLockTypeConverter();

    public static AutoLockTypeConverter getInstance() {
        return INSTANCE;
    }

    @Override
    public JsonElement serialize(final AutoLockType src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }

    @Override
    public AutoLockType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // getAsInt on a Gson primitive also accepts a numeric string, so both 3 and "3" reach
        // fromValue as 3.
        return AutoLockType.fromValue(json.getAsInt());
    }

    @Override
    public AutoLockType parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        if (parser.getEventType() == JsonPullParser.State.VALUE_NULL) {
            return null;
        }
        // The value is read as a long and narrowed to int before the lookup; only the low 32 bits
        // survive the cast.
        return AutoLockType.fromValue((int) parser.getValueLong());
    }

    @Override
    public void encodeNullToNull(Writer writer, AutoLockType obj) throws IOException {
        // The null case writes the literal null, matching the null check in parse so that null
        // survives a write and read.
        if (obj == null) {
            writer.write("null");
            return;
        }
        JsonUtil.put(writer, obj.getValue());
    }
}
