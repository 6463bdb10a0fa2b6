/*
 * Maps LockedDegree to the integer from getCode and back through LockedDegree.fromCode. The Gson
 * methods serialize and deserialize and the JsonPullParser methods parse and encodeNullToNull use
 * the same number, so the two libraries produce and accept the same JSON for this type.
 */
package com.dravilia.data.api.transform;

import com.dravilia.data.model.LockedDegree;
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

public class LockedDegreeConverter extends TokenConverter<LockedDegree> implements JsonDeserializer<LockedDegree>, JsonSerializer<LockedDegree> {

    /**
     * Shared through getInstance; the converter has no state.
     */
    private static final LockedDegreeConverter INSTANCE = new LockedDegreeConverter();

    public static LockedDegreeConverter getInstance() {
        return INSTANCE;
    }

    @Override
    public JsonElement serialize(final LockedDegree src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getCode());
    }

    @Override
    public LockedDegree deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // Gson resolves a JSON null to null before calling this method. getAsInt takes a JSON
        // number or a string holding one.
        return LockedDegree.fromCode(json.getAsInt());
    }

    @Override
    public LockedDegree parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        if (parser.getEventType() == JsonPullParser.State.VALUE_NULL) {
            return null;
        }
        // The value comes from the parser as a long and is cast to int; anything outside the int
        // range wraps, for example 2147483648 becomes -2147483648.
        return LockedDegree.fromCode((int) parser.getValueLong());
    }

    @Override
    public void encodeNullToNull(Writer writer, LockedDegree obj) throws IOException {
        // Writes the literal null for a null LockedDegree, mirroring the VALUE_NULL check in
        // parse.
        if (obj == null) {
            writer.write("null");
            return;
        }
        JsonUtil.put(writer, obj.getCode());
    }
}
