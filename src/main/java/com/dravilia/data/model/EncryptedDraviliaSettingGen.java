/*
 * Converts EncryptedDraviliaSetting objects to and from JSON objects with eight keys, and handles
 * lists of them. Parsing flows parseList → parseSetting → readField over one shared pull parser;
 * writing flows writeList → writeList2 → writeSetting2 → writeFields into one Writer. The id and
 * added_rotation fields are read directly as numbers. The other six fields go through singleton
 * converters, which both parse and encode their own values. A listener passed to the parse methods
 * is called with each finished setting, or with null for a JSON null.
 */
package com.dravilia.data.model;

import com.dravilia.data.api.transform.AutoLockTypeConverter;
import com.dravilia.data.api.transform.DeviceOrientationConverter;
import com.dravilia.data.api.transform.LockedDegreeConverter;
import com.dravilia.data.api.transform.ParcelUuidConverter;
import com.dravilia.data.api.transform.UnlockDirectionConverter;
import com.dravilia.data.api.transform.UnlockedDegreeConverter;

import java.io.IOException;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.JsonPullParser.State;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * Same shape as EncryptedDraviliaGen, but with eight fields. Each key string in readField must match
 * the one in writeFields, or that value is lost when written and read back.
 */
public class EncryptedDraviliaSettingGen {

    public static java.util.List<EncryptedDraviliaSetting> parseList(JsonPullParser p)
            throws IOException, JsonFormatException {
        return parseList(p, null);
    }

    /**
     * Returns null, not an empty list, for a JSON null, and throws JsonFormatException for any
     * token other than an opening bracket.
     */
    public static java.util.List<EncryptedDraviliaSetting> parseList(final JsonPullParser p,
            final OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        java.util.List<EncryptedDraviliaSetting> list = new java.util.ArrayList<EncryptedDraviliaSetting>();
        JsonPullParser.State state = p.getEventType();
        if (state == State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }
            return null;
        }
        if (state != State.START_ARRAY) {
            if (state == State.START_HASH) {
                throw new JsonFormatException("not started \'[\'!, Do you want the json hash?");
            }
            throw new JsonFormatException("not started \'[\'!");
        }
        // Peeking with lookAhead leaves each element's opening token for parseSetting to consume.
        // The closing bracket is consumed after the loop, so the parser ends just past the array.
        while (p.lookAhead() != State.END_ARRAY) {
            list.add(parseSetting(p, listener));
        }

        // consume "]"
        p.getEventType();

