/*
 * Converts DraviliaService.PostV2ProfileImageResponse objects to and from JSON, reading with a
 * JsonPullParser and writing through JsonUtil. Reading runs parseList, then parse, then
 * parseField: parse walks the keys of one JSON object, parseField fills profile_image itself and
 * passes every other key to StatusGen.parseField, and a key neither one claims is skipped. Writing
 * runs writeObject or writeList, then writeArray, then writeBody, then writeFields, and the
 * StatusGen fields are written before profile_image. All methods are static and keep no state of
 * their own; they share only the parser position or the Writer that is passed in.
 */
package com.dravilia.data.api;

import com.dravilia.data.model.ProfileImageGen;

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

import static net.vvakame.util.jsonpullparser.JsonPullParser.State.END_ARRAY;
import static net.vvakame.util.jsonpullparser.JsonPullParser.State.END_HASH;
import static net.vvakame.util.jsonpullparser.JsonPullParser.State.KEY;
import static net.vvakame.util.jsonpullparser.JsonPullParser.State.START_ARRAY;
import static net.vvakame.util.jsonpullparser.JsonPullParser.State.START_HASH;
import static net.vvakame.util.jsonpullparser.JsonPullParser.State.VALUE_NULL;

/**
 * DraviliaService.PostV2ProfileImageResponse の JSON 変換を行うクラス
 */
public class PostV2ProfileImageResponseGen {

    public static List<DraviliaService.PostV2ProfileImageResponse> parseList(
            JsonPullParser p) throws IOException, JsonFormatException {
        return parseList(p, null);
    }

    /**
     * Expects the first event to be '[' or a JSON null. For null, the listener gets onAdd(null)
     * and the method returns null, not an empty list. A '{' or any other start throws
     * JsonFormatException.
     */
    public static List<DraviliaService.PostV2ProfileImageResponse> parseList(
            JsonPullParser p, OnJsonObjectAddListener listener)
            throws IOException, JsonFormatException {
        List<DraviliaService.PostV2ProfileImageResponse> list = null;
        List<DraviliaService.PostV2ProfileImageResponse> tmp = new ArrayList<>();
        State last = p.getEventType();
        if (last == VALUE_NULL) {
            if (listener != null)
                listener.onAdd(null);
        } else if (last == START_ARRAY) {
            // lookAhead peeks without consuming, so parse still reads each element's '{' as its
            // own first event; for "[]" the loop never runs and an empty list comes back.
            while (p.lookAhead() != END_ARRAY) {
                tmp.add(parse(p, listener));
            }
            // Consumes the END_ARRAY that lookAhead only peeked at, which leaves the parser just
            // past the array for the caller.
            p.getEventType();
            list = tmp;
        } else if (last == START_HASH) {
            throw new JsonFormatException(
                    "not started '['!, Do you want the json hash?");
        } else {
            throw new JsonFormatException("not started '['!");
        }
        return list;
    }

    public static DraviliaService.PostV2ProfileImageResponse parse(JsonPullParser p)
            throws IOException, JsonFormatException {
        return parse(p, null);
    }

    /**
     * The first event must be '{'. A JSON null notifies the listener and returns null, so a null
     * array element becomes a null list entry. A '[' or any other start throws.
     */
    public static DraviliaService.PostV2ProfileImageResponse parse(JsonPullParser p,
                                                             OnJsonObjectAddListener listener)
            throws IOException, JsonFormatException {
        DraviliaService.PostV2ProfileImageResponse item = new DraviliaService.PostV2ProfileImageResponse();
        State last = p.getEventType();
        if (last == VALUE_NULL) {
            if (listener != null)
                listener.onAdd(null);
            return null;
        } else if (last != START_HASH) {
            if (last == START_ARRAY) {
                throw new JsonFormatException(
                        "not started '{'! Do you want the json array?");
            } else {
                throw new JsonFormatException("not started '{'!");
            }
        }
        // Each pass consumes one KEY and then its value, through parseField or discardValue, so
        // the next event is either another KEY or END_HASH; a value found where a key belongs
        // throws.
        while (true) {
            last = p.getEventType();
            if (last == END_HASH)
                break;
            if (last != KEY) {
                throw new JsonFormatException(
                        "expect KEY. we got unexpected value. " + last);
            }
            String name = p.getValueString();
            boolean parsed = parseField(p, listener, name, item);
            // Keys that no parser claims have their value skipped, so for {"foo":1} the item comes
            // back with only default fields and parsing goes on.
            if (!parsed) {
                p.discardValue();
            }
        }

        // onAdd runs only after END_HASH, so the listener receives the item with all its fields
        // read.
        if (listener != null)
            listener.onAdd(item);

        return item;
    }

