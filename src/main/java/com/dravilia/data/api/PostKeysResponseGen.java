/*
 * Converts DraviliaService.PostKeysResponse to and from JSON with the JsonPullParser library, one
 * at a time or as arrays. readList peeks at each element and hands it to readObject, which loops
 * over the keys and asks readField to handle each one. readField knows only "id", read as a long,
 * and passes every other key to StatusGen; values that neither accepts are skipped. When writing,
 * write and writeList decide what a null becomes, writeObject and writeArray add braces, brackets
 * and commas, and writeFields puts StatusGen's keys before "id". A listener, if given, receives
 * each finished object, or null for a JSON null.
 */
package com.dravilia.data.api;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * Reads and writes DraviliaService.PostKeysResponse as JSON. Only "id" is handled here; other keys
 * go to StatusGen or are skipped.
 */
public class PostKeysResponseGen {

    public static java.util.List<DraviliaService.PostKeysResponse> readList(JsonPullParser p) throws java.io.IOException, JsonFormatException {
        return readList(p, null);
    }

    /**
     * A JSON null returns null and passes null to the listener, and "[]" returns an empty list. An
     * object or a scalar at the start throws JsonFormatException.
     */
    public static java.util.List<DraviliaService.PostKeysResponse> readList(JsonPullParser p, OnJsonObjectAddListener listener) throws java.io.IOException, JsonFormatException {
        java.util.List<DraviliaService.PostKeysResponse> list = null;
        java.util.List<DraviliaService.PostKeysResponse> posts = new java.util.ArrayList<DraviliaService.PostKeysResponse>();
        JsonPullParser.State state = p.getEventType();
        if(state == JsonPullParser.State.VALUE_NULL) {
            if(listener != null) listener.onAdd(null);
            return list;
        }
        if(state == JsonPullParser.State.START_ARRAY) {
            while(true) {
                // Peeking instead of consuming lets readObject read START_HASH itself. A null
                // element also reaches readObject, which returns null, so null is added to the
                // list.
                state = p.lookAhead();
                if(state == JsonPullParser.State.END_ARRAY) break;
                posts.add(readObject(p, listener));
            }
            // Consumes the END_ARRAY that lookAhead only peeked at.
            p.getEventType();
            list = posts;
        } else if(state == JsonPullParser.State.START_HASH) {
            throw new JsonFormatException("not started '['!, Do you want the json hash?");
        } else {
            throw new JsonFormatException("not started '['!");
        }
        return list;
    }


    public static DraviliaService.PostKeysResponse readObject(JsonPullParser p) throws java.io.IOException, JsonFormatException {
        return readObject(p, null);
    }

    /**
     * Consumes one whole object from START_HASH to END_HASH. The listener is called only after
     * END_HASH, and it receives the filled object.
     */
    public static DraviliaService.PostKeysResponse readObject(JsonPullParser p, OnJsonObjectAddListener listener) throws java.io.IOException, JsonFormatException {
        DraviliaService.PostKeysResponse posts = null;
        DraviliaService.PostKeysResponse post = new DraviliaService.PostKeysResponse();
        JsonPullParser.State state= p.getEventType();
        if (state == JsonPullParser.State.VALUE_NULL) {
            if(listener != null) listener.onAdd(null);
            return posts;
        }
        if(state == JsonPullParser.State.START_HASH) {
        } else if(state == JsonPullParser.State.START_ARRAY) {
            throw new JsonFormatException("not started '{'! Do you want the json array?");
        } else {
            throw new JsonFormatException("not started '{'!");
        }

        hash: while (true) {
            // A KEY or END_HASH must come next on every pass, which depends on the previous value
            // having been consumed exactly once.
            state = p.getEventType();
            if (state == JsonPullParser.State.KEY) {
                String name = p.getValueString();
                // For {"id":7,"note":"x"}, id becomes 7, and the "note" value is discarded unless
                // StatusGen claims that key.
                if(!readField(p, listener, name, post)) {
                    p.discardValue();
                }
            } else if (state == JsonPullParser.State.END_HASH) {
                break hash;
            } else {
                throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
            }
        }
        if(listener != null) listener.onAdd(post);
        return post;
    }

    /**
     * A true result means the value was consumed into post. A false result leaves the value for
     * the caller to discard.
     */
    public static boolean readField(JsonPullParser p, OnJsonObjectAddListener listener, String name, DraviliaService.PostKeysResponse post) throws java.io.IOException, JsonFormatException {
        boolean isFound = false;
        if("id".equals(name)) {
            isFound = true;
            // Moves onto the number event so that getValueLong reads the value rather than the
            // key.
            p.getEventType();
            post.setId(p.getValueLong());
        } else if(StatusGen.parseField(p, listener, name, post)) {
            isFound = true;
        }
        return isFound;
    }


    public static void writeList(OutputStream out, java.util.List<? extends DraviliaService.PostKeysResponse> list) throws java.io.IOException {
        final Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        writeList(writer, list);
    }

    /**
     * A null list becomes "[]" here but "null" in writeArray. The OutputStream overload never
     * closes the writer it creates.
     */
    public static void writeList(Writer writer, java.util.List<? extends DraviliaService.PostKeysResponse> list) throws java.io.IOException {
        if(list == null) {
            writer.write("[]");
            writer.flush();
            return;
        }
        writeArray(writer, list);
    }

    public static void writeArray(Writer writer, java.util.List<? extends DraviliaService.PostKeysResponse> list) throws java.io.IOException {
        if(list == null) {
            writer.write("null");
            writer.flush();
            return;
        }
        JsonUtil.startArray(writer);
        int i, size = list.size();
        // With two items, the separator is written once, after index 0, giving [x,y]. An empty
        // list gives [].
        for(i = 0; i < size; i++) {
            DraviliaService.PostKeysResponse item = list.get(i);
            writeObject(writer, item);
            if(i + 1 < size) {
                JsonUtil.addSeparator(writer);
            }
        }
        JsonUtil.endArray(writer);
        writer.flush();
    }


    public static void write(OutputStream out, DraviliaService.PostKeysResponse post) throws java.io.IOException {
        final Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        write(writer, post);
    }

    /**
     * A null response writes "{}" here, unlike the "null" that writeObject writes.
     */
    public static void write(Writer writer, DraviliaService.PostKeysResponse post) throws java.io.IOException {
        if(post == null) {
            writer.write("{}");
            writer.flush();
            return;
        }
        writeObject(writer, post);
    }

    /**
     * Returns without flushing on the null path, so the flush is left to the caller.
     */
    public static void writeObject(Writer writer, DraviliaService.PostKeysResponse post) throws java.io.IOException {
        if(post == null) {
            writer.write("null");
            return;
        }
        JsonUtil.startHash(writer);
        writeFields(writer, post);
        JsonUtil.endHash(writer);
        writer.flush();
    }

    /**
     * Requires a non-null post, which writeObject ensures. A comma is written only if StatusGen
     * reports that it wrote keys. "id" is always written after that, and the method returns true.
     */
    public static boolean writeFields(Writer writer, DraviliaService.PostKeysResponse post) throws java.io.IOException {
        if(StatusGen.writeFields(writer, post))
            JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "id");
        JsonUtil.put(writer, post.getId());
        return true;
    }
}
