/*
 * Serialises and parses DraviliaService.PostV2RequestKeysResponse, which is imported directly so
 * the nested name can be used unqualified. Its JSON object carries key_request, which
 * KeyShareRequestGen reads and writes, together with the keys StatusGen handles. parseList reads
 * an array element by element with parse, which loops over keys and routes each one through
 * parseField, discarding unclaimed values. On output, writeObject and writeList lead through
 * writeArray and writeBody to writeFields, which writes the StatusGen fields before key_request.
 * The methods are static and share nothing beyond the parser or Writer passed to them.
 */
package com.dravilia.data.api;

import com.dravilia.data.api.DraviliaService.PostV2RequestKeysResponse;
import com.dravilia.data.model.KeyShareRequestGen;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.JsonPullParser.State;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

import static net.vvakame.util.jsonpullparser.JsonPullParser.State.END_ARRAY;
import static net.vvakame.util.jsonpullparser.JsonPullParser.State.END_HASH;
import static net.vvakame.util.jsonpullparser.JsonPullParser.State.KEY;
import static net.vvakame.util.jsonpullparser.JsonPullParser.State.START_ARRAY;
import static net.vvakame.util.jsonpullparser.JsonPullParser.State.START_HASH;
import static net.vvakame.util.jsonpullparser.JsonPullParser.State.VALUE_NULL;

/**
 * Converts DraviliaService.PostV2RequestKeysResponse to and from JSON. Its fields are key_request
 * plus those handled by StatusGen.
 */
public class PostV2RequestKeysResponseGen {

    public static List<PostV2RequestKeysResponse> parseList(
            JsonPullParser p) throws IOException, JsonFormatException {
        return parseList(p, null);
    }

    /**
     * Only '[' or a JSON null is accepted at the start. Null returns null, not an empty list,
     * after onAdd(null), and other events throw JsonFormatException.
     */
    public static List<PostV2RequestKeysResponse> parseList(
            JsonPullParser p, OnJsonObjectAddListener listener)
            throws IOException, JsonFormatException {
        List<PostV2RequestKeysResponse> list = null;
        List<PostV2RequestKeysResponse> tmp = new ArrayList<>();
        State last = p.getEventType();
        if (last == VALUE_NULL) {
            if (listener != null)
                listener.onAdd(null);
        } else if (last == START_ARRAY) {
            // Peeking keeps each element's '{' for parse to consume; the loop ends on the first
            // END_ARRAY, and an empty array gives an empty list.
            while (p.lookAhead() != END_ARRAY) {
                tmp.add(parse(p, listener));
            }
            // Consumes the END_ARRAY left by the peek, so the next read starts after the array.
            p.getEventType();
            list = tmp;
        } else if (last == START_HASH) {
            throw new JsonFormatException(
                    "not started '['!, Do you want the json hash?");
        } else {
            throw new JsonFormatException("not started '['!");
        }
        return list;
    }

    public static PostV2RequestKeysResponse parse(JsonPullParser p)
            throws IOException, JsonFormatException {
        return parse(p, null);
    }

    /**
     * The object must open with '{'. A JSON null gives null and an onAdd(null) call, and an array
     * start throws with a hint.
     */
    public static PostV2RequestKeysResponse parse(JsonPullParser p,
                                                             OnJsonObjectAddListener listener)
            throws IOException, JsonFormatException {
        PostV2RequestKeysResponse item = new PostV2RequestKeysResponse();
        State last = p.getEventType();
        if (last == VALUE_NULL) {
            if (listener != null)
                listener.onAdd(null);
            return null;
        } else if (last != START_HASH) {
            if (last == START_ARRAY) {
                throw new JsonFormatException(
                        "not started '{'! Do you want the json array?");
            } else {
                throw new JsonFormatException("not started '{'!");
            }
        }
        // Every pass reads a KEY and then consumes its value, so the loop ends on END_HASH; any
        // other event where a key belongs throws.
        while (true) {
            last = p.getEventType();
            if (last == END_HASH)
                break;
            if (last != KEY) {
                throw new JsonFormatException(
                        "expect KEY. we got unexpected value. " + last);
            }
            String name = p.getValueString();
            boolean parsed = parseField(p, listener, name, item);
            // The value of a key that nothing recognised is discarded whole, so for {"x":[1,2]}
            // the whole array is skipped.
            if (!parsed) {
                p.discardValue();
            }
        }

        // The listener is called only after the object is complete.
        if (listener != null)
            listener.onAdd(item);

        return item;
    }

