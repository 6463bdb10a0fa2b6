/*
 * Reads and writes PostChangeMobilePhoneResponse as JSON with JsonPullParser and JsonUtil.
 * parseList and parse walk the parser's events in order, and each expects the parser to sit just
 * before its value. For every key, parseField fills jppHack itself and defers the rest to
 * StatusGen.parseField on the same instance, and parse skips any key that neither recognises. On
 * output, writeList and write handle null at the top level, writeItems and writeObject emit the
 * brackets, and writeFields puts StatusGen's fields ahead of jppHack. The listener, when given,
 * receives each completed object or null.
 */
package com.dravilia.data.api;

import com.dravilia.data.api.DraviliaService.PostChangeMobilePhoneResponse;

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

public class PostChangeMobilePhoneResponseGen {

    public static List<PostChangeMobilePhoneResponse> parseList(JsonPullParser p) throws IOException,
            JsonFormatException {
        return parseList(p, null);
    }

    public static List<PostChangeMobilePhoneResponse> parseList(JsonPullParser p,
                                                                OnJsonObjectAddListener li)
            throws IOException, JsonFormatException {

        // Returned unchanged for a JSON null input, so that case yields null instead of an empty
        // list.
        List<PostChangeMobilePhoneResponse> list = null;
        List<PostChangeMobilePhoneResponse> r = new ArrayList<PostChangeMobilePhoneResponse>();
        // The first event read here decides the branch. Anything other than null or an array start
        // is rejected below.
        State state = p.getEventType();
        if (state == State.VALUE_NULL) {
            if (li != null) {
                li.onAdd(null);
            }
            return list;
        }
        if (state == State.START_ARRAY) {
            // Peeking keeps each element's opening event unread for parse. For [] the loop never
            // runs and an empty list is returned.
            for (; p.lookAhead() != State.END_ARRAY; ) {
                PostChangeMobilePhoneResponse tmp = parse(p, li);
                // A null array element comes back from parse as null and is kept as a null entry.
                r.add(tmp);
            }
            // Reads the END_ARRAY that was only peeked at, so a following read starts after the
            // array.
            p.getEventType();
            list = r;
        } else {
            // A hash start means a single object was given where a list was expected, and the
            // message says so.
            if (state == State.START_HASH) {
                throw new JsonFormatException("not started '['!, Do you want the json hash?");
            } else {
                throw new JsonFormatException("not started '['!");
            }
        }
        return list;
    }

    public static PostChangeMobilePhoneResponse parse(JsonPullParser p) throws IOException,
            JsonFormatException {
        return parse(p, null);
    }

    public static PostChangeMobilePhoneResponse parse(JsonPullParser p,
                                                      OnJsonObjectAddListener li)
            throws IOException, JsonFormatException {
        // Allocated before the null check and discarded if the input is null or a format error is
        // thrown.
        PostChangeMobilePhoneResponse root = new PostChangeMobilePhoneResponse();
        State state = p.getEventType();
        if (state == State.VALUE_NULL) {
            if (li != null) {
                li.onAdd(null);
            }
            return null;
        }
        if (state == State.START_HASH) {
            for (; ; ) {
                // Each pass reads a KEY, or END_HASH, which ends the object. For {} the loop exits
                // on the first pass.
                State state2 = p.getEventType();
                if (state2 == State.END_HASH) {
                    break;
                }
                if (state2 == State.KEY) {
                    String name0 = p.getValueString();
                    // True means the value was consumed. False leaves it unread, and it must be
                    // skipped before the next getEventType, which expects a KEY.
                    if (parseField(p, li, name0, root)) {
                        continue;
                    }
                    // unknown key: skip its value
                    p.discardValue();
                } else {
                    throw new JsonFormatException("expect KEY. we got unexpected value. " + state2);
                }
            }
            // Called after END_HASH only, so the listener always sees every field already set.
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
                                     OnJsonObjectAddListener li,
                                     String name, PostChangeMobilePhoneResponse root) throws IOException,
            JsonFormatException {
        if ("jppHack".equals(name)) {
            // Advances past the KEY to the value event. Without this step getValueBoolean would
            // read the key event.
            p.getEventType();
            root.setJppHack(p.getValueBoolean());
        } else {
            // StatusGen sets its own fields on this same root. Its false result makes parse
            // discard the value.
            boolean result = StatusGen.parseField(p, li, name, root);
            if (result) {
                return true;
            }
            return false;
        }
        return true;
    }

    public static void writeList(OutputStream os, List<? extends PostChangeMobilePhoneResponse> list)
            throws IOException {
        // Uses the parser's default charset. The writer is flushed by the callee and not closed,
        // leaving the stream to the caller.
        Writer wr = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
        writeList(wr, list);
    }

    public static void writeList(Writer wr, List<? extends PostChangeMobilePhoneResponse> list)
            throws IOException {
        // A null list prints [] at the top level, unlike writeItems, which prints null.
        if (list == null) {
            wr.write("[]");
            wr.flush();
            return;
        }
        writeItems(wr, list);
    }

    public static void writeItems(Writer wr, List<? extends PostChangeMobilePhoneResponse> list)
            throws IOException {
        if (list == null) {
            wr.write("null");
            wr.flush();
        } else {
            JsonUtil.startArray(wr);
            final int size = list.size();
            for (int i = 0; i < size; i++) {
                writeObject(wr, list.get(i));
                // Adds a comma only between neighbours: three items give two commas.
                if (i + 1 < size) {
                    JsonUtil.addSeparator(wr);
                }
            }
            JsonUtil.endArray(wr);
            wr.flush();
        }
    }

    public static void write(OutputStream os, PostChangeMobilePhoneResponse obj) throws IOException {
        Writer wr = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
        write(wr, obj);
    }

    public static void write(Writer wr, PostChangeMobilePhoneResponse obj) throws IOException {
        // A null top-level object becomes {}, whereas writeObject would print null.
        if (obj == null) {
            wr.write("{}");
            wr.flush();
            return;
        }
        writeObject(wr, obj);
    }

    public static void writeObject(Writer wr, PostChangeMobilePhoneResponse obj) throws IOException {
        if (obj == null) {
            // This branch writes no flush. Only the non-null branch flushes.
            wr.write("null");
        } else {
            JsonUtil.startHash(wr);
            writeFields(wr, obj);
            JsonUtil.endHash(wr);
            wr.flush();
        }
    }

    public static boolean writeFields(Writer wr, PostChangeMobilePhoneResponse obj) throws IOException {
        // A separator is added only if StatusGen reports that it wrote something, which avoids a
        // leading comma before jppHack.
        if (StatusGen.writeFields(wr, obj)) {
            JsonUtil.addSeparator(wr);
        }
        JsonUtil.putKey(wr, "jppHack");
        JsonUtil.put(wr, obj.isJppHack());
        // jppHack is always written, so the result is always true.
        return true;
    }

}