        return list;
    }

    public static EncryptedDraviliaSetting parseSetting(JsonPullParser p) throws IOException,
            JsonFormatException {
        return parseSetting(p, null);
    }

    /**
     * Reads one object. A JSON null gives null after the listener is called with null; an opening
     * bracket, or any other non-brace token, throws.
     */
    public static EncryptedDraviliaSetting parseSetting(final JsonPullParser p,
            final OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        EncryptedDraviliaSetting EncryptedDraviliaSetting = new EncryptedDraviliaSetting();
        JsonPullParser.State state = p.getEventType();
        if (state == State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }
            return null;
        }
        if (state != State.START_HASH) {
            if (state == State.START_ARRAY) {
                throw new JsonFormatException("not started \'{\'! Do you want the json array?");
            }
            throw new JsonFormatException("not started \'{\'!");
        }
        // Only KEY or END_HASH may follow a fully consumed value; anything else means a value was
        // left partly unread, and the loop throws.
        while (true) {
            state = p.getEventType();
            if (state == State.END_HASH) {
                break;
            } else if (state == State.KEY) {
                String key = p.getValueString();
                if (readField(p, listener, key, EncryptedDraviliaSetting)) {
                    continue;
                } else {
                    // Unknown keys have their whole value skipped, including nested objects or
                    // arrays, so the next token is again a key or the closing brace.
                    p.discardValue();
                }
            } else {
                throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
            }
        }

        if (listener != null) {
            listener.onAdd(EncryptedDraviliaSetting);
        }

        return EncryptedDraviliaSetting;
    }

    /**
     * Matches keys in any order. A key repeated in the input is applied again, so the last
     * occurrence wins.
     */
    public static boolean readField(JsonPullParser p, OnJsonObjectAddListener listener,
            String key, EncryptedDraviliaSetting EncryptedDraviliaSetting) throws IOException, JsonFormatException {
        if ("id".equals(key)) {
            // Primitive fields first step from the key to its value token; converter fields below
            // skip this step and leave the converter to consume the whole value itself.
            p.getEventType();
            // id is kept as a full long, so it has no int narrowing, unlike added_rotation.
            EncryptedDraviliaSetting.setId(p.getValueLong());
        } else if ("uuid".equals(key)) {
            // Each converter returns the parsed object, which is stored through the setter; the
            // listener is passed on so the converter can report nested values.
            EncryptedDraviliaSetting.setUuid(ParcelUuidConverter.getInstance().parse(p, listener));
        } else if ("locked_degree".equals(key)) {
            EncryptedDraviliaSetting.setLockedDegree(LockedDegreeConverter.getInstance().parse(p, listener));
        } else if ("unlocked_degree".equals(key)) {
            EncryptedDraviliaSetting.setUnlockedDegree(UnlockedDegreeConverter.getInstance().parse(p, listener));
        } else if ("unlock_direction".equals(key)) {
            EncryptedDraviliaSetting.setUnlockDirection(UnlockDirectionConverter.getInstance().parse(p, listener));
        } else if ("autolock_type".equals(key)) {
            EncryptedDraviliaSetting.setAutolockType(AutoLockTypeConverter.getInstance().parse(p, listener));
        } else if ("device_orientation".equals(key)) {
            EncryptedDraviliaSetting.setDeviceOrientation(DeviceOrientationConverter.getInstance().parse(p, listener));
        } else if ("added_rotation".equals(key)) {
            p.getEventType();
            // Narrowed from long to int; an input of 4294967296 is stored as 0.
            EncryptedDraviliaSetting.setAddedRotation((int) p.getValueLong());
        } else {
            // Returning false tells parseSetting to discard the value; every matched branch falls
            // through to return true.
            return false;
        }

        return true;
    }

    public static void writeList(java.io.OutputStream out,
            java.util.List<? extends EncryptedDraviliaSetting> list) throws IOException {
        writeList(new java.io.OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), list);
    }

    /**
     * A null list becomes "[]" here, whereas writeList2 would write null; the two forms read back
     * as an empty list and as null respectively.
     */
    public static void writeList(java.io.Writer out,
            java.util.List<? extends EncryptedDraviliaSetting> list) throws IOException {
        if (list != null) {
            writeList2(out, list);
        } else {
            out.write("[]");
            out.flush();
        }
    }

    /**
     * Flushes once, after the closing bracket, which also covers null elements that writeSetting2
     * writes without flushing.
     */
    public static void writeList2(java.io.Writer out,
            java.util.List<? extends EncryptedDraviliaSetting> list) throws IOException {
        if (list == null) {
            out.write("null");
            out.flush();
            return;
        }

        JsonUtil.startArray(out);
        final int size = list.size();
        // Each element goes through writeSetting2, so a null entry is written as null and read
        // back as a null list entry.
        for (int i = 0; i < size; i++) {
            writeSetting2(out, list.get(i));
            if (i + 1 < size) {
                JsonUtil.addSeparator(out);
            }
        }
        JsonUtil.endArray(out);

        out.flush();
    }

    /**
     * The OutputStreamWriter is flushed by the write path but not closed, so the caller still owns
     * the stream.
     */
    public static void writeSetting(java.io.OutputStream out, EncryptedDraviliaSetting EncryptedDraviliaSetting)
            throws IOException {
        writeSetting(new java.io.OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), EncryptedDraviliaSetting);
    }

    /**
     * A null setting becomes "{}", which reads back as a new EncryptedDraviliaSetting with default
     * values.
     */
    public static void writeSetting(java.io.Writer out, EncryptedDraviliaSetting EncryptedDraviliaSetting) throws IOException {
        if (EncryptedDraviliaSetting != null) {
            writeSetting2(out, EncryptedDraviliaSetting);
        } else {
            out.write("{}");
            out.flush();
        }
    }

    public static void writeSetting2(java.io.Writer out, EncryptedDraviliaSetting EncryptedDraviliaSetting)
            throws IOException {
        // The literal null is written without a flush; when this is called directly, the caller
        // must flush the writer.
        if (EncryptedDraviliaSetting == null) {
            out.write("null");
            return;
        }

        JsonUtil.startHash(out);
        writeFields(out, EncryptedDraviliaSetting);
        JsonUtil.endHash(out);

        out.flush();
    }

    /**
     * The keys are emitted in fixed order with a separator after every pair except the last.
     * Adding a field means adding a separator before it and keeping its key identical to the one
     * in readField.
     */
    public static boolean writeFields(java.io.Writer out, EncryptedDraviliaSetting EncryptedDraviliaSetting)
            throws IOException {
        JsonUtil.putKey(out, "id");
        JsonUtil.put(out, EncryptedDraviliaSetting.getId());
        JsonUtil.addSeparator(out);

        JsonUtil.putKey(out, "uuid");
        // The converter writes the uuid value, or a null in its place, so that the pair stays
        // valid JSON.
        ParcelUuidConverter.getInstance().encodeNullToNull(out, EncryptedDraviliaSetting.getUuid());
        JsonUtil.addSeparator(out);

        JsonUtil.putKey(out, "locked_degree");
        LockedDegreeConverter.getInstance().encodeNullToNull(out, EncryptedDraviliaSetting.getLockedDegree());
        JsonUtil.addSeparator(out);

        JsonUtil.putKey(out, "unlocked_degree");
        UnlockedDegreeConverter.getInstance().encodeNullToNull(out, EncryptedDraviliaSetting.getUnlockedDegree());
        JsonUtil.addSeparator(out);

        JsonUtil.putKey(out, "unlock_direction");
        UnlockDirectionConverter.getInstance().encodeNullToNull(out, EncryptedDraviliaSetting.getUnlockDirection());
        JsonUtil.addSeparator(out);

        JsonUtil.putKey(out, "autolock_type");
        AutoLockTypeConverter.getInstance().encodeNullToNull(out, EncryptedDraviliaSetting.getAutolockType());
        JsonUtil.addSeparator(out);

        JsonUtil.putKey(out, "device_orientation");
        DeviceOrientationConverter.getInstance().encodeNullToNull(out, EncryptedDraviliaSetting.getDeviceOrientation());
        JsonUtil.addSeparator(out);

        JsonUtil.putKey(out, "added_rotation");
        // The last pair has no trailing separator, which keeps the object closed correctly by
        // endHash in writeSetting2.
        JsonUtil.put(out, EncryptedDraviliaSetting.getAddedRotation());
        return true;
    }
}
