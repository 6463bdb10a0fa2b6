/*
 * Converts Nfc to and from JSON with four keys: a long id, nfc_type through NfcTypeConverter, and
 * serial_id and name as strings. Reads start at parseList or parseObject and pass each key to
 * parseField. Writes start at writeList or writeObject and end in writeObjectBody and writeFields.
 * A listener passed to the parse methods hears of each Nfc, or null, as it completes, and
 * NfcTypeConverter receives it too.
 */
package com.dravilia.data.model;

import com.dravilia.data.api.transform.NfcTypeConverter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * Reads and writes Nfc as JSON, with the keys of its @SerializedName fields.
 */
public class NfcGen {

    public static List<Nfc> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
        return parseList(parser, null);
    }

    /**
     * Null yields a null list and [] an empty one. Any other start throws, with a hint toward
     * parseObject when a hash was found.
     */
    public static List<Nfc> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        List<Nfc> list = null;
        JsonPullParser.State state = parser.getEventType();
        if (state == JsonPullParser.State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }
        } else if (state == JsonPullParser.State.START_ARRAY) {
            list = new ArrayList<Nfc>();
            // lookAhead does not consume, so each parseObject call starts on the element's own
            // opening token.
            while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
                list.add(parseObject(parser, listener));
            }
            // Steps past the END_ARRAY so the caller resumes after the list.
            parser.getEventType();
        } else if (state == JsonPullParser.State.START_HASH) {
            throw new JsonFormatException("not started '['!, Do you want the json hash?");
        } else {
            throw new JsonFormatException("not started '['!");
        }
        return list;
    }

    public static Nfc parseObject(JsonPullParser parser) throws IOException, JsonFormatException {
        return parseObject(parser, null);
    }

    /**
     * The parser must sit just before the value. For {"name":"a"} only setName is called, and the
     * listener then receives the Nfc.
     */
    public static Nfc parseObject(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        JsonPullParser.State state = parser.getEventType();
        if (state == JsonPullParser.State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }
            return null;
        } else if (state == JsonPullParser.State.START_ARRAY) {
            throw new JsonFormatException("not started '{'! Do you want the json array?");
        } else if (state != JsonPullParser.State.START_HASH) {
            throw new JsonFormatException("not started '{'!");
        }
        Nfc target = new Nfc();
        // A non-key event inside the hash throws. An unknown key has its value dropped by
        // discardValue, so the loop lands on the next key or END_HASH.
        while ((state = parser.getEventType()) != JsonPullParser.State.END_HASH) {
            if (state != JsonPullParser.State.KEY) {
                throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
            }
            if (!parseField(parser, listener, parser.getValueString(), target)) {
                parser.discardValue();
            }
        }
        if (listener != null) {
            listener.onAdd(target);
        }
        return target;
    }

    /**
     * Returns false for an unknown key, with its value still unread. For id, serial_id and name
     * the value is reached with getEventType, while nfc_type is read by the converter. A later
     * duplicate key overwrites the earlier value.
     */
    public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String key, Nfc target) throws IOException, JsonFormatException {
        if ("id".equals(key)) {
            parser.getEventType();
            target.setId(parser.getValueLong());
        } else if ("nfc_type".equals(key)) {
            target.setNfcType(NfcTypeConverter.getInstance().parse(parser, listener));
        } else if ("serial_id".equals(key)) {
            parser.getEventType();
            target.setSerialId(parser.getValueString());
        } else if ("name".equals(key)) {
            parser.getEventType();
            target.setName(parser.getValueString());
        } else {
            return false;
        }
        return true;
    }

    /**
     * Writes through a charset writer that is flushed but left open, as is the stream.
     */
    public static void writeList(OutputStream out, List<? extends Nfc> list) throws IOException {
        writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), list);
    }

    /**
     * Null is written as [], not as null.
     */
    public static void writeList(Writer writer, List<? extends Nfc> list) throws IOException {
        if (list == null) {
            writer.write("[]");
            writer.flush();
            return;
        }
        writeArray(writer, list);
    }

    public static void writeArray(Writer writer, List<? extends Nfc> list) throws IOException {
        if (list == null) {
            writer.write("null");
            writer.flush();
            return;
        }
        JsonUtil.startArray(writer);
        // The separator goes before every element but the first. Null elements become null.
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                JsonUtil.addSeparator(writer);
            }
            writeObjectBody(writer, list.get(i));
        }
        JsonUtil.endArray(writer);
        writer.flush();
    }

    public static void writeObject(OutputStream out, Nfc target) throws IOException {
        writeObject(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), target);
    }

    /**
     * A null Nfc is written as {}.
     */
    public static void writeObject(Writer writer, Nfc target) throws IOException {
        if (target == null) {
            writer.write("{}");
            writer.flush();
            return;
        }
        writeObjectBody(writer, target);
    }

    public static void writeObjectBody(Writer writer, Nfc target) throws IOException {
        // Writes null and returns without flushing.
        if (target == null) {
            writer.write("null");
            return;
        }
        JsonUtil.startHash(writer);
        writeFields(writer, target);
        JsonUtil.endHash(writer);
        writer.flush();
    }

    /**
     * Writes the four keys in order without braces and always returns true.
     */
    public static boolean writeFields(Writer writer, Nfc target) throws IOException {
        JsonUtil.putKey(writer, "id");
        JsonUtil.put(writer, target.getId());

        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "nfc_type");
        NfcTypeConverter.getInstance().encodeNullToNull(writer, target.getNfcType());

        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "serial_id");
        JsonUtil.put(writer, target.getSerialId());

        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "name");
        JsonUtil.put(writer, target.getName());
        return true;
    }
}
