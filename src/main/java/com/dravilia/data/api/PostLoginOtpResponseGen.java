/*
 * Converts DraviliaService.PostLoginOtpResponse objects to and from JSON with the JsonPullParser
 * library, one at a time or as arrays. readList hands each array element to readObject, which
 * reads keys until END_HASH and lets readField store access_token, refresh_token and user, or
 * offer the key to StatusGen; any value left unclaimed is discarded. writeFields writes
 * StatusGen's keys first, then the three keys in a fixed order, and writeObject and writeArray
 * wrap that output in braces, brackets and commas. The user value is delegated to UserGen on both
 * paths. A listener, if supplied, gets each completed object, or null for a JSON null.
 */
package com.dravilia.data.api;

import com.dravilia.data.model.UserGen;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * Reads and writes DraviliaService.PostLoginOtpResponse as JSON. Unknown keys are skipped on read,
 * and key order does not matter.
 */
public class PostLoginOtpResponseGen {

    public static java.util.List<DraviliaService.PostLoginOtpResponse> readList(JsonPullParser p) throws java.io.IOException, JsonFormatException {
        return readList(p, null);
    }

    /**
     * A JSON null returns null, not an empty list, and notifies the listener with null. Starting
     * with an object or a scalar throws JsonFormatException.
     */
    public static java.util.List<DraviliaService.PostLoginOtpResponse> readList(JsonPullParser p, OnJsonObjectAddListener listener) throws java.io.IOException, JsonFormatException {
        java.util.List<DraviliaService.PostLoginOtpResponse> list = null;
        java.util.List<DraviliaService.PostLoginOtpResponse> posts = new java.util.ArrayList<DraviliaService.PostLoginOtpResponse>();
        JsonPullParser.State state = p.getEventType();
        if(state == JsonPullParser.State.VALUE_NULL) {
            if(listener != null) listener.onAdd(null);
            return list;
        }
        if(state == JsonPullParser.State.START_ARRAY) {
            while(true) {
                // The peek leaves START_HASH for readObject to consume, and only END_ARRAY ends
                // the loop. For an array of two objects, two responses are added.
                state = p.lookAhead();
                if(state == JsonPullParser.State.END_ARRAY) break;
                posts.add(readObject(p, listener));
            }
            // Consumes the END_ARRAY that the loop only peeked at, so later reads start after the
            // array.
            p.getEventType();
            list = posts;
        } else if(state == JsonPullParser.State.START_HASH) {
            throw new JsonFormatException("not started '['!, Do you want the json hash?");
        } else {
            throw new JsonFormatException("not started '['!");
        }
        return list;
    }


    public static DraviliaService.PostLoginOtpResponse readObject(JsonPullParser p) throws java.io.IOException, JsonFormatException {
        return readObject(p, null);
    }

