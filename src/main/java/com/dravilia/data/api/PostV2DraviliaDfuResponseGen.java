/*
 * Parses and writes a firmware-update response: a version string and a nested image-URL structure,
 * plus StatusGen's fields. Parsing moves from array to object to individual key, with the nested
 * structure read and written by DfuImageUrlsGen. Each level consumes only its own tokens, and
 * unrecognised keys are skipped. On output, StatusGen's fields come first, then "dfu_version",
 * then "dfu_image_urls", separated by commas. The listener passed in is notified of finished
 * objects and of JSON nulls, and is handed on to the nested reader.
 */
package com.dravilia.data.api;

import com.dravilia.data.model.DfuImageUrlsGen;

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
 * Maps DraviliaService.PostV2DraviliaDfuResponse to and from JSON. "dfu_version" and "dfu_image_urls"
 * are handled here, and other keys go to StatusGen.
 */
public class PostV2DraviliaDfuResponseGen {

    public static List<DraviliaService.PostV2DraviliaDfuResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
        return parseList(parser, (OnJsonObjectAddListener) null);
    }

    /**
     * Null input gives a null result after telling the listener. Otherwise an array is required,
     * and an empty array gives an empty list.
     */
    public static List<DraviliaService.PostV2DraviliaDfuResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        List<DraviliaService.PostV2DraviliaDfuResponse> ret = null;
        List<DraviliaService.PostV2DraviliaDfuResponse> ls = new ArrayList<DraviliaService.PostV2DraviliaDfuResponse>();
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

            // Peeks so the loop can stop at END_ARRAY while leaving each element's first token for
            // parse.
            state = parser.lookAhead();
            while (state != JsonPullParser.State.END_ARRAY) {
                DraviliaService.PostV2DraviliaDfuResponse obj = parse(parser, listener);
                ls.add(obj);
                state = parser.lookAhead();
            }
            // Consumes the closing bracket that was only peeked at.
            parser.getEventType();
            ret = ls;
        }
        return ret;
    }

    public static DraviliaService.PostV2DraviliaDfuResponse parse(JsonPullParser parser) throws IOException, JsonFormatException {
        return parse(parser, (OnJsonObjectAddListener) null);
    }

    /**
     * A fresh target is filled key by key. Keys missing from the input keep the constructor's
     * values. Null input returns null after notifying the listener.
     */
    public static DraviliaService.PostV2DraviliaDfuResponse parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        DraviliaService.PostV2DraviliaDfuResponse ret = null;
        DraviliaService.PostV2DraviliaDfuResponse target = new DraviliaService.PostV2DraviliaDfuResponse();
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
            // Only KEY or END_HASH may appear at this point. A value here means the previous one
            // was not fully consumed, so the loop fails fast.
            state = parser.getEventType();
            if (state == JsonPullParser.State.END_HASH) {
                break;
            } else if (state != JsonPullParser.State.KEY) {
                throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
            }
            String key = parser.getValueString();
            boolean result = parseField(parser, listener, key, target);
            // Unclaimed keys are skipped with their whole value, so the loop stays on key
            // boundaries.
            if (!result) {
                parser.discardValue();
            }
        }
        // Notified only after the whole object, including the nested image URLs, has been read.
        if (listener != null) listener.onAdd(target);
        ret = target;
        return ret;
    }

    /**
     * Local keys are checked before StatusGen, so StatusGen only sees keys this class does not
     * claim. Returning false leaves the value for parse to discard.
     */
    public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String key, DraviliaService.PostV2DraviliaDfuResponse target) throws IOException, JsonFormatException {
        boolean result = false;
        if ("dfu_version".equals(key)) {
            // Moves onto the value token so getValueString returns the version rather than the
            // key.
            parser.getEventType();
            target.setDfuVersion(parser.getValueString());
            result = true;
            return result;
        } else if ("dfu_image_urls".equals(key)) {
            // No getEventType call comes first here. The parser is handed over before the value,
            // so DfuImageUrlsGen.parseObject reads the nested tokens itself, with the same
            // listener.
            target.setDfuImageUrls(DfuImageUrlsGen.parseObject(parser, listener));
            result = true;
            return result;
        } else if (StatusGen.parseField(parser, listener, key, target)) {
            return true;
        }
        return result;
    }

    public static void writeList(OutputStream out, List<? extends DraviliaService.PostV2DraviliaDfuResponse> ls) throws IOException {
        writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), ls);
    }

    /**
     * A null list is written as "[]", while writeArray writes "null" for the same input.
     */
    public static void writeList(Writer writer, List<? extends DraviliaService.PostV2DraviliaDfuResponse> ls) throws IOException {
        if (ls == null) {
            // NULL ではなくEmptyArrayにする
            writer.write("[]");
            writer.flush();
        } else {
            writeArray(writer, ls);
        }
    }

    /**
     * Commas go only between elements, so a one-element list has none. Null entries appear as
     * null.
     */
    public static void writeArray(Writer writer, List<? extends DraviliaService.PostV2DraviliaDfuResponse> ls) throws IOException {
        if (ls == null) {
            writer.write("null");
            writer.flush();
        } else {
            JsonUtil.startArray(writer);
            int len = ls.size();
            for (int i = 0; i < len; i++) {
                DraviliaService.PostV2DraviliaDfuResponse e = ls.get(i);
                writeObject(writer, e);
                if (i + 1 < len) {
                    JsonUtil.addSeparator(writer);
                }
            }
            JsonUtil.endArray(writer);
            writer.flush();
        }
    }

    public static void write(OutputStream out, DraviliaService.PostV2DraviliaDfuResponse target) throws IOException {
        write(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), target);
    }

    /**
     * Null becomes the empty object "{}" rather than "null".
     */
    public static void write(Writer writer, DraviliaService.PostV2DraviliaDfuResponse target) throws IOException {
        if (target == null) {
            writer.write("{}");
            writer.flush();
        } else {
            writeObject(writer, target);
        }
    }

    /**
     * Puts braces around writeFields' output and flushes. A null target is written as the literal
     * null.
     */
    public static void writeObject(Writer writer, DraviliaService.PostV2DraviliaDfuResponse target) throws IOException {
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
     * Both local keys are written on every call, with a separator between them. The comma before
     * "dfu_version" depends only on StatusGen's return. The method returns true in every case.
     */
    public static boolean writeFields(Writer writer, DraviliaService.PostV2DraviliaDfuResponse target) throws IOException {
        if (StatusGen.writeFields(writer, target)) {
            JsonUtil.addSeparator(writer);
        }
        JsonUtil.putKey(writer, "dfu_version");
        JsonUtil.put(writer, target.getDfuVersion());
        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "dfu_image_urls");
        // The nested value's JSON, including how a null is written, is produced entirely by
        // DfuImageUrlsGen.
        DfuImageUrlsGen.writeJsonObject(writer, target.getDfuImageUrls());
        return true;
    }

}
