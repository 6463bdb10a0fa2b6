/*
 * Maps OwnerType to the value from getValue and back through OwnerType.fromValue, which takes a
 * string. The Gson pair (serialize, deserialize) and the JsonPullParser pair (parse,
 * encodeNullToNull) share this form, so each library reads what the other writes. Both read paths
 * take the JSON value as text, not as a number.
 */
package com.dravilia.data.api.transform;

import com.dravilia.data.model.OwnerType;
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

public class OwnerTypeConverter extends TokenConverter<OwnerType> implements JsonDeserializer<OwnerType>, JsonSerializer<OwnerType> {

    /**
     * One stateless instance shared through getInstance.
     */
    private static final OwnerTypeConverter INSTANCE = new OwnerTypeConverter();

    public static OwnerTypeConverter getInstance() {
        return INSTANCE;
    }

    @Override
    public JsonElement serialize(final OwnerType src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }

    @Override
    public OwnerType deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // getAsString gives the text of the JSON value; Gson has already turned a JSON null into
        // null before this point.
        return OwnerType.fromValue(json.getAsString());
    }

    @Override
    public OwnerType parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        // A JSON null becomes a null OwnerType before fromValue is reached.
        if (parser.getEventType() == JsonPullParser.State.VALUE_NULL) {
            return null;
        }
        return OwnerType.fromValue(parser.getValueString());
    }

    @Override
    public void encodeNullToNull(Writer writer, OwnerType obj) throws IOException {
        // Writing the literal null keeps encodeNullToNull in step with the null check in parse.
        if (obj == null) {
            writer.write("null");
            return;
        }
        JsonUtil.put(writer, obj.getValue());
    }
}
