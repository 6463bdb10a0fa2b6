/*
 * Stores EncryptedData in JSON as the hex text from toString and rebuilds it with
 * EncryptedData.fromHex. Gson uses serialize and deserialize, and JsonPullParser uses parse and
 * encodeNullToNull. Both write paths use toString and both read paths use fromHex, so either
 * library can read the other's output.
 */
package com.dravilia.data.api.transform;

import com.dravilia.data.model.EncryptedData;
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

public class EncryptedDataConverter extends TokenConverter<EncryptedData> implements JsonDeserializer<EncryptedData>, JsonSerializer<EncryptedData> {

    /**
     * One shared, field-free converter, returned by getInstance.
     */
    private static final EncryptedDataConverter INSTANCE = new EncryptedDataConverter();

    public static EncryptedDataConverter getInstance() {
        return INSTANCE;
    }

    @Override
    public JsonElement serialize(final EncryptedData src, final Type typeOfSrc, final JsonSerializationContext context) {
        // Lowercase hex from EncryptedData.toString, the text deserialize reads back.
        return new JsonPrimitive(src.toString());
    }

    @Override
    public EncryptedData deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // fromHex receives the same text that serialize produced; Gson handles a JSON null before
        // this method runs.
        return EncryptedData.fromHex(json.getAsString());
    }

    @Override
    public EncryptedData parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        // A JSON null gives back a null EncryptedData instead of passing null to fromHex.
        if (parser.getEventType() == JsonPullParser.State.VALUE_NULL) {
            return null;
        }
        return EncryptedData.fromHex(parser.getValueString());
    }

    @Override
    public void encodeNullToNull(Writer writer, EncryptedData obj) throws IOException {
        // Writing the literal null keeps a null field null after a round trip through parse.
        if (obj == null) {
            writer.write("null");
            return;
        }
        // Uses toString, the same form serialize writes, so both libraries write identical text.
        JsonUtil.put(writer, obj.toString());
    }
}
