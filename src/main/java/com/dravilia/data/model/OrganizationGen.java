package com.dravilia.data.model;

import com.dravilia.data.api.transform.OrganizationAuthorityTypeConverter;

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
 * Reads and writes Organization as JSON. The three keys in parseField and writeFields must match
 * for output to read back into the same fields.
 */
@SuppressWarnings("unused")
public class OrganizationGen {

    /**
     * parse json array into List of Organization.
     * 
     * @param parser
     *            JsonPullParser
     * @return List of Organization
     * @throws java.io.IOException
     * @throws net.vvakame.util.jsonpullparser.JsonFormatException
     */
    public static List<Organization> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
        return parseList(parser, null);
    }

    /**
     * parse json array into List of Organization.
     * 
     * @param parser
     *            JsonPullParser
     * @return List of Organization
     * @throws java.io.IOException
     * @throws net.vvakame.util.jsonpullparser.JsonFormatException
     */
    public static List<Organization> parseList(JsonPullParser parser, OnJsonObjectAddListener onJsonObjectAddListener) throws IOException, JsonFormatException {
        // A JSON null leaves this null, so the result is null rather than an empty list.
        List<Organization> list = null;

        List<Organization> tmpList = new ArrayList<Organization>();

        JsonPullParser.State state = parser.getEventType();
        if (state == JsonPullParser.State.VALUE_NULL) {
            if (onJsonObjectAddListener != null) {
                onJsonObjectAddListener.onAdd(null);
            }
        } else if (state == JsonPullParser.State.START_ARRAY) {
            // An empty array gives an empty list. An element that is neither a hash nor null
            // throws from parseObject.
            while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
                tmpList.add(parseObject(parser, onJsonObjectAddListener));
            }
            // This runs once after the loop sees END_ARRAY and before the list is returned.
            parser.getEventType();

            list = tmpList;
        } else if (state == JsonPullParser.State.START_HASH) {
            // A hash in place of an array gets a message suggesting parseObject.
            throw new JsonFormatException("not started '['!, Do you want the json hash?");
        } else {
            throw new JsonFormatException("not started '['!");
        }

        return list;
    }

    /**
     * parse json hash into a Organization object.
     * 
     * @param parser
     *            JsonPullParser
     * @return Organization object
     * @throws java.io.IOException
     * @throws net.vvakame.util.jsonpullparser.JsonFormatException
     */
    public static Organization parseObject(JsonPullParser parser) throws IOException, JsonFormatException {
        return parseObject(parser, null);
    }

    /**
     * parse json hash into a Organization object.
     * 
     * @param parser
     *            JsonPullParser
     * @return Organization object
     * @throws java.io.IOException
     * @throws net.vvakame.util.jsonpullparser.JsonFormatException
     */
    public static Organization parseObject(JsonPullParser parser, OnJsonObjectAddListener onJsonObjectAddListener) throws IOException, JsonFormatException {
        Organization target = null;

        Organization tmpTarget = new Organization();

        JsonPullParser.State state = parser.getEventType();
        // A JSON null returns null, and the listener, if set, is called with null.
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

                // Any state other than KEY or END_HASH between entries ends the parse with an
                // exception.
                if (state != JsonPullParser.State.KEY) {
                    throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
                }
                String key = parser.getValueString();
                // A key seen twice runs its setter twice, once per occurrence.
                boolean isOwnProcessedField = parseField(parser, onJsonObjectAddListener, key, tmpTarget);

                // Keys parseField does not match are given to d() and leave the object unchanged.
                if (!isOwnProcessedField) {
                    parser.discardValue();
                }
            }

            // The listener is called after the last key, so list elements reach it in input order
            // and before the list is returned.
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
     * @param parser
     *            JsonPullParser
     * @param onJsonObjectAddListener
     *            OnjsonObjectAddListener
     * @param key
     *            json key
     * @param target
     *            target object
     * @return if we process a(n) parse target, we returns true
     * @throws java.io.IOException
     * @throws net.vvakame.util.jsonpullparser.JsonFormatException
     */
    public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener onJsonObjectAddListener, String key, Organization target) throws IOException, JsonFormatException {
        // "literal".equals(key) returns false for a null key, so a null key is treated as
        // unmatched.
        if ("id".equals(key)) {
            parser.getEventType();
            target.setId(parser.getValueLong());
        } else if ("name".equals(key)) {
            parser.getEventType();
            target.setName(parser.getValueString());
        } else if ("authority".equals(key)) {
            // authority uses OrganizationAuthorityTypeConverter both here and in writeFields. Keep
            // the two in step.
            target.setAuthority(OrganizationAuthorityTypeConverter.getInstance().parse(parser, onJsonObjectAddListener));
        } else {
            // false makes parseObject pass the key to d().
            return false;
        }

        return true;
    }

    /**
     * write List of Organization to JSON.
     * 
     * @param out
     *            OutputStream
     * @param writeTarget
     *            write target List of Organization
     * @throws java.io.IOException
     */
    public static void writeList(OutputStream out, List<? extends Organization> writeTarget) throws IOException {
        // The writer made here is not closed, leaving the caller's stream open. Each path below
        // flushes, so no output stays buffered.
        writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), writeTarget);
    }

    /**
     * write List of Organization to JSON.
     * 
     * @param out
     *            Writer
     * @param writeTarget
     *            write target List of Organization
     * @throws java.io.IOException
     */
    public static void writeList(Writer out, List<? extends Organization> writeTarget) throws IOException {
        // A null list is written as [] here, while writeArray writes null.
        if (writeTarget == null) {
            out.write("[]");
            out.flush();
            return;
        }

        writeArray(out, writeTarget);
    }

    /**
     * write List of Organization to JSON.
     * 
     * @param out
     *            Writer
     * @param writeTarget
     *            write target List of Organization
     * @throws java.io.IOException
     */
    public static void writeArray(Writer out, List<? extends Organization> writeTarget) throws IOException {
        if (writeTarget == null) {
            out.write("null");
            out.flush();
            return;
        }

        JsonUtil.startArray(out);
        int length = writeTarget.size();
        for (int idx = 0; idx < length; idx++) {
            Organization entry = writeTarget.get(idx);

            // A null entry is written as null within the array.
            writeObjectBody(out, entry);

            // e(out) is called only between entries. Two entries give one call.
            if (idx + 1 < length) {
                JsonUtil.addSeparator(out);
            }
        }
        JsonUtil.endArray(out);
        out.flush();
    }

    /**
     * write Organization to JSON.
     * 
     * @param out
     *            OutputStream
     * @param writeTarget
     *            write target Organization
     * @throws java.io.IOException
     */
    public static void writeObject(OutputStream out, Organization writeTarget) throws IOException {
        writeObject(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), writeTarget);
    }

    /**
     * write Organization to JSON.
     * 
     * @param out
     *            Writer
     * @param writeTarget
     *            write target Organization
     * @throws java.io.IOException
     */
    public static void writeObject(Writer out, Organization writeTarget) throws IOException {
        // A null object becomes {} here, while writeObjectBody writes null.
        if (writeTarget == null) {
            out.write("{}");
            out.flush();
            return;
        }

        writeObjectBody(out, writeTarget);
    }

    /**
     * write Organization to JSON.
     * 
     * @param out
     *            Writer
     * @param writeTarget
     *            write target Organization
     * @throws java.io.IOException
     */
    public static void writeObjectBody(Writer out, Organization writeTarget) throws IOException {
        // No flush on this null branch. In writeArray the flush after the loop covers it.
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
     * write the fields of Organization to JSON, without the enclosing braces.
     * 
     * @param out
     *            Writer
     * @param writeTarget
     *            write target Organization
     * @return always true
     * @throws java.io.IOException
     */
    public static boolean writeFields(Writer out, Organization writeTarget) throws IOException {
        // All three fields are written on every call, in this fixed order. e(out) comes after each
        // but the last, so appending a field needs an e(out) before it.
        JsonUtil.putKey(out, "id");
        JsonUtil.put(out, writeTarget.getId());
        JsonUtil.addSeparator(out);
        JsonUtil.putKey(out, "name");
        JsonUtil.put(out, writeTarget.getName());
        JsonUtil.addSeparator(out);
        JsonUtil.putKey(out, "authority");
        OrganizationAuthorityTypeConverter.getInstance().encodeNullToNull(out, writeTarget.getAuthority());
        // Always true.
        return true;
    }
}
