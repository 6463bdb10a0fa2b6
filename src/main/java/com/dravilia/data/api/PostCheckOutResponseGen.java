/*
 * Serialises PostCheckOutResponse to JSON and parses it back, driven by JsonPullParser events.
 * parse reads one object key by key and passes each key to parseField, which knows success and
 * webview_url; parse discards the values of other keys. parseList repeats parse for each array
 * element. On output, writeList and write deal with a null top level, writeItems and writeObject
 * add brackets and commas, and writeFields writes the two keys. webview_url goes through
 * UriConverter both ways, and an optional listener is notified after each object or null.
 */
package com.dravilia.data.api;

import com.dravilia.data.api.DraviliaService.PostCheckOutResponse;
import com.dravilia.data.api.transform.UriConverter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.JsonPullParser.State;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

public class PostCheckOutResponseGen {

    public static List<PostCheckOutResponse> parseList(JsonPullParser p) throws IOException,
            JsonFormatException {
        return parseList(p, null);
    }

    public static List<PostCheckOutResponse> parseList(JsonPullParser p,
                                                       OnJsonObjectAddListener li)
            throws IOException, JsonFormatException {

        // Returned as null for a JSON null input, not as an empty list.
        List<PostCheckOutResponse> list = null;
        List<PostCheckOutResponse> r = new ArrayList<PostCheckOutResponse>();
        // Reads the opening event, so nothing of this value may have been consumed before the
        // call.
        State state = p.getEventType();
        if (state == State.VALUE_NULL) {
            if (li != null) {
                li.onAdd(null);
            }
            return list;
        }
        if (state == State.START_ARRAY) {
            // Because lookAhead only peeks, each element's first event is left for parse. [] exits
            // immediately with an empty list.
            for (; p.lookAhead() != State.END_ARRAY; ) {
                PostCheckOutResponse tmp = parse(p, li);
                // A null element, as in [{...}, null], is added as a null entry.
                r.add(tmp);
            }
            // Consumes the peeked END_ARRAY, leaving the parser after the array.
            p.getEventType();
            list = r;
        } else {
            // Gives a hint when an object was supplied where an array was required.
            if (state == State.START_HASH) {
                throw new JsonFormatException("not started '['!, Do you want the json hash?");
            } else {
                throw new JsonFormatException("not started '['!");
            }
        }
        return list;
    }

    public static PostCheckOutResponse parse(JsonPullParser p) throws IOException,
            JsonFormatException {
        return parse(p, null);
    }

    public static PostCheckOutResponse parse(JsonPullParser p,
                                             OnJsonObjectAddListener li)
            throws IOException, JsonFormatException {
        // Made before the null check and thrown away on null or error input.
        PostCheckOutResponse root = new PostCheckOutResponse();
        State state = p.getEventType();
        if (state == State.VALUE_NULL) {
            if (li != null) {
                li.onAdd(null);
            }
            return null;
        }
        if (state == State.START_HASH) {
            for (; ; ) {
                // END_HASH ends the loop. Any event other than KEY or END_HASH is a format error.
                State state2 = p.getEventType();
                if (state2 == State.END_HASH) {
                    break;
                }
                if (state2 == State.KEY) {
                    String name0 = p.getValueString();
                    // True means parseField consumed the value. False means the value is still
                    // pending and must be skipped so the loop sees a KEY next.
                    if (parseField(p, li, name0, root)) {
                        continue;
                    }
                    // unknown key: skip its value
                    p.discardValue();
                } else {
                    throw new JsonFormatException("expect KEY. we got unexpected value. " + state2);
                }
            }
            // Fired only after the closing brace, so the listener receives a finished object.
            if (li != null) {
                li.onAdd(root);
            }
        } else {
            if (state == State.START_ARRAY) {
                throw new JsonFormatException(
                        "not started '{'! Do you want the json array?");
            } else {
                throw new JsonFormatException("not started '{'!");
            }
        }
        return root;
    }

    public static boolean parseField(JsonPullParser p,
                                     OnJsonObjectAddListener li, String name,
                                     PostCheckOutResponse root) throws IOException, JsonFormatException {
        if ("success".equals(name)) {
            // Moves from the key to its value, so getValueBoolean reads the value and not the key.
            // A duplicate key overwrites the earlier value.
            p.getEventType();
            root.setSuccess(p.getValueBoolean());
        } else {
            if ("webview_url".equals(name)) {
                // The converter receives the parser still at the KEY, with no getEventType
                // beforehand, so it reads the value itself.
                root.setWebviewUrl(UriConverter.getInstance().parse(p, li));
            } else {
                // Returning false here leaves the value unread, so that parse can discard it.
                return false;
            }
        }
        return true;
    }

    public static void writeList(OutputStream os, List<? extends PostCheckOutResponse> list)
            throws IOException {
        // Encodes with the parser's default charset. Every path below flushes, but nothing closes
        // the writer or the stream.
        Writer wr = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
        writeList(wr, list);
    }

    public static void writeList(Writer wr, List<? extends PostCheckOutResponse> list) throws IOException {
        // A null list is written as [] here but as null by writeItems.
        if (list == null) {
            wr.write("[]");
            wr.flush();
            return;
        }
        writeItems(wr, list);
    }

    public static void writeItems(Writer wr, List<? extends PostCheckOutResponse> list) throws IOException {
        if (list == null) {
            wr.write("null");
            wr.flush();
        } else {
            JsonUtil.startArray(wr);
            final int size = list.size();
            for (int i = 0; i < size; i++) {
                writeObject(wr, list.get(i));
                // Only items after the first get a preceding comma, so four items produce three
                // commas.
                if (i + 1 < size) {
                    JsonUtil.addSeparator(wr);
                }
            }
            JsonUtil.endArray(wr);
            wr.flush();
        }
    }

    public static void write(OutputStream os, PostCheckOutResponse obj) throws IOException {
        Writer wr = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
        write(wr, obj);
    }

    public static void write(Writer wr, PostCheckOutResponse obj) throws IOException {
        // A null object becomes {} at the top level.
        if (obj == null) {
            wr.write("{}");
            wr.flush();
            return;
        }
        writeObject(wr, obj);
    }

    public static void writeObject(Writer wr, PostCheckOutResponse obj) throws IOException {
        if (obj == null) {
            // Null becomes the literal null, and this branch does not flush.
            wr.write("null");
        } else {
            JsonUtil.startHash(wr);
            writeFields(wr, obj);
            JsonUtil.endHash(wr);
            wr.flush();
        }
    }

    public static boolean writeFields(Writer wr, PostCheckOutResponse obj) throws IOException {
        // success comes first and webview_url second, each after its key, separated by one comma.
        JsonUtil.putKey(wr, "success");
        JsonUtil.put(wr, obj.isSuccess());
        JsonUtil.addSeparator(wr);
        JsonUtil.putKey(wr, "webview_url");
        // The possibly null URL is passed to the converter to encode.
        UriConverter.getInstance().encodeNullToNull(wr, obj.getWebviewUrl());
        // The result is fixed at true because both keys are written unconditionally.
        return true;
    }

}