    /**
     * Consumes one object from START_HASH through END_HASH. A JSON null returns null, and the
     * listener sees the filled object only once the closing brace has been read.
     */
    public static DraviliaService.PostLoginOtpResponse readObject(JsonPullParser p, OnJsonObjectAddListener listener) throws java.io.IOException, JsonFormatException {
        DraviliaService.PostLoginOtpResponse posts = null;
        DraviliaService.PostLoginOtpResponse post = new DraviliaService.PostLoginOtpResponse();
        JsonPullParser.State state= p.getEventType();
        if (state == JsonPullParser.State.VALUE_NULL) {
            if(listener != null) listener.onAdd(null);
            return posts;
        }
        // This branch is empty because START_HASH has already been consumed and needs no further
        // action.
        if(state == JsonPullParser.State.START_HASH) {
        } else if(state == JsonPullParser.State.START_ARRAY) {
            throw new JsonFormatException("not started '{'! Do you want the json array?");
        } else {
            throw new JsonFormatException("not started '{'!");
        }

        hash: while (true) {
            // Only KEY or END_HASH may appear here. Any other event means the value of the
            // previous key was not consumed exactly once, and it is rejected with an exception.
            state = p.getEventType();
            if (state == JsonPullParser.State.KEY) {
                String name = p.getValueString();
                // For {"refresh_token":"r","other":{}}, the token is stored, and the "other"
                // object is skipped by discardValue if StatusGen does not take it either.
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
     * True means the value was recognised and consumed, and false tells readObject to skip it. A
     * key that appears twice keeps its last value, since the setter simply runs again.
     */
    public static boolean readField(JsonPullParser p, OnJsonObjectAddListener listener, String name, DraviliaService.PostLoginOtpResponse post) throws java.io.IOException, JsonFormatException {
        boolean isFound = false;
        if("access_token".equals(name)) {
            isFound = true;
            // Advances from the key to its value before reading that value as text.
            p.getEventType();
            post.setAccessToken(p.getValueString());
        } else if("refresh_token".equals(name)) {
            isFound = true;
            p.getEventType();
            post.setRefreshToken(p.getValueString());
        } else if("user".equals(name)) {
            isFound = true;
            // UserGen parses the nested user value, with the same listener passed along.
            post.setUser(UserGen.parseObject(p, listener));
        } else if(StatusGen.parseField(p, listener, name, post)) {
            isFound = true;
        }
        return isFound;
    }


    public static void writeList(OutputStream out, java.util.List<? extends DraviliaService.PostLoginOtpResponse> list) throws java.io.IOException {
        final Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        writeList(writer, list);
    }

    /**
     * A null list is written as "[]" here, while writeArray writes "null". The writer made by the
     * OutputStream overload is not closed, so the stream stays usable.
     */
    public static void writeList(Writer writer, java.util.List<? extends DraviliaService.PostLoginOtpResponse> list) throws java.io.IOException {
        if(list == null) {
            writer.write("[]");
            writer.flush();
            return;
        }
        writeArray(writer, list);
    }

    public static void writeArray(Writer writer, java.util.List<? extends DraviliaService.PostLoginOtpResponse> list) throws java.io.IOException {
        if(list == null) {
            writer.write("null");
            writer.flush();
            return;
        }
        JsonUtil.startArray(writer);
        int i, size = list.size();
        // A comma goes between items only: for three items, after index 0 and index 1. A null item
        // is written as null through writeObject.
        for(i = 0; i < size; i++) {
            DraviliaService.PostLoginOtpResponse item = list.get(i);
            writeObject(writer, item);
            if(i + 1 < size) {
                JsonUtil.addSeparator(writer);
            }
        }
        JsonUtil.endArray(writer);
        writer.flush();
    }


    public static void write(OutputStream out, DraviliaService.PostLoginOtpResponse post) throws java.io.IOException {
        final Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        write(writer, post);
    }

    /**
     * At this level a null response becomes "{}", whereas writeObject writes "null".
     */
    public static void write(Writer writer, DraviliaService.PostLoginOtpResponse post) throws java.io.IOException {
        if(post == null) {
            writer.write("{}");
            writer.flush();
            return;
        }
        writeObject(writer, post);
    }

    /**
     * The null path does not flush, so the caller's flush must cover it.
     */
    public static void writeObject(Writer writer, DraviliaService.PostLoginOtpResponse post) throws java.io.IOException {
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
     * Requires a non-null post, which writeObject guarantees. A comma follows StatusGen's keys
     * only when StatusGen reports that it wrote some. The three keys follow in readField's order,
     * the last one, user, has no trailing comma, and the method returns true because keys were
     * written.
     */
    public static boolean writeFields(Writer writer, DraviliaService.PostLoginOtpResponse post) throws java.io.IOException {
        if(StatusGen.writeFields(writer, post))
            JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "access_token");
        JsonUtil.put(writer, post.getAccessToken());
        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "refresh_token");
        JsonUtil.put(writer, post.getRefreshToken());
        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "user");
        UserGen.writeObjectBody(writer, post.getUser());
        return true;
    }
}
