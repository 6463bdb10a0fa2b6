/*
 * Converts Key4 to and from JSON via JsonPullParser events and JsonUtil writes. Reading enters at
 * parseList or parseObject, which walk an array or hash and hand every key to parseField. Writing
 * goes from writeList or writeObject down to writeFields, which emits seven keys in a fixed order.
 * Role and key type pass through UserRoleConverter and KeyTypeConverter, and nested objects
 * through Dravilia4Gen, Property3Gen and OptionsGen, so a renamed key must change on both the read
 * and the write side.
 */
package com.dravilia.data.model;

import com.dravilia.data.api.transform.KeyTypeConverter;
import com.dravilia.data.api.transform.UserRoleConverter;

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
 * Reads and writes Key4 as JSON, with the keys of its @SerializedName fields.
 */
public class Key4Gen {

    public static List<Key4> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
        return parseList(parser, null);
    }

    /**
     * Call with the parser just before the value. JSON null gives a null list, not an empty one,
     * while [] gives an empty list. A hash or scalar throws, and the hash case hints at
     * parseObject.
     */
    public static List<Key4> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        List<Key4> list = null;
        JsonPullParser.State state = parser.getEventType();
        if (state == JsonPullParser.State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }
        } else if (state == JsonPullParser.State.START_ARRAY) {
            list = new ArrayList<Key4>();
            // lookAhead peeks without consuming, so parseObject still reads each element's own
            // START_HASH or VALUE_NULL. A null element adds a null entry to the list.
            while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
                list.add(parseObject(parser, listener));
            }
            // Consumes the END_ARRAY the loop only peeked at, which leaves the parser after the
            // array.
            parser.getEventType();
        } else if (state == JsonPullParser.State.START_HASH) {
            throw new JsonFormatException("not started '['!, Do you want the json hash?");
        } else {
            throw new JsonFormatException("not started '['!");
        }
        return list;
    }

    public static Key4 parseObject(JsonPullParser parser) throws IOException, JsonFormatException {
        return parseObject(parser, null);
    }

    /**
     * Consumes the opening token itself. Keys missing from the JSON leave the matching Key4
     * setters uncalled.
     */
    public static Key4 parseObject(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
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
        Key4 target = new Key4();
        // Each pass reads one KEY, and parseField consumes its value. For {"id":5,"x":[1,2]}, id
        // becomes 5; x is unknown, so its whole array is discarded, and END_HASH then ends the
        // loop. Any other event throws.
        while ((state = parser.getEventType()) != JsonPullParser.State.END_HASH) {
            if (state != JsonPullParser.State.KEY) {
                throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
            }
            if (!parseField(parser, listener, parser.getValueString(), target)) {
                parser.discardValue();
            }
        }
        // The listener hears of the object only after every field has been read.
        if (listener != null) {
            listener.onAdd(target);
        }
        return target;
    }

    /**
     * True means the key matched and its value was consumed; false leaves the value unread for the
     * caller to discard. Scalar keys first step to the value with getEventType, while converters
     * and nested parsers read it themselves. A repeated key is read again, and its later value
     * wins.
     */
    public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String key, Key4 target) throws IOException, JsonFormatException {
        if ("id".equals(key)) {
            parser.getEventType();
            target.setId(parser.getValueLong());
        } else if ("role".equals(key)) {
            target.setRole(UserRoleConverter.getInstance().parse(parser, listener));
        } else if ("key_type".equals(key)) {
            target.setKeyType(KeyTypeConverter.getInstance().parse(parser, listener));
        } else if ("is_valid".equals(key)) {
            parser.getEventType();
            target.setValid(parser.getValueBoolean());
        } else if ("dravilia".equals(key)) {
            target.setDravilia(Dravilia4Gen.parseObject(parser, listener));
        } else if ("property".equals(key)) {
            target.setProperty(Property3Gen.parseObject(parser, listener));
        } else if ("options".equals(key)) {
            target.setOptions(OptionsGen.parseObject(parser, listener));
        } else {
            return false;
        }
        return true;
    }

    /**
     * The output flows into a writer using the parser's default charset. Writing flushes that
     * writer but does not close it or the stream.
     */
    public static void writeList(OutputStream out, List<? extends Key4> list) throws IOException {
        writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), list);
    }

    /**
     * A null list becomes [], whereas writeArray writes null for it.
     */
    public static void writeList(Writer writer, List<? extends Key4> list) throws IOException {
        if (list == null) {
            writer.write("[]");
            writer.flush();
            return;
        }
        writeArray(writer, list);
    }

    /**
     * A separator precedes every element but the first, so elements a, b, c come out as [a,b,c].
     * Null elements are written as null.
     */
    public static void writeArray(Writer writer, List<? extends Key4> list) throws IOException {
        if (list == null) {
            writer.write("null");
            writer.flush();
            return;
        }
        JsonUtil.startArray(writer);
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                JsonUtil.addSeparator(writer);
            }
            writeObjectBody(writer, list.get(i));
        }
        JsonUtil.endArray(writer);
        writer.flush();
    }

    public static void writeObject(OutputStream out, Key4 target) throws IOException {
        writeObject(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), target);
    }

    /**
     * Null becomes {} here, while writeObjectBody, which array elements go through, writes null.
     */
    public static void writeObject(Writer writer, Key4 target) throws IOException {
        if (target == null) {
            writer.write("{}");
            writer.flush();
            return;
        }
        writeObjectBody(writer, target);
    }

    public static void writeObjectBody(Writer writer, Key4 target) throws IOException {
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
     * Writes the keys without braces, with a separator before each key but the first, so callers
     * wrap it in startHash and endHash. It always returns true.
     */
    public static boolean writeFields(Writer writer, Key4 target) throws IOException {
        JsonUtil.putKey(writer, "id");
        JsonUtil.put(writer, target.getId());

        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "role");
        UserRoleConverter.getInstance().encodeNullToNull(writer, target.getRole());

        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "key_type");
        KeyTypeConverter.getInstance().encodeNullToNull(writer, target.getKeyType());

        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "is_valid");
        JsonUtil.put(writer, target.isValid());

        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "dravilia");
        Dravilia4Gen.writeObjectBody(writer, target.getDravilia());

        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "property");
        Property3Gen.writeObjectBody(writer, target.getProperty());

        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "options");
        OptionsGen.writeObjectBody(writer, target.getOptions());
        return true;
    }
}
