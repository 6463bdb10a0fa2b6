/*
 * Converts PostResetPasswordResponse objects to and from JSON with the jsonpullparser streaming
 * API. readList peeks at each array element and hands it to readObject. readObject walks the keys
 * and lets readField handle jppHack and the status keys that StatusGen knows; everything else is
 * discarded. The write side nests writeList, writeList2, writeObject2 and writeFields. The outer
 * methods render null as "[]" or "{}" and the inner ones as null. Any listener passed in is called
 * once per object readObject completes, or with null for a JSON null.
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
 * Reads and writes DraviliaService.PostResetPasswordResponse as JSON. Its fields are jppHack plus
 * whatever StatusGen handles.
 */
public class PostResetPasswordResponseGen {

    public static List<DraviliaService.PostResetPasswordResponse> readList(JsonPullParser p) throws IOException, JsonFormatException {
        return readList(p, null);
    }

    public static List<DraviliaService.PostResetPasswordResponse> readList(JsonPullParser p, OnJsonObjectAddListener listener) throws IOException,
            JsonFormatException {
        List<DraviliaService.PostResetPasswordResponse> model = new ArrayList<DraviliaService.PostResetPasswordResponse>();

        JsonPullParser.State type = p.getEventType();
        // For a JSON null the result is null, not an empty list, and the listener is called with
        // null first.
        if (type == JsonPullParser.State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }
            return null;
        }

        if (type == JsonPullParser.State.START_ARRAY) {
            // ok
        } else if (type == JsonPullParser.State.START_HASH) {
            throw new JsonFormatException("not started '['!, Do you want the json hash?");
        } else {
            throw new JsonFormatException("not started '['!");
        }

        while (true) {
            // Peeking leaves START_HASH for readObject to consume. An empty array ends the loop at
            // once and returns an empty list.
            type = p.lookAhead();
            if (type == JsonPullParser.State.END_ARRAY) {
                break;
            }
            model.add(PostResetPasswordResponseGen.readObject(p, listener));
        }

        // Consumes END_ARRAY so the parser ends up after the array.
        p.getEventType();
        return model;
    }


    public static DraviliaService.PostResetPasswordResponse readObject(JsonPullParser p) throws IOException, JsonFormatException {
        return readObject(p, null);
    }

    public static DraviliaService.PostResetPasswordResponse readObject(JsonPullParser p, OnJsonObjectAddListener listener) throws IOException,
            JsonFormatException {
        DraviliaService.PostResetPasswordResponse model = new DraviliaService.PostResetPasswordResponse();

        JsonPullParser.State type = p.getEventType();
        // A null object yields null. Otherwise the first event must open a hash, and an array
        // start gets its own error message.
        if (type == JsonPullParser.State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }
            return null;
        }

        if (type == JsonPullParser.State.START_HASH) {
            // ok
        } else if (type == JsonPullParser.State.START_ARRAY) {
            throw new JsonFormatException("not started '{'! Do you want the json array?");
        } else {
            throw new JsonFormatException("not started '{'!");
        }

        while (true) {
            type = p.getEventType();
            if (type == JsonPullParser.State.END_HASH) {
                break;
            } else if (type == JsonPullParser.State.KEY) {
                String name = p.getValueString();
                if (readField(p, listener, name, model)) {
                    continue;
                }
                // Unknown keys have their whole value skipped, even a nested object or array.
                p.discardValue(); // skip value or array or object
            } else {
                // Any event other than a key or END_HASH at this level fails the whole read.
                throw new JsonFormatException("expect KEY. we got unexpected value. " + type);
            }
        }


        if (listener != null) {
            // Only a fully read object reaches the listener. Nested or null values were reported
            // earlier.
            listener.onAdd(model);
        }

        return model;
    }


    /** フィールドを1つ解析し、処理した場合は true を返す */
    public static boolean readField(final JsonPullParser p, OnJsonObjectAddListener listener, String name, DraviliaService.PostResetPasswordResponse model)
            throws IOException, JsonFormatException {
        if ("jppHack".equals(name)) {
            // Moves the parser from the key onto its value before the value is read as a boolean.
            p.getEventType();
            model.setJppHack(p.getValueBoolean());
            return true;
        }

        // jppHack is tried before StatusGen, so it wins if both know the name. A false result
        // makes readObject skip the value.
        if (StatusGen.parseField(p, listener, name, model))
            return true;

        return false;
    }

    public static void writeList(OutputStream out, List<? extends DraviliaService.PostResetPasswordResponse> mList) throws IOException {
        // The stream is wrapped with JsonPullParser.DEFAULT_CHARSET and left open. Later flushes
        // move the text into it.
        writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), mList);
    }

    public static void writeList(Writer writer, List<? extends DraviliaService.PostResetPasswordResponse> mList) throws IOException {
        if (mList == null) {
            // null becomes "[]" at this level. writeList2 would write null instead.
            writer.write("[]");
            writer.flush();
            return;
        }

        writeList2(writer, mList);
    }

    public static void writeList2(Writer writer, List<? extends DraviliaService.PostResetPasswordResponse> mList) throws IOException {
        if (mList == null) {
            writer.write("null");
            writer.flush();
            return;
        }

        JsonUtil.startArray(writer);
        int size = mList.size();
        // Commas are written only between entries, so two entries give [a,b]. A null entry becomes
        // null.
        for (int i = 0; i < size; i++) {
            DraviliaService.PostResetPasswordResponse entry = mList.get(i);
            writeObject2(writer, entry);
            if (i + 1 < size) {
                JsonUtil.addSeparator(writer);
            }
        }
        JsonUtil.endArray(writer);
        writer.flush();
    }

    public static void writeObject(OutputStream out, DraviliaService.PostResetPasswordResponse obj) throws IOException {
        writeObject(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), obj);
    }

    public static void writeObject(Writer out, DraviliaService.PostResetPasswordResponse obj) throws IOException {
        if (obj == null) {
            // A null object comes out as "{}", while writeObject2 would write null.
            out.write("{}");
            out.flush();
            return;
        }

        writeObject2(out, obj);
    }

    public static void writeObject2(Writer out, DraviliaService.PostResetPasswordResponse obj) throws IOException {
        if (obj == null) {
            // Unlike the other branches, this one does not flush.
            out.write("null");
            return;
        }

        JsonUtil.startHash(out);
        writeFields(out, obj);
        JsonUtil.endHash(out);
        out.flush();
    }

    /** ",", "}" は掃いてくれないので注意 */
    public static boolean writeFields(Writer out, DraviliaService.PostResetPasswordResponse model) throws IOException {
        boolean something = false;

        // A comma after the status fields is added only when StatusGen wrote at least one, keeping
        // the body valid JSON.
        if (StatusGen.writeFields(out, model)) {
            JsonUtil.addSeparator(out);
            something = true;
        }
        {
            // jppHack is written every time, from isJppHack.
            JsonUtil.putKey(out, "jppHack");
            JsonUtil.put(out, model.isJppHack());
            something = true;
        }

        // The jppHack block always runs, so this is always true.
        return something;
    }

}
