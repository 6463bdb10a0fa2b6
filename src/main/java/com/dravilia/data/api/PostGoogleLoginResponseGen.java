/*
 * Converts DraviliaService.PostGoogleLoginResponse objects to and from JSON with the
 * JsonPullParser library, one at a time or as arrays. Reading runs readList, then readObject, then
 * readField: readObject walks one object key by key, and readField fills the matching property
 * from six known keys or passes the key to StatusGen, while unmatched values are discarded.
 * Writing mirrors this: write and writeList decide what a null becomes, writeObject and writeArray
 * add braces, brackets and commas, and writeFields emits StatusGen's keys before the six keys in a
 * fixed order. The user value goes through UserGen in both directions. An optional
 * OnJsonObjectAddListener receives each finished object, or null when a JSON null is read.
 */
package com.dravilia.data.api;

import com.dravilia.data.model.UserGen;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.util.JsonParseUtil;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * Reads and writes DraviliaService.PostGoogleLoginResponse as JSON. Reading accepts keys in any
 * order and skips keys it does not know.
 */
public class PostGoogleLoginResponseGen {

    public static java.util.List<DraviliaService.PostGoogleLoginResponse> readList(JsonPullParser p) throws java.io.IOException, JsonFormatException {
        return readList(p, null);
    }

