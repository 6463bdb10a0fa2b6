package com.dravilia.data.api;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import com.dravilia.data.api.DraviliaService.PutKeysResponse;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.JsonPullParser.State;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * Reads and writes PutKeysResponse as JSON. Status fields are read and written by StatusGen on the
 * same instance; only "jppHack" is handled here.
 */
public class PutKeysResponseGen {
    /**
     * convert JSON text to {@link PutKeysResponse} array.
     * @param in JSON text. start with '['
     * @return {@link PutKeysResponse} array
     */
    public static List<PutKeysResponse> parseList(JsonPullParser in) throws IOException, JsonFormatException {
        return parseList(in, null);
    }

    /**
     * convert JSON text to {@link PutKeysResponse} array.
     * @param in JSON text. start with '['
     * @param listener called jobs when generate complete object.
     * @return {@link PutKeysResponse} array
     */
    public static List<PutKeysResponse> parseList(JsonPullParser in, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        List<PutKeysResponse> list = null;
        List<PutKeysResponse> tmpList;

        tmpList = new ArrayList<PutKeysResponse>();
        final State state = in.getEventType();

        // A JSON null gives a null result, not an empty list, and the listener is told with null.
        if (state == State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }
        } else if (state == State.START_ARRAY) {
            // An empty array "[]" ends the loop at once and yields an empty list.
            while (in.lookAhead() != State.END_ARRAY) {
                // A null element stays null in the list, and the listener hears of each element in
                // order before the list is returned.
                tmpList.add(parseObject(in, listener));
            }

            in.getEventType(); // END_ARRAY

            list = tmpList;
        } else if (state == State.START_HASH) {
            throw new JsonFormatException("not started '['!, Do you want the json hash?");
        } else {
            throw new JsonFormatException("not started '['!");
        }

