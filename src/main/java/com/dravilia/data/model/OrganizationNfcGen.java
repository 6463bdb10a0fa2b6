package com.dravilia.data.model;

import com.dravilia.data.api.transform.OwnerTypeConverter;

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
 * Reads and writes OrganizationNfc as JSON. The key names and readers in parseField must match the
 * keys and writers in writeFields, or output will not read back into the same fields.
 */
@SuppressWarnings("unused")
public class OrganizationNfcGen {

    /**
     * parse json array into List of OrganizationNfc.
     *
     * @param parser JsonPullParser
     * @return List of OrganizationNfc
     * @throws java.io.IOException
     * @throws net.vvakame.util.jsonpullparser.JsonFormatException
     */
    public static List<OrganizationNfc> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
        return parseList(parser, null);
    }

    /**
     * parse json array into List of OrganizationNfc.
     *
     * @param parser JsonPullParser
     * @return List of OrganizationNfc
     * @throws java.io.IOException
     * @throws net.vvakame.util.jsonpullparser.JsonFormatException
     */
    public static List<OrganizationNfc> parseList(JsonPullParser parser, OnJsonObjectAddListener onJsonObjectAddListener) throws IOException, JsonFormatException {
        // This stays null when the input is a JSON null, so the caller gets null, not an empty
        // list.
        List<OrganizationNfc> list = null;

        List<OrganizationNfc> tmpList = new ArrayList<OrganizationNfc>();

        JsonPullParser.State state = parser.getEventType();
        if (state == JsonPullParser.State.VALUE_NULL) {
            if (onJsonObjectAddListener != null) {
                onJsonObjectAddListener.onAdd(null);
            }
        } else if (state == JsonPullParser.State.START_ARRAY) {
            // An empty array gives an empty list. Elements other than a hash or null throw from
            // parseObject.
            while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
                tmpList.add(parseObject(parser, onJsonObjectAddListener));
            }
            // This runs once after END_ARRAY has been seen, before returning.
            parser.getEventType();

            list = tmpList;
        } else if (state == JsonPullParser.State.START_HASH) {
            throw new JsonFormatException("not started '['!, Do you want the json hash?");
        } else {
            throw new JsonFormatException("not started '['!");
        }

        return list;
    }

    /**
     * parse json hash into a OrganizationNfc object.
     *
     * @param parser JsonPullParser
     * @return OrganizationNfc object
     * @throws java.io.IOException
     * @throws net.vvakame.util.jsonpullparser.JsonFormatException
     */
    public static OrganizationNfc parseObject(JsonPullParser parser) throws IOException, JsonFormatException {
        return parseObject(parser, null);
    }

    /**
     * parse json hash into a OrganizationNfc object.
     *
     * @param parser JsonPullParser
     * @return OrganizationNfc object
     * @throws java.io.IOException
     * @throws net.vvakame.util.jsonpullparser.JsonFormatException
     */
    public static OrganizationNfc parseObject(JsonPullParser parser, OnJsonObjectAddListener onJsonObjectAddListener) throws IOException, JsonFormatException {
        OrganizationNfc target = null;

        OrganizationNfc tmpTarget = new OrganizationNfc();

        JsonPullParser.State state = parser.getEventType();
        // A JSON null returns null, and the listener, if present, is called with null.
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

                // Only KEY or END_HASH may follow an entry. Anything else throws and drops the
                // object.
                if (state != JsonPullParser.State.KEY) {
                    throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
                }
                String key = parser.getValueString();
                // A repeated key calls its setter once per occurrence.
                boolean isOwnProcessedField = parseField(parser, onJsonObjectAddListener, key, tmpTarget);

                // Unmatched keys are given to d() and set nothing.
                if (!isOwnProcessedField) {
                    parser.discardValue();
                }
            }

            // The listener runs only after the whole hash is read, so list elements reach it in
            // input order.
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
    public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener onJsonObjectAddListener, String key, OrganizationNfc target) throws IOException, JsonFormatException {
        // "literal".equals(key) yields false for a null key, sending it to the final branch.
        if ("id".equals(key)) {
            parser.getEventType();
            // id and owner_id are read with h() and written with JsonUtil.a, while serial_id uses
            // g() and JsonUtil.b. Keep each pair matched.
            target.setId(parser.getValueLong());
        } else if ("owner_type".equals(key)) {
            // owner_type uses OwnerTypeConverter here and in writeFields.
            target.setOwnerType(OwnerTypeConverter.getInstance().parse(parser, onJsonObjectAddListener));
        } else if ("owner_id".equals(key)) {
            parser.getEventType();
            target.setOwnerId(parser.getValueLong());
        } else if ("serial_id".equals(key)) {
            parser.getEventType();
            target.setSerialId(parser.getValueString());
        } else {
            return false;
        }

        return true;
    }

    /**
     * write List of OrganizationNfc to JSON.
     *
     * @param out OutputStream
     * @param writeTarget write target List of OrganizationNfc
     * @throws java.io.IOException
     */
    public static void writeList(OutputStream out, List<? extends OrganizationNfc> writeTarget) throws IOException {
        // The writer made here is never closed, so the caller's stream stays open. All paths below
        // flush, so nothing is left in its buffer.
        writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), writeTarget);
    }

    /**
     * write List of OrganizationNfc to JSON.
     *
     * @param out Writer
     * @param writeTarget write target List of OrganizationNfc
     * @throws java.io.IOException
     */
    public static void writeList(Writer out, List<? extends OrganizationNfc> writeTarget) throws IOException {
        // A null list is written as [] here, but as null by writeArray.
        if (writeTarget == null) {
            out.write("[]");
            out.flush();
            return;
        }

        writeArray(out, writeTarget);
    }

    /**
     * write List of OrganizationNfc to JSON.
     *
     * @param out Writer
     * @param writeTarget write target List of OrganizationNfc
     * @throws java.io.IOException
     */
    public static void writeArray(Writer out, List<? extends OrganizationNfc> writeTarget) throws IOException {
        if (writeTarget == null) {
            out.write("null");
            out.flush();
            return;
        }

        JsonUtil.startArray(out);
        int length = writeTarget.size();
        for (int idx = 0; idx < length; idx++) {
            OrganizationNfc entry = writeTarget.get(idx);

            // A null entry is written as null inside the array.
            writeObjectBody(out, entry);

            // e(out) is called only between entries. Four entries give three calls.
            if (idx + 1 < length) {
                JsonUtil.addSeparator(out);
            }
        }
        JsonUtil.endArray(out);
        out.flush();
    }

    /**
     * write OrganizationNfc to JSON.
     *
     * @param out OutputStream
     * @param writeTarget write target OrganizationNfc
     * @throws java.io.IOException
     */
    public static void writeObject(OutputStream out, OrganizationNfc writeTarget) throws IOException {
        writeObject(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), writeTarget);
    }

    /**
     * write OrganizationNfc to JSON.
     *
     * @param out Writer
     * @param writeTarget write target OrganizationNfc
     * @throws java.io.IOException
     */
    public static void writeObject(Writer out, OrganizationNfc writeTarget) throws IOException {
        // A null object is written as {} here, but as null by writeObjectBody.
        if (writeTarget == null) {
            out.write("{}");
            out.flush();
            return;
        }

        writeObjectBody(out, writeTarget);
    }

    /**
     * write OrganizationNfc to JSON.
     *
     * @param out Writer
     * @param writeTarget write target OrganizationNfc
     * @throws java.io.IOException
     */
    public static void writeObjectBody(Writer out, OrganizationNfc writeTarget) throws IOException {
        // This null branch skips the flush. When called from writeArray, the flush after the loop
        // covers it.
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
     * write the fields of OrganizationNfc to JSON, without the enclosing braces.
     *
     * @param out Writer
     * @param writeTarget write target OrganizationNfc
     * @return always true
     * @throws java.io.IOException
     */
    public static boolean writeFields(Writer out, OrganizationNfc writeTarget) throws IOException {
        // All four fields are written on each call, in this order. e(out) follows each but the
        // last, so a field appended at the end needs an e(out) before it.
        JsonUtil.putKey(out, "id");
        JsonUtil.put(out, writeTarget.getId());
        JsonUtil.addSeparator(out);
        JsonUtil.putKey(out, "owner_type");
        OwnerTypeConverter.getInstance().encodeNullToNull(out, writeTarget.getOwnerType());
        JsonUtil.addSeparator(out);
        JsonUtil.putKey(out, "owner_id");
        JsonUtil.put(out, writeTarget.getOwnerId());
        JsonUtil.addSeparator(out);
        JsonUtil.putKey(out, "serial_id");
        JsonUtil.put(out, writeTarget.getSerialId());
        // Always true.
        return true;
    }
}
