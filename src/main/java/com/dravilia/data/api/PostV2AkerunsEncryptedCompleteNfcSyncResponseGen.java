/*
 * Converts a response whose own content is a single boolean flag, alongside StatusGen's fields,
 * between JSON text and objects. Parsing descends from arrays to objects to single keys. Each
 * method consumes exactly its own tokens, and keys nobody recognises are discarded rather than
 * rejected. Output mirrors this: array brackets and commas, then object braces, then StatusGen's
 * fields followed by the flag. A listener given to the parse methods is invoked once per finished
 * object, or with null wherever a JSON null appears.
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
 * Maps DraviliaService.PostV2AkerunsEncryptedCompleteNfcSyncResponse to and from JSON. "jppHack" is
 * its only own key, and the rest are tried on StatusGen.
 */
public class PostV2AkerunsEncryptedCompleteNfcSyncResponseGen {

    public static List<DraviliaService.PostV2AkerunsEncryptedCompleteNfcSyncResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
        return parseList(parser, (OnJsonObjectAddListener) null);
    }

    /**
     * Gives back null for a JSON null but an empty list for "[]". A leading "{" throws with a hint
     * that an object was found. Elements are reported to the listener from inside parse, in array
     * order.
     */
    public static List<DraviliaService.PostV2AkerunsEncryptedCompleteNfcSyncResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        List<DraviliaService.PostV2AkerunsEncryptedCompleteNfcSyncResponse> ret = null;
        List<DraviliaService.PostV2AkerunsEncryptedCompleteNfcSyncResponse> ls = new ArrayList<DraviliaService.PostV2AkerunsEncryptedCompleteNfcSyncResponse>();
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

            // Peeking rather than reading leaves the element's opening token in the stream for
            // parse to consume.
            state = parser.lookAhead();
            while (state != JsonPullParser.State.END_ARRAY) {
                DraviliaService.PostV2AkerunsEncryptedCompleteNfcSyncResponse obj = parse(parser, listener);
                ls.add(obj);
                state = parser.lookAhead();
            }
            // Reads off the closing bracket so the caller resumes after the array.
            parser.getEventType();
            ret = ls;
        }
        return ret;
    }

    public static DraviliaService.PostV2AkerunsEncryptedCompleteNfcSyncResponse parse(JsonPullParser parser) throws IOException, JsonFormatException {
        return parse(parser, (OnJsonObjectAddListener) null);
    }

    /**
     * Builds a fresh object on every call, so keys absent from the JSON keep whatever the
     * constructor set. Throws unless the next token is "{" or null, with a separate message for an
     * array.
     */
    public static DraviliaService.PostV2AkerunsEncryptedCompleteNfcSyncResponse parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        DraviliaService.PostV2AkerunsEncryptedCompleteNfcSyncResponse ret = null;
        DraviliaService.PostV2AkerunsEncryptedCompleteNfcSyncResponse target = new DraviliaService.PostV2AkerunsEncryptedCompleteNfcSyncResponse();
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
            // After the opening brace, each token at this level must be a KEY or END_HASH. A bare
            // value here means the input is malformed or the previous value was not fully
            // consumed.
            state = parser.getEventType();
            if (state == JsonPullParser.State.END_HASH) {
                break;
            } else if (state != JsonPullParser.State.KEY) {
                throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
            }
            String key = parser.getValueString();
            boolean result = parseField(parser, listener, key, target);
            // A false return leaves the value unread, so it is dropped here to keep the loop
            // aligned on the next key.
            if (!result) {
                parser.discardValue();
            }
        }
        // Reached only after END_HASH, so if an exception is thrown part-way, the listener is
        // never told about this object.
        if (listener != null) listener.onAdd(target);
        ret = target;
        return ret;
    }

    /**
     * "jppHack" is matched before StatusGen is consulted. The return value tells parse whether the
     * value was consumed.
     */
    public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String key, DraviliaService.PostV2AkerunsEncryptedCompleteNfcSyncResponse target) throws IOException, JsonFormatException {
        boolean result = false;
        if ("jppHack".equals(key)) {
            // Moves from the key onto its value before reading it as a boolean.
            parser.getEventType();
            target.setJppHack(parser.getValueBoolean());
            result = true;
            return result;
        } else if (StatusGen.parseField(parser, listener, key, target)) {
            return true;
        }
        return result;
    }

    public static void writeList(OutputStream out, List<? extends DraviliaService.PostV2AkerunsEncryptedCompleteNfcSyncResponse> ls) throws IOException {
        writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), ls);
    }

    /**
     * A null list yields "[]" here rather than the "null" that writeArray would write.
     */
    public static void writeList(Writer writer, List<? extends DraviliaService.PostV2AkerunsEncryptedCompleteNfcSyncResponse> ls) throws IOException {
        if (ls == null) {
            // NULL ではなくEmptyArrayにする
            writer.write("[]");
            writer.flush();
        } else {
            writeArray(writer, ls);
        }
    }

    /**
     * With len 0 only the two brackets are written. With len 2, a single separator lands between
     * the elements.
     */
    public static void writeArray(Writer writer, List<? extends DraviliaService.PostV2AkerunsEncryptedCompleteNfcSyncResponse> ls) throws IOException {
        if (ls == null) {
            writer.write("null");
            writer.flush();
        } else {
            JsonUtil.startArray(writer);
            int len = ls.size();
            for (int i = 0; i < len; i++) {
                DraviliaService.PostV2AkerunsEncryptedCompleteNfcSyncResponse e = ls.get(i);
                writeObject(writer, e);
                if (i + 1 < len) {
                    JsonUtil.addSeparator(writer);
                }
            }
            JsonUtil.endArray(writer);
            writer.flush();
        }
    }

    public static void write(OutputStream out, DraviliaService.PostV2AkerunsEncryptedCompleteNfcSyncResponse target) throws IOException {
        write(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), target);
    }

    /**
     * A null target still produces a valid empty object, "{}".
     */
    public static void write(Writer writer, DraviliaService.PostV2AkerunsEncryptedCompleteNfcSyncResponse target) throws IOException {
        if (target == null) {
            writer.write("{}");
            writer.flush();
        } else {
            writeObject(writer, target);
        }
    }

    /**
     * Wraps writeFields in braces. A null target becomes the literal null, which is how null
     * entries of a list appear.
     */
    public static void writeObject(Writer writer, DraviliaService.PostV2AkerunsEncryptedCompleteNfcSyncResponse target) throws IOException {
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
     * The flag is written on every call, even when false. The comma before it depends only on
     * StatusGen's return value: with StatusGen returning false and the flag true, the output is
     * {"jppHack":true}.
     */
    public static boolean writeFields(Writer writer, DraviliaService.PostV2AkerunsEncryptedCompleteNfcSyncResponse target) throws IOException {
        if (StatusGen.writeFields(writer, target)) {
            JsonUtil.addSeparator(writer);
        }
        JsonUtil.putKey(writer, "jppHack");
        JsonUtil.put(writer, target.isJppHack());
        return true;
    }

}
