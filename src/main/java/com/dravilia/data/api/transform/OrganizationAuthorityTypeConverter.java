/*
 * Converts OrganizationAuthorityType to and from the value from getValue, read back through
 * OrganizationAuthorityType.fromValue with a string. Gson calls serialize and deserialize, and
 * JsonPullParser calls parse and encodeNullToNull. Unlike the integer-coded converters here, both
 * read paths take the JSON value as text, with getAsString and getValueString.
 */
package com.dravilia.data.api.transform;

import com.dravilia.data.model.OrganizationAuthorityType;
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

public class OrganizationAuthorityTypeConverter extends TokenConverter<OrganizationAuthorityType> implements JsonDeserializer<OrganizationAuthorityType>,
        JsonSerializer<OrganizationAuthorityType> {

    /**
     * The shared instance behind getInstance; no fields, so nothing is carried from one conversion
     * to the next.
     */
    private static final OrganizationAuthorityTypeConverter INSTANCE = new OrganizationAuthorityTypeConverter();

    public static OrganizationAuthorityTypeConverter getInstance() {
        return INSTANCE;
    }

    @Override
    public JsonElement serialize(final OrganizationAuthorityType src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }

    @Override
    public OrganizationAuthorityType deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // Gson handles a JSON null before calling this method. getAsString also returns a JSON
        // number as its text, so fromValue receives a string in both cases.
        return OrganizationAuthorityType.fromValue(json.getAsString());
    }

    @Override
    public OrganizationAuthorityType parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        // A JSON null returns null and is not passed to fromValue.
        if (parser.getEventType() == JsonPullParser.State.VALUE_NULL) {
            return null;
        }
        // Reads the value as a string, matching the String lookup in deserialize.
        return OrganizationAuthorityType.fromValue(parser.getValueString());
    }

    @Override
    public void encodeNullToNull(Writer writer, OrganizationAuthorityType obj) throws IOException {
        // The null object is written as the literal null, which the VALUE_NULL branch of parse
        // reads back as null.
        if (obj == null) {
            writer.write("null");
            return;
        }
        JsonUtil.put(writer, obj.getValue());
    }
}