        return list;
    }

    /**
     * convert JSON text to {@link PutKeysResponse} Object.
     * @param in JSON text. start with '{'
     * @return {@link PutKeysResponse} object
     */
    public static PutKeysResponse parseObject(JsonPullParser in) throws IOException, JsonFormatException {
        return parseObject(in, null);
    }

    /**
     * convert JSON text to {@link PutKeysResponse} Object.
     * @param in JSON text. start with '{'
     * @param listener called jobs when generate complete object.
     * @return {@link PutKeysResponse} object
     */
    public static PutKeysResponse parseObject(JsonPullParser in, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        PutKeysResponse obj = null;

        // Built before the state is known, but returned only when a hash was read; on null it is
        // dropped.
        PutKeysResponse tmp = new PutKeysResponse();

        final State state = in.getEventType();
        if (state != State.VALUE_NULL) {
            if (state == State.START_HASH) {
                for (;;) {
                    State keyCheckState = in.getEventType();
                    if (keyCheckState == State.END_HASH) {
                        break;
                    } else if (keyCheckState != State.KEY) {
                        // Inside an object only a key or the end of the hash is accepted; the
                        // message names the state found.
                        throw new JsonFormatException("expect KEY. we got unexpected value. " + keyCheckState);
                    }

                    String key = in.getValueString();
                    // Keys that neither this class nor StatusGen claims return false, so unknown
                    // fields do not cause an error.
                    if (!parseField(in, listener, key, tmp)) {
                        in.discardValue(); // skip unnecessary values
                    }
                }

                // The listener sees the object only after all its fields are set.
                if (listener != null) {
                    listener.onAdd(tmp);
                }

                obj = tmp;
            } else if (state == State.START_ARRAY) {
                throw new JsonFormatException("not started '{'! Do you want the json array?");
            } else {
                throw new JsonFormatException("not started '{'!");
            }
        } else {
            if (listener != null) {
                listener.onAdd(null);
            }
        }

        return obj;
    }

    /**
     * convert JSON text to {@link PutKeysResponse} Object's field param.
     * @param in JSON text.
     * @param listener called jobs when generate complete object.
     * @param key JSON key string.
     * @param tmp target instance of field value
     * @return true:useful value, false:unnecessary value
     */
    public static boolean parseField(JsonPullParser in, OnJsonObjectAddListener listener,
            String key, PutKeysResponse tmp) throws IOException, JsonFormatException {
        boolean hasRead = true;

        // Tested before StatusGen's keys, so a StatusGen field of the same name would be read here
        // instead.
        if ("jppHack".equals(key)) {
            in.getEventType();
            tmp.setJppHack(in.getValueBoolean());
        }

        else {
            // tmp is filled in place, so status fields land on the same object as "jppHack".
            boolean done = StatusGen.parseField(in, listener, key, tmp);
            if (!done) {
                hasRead = false;
            }
        }

        return hasRead;
    }

    /**
     * write out the {@link PutKeysResponse} instance to JSON stream.
     * @param out output stream for JSON text.
     * @param value target instance
     */
    public static void writeList(OutputStream out, List<? extends PutKeysResponse> value) throws IOException {
        // The writer is never closed, so out stays open for the caller; the flushes further down
        // push the text through.
        Writer w = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        writeList(w, value);
    }

    /**
     * write out the {@link PutKeysResponse} instance to JSON stream.
     * @param out output stream for JSON text.
     * @param value target instance
     */
    public static void writeList(Writer out, List<? extends PutKeysResponse> value) throws IOException {
        if (value == null) {
            // A null list is written as "[]", so reading it back gives an empty list rather than
            // null.
            out.write("[]");
            out.flush();
        } else {
            writeListItems(out, value);
        }
    }

    /**
     * write out the {@link PutKeysResponse} instance to JSON stream.
     * @param out output stream for JSON text.
     * @param value target instance
     */
    public static void writeListItems(Writer out, List<? extends PutKeysResponse> value) throws IOException {
        if (value == null) {
            // Unlike writeList, null here becomes the JSON literal null.
            out.write("null");
            out.flush();
        } else {
            JsonUtil.startArray(out);

            int index = 0;
            final int size = value.size();
            for (PutKeysResponse obj : value) {
                // A null element is written as null, which parseObject reads back as a null
                // element.
                writeObjectBody(out, obj);
                // Separator only between elements: for 3 elements, index 1 and 2 are below 3,
                // index 3 is not.
                if (++index < size) {
                    JsonUtil.addSeparator(out);
                }
            }

            JsonUtil.endArray(out);
            out.flush();
        }
    }

    /**
     * write out the {@link PutKeysResponse} instance to JSON stream.
     * @param out output stream for JSON text.
     * @param value target instance
     */
    public static void writeObject(OutputStream out, PutKeysResponse value) throws IOException {
        Writer w = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        writeObject(w, value);
    }

    /**
     * write out the {@link PutKeysResponse} instance to JSON stream.
     * @param out output stream for JSON text.
     * @param value target instance
     */
    public static void writeObject(Writer out, PutKeysResponse value) throws IOException {
        if (value == null) {
            // A null object is written as "{}"; read back it yields a non-null PutKeysResponse,
            // not null.
            out.write("{}");
            out.flush();
        } else {
            writeObjectBody(out, value);
        }
    }

    /**
     * write out the {@link PutKeysResponse} instance to JSON stream.
     * @param out output stream for JSON text.
     * @param value target instance
     */
    public static void writeObjectBody(Writer out, PutKeysResponse value) throws IOException {
        if (value == null) {
            // No flush on this path; a list flushes once the array is closed.
            out.write("null");
        } else {
            JsonUtil.startHash(out);

            writeFields(out, value);

            JsonUtil.endHash(out);
            out.flush();
        }
    }

    public static boolean writeFields(Writer out, PutKeysResponse value) throws IOException {
        // The separator before "jppHack" is added only when StatusGen.writeFields returns true.
        if (StatusGen.writeFields(out, value)) {
            JsonUtil.addSeparator(out);
        }
        JsonUtil.putKey(out, "jppHack");
        JsonUtil.put(out, value.isJppHack());

        // Always true, since "jppHack" is always written.
        return true;
    }
}
