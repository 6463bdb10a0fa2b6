/*
 * Converts EncryptedDraviliaStatus objects to and from JSON with ten keys: the eight that
 * EncryptedDraviliaSettingGen handles, plus is_locked and battery_level. Parsing runs parseList →
 * parseStatus → readField over a single pull parser, with each step consuming exactly its own
 * value. Writing runs writeList → writeList2 → writeStatus2 → writeFields into one Writer, which
 * is flushed only after complete values. Enum-like and uuid fields are delegated to singleton
 * converters, while numbers and the boolean are read and written directly.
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
 * All methods are static and keep no state; the parser or Writer passed in carries all position
 * and output.
 */
public class EncryptedDraviliaStatusGen {

    public static java.util.List<EncryptedDraviliaStatus> parseList(JsonPullParser p)
            throws IOException, JsonFormatException {
        return parseList(p, null);
    }

    /**
     * A JSON null returns null and calls the listener once with null. A non-array token throws,
     * with a hint when the token is an opening brace.
     */
    public static java.util.List<EncryptedDraviliaStatus> parseList(final JsonPullParser p,
            final OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        java.util.List<EncryptedDraviliaStatus> list = new java.util.ArrayList<EncryptedDraviliaStatus>();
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
        // The loop stops on the peeked closing bracket; a malformed element makes parseStatus
        // throw, and the partial list is lost.
        while (p.lookAhead() != State.END_ARRAY) {
            list.add(parseStatus(p, listener));
        }

        // consume "]"
        p.getEventType();

        return list;
    }

    public static EncryptedDraviliaStatus parseStatus(JsonPullParser p) throws IOException,
            JsonFormatException {
        return parseStatus(p, null);
    }

    /**
     * The listener is called only after the closing brace, so it always sees a status with every
     * present field already set.
     */
    public static EncryptedDraviliaStatus parseStatus(final JsonPullParser p,
            final OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        EncryptedDraviliaStatus EncryptedDraviliaStatus = new EncryptedDraviliaStatus();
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
        // Reads key/value pairs until the closing brace; after each value only a key or the
        // closing brace is accepted.
        while (true) {
            state = p.getEventType();
            if (state == State.END_HASH) {
                break;
            } else if (state == State.KEY) {
                String key = p.getValueString();
                if (readField(p, listener, key, EncryptedDraviliaStatus)) {
                    continue;
                } else {
                    // Skips the whole value of an unrecognized key so parsing can continue at the
                    // next key.
                    p.discardValue();
                }
            } else {
                throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
            }
        }

        if (listener != null) {
            listener.onAdd(EncryptedDraviliaStatus);
        }

        return EncryptedDraviliaStatus;
    }

    /**
     * Keys absent from the input leave the fields as the new instance set them. For example, an
     * input of {"is_locked":true} sets only the locked flag.
     */
    public static boolean readField(JsonPullParser p, OnJsonObjectAddListener listener,
            String key, EncryptedDraviliaStatus EncryptedDraviliaStatus) throws IOException, JsonFormatException {
        if ("id".equals(key)) {
            p.getEventType();
            EncryptedDraviliaStatus.setId(p.getValueLong());
        } else if ("uuid".equals(key)) {
            // Converter fields receive the parser still on the key and must consume the complete
            // value before returning.
            EncryptedDraviliaStatus.setUuid(ParcelUuidConverter.getInstance().parse(p, listener));
        } else if ("locked_degree".equals(key)) {
            EncryptedDraviliaStatus.setLockedDegree(LockedDegreeConverter.getInstance().parse(p, listener));
        } else if ("unlocked_degree".equals(key)) {
            EncryptedDraviliaStatus.setUnlockedDegree(UnlockedDegreeConverter.getInstance().parse(p, listener));
        } else if ("unlock_direction".equals(key)) {
            EncryptedDraviliaStatus.setUnlockDirection(UnlockDirectionConverter.getInstance().parse(p, listener));
        } else if ("autolock_type".equals(key)) {
            EncryptedDraviliaStatus.setAutolockType(AutoLockTypeConverter.getInstance().parse(p, listener));
        } else if ("device_orientation".equals(key)) {
            EncryptedDraviliaStatus.setDeviceOrientation(DeviceOrientationConverter.getInstance().parse(p, listener));
        } else if ("added_rotation".equals(key)) {
            p.getEventType();
            EncryptedDraviliaStatus.setAddedRotation((int) p.getValueLong());
        } else if ("is_locked".equals(key)) {
            // Moves onto the boolean token before getValueBoolean reads it.
            p.getEventType();
            EncryptedDraviliaStatus.setLocked(p.getValueBoolean());
        } else if ("battery_level".equals(key)) {
            p.getEventType();
            // battery_level is cast from long to int, so values beyond int range wrap: 2147483648
            // becomes -2147483648.
            EncryptedDraviliaStatus.setBatteryLevel((int) p.getValueLong());
        } else {
            // Unmatched keys return false, and parseStatus then discards their value.
            return false;
        }

        return true;
    }