    /**
     * A JSON null returns null rather than an empty list, and "[]" returns an empty list. Any
     * other start throws JsonFormatException, with a hint about arrays versus objects when an
     * object was found instead.
     */
    public static java.util.List<DraviliaService.PostGoogleLoginResponse> readList(JsonPullParser p, OnJsonObjectAddListener listener) throws java.io.IOException, JsonFormatException {
        java.util.List<DraviliaService.PostGoogleLoginResponse> list = null;
        java.util.List<DraviliaService.PostGoogleLoginResponse> posts = new java.util.ArrayList<DraviliaService.PostGoogleLoginResponse>();
        JsonPullParser.State state = p.getEventType();
        if(state == JsonPullParser.State.VALUE_NULL) {
            if(listener != null) listener.onAdd(null);
            return list;
        }
        if(state == JsonPullParser.State.START_ARRAY) {
            while(true) {
                // lookAhead only peeks, so readObject still sees START_HASH as its own first
                // event. For [{...},{...}] the loop runs twice and stops when the peek shows
                // END_ARRAY.
                state = p.lookAhead();
                if(state == JsonPullParser.State.END_ARRAY) break;
                posts.add(readObject(p, listener));
            }
            // Consumes the END_ARRAY that was only peeked at, so the parser ends just past the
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


    public static DraviliaService.PostGoogleLoginResponse readObject(JsonPullParser p) throws java.io.IOException, JsonFormatException {
        return readObject(p, null);
    }

    /**
     * Expects the parser to sit before an object and consumes everything from START_HASH to
     * END_HASH. A JSON null returns null, and the listener hears of the object only after its
     * whole body has been read.
     */
    public static DraviliaService.PostGoogleLoginResponse readObject(JsonPullParser p, OnJsonObjectAddListener listener) throws java.io.IOException, JsonFormatException {
        DraviliaService.PostGoogleLoginResponse posts = null;
        DraviliaService.PostGoogleLoginResponse post = new DraviliaService.PostGoogleLoginResponse();
        JsonPullParser.State state= p.getEventType();
        if (state == JsonPullParser.State.VALUE_NULL) {
            if(listener != null) listener.onAdd(null);
            return posts;
        }
        // START_HASH is the only accepted start, and it needs no action because getEventType
        // already consumed it.
        if(state == JsonPullParser.State.START_HASH) {
        } else if(state == JsonPullParser.State.START_ARRAY) {
            throw new JsonFormatException("not started '{'! Do you want the json array?");
        } else {
            throw new JsonFormatException("not started '{'!");
        }

        hash: while (true) {
            // Each pass must find a KEY or END_HASH. That holds only if the previous value was
            // consumed exactly once, by readField or by discardValue; a value left unread would
            // land in the throwing branch.
            state = p.getEventType();
            if (state == JsonPullParser.State.KEY) {
                String name = p.getValueString();
                // For {"access_token":"a","extra":[1,2]}, "access_token" is stored, and if
                // StatusGen also rejects "extra" then discardValue skips the whole array.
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
     * Returns true only when this method or StatusGen recognised the key, and in that case the
     * value has been consumed; on false the caller skips it. A repeated key overwrites the earlier
     * value, because each match just calls the setter again.
     */
    public static boolean readField(JsonPullParser p, OnJsonObjectAddListener listener, String name, DraviliaService.PostGoogleLoginResponse post) throws java.io.IOException, JsonFormatException {
        boolean isFound = false;
        if("access_token".equals(name)) {
            isFound = true;
            // Advances to the value event so that getValueString reads the value rather than the
            // key.
            p.getEventType();
            post.setAccessToken(p.getValueString());
        } else if("refresh_token".equals(name)) {
            isFound = true;
            p.getEventType();
            post.setRefreshToken(p.getValueString());
        } else if("user".equals(name)) {
            isFound = true;
            // UserGen parses the nested user value, and the listener is passed along to it.
            post.setUser(UserGen.parseObject(p, listener));
        } else if("mfa_token".equals(name)) {
            isFound = true;
            p.getEventType();
            post.setMfaToken(p.getValueString());
        } else if("auth_types".equals(name)) {
            isFound = true;
            // Reads the whole auth_types array as a list of integers in one call.
            post.setAuthTypes(JsonParseUtil.parserIntegerList(p));
        } else if("mobile_phone".equals(name)) {
            isFound = true;
            p.getEventType();
            post.setMobilePhone(p.getValueString());
        } else if(StatusGen.parseField(p, listener, name, post)) {
            isFound = true;
        }
        return isFound;
    }


    public static void writeList(OutputStream out, java.util.List<? extends DraviliaService.PostGoogleLoginResponse> list) throws java.io.IOException {
        final Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        writeList(writer, list);
    }

    /**
     * A null list becomes "[]" here, whereas writeArray writes "null". The OutputStream overload
     * wraps its stream in a writer that it never closes, so the stream stays open.
     */
    public static void writeList(Writer writer, java.util.List<? extends DraviliaService.PostGoogleLoginResponse> list) throws java.io.IOException {
        if(list == null) {
            writer.write("[]");
            writer.flush();
            return;
        }
        writeArray(writer, list);
    }

    public static void writeArray(Writer writer, java.util.List<? extends DraviliaService.PostGoogleLoginResponse> list) throws java.io.IOException {
        if(list == null) {
            writer.write("null");
            writer.flush();
            return;
        }
        JsonUtil.startArray(writer);
        int i, size = list.size();
        // Separators go only between items. With three items, one comma follows index 0 and one
        // follows index 1, giving [a,b,c]. A null item is written as null.
        for(i = 0; i < size; i++) {
            DraviliaService.PostGoogleLoginResponse item = list.get(i);
            writeObject(writer, item);
            if(i + 1 < size) {
                JsonUtil.addSeparator(writer);
            }
        }
        JsonUtil.endArray(writer);
        writer.flush();
    }


    public static void write(OutputStream out, DraviliaService.PostGoogleLoginResponse post) throws java.io.IOException {
        final Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        write(writer, post);
    }

    /**
     * At this level a null response becomes "{}", while writeObject writes "null" for it.
     */
    public static void write(Writer writer, DraviliaService.PostGoogleLoginResponse post) throws java.io.IOException {
        if(post == null) {
            writer.write("{}");
            writer.flush();
            return;
        }
        writeObject(writer, post);
    }

    /**
     * The null path does not flush, so an enclosing writeArray relies on its own final flush.
     */
    public static void writeObject(Writer writer, DraviliaService.PostGoogleLoginResponse post) throws java.io.IOException {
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
     * Requires a non-null post, which writeObject guarantees. A separator follows StatusGen's
     * output only when StatusGen reports that it wrote keys. The six keys then follow in the same
     * order that readField checks them, and the method returns true because keys were written.
     */
    public static boolean writeFields(Writer writer, DraviliaService.PostGoogleLoginResponse post) throws java.io.IOException {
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
        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "mfa_token");
        JsonUtil.put(writer, post.getMfaToken());
        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "auth_types");
        JsonUtil.putIntegerList(writer, post.getAuthTypes());
        JsonUtil.addSeparator(writer);
        // No comma follows mobile_phone, the last key, so endHash can close the object directly.
        JsonUtil.putKey(writer, "mobile_phone");
        JsonUtil.put(writer, post.getMobilePhone());
        return true;
    }
}
