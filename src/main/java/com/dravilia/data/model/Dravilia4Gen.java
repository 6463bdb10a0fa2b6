/*
 * Converts Dravilia4 objects to and from JSON with the vvakame JsonPullParser, taking the same
 * path as Dravilia3V2Gen. parseArray hands each element to parseObject, which passes each key to
 * parseField, while writeArray or writeObject reach writeFields through writeArrayBody and
 * writeObjectBody. The uuid property goes through the ParcelUuidConverter singleton in both
 * directions; id and is_locked use the parser getters and JsonUtil.put directly. All methods are
 * static and share no state.
 */
package com.dravilia.data.model;

import com.dravilia.data.api.transform.ParcelUuidConverter;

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
 * Reads and writes Dravilia4 using only the keys id, uuid and is_locked. Any other key in the input
 * gets a false return from parseField and is never written back.
 */
public class Dravilia4Gen {

    public static List<Dravilia4> parseArray(JsonPullParser p) throws IOException,
            JsonFormatException {
        return parseArray(p, null);
    }

    public static List<Dravilia4> parseArray(JsonPullParser p,
                                           OnJsonObjectAddListener onJsonObjectAdd) throws IOException,
            JsonFormatException {
        // Reading the state consumes the first token; a JSON null returns a null list after
        // onAdd(null) is called.
        JsonPullParser.State state = p.getEventType();
        if (state == JsonPullParser.State.VALUE_NULL) {
            if (onJsonObjectAdd != null) {
                onJsonObjectAdd.onAdd(null);
            }
            return null;
        }
        List<Dravilia4> result = new ArrayList<Dravilia4>();
        if (state == JsonPullParser.State.START_ARRAY) {
            // lookAhead only peeks, so each parseObject call consumes one element and END_ARRAY is
            // consumed once, after the loop; null elements become null entries in the list.
            while (p.lookAhead() != JsonPullParser.State.END_ARRAY) {
                Dravilia4 dest = parseObject(p, onJsonObjectAdd);
                result.add(dest);
            }
            p.getEventType();
        } else if (state == JsonPullParser.State.START_HASH) {
            throw new JsonFormatException("not started '['!" + ", Do you want the json hash?");
        } else {
            throw new JsonFormatException("not started '['!");
        }
        return result;
    }

    public static Dravilia4 parseObject(JsonPullParser p) throws IOException,
            JsonFormatException {
        return parseObject(p, null);
    }

    public static Dravilia4 parseObject(JsonPullParser p,
                                      OnJsonObjectAddListener onJsonObjectAdd) throws IOException,
            JsonFormatException {

        // A fresh instance per call, discarded when the input is null.
        Dravilia4 dest = new Dravilia4();
        JsonPullParser.State state = p.getEventType();
        if (state == JsonPullParser.State.VALUE_NULL) {
            if (onJsonObjectAdd != null) {
                onJsonObjectAdd.onAdd(null);
            }
            return null;
        }
        JsonPullParser.State v;
        if (state == JsonPullParser.State.START_HASH) {
            while (true) {
                v = p.getEventType();
                if (v == JsonPullParser.State.END_HASH) {
                    break;
                } else if (v != JsonPullParser.State.KEY) {
                    throw new JsonFormatException("expect KEY. we got unexpected value. " + v);
                }
                String keyName = p.getValueString();
                // A false return leaves the value unread, and discardValue skips it so that the
                // next token is a key or the closing brace.
                boolean isParsed = parseField(p, onJsonObjectAdd, keyName, dest);
                if (!isParsed) {
                    p.discardValue();
                }
            }
            // Called after END_HASH, so the listener receives the object with all recognised
            // fields set.
            if (onJsonObjectAdd != null) {
                onJsonObjectAdd.onAdd(dest);
            }
        } else if (state == JsonPullParser.State.START_ARRAY) {
            throw new JsonFormatException("not started '{'!"
                    + " Do you want the json array?");
        } else {
            throw new JsonFormatException("not started '{'!");
        }
        return dest;
    }

    public static boolean parseField(JsonPullParser p,
                                     OnJsonObjectAddListener onJsonObjectAdd, String keyName, Dravilia4 dest)
            throws IOException, JsonFormatException {

        boolean result = true;

        if ("id".equals(keyName)) {
            // Advances onto the value token before the getter reads it; the uuid branch below
            // skips this step because the converter reads the token itself.
            p.getEventType();
            dest.setId(p.getValueLong());
        }

        else if ("uuid".equals(keyName)) {
            {
                ParcelUuidConverter mc = ParcelUuidConverter.getInstance();
                dest.setUuid(mc.parse(p, onJsonObjectAdd));
            }
        }

        else if ("is_locked".equals(keyName)) {
            p.getEventType();
            dest.setLocked(p.getValueBoolean());
        }

        else {
            // No value is read here, which is what lets parseObject discard it.
            result = false;
        }

        return result;
    }

    public static void writeArray(OutputStream out, List<? extends Dravilia4> list)
            throws IOException {
        // The writer wraps out without closing it; every path through writeArray flushes, which
        // pushes the encoded bytes through to out.
        Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        writeArray(writer, list);
    }

    public static void writeArray(Writer writer, List<? extends Dravilia4> list)
            throws IOException {
        // A null list is written as [] here but as null by writeArrayBody.
        if (list == null) {
            writer.write("[]");
            writer.flush();
        } else {
            writeArrayBody(writer, list);
        }
    }

    public static void writeArrayBody(Writer writer, List<? extends Dravilia4> list)
            throws IOException {
        if (list == null) {
            writer.write("null");
            writer.flush();
            return;
        }

        JsonUtil.startArray(writer);

        int size = list.size();
        // Separators go between elements only: two elements give one separator, and an empty list
        // gives [].
        for (int i = 0; i < size; i++) {
            writeObjectBody(writer, list.get(i));
            if (i + 1 < size) {
                JsonUtil.addSeparator(writer);
            }
        }
        JsonUtil.endArray(writer);

        writer.flush();
    }

    public static void writeObject(OutputStream out, Dravilia4 object)
            throws IOException {
        Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        writeObject(writer, object);
    }

    public static void writeObject(Writer writer, Dravilia4 object)
            throws IOException {
        // A null object is written as {} here, while writeObjectBody writes null without flushing.
        if (object == null) {
            writer.write("{}");
            writer.flush();
        } else {
            writeObjectBody(writer, object);
        }
    }

    public static void writeObjectBody(Writer writer, Dravilia4 object)
            throws IOException {
        if (object == null) {
            writer.write("null");
            return;
        }

        JsonUtil.startHash(writer);
        writeFields(writer, object);
        JsonUtil.endHash(writer);

        writer.flush();
    }

    public static boolean writeFields(Writer writer, Dravilia4 object)
            throws IOException {

        // A separator follows each pair except is_locked, the last, so any new key added after it
        // needs a separator written before it. Always returns true.
        JsonUtil.putKey(writer, "id");
        {
            JsonUtil.put(writer, object.getId());
        }
        JsonUtil.addSeparator(writer);

        JsonUtil.putKey(writer, "uuid");
        {
            {
                ParcelUuidConverter mc = ParcelUuidConverter.getInstance();
                mc.encodeNullToNull(writer, object.getUuid());
            }
        }
        JsonUtil.addSeparator(writer);

        JsonUtil.putKey(writer, "is_locked");
        {
            JsonUtil.put(writer, object.isLocked());
        }

        return true;

    }

}
