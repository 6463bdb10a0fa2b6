package com.dravilia.data.api.transform;

import com.dravilia.data.model.EncryptedData;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class EncryptedDataConverter implements JsonDeserializer<EncryptedData>, JsonSerializer<EncryptedData> {

    @Override
    public JsonElement serialize(final EncryptedData src, final Type typeOfSrc, final JsonSerializationContext context) {
        // Turns the raw bytes into text with the platform default charset.
        return new JsonPrimitive(new String(src.getBytes()));
    }

    @Override
    public EncryptedData deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // Incoming text is read as hex by EncryptedData.fromHex.
        return EncryptedData.fromHex(json.getAsString());
    }
}