    /**
     * key_request is handled first through KeyShareRequestGen.parseObject with the caller's
     * listener; other keys are offered to StatusGen, and false means the caller must discard the
     * value.
     */
    public static boolean parseField(JsonPullParser p,
                                     OnJsonObjectAddListener listener, String name, PostV2RequestKeysResponse item)
            throws IOException, JsonFormatException {
        if ("key_request".equals(name)) {
            item.setKeyRequest(KeyShareRequestGen.parseObject(p, listener));
            return true;
        }

        boolean super1 = StatusGen.parseField(p, listener, name, item);
        if (super1)
            return true;

        return false;
    }

    /**
     * Encodes with the parser's default charset and leaves the Writer open; the output reaches the
     * stream through later flushes.
     */
    public static void writeObject(OutputStream out,
                                   List<? extends PostV2RequestKeysResponse> list) throws IOException {
        Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        writeList(writer, list);
    }

    public static void writeList(Writer out,
                                 List<? extends PostV2RequestKeysResponse> list) throws IOException {
        // Null becomes the empty array "[]" here, while writeArray would write "null".
        if (list == null) {
            out.write("[]");
            out.flush();
        } else {
            writeArray(out, list);
        }
    }

    public static void writeArray(Writer out,
                                  List<? extends PostV2RequestKeysResponse> list) throws IOException {
        if (list == null) {
            out.write("null");
            out.flush();
        } else {
            JsonUtil.startArray(out);
            // Commas fall only between entries: for four items, three separators follow indexes 0,
            // 1 and 2.
            for (int i = 0, n = list.size(); i < n; i++) {
                writeBody(out, list.get(i));
                if (i + 1 < n) {
                    JsonUtil.addSeparator(out);
                }
            }
            JsonUtil.endArray(out);
            out.flush();
        }
    }

    public static void writeObject(OutputStream out, PostV2RequestKeysResponse bean)
            throws IOException {
        Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        writeObject(writer, bean);
    }

    /**
     * A null bean yields "{}", unlike writeBody, which writes "null".
     */
    public static void writeObject(Writer out, PostV2RequestKeysResponse bean)
            throws IOException {
        if (bean == null) {
            out.write("{}");
            out.flush();
        } else {
            writeBody(out, bean);
        }
    }

    public static void writeBody(Writer out, PostV2RequestKeysResponse bean)
            throws IOException {
        // This "null" is not flushed here; in writeArray the flush after endArray sends it.
        if (bean == null) {
            out.write("null");
        } else {
            JsonUtil.startHash(out);
            writeFields(out, bean);
            JsonUtil.endHash(out);
            out.flush();
        }
    }

    /**
     * The StatusGen fields come first, and a comma is written only if StatusGen.writeFields
     * returns true. The method returns true because key_request is always written.
     */
    public static boolean writeFields(Writer out, PostV2RequestKeysResponse bean)
            throws IOException {
        boolean requireSep = StatusGen.writeFields(out, bean);

        if (requireSep) {
            JsonUtil.addSeparator(out);
        }
        JsonUtil.putKey(out, "key_request");
        // Written with KeyShareRequestGen.writeObjectBraced; parseField reads the same key with
        // KeyShareRequestGen.parseObject.
        KeyShareRequestGen.writeObjectBraced(out, bean.getKeyRequest());
        return true;
    }
}