    /**
     * Returns true when the key's value has been consumed. profile_image is tested before
     * StatusGen is asked, so this class handles that key. False makes parse discard the value.
     */
    public static boolean parseField(JsonPullParser p,
                                     OnJsonObjectAddListener listener, String name, DraviliaService.PostV2ProfileImageResponse item)
            throws IOException, JsonFormatException {
        if ("profile_image".equals(name)) {
            item.setProfileImage(ProfileImageGen.parseProfileImage(p, listener));
            return true;
        }

        boolean super1 = StatusGen.parseField(p, listener, name, item);
        if (super1)
            return true;

        return false;
    }

    /**
     * Wraps the stream using the parser's default charset. The Writer is not closed; bytes reach
     * the stream through the flushes in writeList and writeArray.
     */
    public static void writeObject(OutputStream out,
                                   List<? extends DraviliaService.PostV2ProfileImageResponse> list) throws IOException {
        Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        writeList(writer, list);
    }

    public static void writeList(Writer out,
                                 List<? extends DraviliaService.PostV2ProfileImageResponse> list) throws IOException {
        // A null list is written as the empty array "[]", whereas writeArray writes "null" for it.
        if (list == null) {
            out.write("[]");
            out.flush();
        } else {
            writeArray(out, list);
        }
    }

    public static void writeArray(Writer out,
                                  List<? extends DraviliaService.PostV2ProfileImageResponse> list) throws IOException {
        if (list == null) {
            out.write("null");
            out.flush();
        } else {
            JsonUtil.startArray(out);
            // A separator is written only between elements: with three items it follows indexes 0
            // and 1 but not 2, giving [a,b,c].
            for (int i = 0, n = list.size(); i < n; i++) {
                writeBody(out, list.get(i));
                if (i + 1 < n) {
                    JsonUtil.addSeparator(out);
                }
            }
            JsonUtil.endArray(out);
            out.flush();
        }
    }

    public static void writeObject(OutputStream out, DraviliaService.PostV2ProfileImageResponse bean)
            throws IOException {
        Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        writeObject(writer, bean);
    }

    /**
     * A null bean becomes "{}" here, while writeBody writes "null" for it.
     */
    public static void writeObject(Writer out, DraviliaService.PostV2ProfileImageResponse bean)
            throws IOException {
        if (bean == null) {
            out.write("{}");
            out.flush();
        } else {
            writeBody(out, bean);
        }
    }

    public static void writeBody(Writer out, DraviliaService.PostV2ProfileImageResponse bean)
            throws IOException {
        // When called from writeArray, this "null" is pushed out by the flush that follows
        // endArray.
        if (bean == null) {
            out.write("null");
        } else {
            JsonUtil.startHash(out);
            writeFields(out, bean);
            JsonUtil.endHash(out);
            out.flush();
        }
    }

    /**
     * StatusGen.writeFields writes its fields first, and its result decides whether a comma goes
     * before profile_image. The method then always returns true, since the profile_image key has
     * been written.
     */
    public static boolean writeFields(Writer out, DraviliaService.PostV2ProfileImageResponse bean)
            throws IOException {
        boolean requireSep = StatusGen.writeFields(out, bean);

        if (requireSep) {
            JsonUtil.addSeparator(out);
        }
        JsonUtil.putKey(out, "profile_image");
        // Uses ProfileImageGen.writeProfileImageObject, the write-side partner of
        // parseProfileImage in parseField.
        ProfileImageGen.writeProfileImageObject(out, bean.getProfileImage());
        return true;
    }
}
