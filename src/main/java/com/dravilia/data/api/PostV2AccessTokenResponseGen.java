/*
 * Converts PostV2AccessTokenResponse objects to and from JSON with the jsonpullparser streaming
 * API. Arrays are read by peeking at each element and letting readObject consume it. readObject
 * feeds each key to readField, which handles access_token, refresh_token and user and then offers
 * the rest to StatusGen; leftover values are discarded. Output passes from writeList through
 * writeList2 and writeObject2 to writeFields. The outer methods write "[]" or "{}" for null, and
 * the "2" methods write null. A listener, when given, goes to the user parser and is called for
 * each object readObject finishes, or with null.
 */
package com.dravilia.data.api;

import com.dravilia.data.model.UserGen;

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
 * Reads and writes DraviliaService.PostV2AccessTokenResponse as JSON. Its fields are access_token,
 * refresh_token and user, plus whatever StatusGen handles.
 */
public class PostV2AccessTokenResponseGen {

    public static List<DraviliaService.PostV2AccessTokenResponse> readList(JsonPullParser p) throws IOException, JsonFormatException {
        return readList(p, null);
    }

    public static List<DraviliaService.PostV2AccessTokenResponse> readList(JsonPullParser p, OnJsonObjectAddListener listener) throws IOException,
            JsonFormatException {
        List<DraviliaService.PostV2AccessTokenResponse> model = new ArrayList<DraviliaService.PostV2AccessTokenResponse>();

        JsonPullParser.State type = p.getEventType();
        // A null array produces a null result, not an empty list, after the listener is called
        // with null.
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
            // The peek leaves START_HASH in place for readObject. An immediate END_ARRAY returns
            // an empty list. Null elements are kept as null entries, so [null] gives a list of
            // size one.
            type = p.lookAhead();
            if (type == JsonPullParser.State.END_ARRAY) {
                break;
            }
            model.add(PostV2AccessTokenResponseGen.readObject(p, listener));
        }

        // Eats the END_ARRAY seen by lookAhead so the parser is positioned after the array.
        p.getEventType();
        return model;
    }


    public static DraviliaService.PostV2AccessTokenResponse readObject(JsonPullParser p) throws IOException, JsonFormatException {
        return readObject(p, null);
    }

    public static DraviliaService.PostV2AccessTokenResponse readObject(JsonPullParser p, OnJsonObjectAddListener listener) throws IOException,
            JsonFormatException {
        DraviliaService.PostV2AccessTokenResponse model = new DraviliaService.PostV2AccessTokenResponse();

        JsonPullParser.State type = p.getEventType();
        // The parser must sit just before the object. getEventType consumes its first event, and a
        // null value returns null.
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
                // An unclaimed key's value is skipped entirely, so unexpected fields, even nested
                // ones, are tolerated.
                p.discardValue(); // skip value or array or object
            } else {
                // Anything other than a key or the closing brace at this level aborts the read.
                throw new JsonFormatException("expect KEY. we got unexpected value. " + type);
            }
        }


        if (listener != null) {
            // Only reached after END_HASH, so the listener sees a complete object. Anything the
            // user parser reported through the same listener was reported before this.
            listener.onAdd(model);
        }

        return model;
    }


    /** フィールドを1つ解析し、処理した場合は true を返す */
    public static boolean readField(final JsonPullParser p, OnJsonObjectAddListener listener, String name, DraviliaService.PostV2AccessTokenResponse model)
            throws IOException, JsonFormatException {
        if ("access_token".equals(name)) {
            // Steps from the key to its value so getValueString reads the token rather than the
            // key name.
            p.getEventType();
            model.setAccessToken(p.getValueString());
            return true;
        }

        if ("refresh_token".equals(name)) {
            p.getEventType();
            model.setRefreshToken(p.getValueString());
            return true;
        }

        // No getEventType here, because UserGen.parseObject starts from the key and consumes the
        // value itself.
        if ("user".equals(name)) {
            model.setUser(UserGen.parseObject(p, listener));
            return true;
        }

        // The three own keys are tested first and never reach StatusGen. A false return makes
        // readObject discard the value.
        if (StatusGen.parseField(p, listener, name, model))
            return true;

        return false;
    }

    public static void writeList(OutputStream out, List<? extends DraviliaService.PostV2AccessTokenResponse> mList) throws IOException {
        // Wraps the stream with JsonPullParser.DEFAULT_CHARSET. The writer is not closed, and
        // later flushes deliver the text.
        writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), mList);
    }

    public static void writeList(Writer writer, List<? extends DraviliaService.PostV2AccessTokenResponse> mList) throws IOException {
        // null becomes an empty array here, whereas writeList2 prints null.
        if (mList == null) {
            writer.write("[]");
            writer.flush();
            return;
        }

        writeList2(writer, mList);
    }

    public static void writeList2(Writer writer, List<? extends DraviliaService.PostV2AccessTokenResponse> mList) throws IOException {
        if (mList == null) {
            writer.write("null");
            writer.flush();
            return;
        }

        JsonUtil.startArray(writer);
        int size = mList.size();
        // Separators are written only between neighbours, so [a,b,c] has two commas. A null entry
        // prints as null.
        for (int i = 0; i < size; i++) {
            DraviliaService.PostV2AccessTokenResponse entry = mList.get(i);
            writeObject2(writer, entry);
            if (i + 1 < size) {
                JsonUtil.addSeparator(writer);
            }
        }
        JsonUtil.endArray(writer);
        writer.flush();
    }

    public static void writeObject(OutputStream out, DraviliaService.PostV2AccessTokenResponse obj) throws IOException {
        writeObject(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), obj);
    }

    public static void writeObject(Writer out, DraviliaService.PostV2AccessTokenResponse obj) throws IOException {
        // A null object is rendered as "{}" rather than null.
        if (obj == null) {
            out.write("{}");
            out.flush();
            return;
        }

        writeObject2(out, obj);
    }

    public static void writeObject2(Writer out, DraviliaService.PostV2AccessTokenResponse obj) throws IOException {
        // This branch writes null and returns without the flush the non-null path does.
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
    public static boolean writeFields(Writer out, DraviliaService.PostV2AccessTokenResponse model) throws IOException {
        boolean something = false;

        // StatusGen writes first, and a comma follows only if it produced output, so the first
        // token-related key is never preceded by a stray comma.
        if (StatusGen.writeFields(out, model)) {
            JsonUtil.addSeparator(out);
            something = true;
        }
        {
            // access_token is always written, even if the getter returns null. JsonUtil.put
            // decides how that appears.
            String value = model.getAccessToken();
            JsonUtil.putKey(out, "access_token");
            JsonUtil.put(out, value);
            something = true;
        }
        {
            // refresh_token and user each write their own leading comma, so the key order is fixed
            // as access_token, refresh_token, user.
            JsonUtil.addSeparator(out);
            String value = model.getRefreshToken();
            JsonUtil.putKey(out, "refresh_token");
            JsonUtil.put(out, value);
            something = true;
        }
        {
            JsonUtil.addSeparator(out);
            JsonUtil.putKey(out, "user");
            // The value for user is whatever UserGen.writeObjectBody writes for getUser.
            UserGen.writeObjectBody(out, model.getUser());
            something = true;
        }

        // Always true here, since every field block runs unconditionally.
        return something;
    }

}
