/*
 * Converts KeyType to and from the integer from getCode, with KeyType.fromCode as the inverse.
 * Gson uses serialize and deserialize, and JsonPullParser uses parse and encodeNullToNull. The two
 * libraries share one number per value, so data written by one is read correctly by the other.
 */
package com.dravilia.data.api.transform;

import com.dravilia.data.model.KeyType;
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

public class KeyTypeConverter extends TokenConverter<KeyType> implements JsonDeserializer<KeyType>, JsonSerializer<KeyType> {

    /**
     * The instance behind getInstance; with no fields, one object serves every caller.
     */
    private static final KeyTypeConverter INSTANCE = new KeyTypeConverter();

    public static KeyTypeConverter getInstance() {
        return INSTANCE;
    }

    @Override
    public JsonElement serialize(final KeyType src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getCode());
    }

    @Override
    public KeyType deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // Gson never passes a JSON null here, and getAsInt reads 2 and "2" alike.
        return KeyType.fromCode(json.getAsInt());
    }

    @Override
    public KeyType parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        if (parser.getEventType() == JsonPullParser.State.VALUE_NULL) {
            return null;
        }
        // Narrowing the parser's long to int keeps its low 32 bits, so 4294967298 becomes 2.
        return KeyType.fromCode((int) parser.getValueLong());
    }

    @Override
    public void encodeNullToNull(Writer writer, KeyType obj) throws IOException {
        // A null KeyType becomes the literal null, which parse reads back as null.
        if (obj == null) {
            writer.write("null");
            return;
        }
        JsonUtil.put(writer, obj.getCode());
    }
}
