/*
 * Converts EncryptedDravilia objects to and from JSON, reading with a pull parser and writing with
 * JsonUtil helpers. Reading runs parseList → parseDravilia → readField, all pulling tokens from
 * one shared parser, so each step must leave the parser just past the value it consumed. Writing
 * runs writeList → writeList2 → writeDravilia2 → writeFields. The plain entry points turn a null
 * argument into an empty container, while the "2" variants write the JSON literal null. An
 * optional listener is called with each object, or with null, once that value has been read.
 */
package com.dravilia.data.model;

import java.io.IOException;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.JsonPullParser.State;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * Reads and writes EncryptedDravilia as JSON. The only field carried is write_status, so the key
 * string in readField and writeFields must stay identical for a value to survive a write and read
 * back.
 */
public class EncryptedDraviliaGen {

    public static java.util.List<EncryptedDravilia> parseList(JsonPullParser p)
            throws IOException, JsonFormatException {
        return parseList(p, null);
    }

    /**
     * Expects the parser to sit before an array or a null. A JSON null yields a null list rather
     * than an empty one, and the listener is still called once with null.
     */
    public static java.util.List<EncryptedDravilia> parseList(final JsonPullParser p,
            final OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        java.util.List<EncryptedDravilia> list = new java.util.ArrayList<EncryptedDravilia>();
        JsonPullParser.State state = p.getEventType();
        if (state == State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }
            return null;
        }
        if (state != State.START_ARRAY) {
            if (state == State.START_HASH) {
                throw new JsonFormatException("not started \'[\'!, Do you want the json hash?");
            }
            throw new JsonFormatException("not started \'[\'!");
        }
        // lookAhead peeks without consuming, so each parseDravilia call still sees its own opening
        // brace or null. For "[{},null]" the list gets a new object and then a null entry before
        // the closing bracket is consumed.
        while (p.lookAhead() != State.END_ARRAY) {
            list.add(parseDravilia(p, listener));
        }

        // consume "]"
        p.getEventType();

        return list;
    }

    public static EncryptedDravilia parseDravilia(JsonPullParser p) throws IOException,
            JsonFormatException {
        return parseDravilia(p, null);
    }

    /**
     * The instance is created before the null check, so for a JSON null it is simply dropped.
     */
    public static EncryptedDravilia parseDravilia(final JsonPullParser p,
            final OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        EncryptedDravilia EncryptedDravilia = new EncryptedDravilia();
        JsonPullParser.State state = p.getEventType();
        if (state == State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }
            return null;
        }
        if (state != State.START_HASH) {
            if (state == State.START_ARRAY) {
                throw new JsonFormatException("not started \'{\'! Do you want the json array?");
            }
            throw new JsonFormatException("not started \'{\'!");
        }
        // Each pass must consume one key and its whole value; otherwise the next token is not a
        // KEY and the else branch throws.
        while (true) {
            state = p.getEventType();
            if (state == State.END_HASH) {
                break;
            } else if (state == State.KEY) {
                String key = p.getValueString();
                if (readField(p, listener, key, EncryptedDravilia)) {
                    continue;
                } else {
                    // Keys that readField does not handle are skipped with discardValue, so extra
                    // fields do not break parsing.
                    p.discardValue();
                }
            } else {
                throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
            }
        }

        if (listener != null) {
            listener.onAdd(EncryptedDravilia);
        }

        return EncryptedDravilia;
    }

    /**
     * Returns true when it consumed the value for key, and false so that the caller discards the
     * value.
     */
    public static boolean readField(JsonPullParser p, OnJsonObjectAddListener listener,
            String key, EncryptedDravilia EncryptedDravilia) throws IOException, JsonFormatException {
        if ("write_status".equals(key)) {
            p.getEventType();
            // The long is narrowed to int, which keeps only its low 32 bits, so 4294967297 becomes
            // 1.
            EncryptedDravilia.setWriteStatus((int) p.getValueLong());
            return true;
        }

        return false;
    }

    public static void writeList(java.io.OutputStream out,
            java.util.List<? extends EncryptedDravilia> list) throws IOException {
        writeList(new java.io.OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), list);
    }

    /**
     * A null list is written as "[]", so it reads back as an empty list, not as null.
     */
    public static void writeList(java.io.Writer out,
            java.util.List<? extends EncryptedDravilia> list) throws IOException {
        if (list != null) {
            writeList2(out, list);
        } else {
            out.write("[]");
            out.flush();
        }
    }

    /**
     * Here a null list writes the literal null, which parseList turns back into null.
     */
    public static void writeList2(java.io.Writer out,
            java.util.List<? extends EncryptedDravilia> list) throws IOException {
        if (list == null) {
            out.write("null");
            out.flush();
            return;
        }

        JsonUtil.startArray(out);
        final int size = list.size();
        for (int i = 0; i < size; i++) {
            writeDravilia2(out, list.get(i));
            // Writes separators only between elements: with three items, one after the first and
            // one after the second.
            if (i + 1 < size) {
                JsonUtil.addSeparator(out);
            }
        }
        JsonUtil.endArray(out);

        out.flush();
    }

    /**
     * Wraps the stream in a writer using the parser's default charset. The writer is flushed but
     * never closed, so the stream stays open.
     */
    public static void writeDravilia(java.io.OutputStream out, EncryptedDravilia EncryptedDravilia)
            throws IOException {
        writeDravilia(new java.io.OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), EncryptedDravilia);
    }

    /**
     * A null object writes "{}", which parses back as a new EncryptedDravilia with default field
     * values, not as null.
     */
    public static void writeDravilia(java.io.Writer out, EncryptedDravilia EncryptedDravilia) throws IOException {
        if (EncryptedDravilia != null) {
            writeDravilia2(out, EncryptedDravilia);
        } else {
            out.write("{}");
            out.flush();
        }
    }

    public static void writeDravilia2(java.io.Writer out, EncryptedDravilia EncryptedDravilia)
            throws IOException {
        // A null entry becomes the literal null. This branch returns without flushing, which
        // leaves the flush to writeList2 or to the caller.
        if (EncryptedDravilia == null) {
            out.write("null");
            return;
        }

        JsonUtil.startHash(out);
        writeFields(out, EncryptedDravilia);
        JsonUtil.endHash(out);

        out.flush();
    }

    /**
     * Writes only the key-value pairs, without braces, so callers must wrap the output in
     * startHash and endHash.
     */
    public static boolean writeFields(java.io.Writer out, EncryptedDravilia EncryptedDravilia)
            throws IOException {
        JsonUtil.putKey(out, "write_status");
        JsonUtil.put(out, EncryptedDravilia.getWriteStatus());
        return true;
    }
}
