/*
 * Converts NfcType to and from the integer from getCode, with NfcType.fromCode as the reverse.
 * serialize and deserialize plug into Gson, and parse and encodeNullToNull plug into
 * JsonPullParser. Both sides use the same code, so either library can read the other's output.
 */
package com.dravilia.data.api.transform;

import com.dravilia.data.model.NfcType;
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

public class NfcTypeConverter extends TokenConverter<NfcType> implements JsonDeserializer<NfcType>, JsonSerializer<NfcType> {

    /**
     * Single stateless instance returned by getInstance.
     */
    private static final NfcTypeConverter INSTANCE = new NfcTypeConverter();

    public static NfcTypeConverter getInstance() {
        return INSTANCE;
    }

    @Override
    public JsonElement serialize(final NfcType src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getCode());
    }

    @Override
    public NfcType deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // A JSON null never reaches this method under Gson; getAsInt reads 1 or "1" as 1.
        return NfcType.fromCode(json.getAsInt());
    }

    @Override
    public NfcType parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        if (parser.getEventType() == JsonPullParser.State.VALUE_NULL) {
            return null;
        }
        // The long read by the parser is narrowed to int; only its low 32 bits reach fromCode.
        return NfcType.fromCode((int) parser.getValueLong());
    }

    @Override
    public void encodeNullToNull(Writer writer, NfcType obj) throws IOException {
        // The literal null is written for a null NfcType so that parse reads it back as null.
        if (obj == null) {
            writer.write("null");
            return;
        }
        JsonUtil.put(writer, obj.getCode());
    }
}
