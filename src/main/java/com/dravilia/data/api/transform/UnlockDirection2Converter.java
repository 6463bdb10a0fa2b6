/*
 * Converts UnlockDirection2 to and from the integer from getValue, with UnlockDirection2.fromValue
 * as the reverse. Gson uses serialize and deserialize, and JsonPullParser uses parse and
 * encodeNullToNull. Both sides write and read the same number, so the output of one library is
 * valid input for the other.
 */
package com.dravilia.data.api.transform;

import com.dravilia.data.model.UnlockDirection2;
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

public class UnlockDirection2Converter extends TokenConverter<UnlockDirection2> implements JsonDeserializer<UnlockDirection2>, JsonSerializer<UnlockDirection2> {

    /**
     * getInstance returns this single instance; the class has no state to share.
     */
    private static final UnlockDirection2Converter INSTANCE = new UnlockDirection2Converter();

    public static UnlockDirection2Converter getInstance() {
        return INSTANCE;
    }

    @Override
    public JsonElement serialize(final UnlockDirection2 src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }

    @Override
    public UnlockDirection2 deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // Gson turns a JSON null into null before this method is called. getAsInt accepts a JSON
        // number or a numeric string, so 1 and "1" both map to 1.
        return UnlockDirection2.fromValue(json.getAsInt());
    }

    @Override
    public UnlockDirection2 parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        if (parser.getEventType() == JsonPullParser.State.VALUE_NULL) {
            return null;
        }
        // The parser's long is cast to int; a value past the int range wraps, for example
        // 4294967297 becomes 1.
        return UnlockDirection2.fromValue((int) parser.getValueLong());
    }

    @Override
    public void encodeNullToNull(Writer writer, UnlockDirection2 obj) throws IOException {
        // Writes the literal null so that a null value comes back as null through parse.
        if (obj == null) {
            writer.write("null");
            return;
        }
        JsonUtil.put(writer, obj.getValue());
    }
}
