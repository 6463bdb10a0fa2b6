/*
 * Converts DraviliaService.PostLoginRecoveryCodeResponse objects to and from JSON with the
 * JsonPullParser library, one at a time or as arrays. On reading, readList peeks at each array
 * element and calls readObject, which walks the keys and lets readField set access_token,
 * refresh_token or user, or hand the key to StatusGen; everything else is discarded. On writing,
 * write and writeList decide how a null appears, writeObject and writeArray add the braces,
 * brackets and commas, and writeFields emits StatusGen's keys before the three keys. The user
 * value is read and written through UserGen. A listener, when present, is given each finished
 * object, or null for a JSON null.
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
 * Reads and writes DraviliaService.PostLoginRecoveryCodeResponse as JSON. Keys may arrive in any
 * order, and unknown ones are skipped.
 */
public class PostLoginRecoveryCodeResponseGen {

    public static java.util.List<DraviliaService.PostLoginRecoveryCodeResponse> readList(JsonPullParser p) throws java.io.IOException, JsonFormatException {
        return readList(p, null);
    }

    /**
     * A JSON null returns null and sends null to the listener, "[]" returns an empty list, and any
     * other start throws JsonFormatException.
     */
    public static java.util.List<DraviliaService.PostLoginRecoveryCodeResponse> readList(JsonPullParser p, OnJsonObjectAddListener listener) throws java.io.IOException, JsonFormatException {
        java.util.List<DraviliaService.PostLoginRecoveryCodeResponse> list = null;
        java.util.List<DraviliaService.PostLoginRecoveryCodeResponse> posts = new java.util.ArrayList<DraviliaService.PostLoginRecoveryCodeResponse>();
        JsonPullParser.State state = p.getEventType();
        if(state == JsonPullParser.State.VALUE_NULL) {
            if(listener != null) listener.onAdd(null);
            return list;
        }
        if(state == JsonPullParser.State.START_ARRAY) {
            while(true) {
                // The peek leaves the element's first event unconsumed for readObject. A null
                // element comes back from readObject as null and is added as such.
                state = p.lookAhead();
                if(state == JsonPullParser.State.END_ARRAY) break;
                posts.add(readObject(p, listener));
            }
            // Consumes the END_ARRAY that was only peeked at, leaving the parser after the array.
            p.getEventType();
            list = posts;
        } else if(state == JsonPullParser.State.START_HASH) {
            throw new JsonFormatException("not started '['!, Do you want the json hash?");
        } else {
            throw new JsonFormatException("not started '['!");
        }
        return list;
    }


    public static DraviliaService.PostLoginRecoveryCodeResponse readObject(JsonPullParser p) throws java.io.IOException, JsonFormatException {
        return readObject(p, null);
    }

    /**
     * Expects to sit before an object and consumes it from START_HASH to END_HASH. A JSON null
     * gives null, and the listener receives the object only once its closing brace has been read.
     */
    public static DraviliaService.PostLoginRecoveryCodeResponse readObject(JsonPullParser p, OnJsonObjectAddListener listener) throws java.io.IOException, JsonFormatException {
        DraviliaService.PostLoginRecoveryCodeResponse posts = null;
        DraviliaService.PostLoginRecoveryCodeResponse post = new DraviliaService.PostLoginRecoveryCodeResponse();
        JsonPullParser.State state= p.getEventType();
        if (state == JsonPullParser.State.VALUE_NULL) {
            if(listener != null) listener.onAdd(null);
            return posts;
        }
        // This branch is empty because START_HASH is already consumed and is the only accepted
        // start.
        if(state == JsonPullParser.State.START_HASH) {
        } else if(state == JsonPullParser.State.START_ARRAY) {
            throw new JsonFormatException("not started '{'! Do you want the json array?");
        } else {
            throw new JsonFormatException("not started '{'!");
        }

        hash: while (true) {
            // Every pass must meet a KEY or END_HASH, which relies on each earlier value having
            // been consumed exactly once.
            state = p.getEventType();
            if (state == JsonPullParser.State.KEY) {
                String name = p.getValueString();
                // For {"access_token":"t","x":5}, the token is set, and 5 is skipped unless
                // StatusGen accepts "x".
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
     * Returns true once the value is consumed and stored, and returns false so that the caller
     * discards the value. Duplicate keys overwrite earlier values.
     */
    public static boolean readField(JsonPullParser p, OnJsonObjectAddListener listener, String name, DraviliaService.PostLoginRecoveryCodeResponse post) throws java.io.IOException, JsonFormatException {
        boolean isFound = false;
        if("access_token".equals(name)) {
            isFound = true;
            // Steps from the key to its value so that getValueString reads the value.
            p.getEventType();
            post.setAccessToken(p.getValueString());
        } else if("refresh_token".equals(name)) {
            isFound = true;
            p.getEventType();
            post.setRefreshToken(p.getValueString());
        } else if("user".equals(name)) {
            isFound = true;
            // UserGen handles the nested user value, receiving the same listener.
            post.setUser(UserGen.parseObject(p, listener));
        } else if(StatusGen.parseField(p, listener, name, post)) {
            isFound = true;
        }
        return isFound;
    }


    public static void writeList(OutputStream out, java.util.List<? extends DraviliaService.PostLoginRecoveryCodeResponse> list) throws java.io.IOException {
        final Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        writeList(writer, list);
    }

    /**
     * A null list gives "[]" here, while writeArray writes "null". The OutputStream overload does
     * not close the writer it creates.
     */
    public static void writeList(Writer writer, java.util.List<? extends DraviliaService.PostLoginRecoveryCodeResponse> list) throws java.io.IOException {
        if(list == null) {
            writer.write("[]");
            writer.flush();
            return;
        }
        writeArray(writer, list);
    }

    public static void writeArray(Writer writer, java.util.List<? extends DraviliaService.PostLoginRecoveryCodeResponse> list) throws java.io.IOException {
        if(list == null) {
            writer.write("null");
            writer.flush();
            return;
        }
        JsonUtil.startArray(writer);
        int i, size = list.size();
        // Commas separate items but never trail: with two items, one comma after index 0 gives
        // [a,b]. An empty list gives [].
        for(i = 0; i < size; i++) {
            DraviliaService.PostLoginRecoveryCodeResponse item = list.get(i);
            writeObject(writer, item);
            if(i + 1 < size) {
                JsonUtil.addSeparator(writer);
            }
        }
        JsonUtil.endArray(writer);
        writer.flush();
    }


    public static void write(OutputStream out, DraviliaService.PostLoginRecoveryCodeResponse post) throws java.io.IOException {
        final Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        write(writer, post);
    }

    /**
     * A null response is written as "{}" here, but as "null" by writeObject.
     */
    public static void write(Writer writer, DraviliaService.PostLoginRecoveryCodeResponse post) throws java.io.IOException {
        if(post == null) {
            writer.write("{}");
            writer.flush();
            return;
        }
        writeObject(writer, post);
    }

    /**
     * No flush happens on the null path, so the caller's later flush covers it.
     */
    public static void writeObject(Writer writer, DraviliaService.PostLoginRecoveryCodeResponse post) throws java.io.IOException {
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
     * Requires a non-null post, which writeObject ensures. StatusGen's keys come first, followed
     * by a comma only if StatusGen reports writing some. The three keys then follow with no
     * trailing comma, and the method returns true.
     */
    public static boolean writeFields(Writer writer, DraviliaService.PostLoginRecoveryCodeResponse post) throws java.io.IOException {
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
