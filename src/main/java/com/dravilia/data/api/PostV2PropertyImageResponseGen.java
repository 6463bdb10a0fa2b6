/*
 * Converts DraviliaService.PostV2PropertyImageResponse between JSON and objects, with
 * property_image as its own key and the rest delegated to StatusGen. Reading moves from parseList
 * through parse into parseField, and PropertyImageGen.parse reads the nested property_image value.
 * Any key that neither this class nor StatusGen recognises is skipped. Writing moves from
 * writeObject or writeList through writeArray and writeBody into writeFields, where the StatusGen
 * fields come first and property_image last. The static methods hold no state between calls and
 * depend only on the parser or Writer they are given.
 */
package com.dravilia.data.api;

import com.dravilia.data.model.PropertyImageGen;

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
 * DraviliaService.PostV2PropertyImageResponse の JSON 変換を行うクラス
 */
public class PostV2PropertyImageResponseGen {

    public static List<DraviliaService.PostV2PropertyImageResponse> parseList(
            JsonPullParser p) throws IOException, JsonFormatException {
        return parseList(p, null);
    }

    /**
     * The input must start with '[' or be a JSON null. A null gives a null result and an
     * onAdd(null) call, and anything else throws, with a hint when a hash was found.
     */
    public static List<DraviliaService.PostV2PropertyImageResponse> parseList(
            JsonPullParser p, OnJsonObjectAddListener listener)
            throws IOException, JsonFormatException {
        List<DraviliaService.PostV2PropertyImageResponse> list = null;
        List<DraviliaService.PostV2PropertyImageResponse> tmp = new ArrayList<>();
        State last = p.getEventType();
        if (last == VALUE_NULL) {
            if (listener != null)
                listener.onAdd(null);
        } else if (last == START_ARRAY) {
            // lookAhead tests for the end without consuming, so parse still gets each element's
            // opening event; "[]" produces an empty list.
            while (p.lookAhead() != END_ARRAY) {
                tmp.add(parse(p, listener));
            }
            // Consumes the peeked END_ARRAY so the parser ends just after the array.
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

    public static DraviliaService.PostV2PropertyImageResponse parse(JsonPullParser p)
            throws IOException, JsonFormatException {
        return parse(p, null);
    }

    /**
     * Rejects anything but '{' or null before reading fields. A null element returns null after
     * telling the listener; a '[' throws with a hint to use the array methods.
     */
    public static DraviliaService.PostV2PropertyImageResponse parse(JsonPullParser p,
                                                             OnJsonObjectAddListener listener)
            throws IOException, JsonFormatException {
        DraviliaService.PostV2PropertyImageResponse item = new DraviliaService.PostV2PropertyImageResponse();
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
        // Each iteration reads one KEY and then consumes its value, so after the last field the
        // next event read is END_HASH; a non-key event throws.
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
            // discardValue skips the whole value of an unknown key, so unexpected fields do not
            // stop the parse.
            if (!parsed) {
                p.discardValue();
            }
        }

        // Reporting happens after the closing brace, so the listener receives a fully filled item.
        if (listener != null)
            listener.onAdd(item);

        return item;
    }

    /**
     * True means the value was consumed. property_image is handed to PropertyImageGen.parse along
     * with the same listener; other keys go to StatusGen, and false makes parse discard the value.
     */
    public static boolean parseField(JsonPullParser p,
                                     OnJsonObjectAddListener listener, String name, DraviliaService.PostV2PropertyImageResponse item)
            throws IOException, JsonFormatException {
        if ("property_image".equals(name)) {
            item.setPropertyImage(PropertyImageGen.parse(p, listener));
            return true;
        }

        boolean super1 = StatusGen.parseField(p, listener, name, item);
        if (super1)
            return true;

        return false;
    }

    /**
     * The stream is wrapped with the parser's default charset and not closed; writeList and
     * writeArray flush the output.
     */
    public static void writeObject(OutputStream out,
                                   List<? extends DraviliaService.PostV2PropertyImageResponse> list) throws IOException {
        Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        writeList(writer, list);
    }

    public static void writeList(Writer out,
                                 List<? extends DraviliaService.PostV2PropertyImageResponse> list) throws IOException {
        // A null list is written as "[]", whereas writeArray on its own writes "null".
        if (list == null) {
            out.write("[]");
            out.flush();
        } else {
            writeArray(out, list);
        }
    }

    public static void writeArray(Writer out,
                                  List<? extends DraviliaService.PostV2PropertyImageResponse> list) throws IOException {
        if (list == null) {
            out.write("null");
            out.flush();
        } else {
            JsonUtil.startArray(out);
            // The i + 1 < n check keeps a trailing comma out: for two items the output is [a,b]
            // with one separator.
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

    public static void writeObject(OutputStream out, DraviliaService.PostV2PropertyImageResponse bean)
            throws IOException {
        Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        writeObject(writer, bean);
    }

    /**
     * A null bean yields "{}" here, whereas writeBody yields "null".
     */
    public static void writeObject(Writer out, DraviliaService.PostV2PropertyImageResponse bean)
            throws IOException {
        if (bean == null) {
            out.write("{}");
            out.flush();
        } else {
            writeBody(out, bean);
        }
    }

    public static void writeBody(Writer out, DraviliaService.PostV2PropertyImageResponse bean)
            throws IOException {
        // This "null" is written without its own flush; writeArray flushes after closing the
        // array.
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
     * StatusGen.writeFields runs first, and its boolean result decides whether a comma goes before
     * property_image. The method always returns true because property_image is always written.
     */
    public static boolean writeFields(Writer out, DraviliaService.PostV2PropertyImageResponse bean)
            throws IOException {
        boolean requireSep = StatusGen.writeFields(out, bean);

        if (requireSep) {
            JsonUtil.addSeparator(out);
        }
        JsonUtil.putKey(out, "property_image");
        // PropertyImageGen.writeObject writes the nested image; on the read side
        // PropertyImageGen.parse handles the same key.
        PropertyImageGen.writeObject(out, bean.getPropertyImage());
        return true;
    }
}
