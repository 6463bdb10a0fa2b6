/*
 * Reads and writes a response record that carries a numeric identifier plus whatever StatusGen
 * handles, using a pull parser for input and JsonUtil for output. Reading runs parseList → parse →
 * parseField. Each layer consumes exactly the tokens of its own level, so the parser is left just
 * past what was read. Writing runs writeList or write → writeArray → writeObject → writeFields.
 * There StatusGen's fields are emitted first and "id" is appended after them. An optional listener
 * receives each completed object, or null where the input holds a JSON null.
 */
package com.dravilia.data.api;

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
 * Maps DraviliaService.PostV2AccessesResponse to and from JSON with JsonPullParser. "id" is handled
 * here, and every other key is tried on StatusGen.
 */
public class PostV2AccessesResponseGen {

    public static List<DraviliaService.PostV2AccessesResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
        return parseList(parser, (OnJsonObjectAddListener) null);
    }

    /**
     * Returns null, not an empty list, when the input is a JSON null, while "[]" yields an empty
     * list. A leading "{" or any other token throws JsonFormatException instead.
     */
    public static List<DraviliaService.PostV2AccessesResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        List<DraviliaService.PostV2AccessesResponse> ret = null;
        List<DraviliaService.PostV2AccessesResponse> ls = new ArrayList<DraviliaService.PostV2AccessesResponse>();
        JsonPullParser.State state = parser.getEventType();
        if (state == JsonPullParser.State.VALUE_NULL) {
            if (listener != null) listener.onAdd(null);
        } else {
            if (state == JsonPullParser.State.START_ARRAY) {
                // nop
            } else if (state == JsonPullParser.State.START_HASH) {
                throw new JsonFormatException("not started '['!, Do you want the json hash?");
            } else {
                throw new JsonFormatException("not started '['!");
            }

            // lookAhead peeks, so the loop can test for END_ARRAY without consuming the opening
            // token of the next element, which parse must read itself.
            state = parser.lookAhead();
            while (state != JsonPullParser.State.END_ARRAY) {
                // A null element comes back from parse as null and is still added, so
                // [{"id":1},null] gives a list of size two whose second entry is null.
                DraviliaService.PostV2AccessesResponse obj = parse(parser, listener);
                ls.add(obj);
                state = parser.lookAhead();
            }
            // Consumes the END_ARRAY that lookAhead only peeked at, leaving the parser positioned
            // after the array.
            parser.getEventType();
            ret = ls;
        }
        return ret;
    }

    public static DraviliaService.PostV2AccessesResponse parse(JsonPullParser parser) throws IOException, JsonFormatException {
        return parse(parser, (OnJsonObjectAddListener) null);
    }

    /**
     * The parser must be positioned before an object or a null. The result is a filled object, or
     * null for a JSON null. The listener is told about the object only after its closing brace, so
     * it never sees a half-filled one.
     */
    public static DraviliaService.PostV2AccessesResponse parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        DraviliaService.PostV2AccessesResponse ret = null;
        DraviliaService.PostV2AccessesResponse target = new DraviliaService.PostV2AccessesResponse();
        JsonPullParser.State state = parser.getEventType();
        if (state == JsonPullParser.State.VALUE_NULL) {
            if (listener != null) listener.onAdd(null);
            return ret;
        } else if (state == JsonPullParser.State.START_HASH) {
            // nop
        } else if (state == JsonPullParser.State.START_ARRAY) {
            throw new JsonFormatException("not started '{'! Do you want the json array?");
        } else {
            throw new JsonFormatException("not started '{'!");
        }
        while (true) {
            // Each pass consumes one KEY. parseField or discardValue must then consume exactly one
            // value, or the next read would not land on a KEY or END_HASH and the exception below
            // would fire.
            state = parser.getEventType();
            if (state == JsonPullParser.State.END_HASH) {
                break;
            } else if (state != JsonPullParser.State.KEY) {
                throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
            }
            String key = parser.getValueString();
            boolean result = parseField(parser, listener, key, target);
            // Keys that neither this class nor StatusGen recognise are skipped together with their
            // whole value, nested structures included.
            if (!result) {
                parser.discardValue();
            }
        }
        if (listener != null) listener.onAdd(target);
        ret = target;
        return ret;
    }

    /**
     * Returns true only when the value for the key has been consumed; false tells parse the value
     * is still unread. Because "id" is checked first, StatusGen never receives that key. A
     * repeated key overwrites the earlier value.
     */
    public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String key, DraviliaService.PostV2AccessesResponse target) throws IOException, JsonFormatException {
        boolean result = false;
        if ("id".equals(key)) {
            // Steps from the key onto its value so getValueLong reads the number.
            parser.getEventType();
            target.setId(parser.getValueLong());
            result = true;
            return result;
        } else if (StatusGen.parseField(parser, listener, key, target)) {
            return true;
        }
        return result;
    }

    /**
     * The wrapping writer is flushed by the methods below but never closed here, so the stream
     * stays open for the caller.
     */
    public static void writeList(OutputStream out, List<? extends DraviliaService.PostV2AccessesResponse> ls) throws IOException {
        writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), ls);
    }

    /**
     * A null list becomes "[]" here, whereas writeArray writes "null" for the same input.
     */
    public static void writeList(Writer writer, List<? extends DraviliaService.PostV2AccessesResponse> ls) throws IOException {
        if (ls == null) {
            // NULL ではなくEmptyArrayにする
            writer.write("[]");
            writer.flush();
        } else {
            writeArray(writer, ls);
        }
    }

    /**
     * Separators go only between elements: with three elements, commas follow indices 0 and 1 but
     * not 2. Null elements are written by writeObject as the literal null.
     */
    public static void writeArray(Writer writer, List<? extends DraviliaService.PostV2AccessesResponse> ls) throws IOException {
        if (ls == null) {
            writer.write("null");
            writer.flush();
        } else {
            JsonUtil.startArray(writer);
            int len = ls.size();
            for (int i = 0; i < len; i++) {
                DraviliaService.PostV2AccessesResponse e = ls.get(i);
                writeObject(writer, e);
                if (i + 1 < len) {
                    JsonUtil.addSeparator(writer);
                }
            }
            JsonUtil.endArray(writer);
            writer.flush();
        }
    }

    public static void write(OutputStream out, DraviliaService.PostV2AccessesResponse target) throws IOException {
        write(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), target);
    }

    /**
     * A null target produces "{}" here, unlike writeObject, which emits "null".
     */
    public static void write(Writer writer, DraviliaService.PostV2AccessesResponse target) throws IOException {
        if (target == null) {
            writer.write("{}");
            writer.flush();
        } else {
            writeObject(writer, target);
        }
    }

    public static void writeObject(Writer writer, DraviliaService.PostV2AccessesResponse target) throws IOException {
        if (target == null) {
            writer.write("null");
        } else {
            JsonUtil.startHash(writer);
            writeFields(writer, target);
            JsonUtil.endHash(writer);
            writer.flush();
        }
    }

    /**
     * Always returns true, telling an enclosing writer that a field was emitted. A comma is added
     * only when StatusGen reports that it wrote something. With StatusGen returning false and id
     * 42, the object comes out as {"id":42}.
     */
    public static boolean writeFields(Writer writer, DraviliaService.PostV2AccessesResponse target) throws IOException {
        if (StatusGen.writeFields(writer, target)) {
            JsonUtil.addSeparator(writer);
        }
        JsonUtil.putKey(writer, "id");
        JsonUtil.put(writer, target.getId());
        return true;
    }

}
