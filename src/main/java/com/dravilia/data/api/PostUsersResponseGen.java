/*
 * Converts PostUsersResponse objects to and from JSON with the jsonpullparser streaming API.
 * readList peeks at each element and lets readObject consume it. readObject loops over the keys
 * and asks readField to set access_token, refresh_token or user before offering the key to
 * StatusGen; unclaimed values are discarded. Writing nests writeList, writeList2, writeObject2 and
 * writeFields. The outer methods write "[]" or "{}" for null and the inner ones write null. The
 * listener, if any, is passed down into the user parser and called for each object readObject
 * completes, or with null.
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
 * Reads and writes DraviliaService.PostUsersResponse as JSON. Its fields are access_token,
 * refresh_token and user, plus whatever StatusGen handles.
 */
public class PostUsersResponseGen {

    public static List<DraviliaService.PostUsersResponse> readList(JsonPullParser p) throws IOException, JsonFormatException {
        return readList(p, null);
    }

    public static List<DraviliaService.PostUsersResponse> readList(JsonPullParser p, OnJsonObjectAddListener listener) throws IOException,
            JsonFormatException {
        List<DraviliaService.PostUsersResponse> model = new ArrayList<DraviliaService.PostUsersResponse>();

        JsonPullParser.State type = p.getEventType();
        // A JSON null gives null instead of a list, and the listener is called with null.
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
            // lookAhead does not consume, so readObject still sees the START_HASH. On "[]" the
            // loop ends at once with an empty list. A null element adds a null entry.
            type = p.lookAhead();
            if (type == JsonPullParser.State.END_ARRAY) {
                break;
            }
            model.add(PostUsersResponseGen.readObject(p, listener));
        }

        // Consumes the END_ARRAY that was only peeked, leaving the parser after the array.
        p.getEventType();
        return model;
    }


    public static DraviliaService.PostUsersResponse readObject(JsonPullParser p) throws IOException, JsonFormatException {
        return readObject(p, null);
    }

    public static DraviliaService.PostUsersResponse readObject(JsonPullParser p, OnJsonObjectAddListener listener) throws IOException,
            JsonFormatException {
        DraviliaService.PostUsersResponse model = new DraviliaService.PostUsersResponse();

        JsonPullParser.State type = p.getEventType();
        // getEventType consumes the object's first event. A null there returns null, and anything
        // but a hash start throws.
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
                // Values under keys nobody claims are skipped whole, nested structures included.
                p.discardValue(); // skip value or array or object
            } else {
                throw new JsonFormatException("expect KEY. we got unexpected value. " + type);
            }
        }


        if (listener != null) {
            // The listener gets the object only after its closing brace. Callbacks from the user
            // parser, which received the same listener, come earlier.
            listener.onAdd(model);
        }

        return model;
    }


    /** フィールドを1つ解析し、処理した場合は true を返す */
    public static boolean readField(final JsonPullParser p, OnJsonObjectAddListener listener, String name, DraviliaService.PostUsersResponse model)
            throws IOException, JsonFormatException {
        if ("access_token".equals(name)) {
            // Advances from the key to its value, which is then read as a string.
            p.getEventType();
            model.setAccessToken(p.getValueString());
            return true;
        }

        if ("refresh_token".equals(name)) {
            p.getEventType();
            model.setRefreshToken(p.getValueString());
            return true;
        }

        // UserGen.parseObject is called while the parser is on the key, so it consumes the user
        // value itself, without the extra getEventType the string fields need.
        if ("user".equals(name)) {
            model.setUser(UserGen.parseObject(p, listener));
            return true;
        }

        // Own keys are checked first, so access_token, refresh_token and user are never handed to
        // StatusGen. False leads readObject to discard the value.
        if (StatusGen.parseField(p, listener, name, model))
            return true;

        return false;
    }

    public static void writeList(OutputStream out, List<? extends DraviliaService.PostUsersResponse> mList) throws IOException {
        // The stream gets a writer in JsonPullParser.DEFAULT_CHARSET that is never closed. Flushes
        // below push the text into the stream.
        writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), mList);
    }

    public static void writeList(Writer writer, List<? extends DraviliaService.PostUsersResponse> mList) throws IOException {
        // A null list becomes "[]" here, while writeList2 would write null.
        if (mList == null) {
            writer.write("[]");
            writer.flush();
            return;
        }

        writeList2(writer, mList);
    }

    public static void writeList2(Writer writer, List<? extends DraviliaService.PostUsersResponse> mList) throws IOException {
        if (mList == null) {
            writer.write("null");
            writer.flush();
            return;
        }

        JsonUtil.startArray(writer);
        int size = mList.size();
        // The separator goes only between entries, so three entries give two commas. A null entry
        // is written as null.
        for (int i = 0; i < size; i++) {
            DraviliaService.PostUsersResponse entry = mList.get(i);
            writeObject2(writer, entry);
            if (i + 1 < size) {
                JsonUtil.addSeparator(writer);
            }
        }
        JsonUtil.endArray(writer);
        writer.flush();
    }

    public static void writeObject(OutputStream out, DraviliaService.PostUsersResponse obj) throws IOException {
        writeObject(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), obj);
    }

    public static void writeObject(Writer out, DraviliaService.PostUsersResponse obj) throws IOException {
        // A null object is written as "{}" at this level.
        if (obj == null) {
            out.write("{}");
            out.flush();
            return;
        }

        writeObject2(out, obj);
    }

    public static void writeObject2(Writer out, DraviliaService.PostUsersResponse obj) throws IOException {
        // Returns without flushing on null, unlike the non-null path.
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
    public static boolean writeFields(Writer out, DraviliaService.PostUsersResponse model) throws IOException {
        boolean something = false;

        // The comma after the status fields is written only when StatusGen wrote something, so
        // access_token may be the first key.
        if (StatusGen.writeFields(out, model)) {
            JsonUtil.addSeparator(out);
            something = true;
        }
        {
            // access_token is written even when the getter returns null. What JsonUtil.put emits
            // then is up to the library.
            String value = model.getAccessToken();
            JsonUtil.putKey(out, "access_token");
            JsonUtil.put(out, value);
            something = true;
        }
        {
            // Each later field writes its own leading comma, giving
            // "access_token":...,"refresh_token":...,"user":... in this fixed order.
            JsonUtil.addSeparator(out);
            String value = model.getRefreshToken();
            JsonUtil.putKey(out, "refresh_token");
            JsonUtil.put(out, value);
            something = true;
        }
        {
            JsonUtil.addSeparator(out);
            JsonUtil.putKey(out, "user");
            // The user value is whatever UserGen.writeObjectBody writes for getUser.
            UserGen.writeObjectBody(out, model.getUser());
            something = true;
        }

        // Always true, since the three field blocks run without conditions.
        return something;
    }

}
