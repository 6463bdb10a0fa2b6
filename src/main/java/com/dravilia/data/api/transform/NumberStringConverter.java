/*
 * Carries NumberString in JSON as whatever getValue returns, and rebuilds it from the text of the
 * JSON value through the NumberString constructor. Gson uses serialize and deserialize, and
 * JsonPullParser uses parse and encodeNullToNull. Writing and reading use different accessors,
 * getValue out and string text in.
 */
package com.dravilia.data.api.transform;

import com.dravilia.data.model.NumberString;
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

public class NumberStringConverter extends TokenConverter<NumberString> implements JsonDeserializer<NumberString>, JsonSerializer<NumberString> {

    /**
     * One shared converter from getInstance; it has no fields.
     */
    private static final NumberStringConverter INSTANCE = new NumberStringConverter();

    public static NumberStringConverter getInstance() {
        return INSTANCE;
    }

    @Override
    public JsonElement serialize(final NumberString src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }

    @Override
    public NumberString deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // getAsString returns the text of a primitive, so a JSON string "42" and a JSON number 42
        // both give the constructor "42".
        return new NumberString(json.getAsString());
    }

    @Override
    public NumberString parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        // A JSON null gives a null NumberString instead of being wrapped.
        if (parser.getEventType() == JsonPullParser.State.VALUE_NULL) {
            return null;
        }
        return new NumberString(parser.getValueString());
    }

    @Override
    public void encodeNullToNull(Writer writer, NumberString obj) throws IOException {
        // The literal null keeps a null NumberString null after a round trip through parse.
        if (obj == null) {
            writer.write("null");
            return;
        }
        JsonUtil.put(writer, obj.getValue());
    }
}
