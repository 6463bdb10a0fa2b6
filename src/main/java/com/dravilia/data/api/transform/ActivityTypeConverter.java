/*
 * Converts ActivityType to and from its integer code for two JSON libraries. Gson calls serialize
 * and deserialize, and JsonPullParser calls parse and encodeNullToNull. Both paths write getCode
 * and read back through ActivityType.fromCode, so either library can read what the other wrote.
 */
package com.dravilia.data.api.transform;

import com.dravilia.data.model.ActivityType;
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

public class ActivityTypeConverter extends TokenConverter<ActivityType> implements JsonDeserializer<ActivityType>, JsonSerializer<ActivityType> {

    /**
     * getInstance returns this one shared instance; the class has no instance fields, so every
     * caller can use the same object.
     */
    private static final ActivityTypeConverter INSTANCE = new ActivityTypeConverter();

    public static ActivityTypeConverter getInstance() {
        return INSTANCE;
    }

    @Override
    public JsonElement serialize(final ActivityType src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getCode());
    }

    @Override
    public ActivityType deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // Gson's tree adapter returns null for a JSON null before it calls a deserializer, so this
        // method needs no null check of its own, unlike parse.
        return ActivityType.fromCode(json.getAsInt());
    }

    @Override
    public ActivityType parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        if (parser.getEventType() == JsonPullParser.State.VALUE_NULL) {
            return null;
        }
        // The parser hands back a long, and the cast keeps only its low 32 bits; for example,
        // 4294967297 reaches fromCode as 1.
        return ActivityType.fromCode((int) parser.getValueLong());
    }

    @Override
    public void encodeNullToNull(Writer writer, ActivityType obj) throws IOException {
        // A null ActivityType is written as the literal null, which parse turns back into null, so
        // a missing value stays missing.
        if (obj == null) {
            writer.write("null");
            return;
        }
        JsonUtil.put(writer, obj.getCode());
    }
}
