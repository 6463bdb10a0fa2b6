/*
 * Maps UnlockedDegree to the integer from getValue and back through UnlockedDegree.fromValue. Gson
 * calls serialize and deserialize, and JsonPullParser calls parse and encodeNullToNull. Because
 * both write paths use getValue and both read paths use fromValue, the JSON is the same whichever
 * library produced it.
 */
package com.dravilia.data.api.transform;

import com.dravilia.data.model.UnlockedDegree;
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

public class UnlockedDegreeConverter extends TokenConverter<UnlockedDegree> implements JsonDeserializer<UnlockedDegree>, JsonSerializer<UnlockedDegree> {

    /**
     * Shared instance from getInstance; the converter keeps no fields.
     */
    private static final UnlockedDegreeConverter INSTANCE = new UnlockedDegreeConverter();

    public static UnlockedDegreeConverter getInstance() {
        return INSTANCE;
    }

    @Override
    public JsonElement serialize(final UnlockedDegree src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }

    @Override
    public UnlockedDegree deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // This method never sees a JSON null under Gson. getAsInt takes a number or a string
        // holding one, for example "90" gives 90.
        return UnlockedDegree.fromValue(json.getAsInt());
    }

    @Override
    public UnlockedDegree parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        if (parser.getEventType() == JsonPullParser.State.VALUE_NULL) {
            return null;
        }
        // The value is read as a long and cast to int, so only the low 32 bits reach fromValue.
        return UnlockedDegree.fromValue((int) parser.getValueLong());
    }

    @Override
    public void encodeNullToNull(Writer writer, UnlockedDegree obj) throws IOException {
        // A null UnlockedDegree is written as the literal null, which parse returns as null.
        if (obj == null) {
            writer.write("null");
            return;
        }
        JsonUtil.put(writer, obj.getValue());
    }
}
