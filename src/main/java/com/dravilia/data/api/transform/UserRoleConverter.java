/*
 * Converts UserRole to and from the integer from getValue, with UserRole.fromValue as the inverse.
 * The Gson methods serialize and deserialize and the JsonPullParser methods parse and
 * encodeNullToNull write and read the same number, so data from one library is read correctly by
 * the other.
 */
package com.dravilia.data.api.transform;

import com.dravilia.data.model.UserRole;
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

public class UserRoleConverter extends TokenConverter<UserRole> implements JsonDeserializer<UserRole>, JsonSerializer<UserRole> {

    /**
     * One converter instance shared by getInstance callers; the class has no fields.
     */
    private static final UserRoleConverter INSTANCE = new UserRoleConverter();

    public static UserRoleConverter getInstance() {
        return INSTANCE;
    }

    @Override
    public JsonElement serialize(final UserRole src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }

    @Override
    public UserRole deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // Gson returns null for a JSON null without calling this method. getAsInt accepts 2 or "2"
        // alike.
        return UserRole.fromValue(json.getAsInt());
    }

    @Override
    public UserRole parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        if (parser.getEventType() == JsonPullParser.State.VALUE_NULL) {
            return null;
        }
        // The parser's long is narrowed to int; a value outside the int range wraps, so 4294967298
        // becomes 2.
        return UserRole.fromValue((int) parser.getValueLong());
    }

    @Override
    public void encodeNullToNull(Writer writer, UserRole obj) throws IOException {
        // The literal null mirrors the VALUE_NULL branch in parse, so a null role survives a write
        // and read.
        if (obj == null) {
            writer.write("null");
            return;
        }
        JsonUtil.put(writer, obj.getValue());
    }
}
