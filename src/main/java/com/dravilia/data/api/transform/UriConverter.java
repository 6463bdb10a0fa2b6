package com.dravilia.data.api.transform;

import android.net.Uri;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Uri round-trips through its string form.
 */
public class UriConverter implements JsonDeserializer<Uri>, JsonSerializer<Uri> {

    @Override
    public JsonElement serialize(final Uri src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.toString());
    }

    @Override
    public Uri deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // Uri.parse does not validate, so malformed text still yields a Uri object here.
        return Uri.parse(json.getAsString());
    }
}
