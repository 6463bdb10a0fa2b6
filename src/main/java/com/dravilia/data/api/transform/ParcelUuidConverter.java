/*
 * Stores a ParcelUuid in JSON as the standard UUID text from getUuid().toString() and rebuilds it
 * with ParcelUuid.fromString. Gson goes through serialize and deserialize, and JsonPullParser goes
 * through parse and encodeNullToNull. All of them use the same text form of 32 hex digits in
 * groups of 8-4-4-4-12, separated by hyphens.
 */
package com.dravilia.data.api.transform;

import android.os.ParcelUuid;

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

public class ParcelUuidConverter extends TokenConverter<ParcelUuid> implements JsonDeserializer<ParcelUuid>, JsonSerializer<ParcelUuid> {

    /**
     * The shared, field-free instance returned by getInstance.
     */
    private static final ParcelUuidConverter INSTANCE = new ParcelUuidConverter();

    public static ParcelUuidConverter getInstance() {
        return INSTANCE;
    }

    @Override
    public JsonElement serialize(final ParcelUuid src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getUuid().toString());
    }

    @Override
    public ParcelUuid deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // fromString expects the hyphenated UUID form written by serialize; text in any other
        // shape throws IllegalArgumentException.
        return ParcelUuid.fromString(json.getAsString());
    }

    @Override
    public ParcelUuid parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        // A JSON null gives a null ParcelUuid before fromString runs.
        if (parser.getEventType() == JsonPullParser.State.VALUE_NULL) {
            return null;
        }
        return ParcelUuid.fromString(parser.getValueString());
    }

    @Override
    public void encodeNullToNull(Writer writer, ParcelUuid obj) throws IOException {
        // A null ParcelUuid becomes the literal null, which parse reads back as null.
        if (obj == null) {
            writer.write("null");
            return;
        }
        JsonUtil.put(writer, obj.getUuid().toString());
    }
}
