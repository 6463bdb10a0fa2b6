/*
 * Moves Date values through JSON as text, written by ISO8601Date.format2 and read back by
 * ISO8601Date.parse2, which gives epoch milliseconds. Gson calls serialize and deserialize, and
 * JsonPullParser calls parse and encodeNullToNull. Both libraries share the same format and parse
 * pair, so a date written by one reads back through the other.
 */
package com.dravilia.data.api.transform;

import com.dravilia.data.api.ISO8601Date;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.Date;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;
import net.vvakame.util.jsonpullparser.util.TokenConverter;

public class ISO8601DateConverter extends TokenConverter<Date> implements JsonDeserializer<Date>, JsonSerializer<Date> {

    /**
     * One shared converter from getInstance; it has no fields.
     */
    private static final ISO8601DateConverter INSTANCE = new ISO8601DateConverter();

    public static ISO8601DateConverter getInstance() {
        return INSTANCE;
    }

    @Override
    public JsonElement serialize(final Date src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(ISO8601Date.format2(src));
    }

    @Override
    public Date deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // parse2 returns milliseconds since the epoch, which the Date constructor takes directly;
        // 0 would give the epoch itself.
        long timeMillis = ISO8601Date.parse2(json.getAsString());
        return new Date(timeMillis);
    }

    @Override
    public Date parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        // A JSON null becomes a null Date and never reaches parse2.
        if (parser.getEventType() == JsonPullParser.State.VALUE_NULL) {
            return null;
        }
        return new Date(ISO8601Date.parse2(parser.getValueString()));
    }

    @Override
    public void encodeNullToNull(Writer writer, Date obj) throws IOException {
        // Writing the literal null lets parse turn it back into a null Date.
        if (obj == null) {
            writer.write("null");
            return;
        }
        JsonUtil.put(writer, ISO8601Date.format2(obj));
    }
}
