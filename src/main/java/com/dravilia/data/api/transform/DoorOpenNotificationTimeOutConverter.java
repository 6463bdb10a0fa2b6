package com.dravilia.data.api.transform;

import com.dravilia.data.model.DoorOpenNotificationTimeOut;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * The timeout travels as the integer from getValue, not as an enum name or a duration object.
 */
public class DoorOpenNotificationTimeOutConverter implements JsonDeserializer<DoorOpenNotificationTimeOut>,
        JsonSerializer<DoorOpenNotificationTimeOut> {

    @Override
    public JsonElement serialize(final DoorOpenNotificationTimeOut src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }

    @Override
    public DoorOpenNotificationTimeOut deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // The JSON value must be numeric, because text that is not a number makes getAsInt throw
        // NumberFormatException.
        return DoorOpenNotificationTimeOut.fromValue(json.getAsInt());
    }
}
