/*
 * Carries DoorOpenNotificationTimeOut in JSON as the integer from getValue and reads it back
 * through DoorOpenNotificationTimeOut.fromValue. serialize and deserialize are the Gson hooks, and
 * parse and encodeNullToNull are the JsonPullParser hooks. Both sides agree on the number, so a
 * value written by one library reads back the same through the other.
 */
package com.dravilia.data.api.transform;

import com.dravilia.data.model.DoorOpenNotificationTimeOut;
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

public class DoorOpenNotificationTimeOutConverter extends TokenConverter<DoorOpenNotificationTimeOut> implements JsonDeserializer<DoorOpenNotificationTimeOut>,
        JsonSerializer<DoorOpenNotificationTimeOut> {

    /**
     * The single instance handed out by getInstance; with no instance fields, sharing it carries
     * no state between parses.
     */
    private static final DoorOpenNotificationTimeOutConverter INSTANCE = new DoorOpenNotificationTimeOutConverter();

    public static DoorOpenNotificationTimeOutConverter getInstance() {
        return INSTANCE;
    }

    @Override
    public JsonElement serialize(final DoorOpenNotificationTimeOut src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }

    @Override
    public DoorOpenNotificationTimeOut deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // Gson does not call this method for a JSON null, so no null check is needed. A quoted
        // number such as "30" is accepted by getAsInt as 30.
        return DoorOpenNotificationTimeOut.fromValue(json.getAsInt());
    }

    @Override
    public DoorOpenNotificationTimeOut parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        // A JSON null returns null before fromValue is reached.
        if (parser.getEventType() == JsonPullParser.State.VALUE_NULL) {
            return null;
        }
        // The long from the parser is narrowed to int, keeping its low 32 bits; 4294967326 would
        // arrive at fromValue as 30.
        return DoorOpenNotificationTimeOut.fromValue((int) parser.getValueLong());
    }

    @Override
    public void encodeNullToNull(Writer writer, DoorOpenNotificationTimeOut obj) throws IOException {
        // The null object is written as the literal null, which the VALUE_NULL branch of parse
        // reads back as null.
        if (obj == null) {
            writer.write("null");
            return;
        }
        JsonUtil.put(writer, obj.getValue());
    }
}
