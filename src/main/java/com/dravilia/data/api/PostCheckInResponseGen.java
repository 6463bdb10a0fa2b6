/*
 * Maps PostCheckInResponse to and from JSON through JsonPullParser events and JsonUtil writers.
 * parseList reads an array by calling parse per element, parse loops over keys, and parseField
 * stores success as a boolean and webview_url through the shared UriConverter instance. Keys other
 * than these two are skipped by parse. Writing goes from writeList or write down to writeFields,
 * which always emits success and then webview_url. An optional listener receives each object after
 * its closing brace, or null for a JSON null.
 */
package com.dravilia.data.api;

import com.dravilia.data.api.DraviliaService.PostCheckInResponse;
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

public class PostCheckInResponseGen {

    public static List<PostCheckInResponse> parseList(JsonPullParser p) throws IOException,
            JsonFormatException {
        return parseList(p, null);
    }

    public static List<PostCheckInResponse> parseList(JsonPullParser p,
                                                      OnJsonObjectAddListener li)
            throws IOException, JsonFormatException {

        // Left null when the input is a JSON null, so callers must handle a null list.
        List<PostCheckInResponse> list = null;
        List<PostCheckInResponse> r = new ArrayList<PostCheckInResponse>();
        // Consumes the opening event, so the parser must stand just before the array or the null.
        State state = p.getEventType();
        if (state == State.VALUE_NULL) {
            if (li != null) {
                li.onAdd(null);
            }
            return list;
        }
        if (state == State.START_ARRAY) {
            // lookAhead does not consume the event, so parse still reads each element's own
            // START_HASH. An empty array gives an empty list.
            for (; p.lookAhead() != State.END_ARRAY; ) {
                PostCheckInResponse tmp = parse(p, li);
                // Elements written as null in the JSON are added as null entries.
                r.add(tmp);
            }
            // Consumes the END_ARRAY seen by lookAhead, so the parser ends up after the array.
            p.getEventType();
            list = r;
        } else {
            if (state == State.START_HASH) {
                throw new JsonFormatException("not started '['!, Do you want the json hash?");
            } else {
                throw new JsonFormatException("not started '['!");
            }
        }
        return list;
    }

    public static PostCheckInResponse parse(JsonPullParser p) throws IOException,
            JsonFormatException {
        return parse(p, null);
    }

    public static PostCheckInResponse parse(JsonPullParser p,
                                            OnJsonObjectAddListener li)
            throws IOException, JsonFormatException {
        // Created before the state is known, and unused if the input is null or invalid.
        PostCheckInResponse root = new PostCheckInResponse();
        State state = p.getEventType();
        if (state == State.VALUE_NULL) {
            if (li != null) {
                li.onAdd(null);
            }
            return null;
        }
        if (state == State.START_HASH) {
            for (; ; ) {
                // Reads either the next KEY or the END_HASH that closes the object.
                State state2 = p.getEventType();
                if (state2 == State.END_HASH) {
                    break;
                }
                if (state2 == State.KEY) {
                    String name0 = p.getValueString();
                    // On false the key is unknown and its value is still unread. It has to be
                    // skipped, because the next read expects a KEY.
                    if (parseField(p, li, name0, root)) {
                        continue;
                    }
                    // unknown key: skip its value
                    p.discardValue();
                } else {
                    throw new JsonFormatException("expect KEY. we got unexpected value. " + state2);
                }
            }
            // Runs after all keys are read, so the listener gets a complete object. In a list,
            // calls follow array order.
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
                                     PostCheckInResponse root) throws IOException, JsonFormatException {
        if ("success".equals(name)) {
            // Advances from the KEY to the boolean value before reading it. A repeated key keeps
            // the last value.
            p.getEventType();
            root.setSuccess(p.getValueBoolean());
        } else {
            if ("webview_url".equals(name)) {
                // No getEventType call precedes this, so the converter is handed the parser still
                // at the KEY and advances to the value itself.
                root.setWebviewUrl(UriConverter.getInstance().parse(p, li));
            } else {
                // Unmatched names return false without reading anything, which leaves parse to
                // discard the value.
                return false;
            }
        }
        return true;
    }

    public static void writeList(OutputStream os, List<? extends PostCheckInResponse> list)
            throws IOException {
        // Encodes with the parser's default charset. The writer gets flushed downstream but is
        // never closed.
        Writer wr = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
        writeList(wr, list);
    }

    public static void writeList(Writer wr, List<? extends PostCheckInResponse> list) throws IOException {
        // A null list writes [] here, while writeItems writes null for the same input.
        if (list == null) {
            wr.write("[]");
            wr.flush();
            return;
        }
        writeItems(wr, list);
    }

    public static void writeItems(Writer wr, List<? extends PostCheckInResponse> list) throws IOException {
        if (list == null) {
            wr.write("null");
            wr.flush();
        } else {
            JsonUtil.startArray(wr);
            final int size = list.size();
            for (int i = 0; i < size; i++) {
                writeObject(wr, list.get(i));
                // Commas only between items: one item gives [{...}], two give [{...},{...}].
                if (i + 1 < size) {
                    JsonUtil.addSeparator(wr);
                }
            }
            JsonUtil.endArray(wr);
            wr.flush();
        }
    }

    public static void write(OutputStream os, PostCheckInResponse obj) throws IOException {
        Writer wr = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
        write(wr, obj);
    }

    public static void write(Writer wr, PostCheckInResponse obj) throws IOException {
        // A null top-level object is written as {} rather than null.
        if (obj == null) {
            wr.write("{}");
            wr.flush();
            return;
        }
        writeObject(wr, obj);
    }

    public static void writeObject(Writer wr, PostCheckInResponse obj) throws IOException {
        if (obj == null) {
            // Writes the literal null with no flush, unlike the non-null branch.
            wr.write("null");
        } else {
            JsonUtil.startHash(wr);
            writeFields(wr, obj);
            JsonUtil.endHash(wr);
            wr.flush();
        }
    }

    public static boolean writeFields(Writer wr, PostCheckInResponse obj) throws IOException {
        // Keys come out in a fixed order, success then webview_url, with exactly one separator
        // between them.
        JsonUtil.putKey(wr, "success");
        JsonUtil.put(wr, obj.isSuccess());
        JsonUtil.addSeparator(wr);
        JsonUtil.putKey(wr, "webview_url");
        // The URL value, which may be null, is handed to the converter to write.
        UriConverter.getInstance().encodeNullToNull(wr, obj.getWebviewUrl());
        // Always true, since both keys are always written.
        return true;
    }

}
