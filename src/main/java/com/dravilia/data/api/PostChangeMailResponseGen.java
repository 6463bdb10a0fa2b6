/*
 * Converts JSON to and from PostChangeMailResponse objects through the JsonPullParser streaming
 * API. Reading runs parseList, then parse, then parseField, and every call pulls events from the
 * same parser, so each method expects the parser to sit just before the value it reads. parseField
 * handles the jppHack key itself and hands every other key to StatusGen.parseField on the same
 * object. Writing runs writeList, then writeItems, then writeObject, then writeFields, where
 * StatusGen's fields come first and jppHack follows. An optional listener is told of each finished
 * object, or of null for a JSON null.
 */
package com.dravilia.data.api;

import com.dravilia.data.api.DraviliaService.PostChangeMailResponse;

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

public class PostChangeMailResponseGen {

    public static List<PostChangeMailResponse> parseList(JsonPullParser p) throws IOException,
            JsonFormatException {
        return parseList(p, null);
    }

    public static List<PostChangeMailResponse> parseList(JsonPullParser p,
                                                         OnJsonObjectAddListener li)
            throws IOException, JsonFormatException {

        // Stays null unless a whole array is read, so a JSON null input gives the caller null
        // rather than an empty list.
        List<PostChangeMailResponse> list = null;
        List<PostChangeMailResponse> r = new ArrayList<PostChangeMailResponse>();
        // Consumes the first event, so the parser must be placed just before the array or the
        // null.
        State state = p.getEventType();
        if (state == State.VALUE_NULL) {
            if (li != null) {
                li.onAdd(null);
            }
            return list;
        }
        if (state == State.START_ARRAY) {
            // lookAhead only peeks, so parse still reads each element's START_HASH or VALUE_NULL
            // itself. An empty array [] stops the loop at once and yields an empty list.
            for (; p.lookAhead() != State.END_ARRAY; ) {
                PostChangeMailResponse tmp = parse(p, li);
                // A null element, as in [null, {...}], makes parse return null, and that null is
                // stored as an entry.
                r.add(tmp);
            }
            // Consumes the END_ARRAY that lookAhead only peeked at, which leaves the parser past
            // the array for the next read.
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

    public static PostChangeMailResponse parse(JsonPullParser p) throws IOException,
            JsonFormatException {
        return parse(p, null);
    }

    public static PostChangeMailResponse parse(JsonPullParser p,
                                               OnJsonObjectAddListener li)
            throws IOException, JsonFormatException {
        // Built before the state is checked, and dropped if the input is null or an exception is
        // thrown.
        PostChangeMailResponse root = new PostChangeMailResponse();
        State state = p.getEventType();
        if (state == State.VALUE_NULL) {
            if (li != null) {
                li.onAdd(null);
            }
            return null;
        }
        if (state == State.START_HASH) {
            for (; ; ) {
                State state2 = p.getEventType();
                if (state2 == State.END_HASH) {
                    break;
                }
                if (state2 == State.KEY) {
                    String name0 = p.getValueString();
                    // On true the value after the key has already been read. On false it is still
                    // pending, and without the skip below the next getEventType would meet a value
                    // instead of a KEY and throw.
                    if (parseField(p, li, name0, root)) {
                        continue;
                    }
                    // unknown key: skip its value
                    p.discardValue();
                } else {
                    throw new JsonFormatException("expect KEY. we got unexpected value. " + state2);
                }
            }
            // Fires only after END_HASH, so the listener gets a fully filled object. Within
            // parseList this happens once per element, in array order.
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
                                     PostChangeMailResponse root) throws IOException, JsonFormatException {
        if ("jppHack".equals(name)) {
            // Moves from the KEY event to its value before reading it as a boolean. A repeated key
            // simply overwrites the field with the later value.
            p.getEventType();
            root.setJppHack(p.getValueBoolean());
        } else {
            // Passes the same root, so fields that StatusGen recognises land on this object. Its
            // result decides whether parse discards the value.
            boolean result = StatusGen.parseField(p, li, name, root);
            if (result) {
                return true;
            }
            return false;
        }
        return true;
    }

    public static void writeList(OutputStream os, List<? extends PostChangeMailResponse> list)
            throws IOException {
        // Wraps the stream with the parser's default charset. The callee flushes this writer but
        // never closes it, so the stream stays open for the caller.
        Writer wr = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
        writeList(wr, list);
    }

    public static void writeList(Writer wr, List<? extends PostChangeMailResponse> list)
            throws IOException {
        // A null list becomes an empty array here, whereas writeItems writes the literal null.
        if (list == null) {
            wr.write("[]");
            wr.flush();
            return;
        }
        writeItems(wr, list);
    }

    public static void writeItems(Writer wr, List<? extends PostChangeMailResponse> list)
            throws IOException {
        if (list == null) {
            wr.write("null");
            wr.flush();
        } else {
            JsonUtil.startArray(wr);
            final int size = list.size();
            // Separators go only between items: two items give [{...},{...}] with one comma, and a
            // single item gives none.
            for (int i = 0; i < size; i++) {
                writeObject(wr, list.get(i));
                if (i + 1 < size) {
                    JsonUtil.addSeparator(wr);
                }
            }
            JsonUtil.endArray(wr);
            wr.flush();
        }
    }

    public static void write(OutputStream os, PostChangeMailResponse obj) throws IOException {
        Writer wr = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
        write(wr, obj);
    }

    public static void write(Writer wr, PostChangeMailResponse obj) throws IOException {
        // A null top-level object is written as {}, while writeObject writes null for the same
        // input.
        if (obj == null) {
            wr.write("{}");
            wr.flush();
            return;
        }
        writeObject(wr, obj);
    }

    public static void writeObject(Writer wr, PostChangeMailResponse obj) throws IOException {
        if (obj == null) {
            wr.write("null");
        } else {
            JsonUtil.startHash(wr);
            writeFields(wr, obj);
            JsonUtil.endHash(wr);
            wr.flush();
        }
    }

    public static boolean writeFields(Writer wr, PostChangeMailResponse obj) throws IOException {
        // A true result from StatusGen means it wrote at least one field, so a comma is needed
        // before jppHack to keep the JSON valid.
        if (StatusGen.writeFields(wr, obj)) {
            JsonUtil.addSeparator(wr);
        }
        JsonUtil.putKey(wr, "jppHack");
        JsonUtil.put(wr, obj.isJppHack());
        // Always true because jppHack is always written, which tells a caller that a separator is
        // needed before any further field.
        return true;
    }

}
