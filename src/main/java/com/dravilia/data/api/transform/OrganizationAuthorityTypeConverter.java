package com.dravilia.data.api.transform;

import com.dravilia.data.model.OrganizationAuthorityType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Unlike the integer-based converters, this type is read as a string, and fromValue receives the
 * raw text of the JSON value.
 */
public class OrganizationAuthorityTypeConverter implements JsonDeserializer<OrganizationAuthorityType>,
        JsonSerializer<OrganizationAuthorityType> {

    @Override
    public JsonElement serialize(final OrganizationAuthorityType src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }

    @Override
    public OrganizationAuthorityType deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // A JSON number is accepted too and passed on as its text, so 1 becomes "1".
        return OrganizationAuthorityType.fromValue(json.getAsString());
    }
}
