/*
 * Stores an android.net.Uri in JSON as its toString text and rebuilds it with Uri.parse. Gson uses
 * serialize and deserialize, and JsonPullParser uses parse and encodeNullToNull. Both write paths
 * use toString and both read paths use Uri.parse.
 */
package com.dravilia.data.api.transform;

import android.net.Uri;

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

public class UriConverter extends TokenConverter<Uri> implements JsonDeserializer<Uri>, JsonSerializer<Uri> {

    /**
     * The single shared instance returned by getInstance; it has no state.
     */
    private static final UriConverter INSTANCE = new UriConverter();

    public static UriConverter getInstance() {
        return INSTANCE;
    }

    @Override
    public JsonElement serialize(final Uri src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.toString());
    }

    @Override
    public Uri deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // Uri.parse does not validate its input; any string gives a Uri, and the text is parsed
        // into parts only when they are asked for.
        return Uri.parse(json.getAsString());
    }

    @Override
    public Uri parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        // A JSON null becomes a null Uri instead of passing null to Uri.parse.
        if (parser.getEventType() == JsonPullParser.State.VALUE_NULL) {
            return null;
        }
        return Uri.parse(parser.getValueString());
    }

    @Override
    public void encodeNullToNull(Writer writer, Uri obj) throws IOException {
        // Writes the literal null so that parse maps it back to a null Uri.
        if (obj == null) {
            writer.write("null");
            return;
        }
        JsonUtil.put(writer, obj.toString());
    }
}
