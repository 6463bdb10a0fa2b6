/*
 * Converts HistoryType to and from the integer from getCode; HistoryType.fromCode does the
 * reverse. Gson goes through serialize and deserialize, and JsonPullParser goes through parse and
 * encodeNullToNull. Both paths share the code number, so the wire form does not depend on which
 * library wrote it.
 */
package com.dravilia.data.api.transform;

import com.dravilia.data.model.HistoryType;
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

public class HistoryTypeConverter extends TokenConverter<HistoryType> implements JsonDeserializer<HistoryType>, JsonSerializer<HistoryType> {

    /**
     * getInstance hands out this single instance; the class holds no state.
     */
    private static final HistoryTypeConverter INSTANCE = new HistoryTypeConverter();

    public static HistoryTypeConverter getInstance() {
        return INSTANCE;
    }

    @Override
    public JsonElement serialize(final HistoryType src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getCode());
    }

    @Override
    public HistoryType deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // A JSON null is turned into null by Gson before this method is called. getAsInt accepts a
        // number or a numeric string.
        return HistoryType.fromCode(json.getAsInt());
    }

    @Override
    public HistoryType parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        if (parser.getEventType() == JsonPullParser.State.VALUE_NULL) {
            return null;
        }
        // The parser's long is cast to int, keeping only the low 32 bits before fromCode sees the
        // value.
        return HistoryType.fromCode((int) parser.getValueLong());
    }

    @Override
    public void encodeNullToNull(Writer writer, HistoryType obj) throws IOException {
        // The null branch writes the literal null, which parse maps back to null.
        if (obj == null) {
            writer.write("null");
            return;
        }
        JsonUtil.put(writer, obj.getCode());
    }
}
