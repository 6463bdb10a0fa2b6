package com.dravilia.data.api.transform;

import com.dravilia.data.model.UserRole;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * UserRole goes to JSON as the integer from getValue and comes back through fromValue.
 */
public class UserRoleConverter implements JsonDeserializer<UserRole>, JsonSerializer<UserRole> {

    @Override
    public JsonElement serialize(final UserRole src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }

    @Override
    public UserRole deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        return UserRole.fromValue(json.getAsInt());
    }
}
