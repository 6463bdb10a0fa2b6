/*
 * Converts PostRequestKeysResponse objects to and from JSON with the jsonpullparser streaming API.
 * Reading goes from readList to readObject, which passes each key to readField. readField claims
 * key_request itself and then lets StatusGen take the shared status keys; every other key is
 * skipped. Writing goes from writeList through writeList2 to writeObject2, which wraps writeFields
 * in braces. The outer wrappers turn a null argument into "[]" or "{}", while the "2" methods
 * write a JSON null, and an optional listener is told about every object readObject finishes or
 * finds null.
 */
package com.dravilia.data.api;

import com.dravilia.data.model.KeyShareRequestGen;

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
 * Reads and writes DraviliaService.PostRequestKeysResponse as JSON. Its fields are key_request plus
 * whatever StatusGen handles.
 */
public class PostRequestKeysResponseGen {

    public static List<DraviliaService.PostRequestKeysResponse> readList(JsonPullParser p) throws IOException, JsonFormatException {
        return readList(p, null);
    }

    public static List<DraviliaService.PostRequestKeysResponse> readList(JsonPullParser p, OnJsonObjectAddListener listener) throws IOException,
            JsonFormatException {
        List<DraviliaService.PostRequestKeysResponse> model = new ArrayList<DraviliaService.PostRequestKeysResponse>();

        JsonPullParser.State type = p.getEventType();
        // A JSON null where the array should be gives back null rather than an empty list, after
        // the listener has been told about it.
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

        // lookAhead only peeks, so readObject can consume the START_HASH itself. For "[]" the
        // first peek sees END_ARRAY and an empty list is returned. An element written as null
        // becomes a null entry, so [{...},null] yields a list of two.
        while (true) {
            type = p.lookAhead();
            if (type == JsonPullParser.State.END_ARRAY) {
                break;
            }
            model.add(PostRequestKeysResponseGen.readObject(p, listener));
        }

        // Consumes the END_ARRAY that lookAhead only peeked at, which leaves the parser just past
        // the array for the caller.
        p.getEventType();
        return model;
    }


    public static DraviliaService.PostRequestKeysResponse readObject(JsonPullParser p) throws IOException, JsonFormatException {
        return readObject(p, null);
    }

    public static DraviliaService.PostRequestKeysResponse readObject(JsonPullParser p, OnJsonObjectAddListener listener) throws IOException,
            JsonFormatException {
        DraviliaService.PostRequestKeysResponse model = new DraviliaService.PostRequestKeysResponse();

        // getEventType consumes the opening event here, so the caller must leave the parser just
        // before the object, not inside it.
        JsonPullParser.State type = p.getEventType();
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
                // Skips the values of keys neither this class nor StatusGen handles, nested
                // objects and arrays included, so unknown fields do not stop parsing.
                p.discardValue(); // skip value or array or object
            } else {
                throw new JsonFormatException("expect KEY. we got unexpected value. " + type);
            }
        }


        // Runs only after END_HASH, so the listener receives the object with all fields set. The
        // same listener was passed to the key_request parser, so any callback made from there
        // comes first.
        if (listener != null) {
            listener.onAdd(model);
        }

        return model;
    }


    /** フィールドを1つ解析し、処理した場合は true を返す */
    public static boolean readField(final JsonPullParser p, OnJsonObjectAddListener listener, String name, DraviliaService.PostRequestKeysResponse model) throws IOException,
            JsonFormatException {
        // This key is checked before StatusGen, so key_request is handled here even if StatusGen
        // knows the same name. The nested parser is called while the parser still sits on the key,
        // so it reads the value itself.
        if ("key_request".equals(name)) {
            model.setKeyRequest(KeyShareRequestGen.parseObject(p, listener));
            return true;
        }

        // StatusGen gets the same model and fills in the status fields. If it returns false,
        // readObject discards the value.
        if (StatusGen.parseField(p, listener, name, model))
            return true;

        return false;
    }

    public static void writeList(OutputStream out, List<? extends DraviliaService.PostRequestKeysResponse> mList) throws IOException {
        // The stream is wrapped in a writer using JsonPullParser.DEFAULT_CHARSET and is never
        // closed, so it stays open. The flushes further down push the text through to it.
        writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), mList);
    }

    public static void writeList(Writer writer, List<? extends DraviliaService.PostRequestKeysResponse> mList) throws IOException {
        // A null list comes out as an empty array here, whereas writeList2 writes null for it.
        if (mList == null) {
            writer.write("[]");
            writer.flush();
            return;
        }

        writeList2(writer, mList);
    }

    public static void writeList2(Writer writer, List<? extends DraviliaService.PostRequestKeysResponse> mList) throws IOException {
        if (mList == null) {
            writer.write("null");
            writer.flush();
            return;
        }

        JsonUtil.startArray(writer);
        int size = mList.size();
        // A separator goes only between entries, so three entries give [a,b,c] with two commas. A
        // null entry is written as null by writeObject2.
        for (int i = 0; i < size; i++) {
            DraviliaService.PostRequestKeysResponse entry = mList.get(i);
            writeObject2(writer, entry);
            if (i + 1 < size) {
                JsonUtil.addSeparator(writer);
            }
        }
        JsonUtil.endArray(writer);
        writer.flush();
    }

    public static void writeObject(OutputStream out, DraviliaService.PostRequestKeysResponse obj) throws IOException {
        writeObject(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), obj);
    }

    public static void writeObject(Writer out, DraviliaService.PostRequestKeysResponse obj) throws IOException {
        if (obj == null) {
            out.write("{}");
            out.flush();
            return;
        }

        writeObject2(out, obj);
    }

    public static void writeObject2(Writer out, DraviliaService.PostRequestKeysResponse obj) throws IOException {
        // This null branch returns without flushing, so the text stays in the writer until
        // writeList2 or the caller flushes.
        if (obj == null) {
            out.write("null");
            return;
        }

        JsonUtil.startHash(out);
        writeFields(out, obj);
        JsonUtil.endHash(out);
        out.flush();
    }

    /** ",", "}" は掃いてくれないので注意 */
    public static boolean writeFields(Writer out, DraviliaService.PostRequestKeysResponse model) throws IOException {
        boolean something = false;

        // Status fields are written first. The comma follows only if StatusGen wrote something, so
        // with no status fields the body starts with key_request.
        if (StatusGen.writeFields(out, model)) {
            JsonUtil.addSeparator(out);
            something = true;
        }
        {
            JsonUtil.putKey(out, "key_request");
            // key_request is written even when getKeyRequest returns null. How such a value
            // appears is up to KeyShareRequestGen.writeObjectBraced.
            KeyShareRequestGen.writeObjectBraced(out, model.getKeyRequest());
            something = true;
        }

        // Always true here, because the key_request block runs without a condition.
        return something;
    }

}
