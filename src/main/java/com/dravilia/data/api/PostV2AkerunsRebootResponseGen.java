/*
 * Turns JSON into a response object holding a boolean flag plus StatusGen's fields, and turns such
 * objects back into JSON. Input flows from parseList through parse to parseField, and the parser
 * position after each call sits just past the value that was read. Output flows from writeList or
 * write through writeArray and writeObject to writeFields, which emits StatusGen's part before the
 * flag. Parse calls can report each object, or each JSON null, to an optional listener.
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
 * Maps DraviliaService.PostV2AkerunsRebootResponse to and from JSON. "jppHack" is handled here, and
 * all other keys go to StatusGen.
 */
public class PostV2AkerunsRebootResponseGen {

    public static List<DraviliaService.PostV2AkerunsRebootResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
        return parseList(parser, (OnJsonObjectAddListener) null);
    }

    /**
     * A JSON null yields null and a single listener call with null. An array yields a list,
     * possibly empty. Any other first token is a format error.
     */
    public static List<DraviliaService.PostV2AkerunsRebootResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        List<DraviliaService.PostV2AkerunsRebootResponse> ret = null;
        List<DraviliaService.PostV2AkerunsRebootResponse> ls = new ArrayList<DraviliaService.PostV2AkerunsRebootResponse>();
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

            // lookAhead inspects the next token without consuming it, which lets parse begin at
            // the element's own opening token.
            state = parser.lookAhead();
            while (state != JsonPullParser.State.END_ARRAY) {
                // parse reports each element to the listener itself, so elements are announced in
                // order as they complete.
                DraviliaService.PostV2AkerunsRebootResponse obj = parse(parser, listener);
                ls.add(obj);
                state = parser.lookAhead();
            }
            // Consumes the END_ARRAY seen by lookAhead.
            parser.getEventType();
            ret = ls;
        }
        return ret;
    }

    public static DraviliaService.PostV2AkerunsRebootResponse parse(JsonPullParser parser) throws IOException, JsonFormatException {
        return parse(parser, (OnJsonObjectAddListener) null);
    }

    /**
     * Each object's keys are read one at a time until END_HASH. Values nobody claims are skipped,
     * so extra keys in the input are tolerated.
     */
    public static DraviliaService.PostV2AkerunsRebootResponse parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        DraviliaService.PostV2AkerunsRebootResponse ret = null;
        DraviliaService.PostV2AkerunsRebootResponse target = new DraviliaService.PostV2AkerunsRebootResponse();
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
            // Reading here must yield either the closing brace or a key. Anything else means a
            // value was left behind or the JSON is malformed, and a JsonFormatException reports
            // the unexpected state.
            state = parser.getEventType();
            if (state == JsonPullParser.State.END_HASH) {
                break;
            } else if (state != JsonPullParser.State.KEY) {
                throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
            }
            String key = parser.getValueString();
            boolean result = parseField(parser, listener, key, target);
            if (!result) {
                // discardValue skips the entire value, including nested arrays or objects, so
                // unknown structured fields do not desynchronise the loop.
                parser.discardValue();
            }
        }
        // The object is handed to the listener only once it is complete.
        if (listener != null) listener.onAdd(target);
        ret = target;
        return ret;
    }

    /**
     * true means the value was read into target; false means parse must discard it. The local key
     * is tested first, so StatusGen is only asked about other keys. A duplicated key leaves the
     * last value.
     */
    public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String key, DraviliaService.PostV2AkerunsRebootResponse target) throws IOException, JsonFormatException {
        boolean result = false;
        if ("jppHack".equals(key)) {
            // Advances past the key to the value token before getValueBoolean reads it.
            parser.getEventType();
            target.setJppHack(parser.getValueBoolean());
            result = true;
            return result;
        } else if (StatusGen.parseField(parser, listener, key, target)) {
            return true;
        }
        return result;
    }

    public static void writeList(OutputStream out, List<? extends DraviliaService.PostV2AkerunsRebootResponse> ls) throws IOException {
        writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), ls);
    }

    /**
     * Unlike writeArray, a null list is written as an empty array.
     */
    public static void writeList(Writer writer, List<? extends DraviliaService.PostV2AkerunsRebootResponse> ls) throws IOException {
        if (ls == null) {
            // NULL ではなくEmptyArrayにする
            writer.write("[]");
            writer.flush();
        } else {
            writeArray(writer, ls);
        }
    }

    /**
     * For a list of two, the output is "[", first object, separator, second object, "]". The
     * writer is flushed after the closing bracket.
     */
    public static void writeArray(Writer writer, List<? extends DraviliaService.PostV2AkerunsRebootResponse> ls) throws IOException {
        if (ls == null) {
            writer.write("null");
            writer.flush();
        } else {
            JsonUtil.startArray(writer);
            int len = ls.size();
            for (int i = 0; i < len; i++) {
                DraviliaService.PostV2AkerunsRebootResponse e = ls.get(i);
                writeObject(writer, e);
                if (i + 1 < len) {
                    JsonUtil.addSeparator(writer);
                }
            }
            JsonUtil.endArray(writer);
            writer.flush();
        }
    }

    public static void write(OutputStream out, DraviliaService.PostV2AkerunsRebootResponse target) throws IOException {
        write(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), target);
    }

    /**
     * Null becomes "{}" here rather than "null", so a single-object output stays an object.
     */
    public static void write(Writer writer, DraviliaService.PostV2AkerunsRebootResponse target) throws IOException {
        if (target == null) {
            writer.write("{}");
            writer.flush();
        } else {
            writeObject(writer, target);
        }
    }

    /**
     * The braces surround whatever writeFields emits. A null target is written as null.
     */
    public static void writeObject(Writer writer, DraviliaService.PostV2AkerunsRebootResponse target) throws IOException {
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
     * A separator precedes "jppHack" only when StatusGen says it wrote a field. The method returns
     * true in every case, since the flag is always written.
     */
    public static boolean writeFields(Writer writer, DraviliaService.PostV2AkerunsRebootResponse target) throws IOException {
        if (StatusGen.writeFields(writer, target)) {
            JsonUtil.addSeparator(writer);
        }
        JsonUtil.putKey(writer, "jppHack");
        JsonUtil.put(writer, target.isJppHack());
        return true;
    }

}
