/*
 * Converts DeviceOrientation to and from the integer returned by getValue, with
 * DeviceOrientation.fromValue as the reverse. The Gson pair (serialize, deserialize) and the
 * JsonPullParser pair (parse, encodeNullToNull) use the same number, so data written by one
 * library can be read by the other.
 */
package com.dravilia.data.api.transform;

import com.dravilia.data.model.DeviceOrientation;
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

public class DeviceOrientationConverter extends TokenConverter<DeviceOrientation> implements JsonDeserializer<DeviceOrientation>, JsonSerializer<DeviceOrientation> {

    /**
     * Shared through getInstance; the class carries no state, so one object serves every
     * conversion.
     */
    private static final DeviceOrientationConverter INSTANCE = new DeviceOrientationConverter();

    public static DeviceOrientationConverter getInstance() {
        return INSTANCE;
    }

    @Override
    public JsonElement serialize(final DeviceOrientation src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }

    @Override
    public DeviceOrientation deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // Gson skips this method for a JSON null, so json here holds a value. getAsInt reads a
        // numeric primitive, or a string holding a number.
        return DeviceOrientation.fromValue(json.getAsInt());
    }

    @Override
    public DeviceOrientation parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        if (parser.getEventType() == JsonPullParser.State.VALUE_NULL) {
            return null;
        }
        // The parser gives a long, which is cut to int; a value above Integer.MAX_VALUE wraps, for
        // example 2147483648 becomes -2147483648.
        return DeviceOrientation.fromValue((int) parser.getValueLong());
    }

    @Override
    public void encodeNullToNull(Writer writer, DeviceOrientation obj) throws IOException {
        // Writing null here keeps encodeNullToNull symmetric with the VALUE_NULL branch in parse.
        if (obj == null) {
            writer.write("null");
            return;
        }
        JsonUtil.put(writer, obj.getValue());
    }
}