    public static void writeList(java.io.OutputStream out,
            java.util.List<? extends EncryptedDraviliaStatus> list) throws IOException {
        writeList(new java.io.OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), list);
    }

    /**
     * Writes "[]" for a null list, so a null list written this way reads back as an empty list.
     */
    public static void writeList(java.io.Writer out,
            java.util.List<? extends EncryptedDraviliaStatus> list) throws IOException {
        if (list != null) {
            writeList2(out, list);
        } else {
            out.write("[]");
            out.flush();
        }
    }

    /**
     * Called directly with null, it writes the literal null and flushes, which parseList reads
     * back as null.
     */
    public static void writeList2(java.io.Writer out,
            java.util.List<? extends EncryptedDraviliaStatus> list) throws IOException {
        if (list == null) {
            out.write("null");
            out.flush();
            return;
        }

        JsonUtil.startArray(out);
        final int size = list.size();
        for (int i = 0; i < size; i++) {
            // Separators go between elements only, so a list of two statuses gives one separator.
            writeStatus2(out, list.get(i));
            if (i + 1 < size) {
                JsonUtil.addSeparator(out);
            }
        }
        JsonUtil.endArray(out);

        out.flush();
    }

    /**
     * Encodes with the parser's default charset, so parseStatus decodes the same bytes it reads
     * back.
     */
    public static void writeStatus(java.io.OutputStream out, EncryptedDraviliaStatus EncryptedDraviliaStatus)
            throws IOException {
        writeStatus(new java.io.OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), EncryptedDraviliaStatus);
    }

    /**
     * A null status writes "{}", which reads back as a new EncryptedDraviliaStatus with default
     * values, not null.
     */
    public static void writeStatus(java.io.Writer out, EncryptedDraviliaStatus EncryptedDraviliaStatus)
            throws IOException {
        if (EncryptedDraviliaStatus != null) {
            writeStatus2(out, EncryptedDraviliaStatus);
        } else {
            out.write("{}");
            out.flush();
        }
    }

    /**
     * The null branch writes null without flushing; writeList2 flushes after the array, but a
     * direct caller must flush itself.
     */
    public static void writeStatus2(java.io.Writer out, EncryptedDraviliaStatus EncryptedDraviliaStatus)
            throws IOException {
        if (EncryptedDraviliaStatus == null) {
            out.write("null");
            return;
        }

        JsonUtil.startHash(out);
        writeFields(out, EncryptedDraviliaStatus);
        JsonUtil.endHash(out);

        out.flush();
    }

    /**
     * The ten pairs keep a fixed order with separators between them; the parser matches by key, so
     * the order is not significant for reading back.
     */
    public static boolean writeFields(java.io.Writer out, EncryptedDraviliaStatus EncryptedDraviliaStatus)
            throws IOException {
        JsonUtil.putKey(out, "id");
        JsonUtil.put(out, EncryptedDraviliaStatus.getId());
        JsonUtil.addSeparator(out);

        JsonUtil.putKey(out, "uuid");
        ParcelUuidConverter.getInstance().encodeNullToNull(out, EncryptedDraviliaStatus.getUuid());
        JsonUtil.addSeparator(out);

        JsonUtil.putKey(out, "locked_degree");
        LockedDegreeConverter.getInstance().encodeNullToNull(out, EncryptedDraviliaStatus.getLockedDegree());
        JsonUtil.addSeparator(out);

        JsonUtil.putKey(out, "unlocked_degree");
        UnlockedDegreeConverter.getInstance().encodeNullToNull(out, EncryptedDraviliaStatus.getUnlockedDegree());
        JsonUtil.addSeparator(out);

        JsonUtil.putKey(out, "unlock_direction");
        UnlockDirectionConverter.getInstance().encodeNullToNull(out, EncryptedDraviliaStatus.getUnlockDirection());
        JsonUtil.addSeparator(out);

        JsonUtil.putKey(out, "autolock_type");
        AutoLockTypeConverter.getInstance().encodeNullToNull(out, EncryptedDraviliaStatus.getAutolockType());
        JsonUtil.addSeparator(out);

        JsonUtil.putKey(out, "device_orientation");
        DeviceOrientationConverter.getInstance().encodeNullToNull(out, EncryptedDraviliaStatus.getDeviceOrientation());
        JsonUtil.addSeparator(out);

        JsonUtil.putKey(out, "added_rotation");
        JsonUtil.put(out, EncryptedDraviliaStatus.getAddedRotation());
        // This separator is needed because added_rotation is no longer the final pair here.
        JsonUtil.addSeparator(out);

        JsonUtil.putKey(out, "is_locked");
        // The boolean is written as a JSON boolean, which the getValueBoolean branch in readField
        // expects.
        JsonUtil.put(out, EncryptedDraviliaStatus.isLocked());
        JsonUtil.addSeparator(out);

        JsonUtil.putKey(out, "battery_level");
        // The final pair has no separator after it, so writeStatus2 can close the object directly
        // with endHash.
        JsonUtil.put(out, EncryptedDraviliaStatus.getBatteryLevel());
        return true;
    }
}
