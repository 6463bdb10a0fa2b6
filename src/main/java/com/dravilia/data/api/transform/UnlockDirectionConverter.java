/*
 * Converts UnlockDirection to and from the integer from getValue, using UnlockDirection.fromValue
 * for the reverse. serialize and deserialize are the Gson hooks, and parse and encodeNullToNull
 * are the JsonPullParser hooks. Both use the same number, so a value written through one library
 * reads back unchanged through the other.
 */
package com.dravilia.data.api.transform;

import com.dravilia.data.model.UnlockDirection;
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

public class UnlockDirectionConverter extends TokenConverter<UnlockDirection> implements JsonDeserializer<UnlockDirection>, JsonSerializer<UnlockDirection> {

    /**
     * One stateless converter, shared through getInstance.
     */
    private static final UnlockDirectionConverter INSTANCE = new UnlockDirectionConverter();

    public static UnlockDirectionConverter getInstance() {
        return INSTANCE;
    }

    @Override
    public JsonElement serialize(final UnlockDirection src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }

    @Override
    public UnlockDirection deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // Gson handles a JSON null itself, so json holds a value here. getAsInt reads both a
        // number and a numeric string.
        return UnlockDirection.fromValue(json.getAsInt());
    }

    @Override
    public UnlockDirection parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        if (parser.getEventType() == JsonPullParser.State.VALUE_NULL) {
            return null;
        }
        // Narrowing the long to int keeps only its low 32 bits; 2147483648 arrives at fromValue as
        // -2147483648.
        return UnlockDirection.fromValue((int) parser.getValueLong());
    }

    @Override
    public void encodeNullToNull(Writer writer, UnlockDirection obj) throws IOException {
        // The literal null for a null object pairs with the VALUE_NULL branch in parse.
        if (obj == null) {
            writer.write("null");
            return;
        }
        JsonUtil.put(writer, obj.getValue());
    }
}
