package com.dravilia.data.model;

import com.dravilia.data.api.transform.ParcelUuidConverter;
import com.dravilia.data.api.transform.UriConverter;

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
 * Reads and writes Options as JSON. The key names in parseField and writeFields must stay
 * identical, or a written object will not read back into the same fields.
 */
@SuppressWarnings("unused")
public class OptionsGen {

    /**
     * parse json array into List of Options.
     *
     * @param parser JsonPullParser
     * @return List of Options
     * @throws java.io.IOException
     * @throws net.vvakame.util.jsonpullparser.JsonFormatException
     */
    public static List<Options> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
        return parseList(parser, null);
    }

    /**
     * parse json array into List of Options.
     *
     * @param parser JsonPullParser
     * @return List of Options
     * @throws java.io.IOException
     * @throws net.vvakame.util.jsonpullparser.JsonFormatException
     */
    public static List<Options> parseList(JsonPullParser parser, OnJsonObjectAddListener onJsonObjectAddListener) throws IOException, JsonFormatException {
        // This stays null unless the input starts an array, so a JSON null yields a null list, not
        // an empty one.
        List<Options> list = null;

        List<Options> tmpList = new ArrayList<Options>();

        JsonPullParser.State state = parser.getEventType();
        if (state == JsonPullParser.State.VALUE_NULL) {
            if (onJsonObjectAddListener != null) {
                onJsonObjectAddListener.onAdd(null);
            }
        } else if (state == JsonPullParser.State.START_ARRAY) {
            // An empty array gives an empty list. Each element goes through parseObject, so an
            // element that is not a hash or null throws there.
            while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
                tmpList.add(parseObject(parser, onJsonObjectAddListener));
            }
            // This runs once after the loop has seen END_ARRAY, before the list is handed back.
            parser.getEventType();

            list = tmpList;
        } else if (state == JsonPullParser.State.START_HASH) {
            // A hash where an array was expected gets its own message, since parseObject is the
            // likely intended call.
            throw new JsonFormatException("not started '['!, Do you want the json hash?");
        } else {
            throw new JsonFormatException("not started '['!");
        }

        return list;
    }

    /**
     * parse json hash into a Options object.
     *
     * @param parser JsonPullParser
     * @return Options object
     * @throws java.io.IOException
     * @throws net.vvakame.util.jsonpullparser.JsonFormatException
     */
    public static Options parseObject(JsonPullParser parser) throws IOException, JsonFormatException {
        return parseObject(parser, null);
    }

    /**
     * parse json hash into a Options object.
     *
     * @param parser JsonPullParser
     * @return Options object
     * @throws java.io.IOException
     * @throws net.vvakame.util.jsonpullparser.JsonFormatException
     */
    public static Options parseObject(JsonPullParser parser,
                                      OnJsonObjectAddListener onJsonObjectAddListener) throws IOException, JsonFormatException {
        Options target = null;

        Options tmpTarget = new Options();

        JsonPullParser.State state = parser.getEventType();
        // A JSON null returns null, and the listener, if any, is called with null.
        if (state == JsonPullParser.State.VALUE_NULL) {
            if (onJsonObjectAddListener != null) {
                onJsonObjectAddListener.onAdd(null);
            }
        } else if (state == JsonPullParser.State.START_HASH) {
            while (true) {
                state = parser.getEventType();

                if (state == JsonPullParser.State.END_HASH) {
                    break;
                }

                // Any state between entries other than KEY or END_HASH aborts the whole parse.
                if (state != JsonPullParser.State.KEY) {
                    throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
                }
                String key = parser.getValueString();
                // A repeated key runs its setter again, once per occurrence.
                boolean isOwnProcessedField = parseField(parser, onJsonObjectAddListener, key, tmpTarget);

                // Keys parseField does not match go to d() and never reach a setter or the KEY
                // error above.
                if (!isOwnProcessedField) {
                    parser.discardValue();
                }
            }

            // The listener sees the object only after END_HASH, so in a list each element is
            // reported in input order before the list is returned.
            if (onJsonObjectAddListener != null) {
                onJsonObjectAddListener.onAdd(tmpTarget);
            }

            return tmpTarget;
        } else if (state == JsonPullParser.State.START_ARRAY) {
            throw new JsonFormatException("not started '{'! Do you want the json array?");
        } else {
            throw new JsonFormatException("not started '{'!");
        }

        return target;
    }

    /**
     * process fields.
     *
     * @param parser JsonPullParser
     * @param onJsonObjectAddListener OnjsonObjectAddListener
     * @param key json key
     * @param target target object
     * @return if we process a(n) parse target, we returns true
     * @throws java.io.IOException
     * @throws net.vvakame.util.jsonpullparser.JsonFormatException
     */
    public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener onJsonObjectAddListener, String key, Options target) throws IOException, JsonFormatException {
        // "literal".equals(key) is false for a null key, so a null key falls through to the final
        // branch.
        if ("webview_url".equals(key)) {
            target.setWebviewUrl(UriConverter.getInstance().parse(parser, onJsonObjectAddListener));
        } else if ("checkin_uuid".equals(key)) {
            target.setCheckinUuid(ParcelUuidConverter.getInstance().parse(parser, onJsonObjectAddListener));
        } else if ("checkout_uuid".equals(key)) {
            target.setCheckoutUuid(ParcelUuidConverter.getInstance().parse(parser, onJsonObjectAddListener));
        } else if ("custom_button_title".equals(key)) {
            // String fields call b() and then read with g(). Converter fields hand the parser and
            // listener to the converter instead.
            parser.getEventType();
            target.setCustomButtonTitle(parser.getValueString());
        } else if ("custom_button_popup_title".equals(key)) {
            parser.getEventType();
            target.setCustomButtonPopupTitle(parser.getValueString());
        } else if ("custom_button_popup_message".equals(key)) {
            parser.getEventType();
            target.setCustomButtonPopupMessage(parser.getValueString());
        } else if ("custom_button_link".equals(key)) {
            target.setCustomButtonLink(UriConverter.getInstance().parse(parser, onJsonObjectAddListener));
        } else {
            // false tells parseObject to pass this key to d().
            return false;
        }

        return true;
    }

    /**
     * write List of Options to JSON.
     *
     * @param out OutputStream
     * @param writeTarget write target List of Options
     * @throws java.io.IOException
     */
    public static void writeList(OutputStream out, List<? extends Options> writeTarget) throws IOException {
        // The writer made here is never closed, so the caller's stream stays open. Every path
        // below flushes, so nothing is left in the writer's buffer.
        writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), writeTarget);
    }

    /**
     * write List of Options to JSON.
     *
     * @param out Writer
     * @param writeTarget write target List of Options
     * @throws java.io.IOException
     */
    public static void writeList(Writer out, List<? extends Options> writeTarget) throws IOException {
        // A null list is written as an empty array here, while writeArray writes null for it.
        if (writeTarget == null) {
            out.write("[]");
            out.flush();
            return;
        }

        writeArray(out, writeTarget);
    }

    /**
     * write List of Options to JSON.
     *
     * @param out Writer
     * @param writeTarget write target List of Options
     * @throws java.io.IOException
     */
    public static void writeArray(Writer out, List<? extends Options> writeTarget) throws IOException {
        if (writeTarget == null) {
            out.write("null");
            out.flush();
            return;
        }

        JsonUtil.startArray(out);
        int length = writeTarget.size();
        for (int idx = 0; idx < length; idx++) {
            Options entry = writeTarget.get(idx);

            // A null entry is written as null inside the array.
            writeObjectBody(out, entry);

            // e(out) goes only between entries: three entries give two calls, and one entry gives
            // none.
            if (idx + 1 < length) {
                JsonUtil.addSeparator(out);
            }
        }
        JsonUtil.endArray(out);
        out.flush();
    }

    /**
     * write Options to JSON.
     *
     * @param out OutputStream
     * @param writeTarget write target Options
     * @throws java.io.IOException
     */
    public static void writeObject(OutputStream out, Options writeTarget) throws IOException {
        writeObject(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), writeTarget);
    }

    /**
     * write Options to JSON.
     *
     * @param out Writer
     * @param writeTarget write target Options
     * @throws java.io.IOException
     */
    public static void writeObject(Writer out, Options writeTarget) throws IOException {
        // A null object is written as {} here, while writeObjectBody writes null for it.
        if (writeTarget == null) {
            out.write("{}");
            out.flush();
            return;
        }

        writeObjectBody(out, writeTarget);
    }

    /**
     * write Options to JSON.
     *
     * @param out Writer
     * @param writeTarget write target Options
     * @throws java.io.IOException
     */
    public static void writeObjectBody(Writer out, Options writeTarget) throws IOException {
        // Unlike the other null branches this one does not flush. Inside writeArray the flush
        // after the loop covers it.
        if (writeTarget == null) {
            out.write("null");
            return;
        }

        JsonUtil.startHash(out);
        writeFields(out, writeTarget);
        JsonUtil.endHash(out);
        out.flush();
    }

    /**
     * write the fields of Options to JSON, without the enclosing braces.
     *
     * @param out Writer
     * @param writeTarget write target Options
     * @return always true
     * @throws java.io.IOException
     */
    public static boolean writeFields(Writer out, Options writeTarget) throws IOException {
        // All seven fields are written on every call, in this fixed order. e(out) follows every
        // field but the last, so a field added at the end needs an e(out) before it.
        JsonUtil.putKey(out, "webview_url");
        UriConverter.getInstance().encodeNullToNull(out, writeTarget.getWebviewUrl());
        JsonUtil.addSeparator(out);
        JsonUtil.putKey(out, "checkin_uuid");
        ParcelUuidConverter.getInstance().encodeNullToNull(out, writeTarget.getCheckinUuid());
        JsonUtil.addSeparator(out);
        JsonUtil.putKey(out, "checkout_uuid");
        ParcelUuidConverter.getInstance().encodeNullToNull(out, writeTarget.getCheckoutUuid());
        JsonUtil.addSeparator(out);
        JsonUtil.putKey(out, "custom_button_title");
        JsonUtil.put(out, writeTarget.getCustomButtonTitle());
        JsonUtil.addSeparator(out);
        JsonUtil.putKey(out, "custom_button_popup_title");
        JsonUtil.put(out, writeTarget.getCustomButtonPopupTitle());
        JsonUtil.addSeparator(out);
        JsonUtil.putKey(out, "custom_button_popup_message");
        JsonUtil.put(out, writeTarget.getCustomButtonPopupMessage());
        JsonUtil.addSeparator(out);
        JsonUtil.putKey(out, "custom_button_link");
        UriConverter.getInstance().encodeNullToNull(out, writeTarget.getCustomButtonLink());
        return true;
    }
}
