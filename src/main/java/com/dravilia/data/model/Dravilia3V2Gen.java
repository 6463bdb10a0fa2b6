/*
 * Converts Dravilia3V2 objects to and from JSON with the vvakame JsonPullParser. On the reading
 * side, parseArray hands each array element to parseObject, which reads one key token at a time
 * and passes it to parseField; parseField either sets the matching property or reports the key as
 * unknown so its value can be skipped. Writing runs the other way, from writeArray or writeObject
 * through writeArrayBody and writeObjectBody down to writeFields, which emits every property in
 * one fixed order. Enum, date, UUID and number-string properties go through singleton converters
 * in both directions; the rest use the parser's typed getters and JsonUtil.put. All methods are
 * static and keep no state between calls.
 */
package com.dravilia.data.model;

import com.dravilia.data.api.transform.AutoLockTypeConverter;
import com.dravilia.data.api.transform.DeviceOrientationConverter;
import com.dravilia.data.api.transform.DoorOpenNotificationTimeOutConverter;
import com.dravilia.data.api.transform.ISO8601DateConverter;
import com.dravilia.data.api.transform.NumberStringConverter;
import com.dravilia.data.api.transform.ParcelUuidConverter;
import com.dravilia.data.api.transform.UnlockDirection2Converter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.util.JsonParseUtil;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * Reads and writes Dravilia3V2 as JSON. Both directions use the same snake_case keys, so a key added
 * to parseField also needs a matching entry in writeFields, or a round trip drops it.
 */
public class Dravilia3V2Gen {

    /**
     * Same as the two-argument form with a null listener, so no onAdd calls are made.
     */
    public static List<Dravilia3V2> parseArray(JsonPullParser p) throws IOException,
            JsonFormatException {
        return parseArray(p, null);
    }

    public static List<Dravilia3V2> parseArray(JsonPullParser p,
                                             OnJsonObjectAddListener onJsonObjectAdd) throws IOException,
            JsonFormatException {
        // Reading the state advances the parser past the first token, so the caller must leave the
        // parser just before the array or null, not on it.
        JsonPullParser.State state = p.getEventType();
        // A JSON null yields a null list rather than an empty one, and the listener is still told
        // with onAdd(null).
        if (state == JsonPullParser.State.VALUE_NULL) {
            if (onJsonObjectAdd != null) {
                onJsonObjectAdd.onAdd(null);
            }
            return null;
        }
        List<Dravilia3V2> result = new ArrayList<Dravilia3V2>();
        if (state == JsonPullParser.State.START_ARRAY) {
            // lookAhead peeks without consuming, so END_ARRAY is left for the getEventType call
            // after the loop, while each parseObject call consumes one whole element. An element
            // written as null is parsed to null and stored as a null entry: for [{...},null] the
            // list has two entries, and the second is null.
            while (p.lookAhead() != JsonPullParser.State.END_ARRAY) {
                Dravilia3V2 dest = parseObject(p, onJsonObjectAdd);
                result.add(dest);
            }
            // Consumes the closing bracket so the parser rests just after the array, where an
            // enclosing parse expects to read its next key or element.
            p.getEventType();
        } else if (state == JsonPullParser.State.START_HASH) {
            throw new JsonFormatException("not started '['!" + ", Do you want the json hash?");
        } else {
            throw new JsonFormatException("not started '['!");
        }
        return result;
    }

    public static Dravilia3V2 parseObject(JsonPullParser p) throws IOException,
            JsonFormatException {
        return parseObject(p, null);
    }

    /**
     * Fills a fresh Dravilia3V2 one key at a time. Keys that never appear keep whatever value the
     * new instance starts with. A repeated key overwrites the earlier value because its setter
     * runs again.
     */
    public static Dravilia3V2 parseObject(JsonPullParser p,
                                        OnJsonObjectAddListener onJsonObjectAdd) throws IOException,
            JsonFormatException {

        // A new instance is made on every call, so objects in one array never share state; it is
        // simply dropped when the input is null.
        Dravilia3V2 dest = new Dravilia3V2();
        JsonPullParser.State state = p.getEventType();
        if (state == JsonPullParser.State.VALUE_NULL) {
            if (onJsonObjectAdd != null) {
                onJsonObjectAdd.onAdd(null);
            }
            return null;
        }
        JsonPullParser.State v;
        if (state == JsonPullParser.State.START_HASH) {
            while (true) {
                // Inside the object each turn must see either a key or the closing brace. Any
                // other token means the previous field's value was not fully consumed, and the
                // parse fails.
                v = p.getEventType();
                if (v == JsonPullParser.State.END_HASH) {
                    break;
                } else if (v != JsonPullParser.State.KEY) {
                    throw new JsonFormatException("expect KEY. we got unexpected value. " + v);
                }
                String keyName = p.getValueString();
                // parseField must consume the whole value for a key it handles and none of it for
                // a key it rejects. Its false return tells this loop to skip the value with
                // discardValue, so the next getEventType lands on a key again.
                boolean isParsed = parseField(p, onJsonObjectAdd, keyName, dest);
                if (!isParsed) {
                    p.discardValue();
                }
            }
            // The listener fires only after END_HASH, so it sees the object with every field from
            // the input already set, and it fires once per object.
            if (onJsonObjectAdd != null) {
                onJsonObjectAdd.onAdd(dest);
            }
        } else if (state == JsonPullParser.State.START_ARRAY) {
            throw new JsonFormatException("not started '{'!"
                    + " Do you want the json array?");
        } else {
            throw new JsonFormatException("not started '{'!");
        }
        return dest;
    }

    /**
     * Sets one property of dest from the value that follows keyName and returns true, or returns
     * false without touching the parser for a key it does not know. Keys must match exactly,
     * including case, so "Id" or "isLocked" count as unknown.
     */
    public static boolean parseField(JsonPullParser p,
                                     OnJsonObjectAddListener onJsonObjectAdd, String keyName, Dravilia3V2 dest)
            throws IOException, JsonFormatException {

        boolean result = true;

        if ("id".equals(keyName)) {
            // Plain values need one getEventType call to move onto the value token before the
            // typed getter reads that token's value.
            p.getEventType();
            dest.setId(p.getValueLong());
        }

        else if ("sales_id".equals(keyName)) {
            p.getEventType();
            dest.setSalesId(p.getValueString());
        }

        else if ("version".equals(keyName)) {
            {
                // Converter-backed fields pass the parser to the converter, which reads the value
                // token itself, so no getEventType call comes first here.
                NumberStringConverter mc = NumberStringConverter.getInstance();
                dest.setVersion(mc.parse(p, onJsonObjectAdd));
            }
        }

        else if ("uuid".equals(keyName)) {
            {
                ParcelUuidConverter mc = ParcelUuidConverter.getInstance();
                dest.setUuid(mc.parse(p, onJsonObjectAdd));
            }
        }

        else if ("is_set_up".equals(keyName)) {
            p.getEventType();
            dest.setSetUp(p.getValueBoolean());
        }

        else if ("key_code".equals(keyName)) {
            p.getEventType();
            dest.setKeyCode(p.getValueString());
        }

        else if ("is_locked".equals(keyName)) {
            p.getEventType();
            dest.setLocked(p.getValueBoolean());
        }

        else if ("battery_level".equals(keyName)) {
            p.getEventType();
            // The long is narrowed to int by keeping its low 32 bits, so a value such as
            // 4294967297 becomes 1. The same narrowing applies to the degree, rotation and volume
            // fields below.
            dest.setBatteryLevel((int) p.getValueLong());
        }

        else if ("battery_recorded_at".equals(keyName)) {
            {
                ISO8601DateConverter mc = ISO8601DateConverter.getInstance();
                dest.setBatteryRecordedAt(mc.parse(p, onJsonObjectAdd));
            }
        }

        else if ("locked_degree".equals(keyName)) {
            p.getEventType();
            dest.setLockedDegree((int) p.getValueLong());
        }

        else if ("unlocked_degree".equals(keyName)) {
            p.getEventType();
            dest.setUnlockedDegree((int) p.getValueLong());
        }

        else if ("autolock_type".equals(keyName)) {
            {
                AutoLockTypeConverter mc = AutoLockTypeConverter.getInstance();
                dest.setAutolockType(mc.parse(p, onJsonObjectAdd));
            }
        }

        else if ("device_orientation".equals(keyName)) {
            {
                DeviceOrientationConverter mc = DeviceOrientationConverter.getInstance();
                dest.setDeviceOrientation(mc.parse(p, onJsonObjectAdd));
            }
        }

        else if ("added_rotation".equals(keyName)) {
            p.getEventType();
            dest.setAddedRotation((int) p.getValueLong());
        }

        else if ("device_model".equals(keyName)) {
            p.getEventType();
            dest.setDeviceModel(p.getValueString());
        }

        else if ("unlock_direction".equals(keyName)) {
            {
                UnlockDirection2Converter mc = UnlockDirection2Converter.getInstance();
                dest.setUnlockDirection(mc.parse(p, onJsonObjectAdd));
            }
        }

        else if ("autolock_disable_start_date".equals(keyName)) {
            {
                ISO8601DateConverter mc = ISO8601DateConverter.getInstance();
                dest.setAutolockDisableStartDate(mc.parse(p, onJsonObjectAdd));
            }
        }

        else if ("autolock_disable_end_date".equals(keyName)) {
            {
                ISO8601DateConverter mc = ISO8601DateConverter.getInstance();
                dest.setAutolockDisableEndDate(mc.parse(p, onJsonObjectAdd));
            }
        }

        else if ("autolock_disable_days_of_week".equals(keyName)) {
            {
                // The whole JSON array of integers is read by one JsonParseUtil call, which leaves
                // the parser after the array.
                dest.setAutolockDisableDaysOfWeek(JsonParseUtil.parserIntegerList(p));
            }
        }

        else if ("open_alert_enabled".equals(keyName)) {
            p.getEventType();
            dest.setOpenAlertEnabled(p.getValueBoolean());
        }

        else if ("door_open_notification_timeout".equals(keyName)) {
            {
                DoorOpenNotificationTimeOutConverter mc = DoorOpenNotificationTimeOutConverter.getInstance();
                dest.setDoorOpenNotificationTimeout(mc.parse(p, onJsonObjectAdd));
            }
        }

        else if ("locked_degree2".equals(keyName)) {
            p.getEventType();
            dest.setLockedDegree2((int) p.getValueLong());
        }

        else if ("unlocked_degree2".equals(keyName)) {
            p.getEventType();
            dest.setUnlockedDegree2((int) p.getValueLong());
        }

        else if ("push_open_enabled".equals(keyName)) {
            p.getEventType();
            dest.setPushOpenEnabled(p.getValueBoolean());
        }

        else if ("normal_sound_volume".equals(keyName)) {
            p.getEventType();
            dest.setNormalSoundVolume((int) p.getValueLong());
        }

        else if ("warning_sound_volume".equals(keyName)) {
            p.getEventType();
            dest.setWarningSoundVolume((int) p.getValueLong());
        }

        else if ("np_outside_open_enabled".equals(keyName)) {
            p.getEventType();
            dest.setNpOutsideOpenEnabled(p.getValueBoolean());
        }
        else if ("np_outside_close_enabled".equals(keyName)) {
            p.getEventType();
            dest.setNpOutsideCloseEnabled(p.getValueBoolean());
        }
        else if ("np_inside_open_enabled".equals(keyName)) {
            p.getEventType();
            dest.setNpInsideOpenEnabled(p.getValueBoolean());
        }
        else if ("np_inside_close_enabled".equals(keyName)) {
            p.getEventType();
            dest.setNpInsideCloseEnabled(p.getValueBoolean());
        }
        else if ("dfu_required".equals(keyName)) {
            p.getEventType();
            dest.setDfuRequired(p.getValueBoolean());
        }
        else {
            // For an unknown key the value is left unread, for parseObject to discard.
            result = false;
        }

        return result;
    }

    public static void writeArray(OutputStream out, List<? extends Dravilia3V2> list)
            throws IOException {
        // The OutputStreamWriter encodes in the parser's default charset and is never closed. Its
        // buffered bytes reach out only through the flush that every path of writeArray performs,
        // and out stays open for the caller.
        Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        writeArray(writer, list);
    }

    public static void writeArray(Writer writer, List<? extends Dravilia3V2> list)
            throws IOException {
        // At this top level a null list is written as an empty array, whereas writeArrayBody
        // writes null for it.
        if (list == null) {
            writer.write("[]");
            writer.flush();
        } else {
            writeArrayBody(writer, list);
        }
    }

    public static void writeArrayBody(Writer writer, List<? extends Dravilia3V2> list)
            throws IOException {
        // Writes the literal null, so a caller that needs null kept distinct from an empty list
        // calls this method directly.
        if (list == null) {
            writer.write("null");
            writer.flush();
            return;
        }

        JsonUtil.startArray(writer);

        int size = list.size();
        // A separator goes only between elements, never after the last one: three elements give
        // two separators, one element gives none, and an empty list gives just the brackets.
        for (int i = 0; i < size; i++) {
            writeObjectBody(writer, list.get(i));
            if (i + 1 < size) {
                JsonUtil.addSeparator(writer);
            }
        }
        JsonUtil.endArray(writer);

        writer.flush();
    }

    public static void writeObject(OutputStream out, Dravilia3V2 object)
            throws IOException {
        Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        writeObject(writer, object);
    }

    public static void writeObject(Writer writer, Dravilia3V2 object)
            throws IOException {
        // A null object becomes an empty JSON object here, whereas writeObjectBody writes null
        // instead.
        if (object == null) {
            writer.write("{}");
            writer.flush();
        } else {
            writeObjectBody(writer, object);
        }
    }

    public static void writeObjectBody(Writer writer, Dravilia3V2 object)
            throws IOException {
        // There is no flush on this path; inside an array, the enclosing writeArrayBody flushes
        // once all elements are written.
        if (object == null) {
            writer.write("null");
            return;
        }

        JsonUtil.startHash(writer);
        writeFields(writer, object);
        JsonUtil.endHash(writer);

        writer.flush();
    }

    /**
     * Writes all properties as key and value pairs without the surrounding braces, which
     * writeObjectBody adds. A separator follows every pair except the last, so the pairs must stay
     * in this order with dfu_required last, and the method returns true in every case. Each key
     * written here is one that parseField accepts.
     */
    public static boolean writeFields(Writer writer, Dravilia3V2 object)
            throws IOException {

        JsonUtil.putKey(writer, "id");
        {
            JsonUtil.put(writer, object.getId());
        }
        JsonUtil.addSeparator(writer);

        JsonUtil.putKey(writer, "sales_id");
        {
            JsonUtil.put(writer, object.getSalesId());
        }
        JsonUtil.addSeparator(writer);

        JsonUtil.putKey(writer, "version");
        {
            {
                NumberStringConverter mc = NumberStringConverter.getInstance();
                // Converter-backed values are written by the same converter singleton that
                // parseField uses to read this key.
                mc.encodeNullToNull(writer, object.getVersion());
            }
        }
        JsonUtil.addSeparator(writer);

        JsonUtil.putKey(writer, "uuid");
        {
            {
                ParcelUuidConverter mc = ParcelUuidConverter.getInstance();
                mc.encodeNullToNull(writer, object.getUuid());
            }
        }
        JsonUtil.addSeparator(writer);

        JsonUtil.putKey(writer, "is_set_up");
        {
            JsonUtil.put(writer, object.isSetUp());
        }
        JsonUtil.addSeparator(writer);

        JsonUtil.putKey(writer, "key_code");
        {
            JsonUtil.put(writer, object.getKeyCode());
        }
        JsonUtil.addSeparator(writer);

        JsonUtil.putKey(writer, "is_locked");
        {
            JsonUtil.put(writer, object.isLocked());
        }
        JsonUtil.addSeparator(writer);

        JsonUtil.putKey(writer, "battery_level");
        {
            // Integer properties are written as they are held; when read back, they come through
            // getValueLong and a cast to int.
            JsonUtil.put(writer, object.getBatteryLevel());
        }
        JsonUtil.addSeparator(writer);

        JsonUtil.putKey(writer, "battery_recorded_at");
        {
            {
                ISO8601DateConverter mc = ISO8601DateConverter.getInstance();
                mc.encodeNullToNull(writer, object.getBatteryRecordedAt());
            }
        }
        JsonUtil.addSeparator(writer);

        JsonUtil.putKey(writer, "locked_degree");
        {
            JsonUtil.put(writer, object.getLockedDegree());
        }
        JsonUtil.addSeparator(writer);

        JsonUtil.putKey(writer, "unlocked_degree");
        {
            JsonUtil.put(writer, object.getUnlockedDegree());
        }
        JsonUtil.addSeparator(writer);

        JsonUtil.putKey(writer, "autolock_type");
        {
            {
                AutoLockTypeConverter mc = AutoLockTypeConverter.getInstance();
                mc.encodeNullToNull(writer, object.getAutolockType());
            }
        }
        JsonUtil.addSeparator(writer);

        JsonUtil.putKey(writer, "device_orientation");
        {
            {
                DeviceOrientationConverter mc = DeviceOrientationConverter.getInstance();
                mc.encodeNullToNull(writer, object.getDeviceOrientation());
            }
        }
        JsonUtil.addSeparator(writer);

        JsonUtil.putKey(writer, "added_rotation");
        {
            JsonUtil.put(writer, object.getAddedRotation());
        }
        JsonUtil.addSeparator(writer);

        JsonUtil.putKey(writer, "device_model");
        {
            JsonUtil.put(writer, object.getDeviceModel());
        }
        JsonUtil.addSeparator(writer);

        JsonUtil.putKey(writer, "unlock_direction");
        {
            {
                UnlockDirection2Converter mc = UnlockDirection2Converter.getInstance();
                mc.encodeNullToNull(writer, object.getUnlockDirection());
            }
        }
        JsonUtil.addSeparator(writer);

        JsonUtil.putKey(writer, "autolock_disable_start_date");
        {
            {
                ISO8601DateConverter mc = ISO8601DateConverter.getInstance();
                mc.encodeNullToNull(writer, object.getAutolockDisableStartDate());
            }
        }
        JsonUtil.addSeparator(writer);

        JsonUtil.putKey(writer, "autolock_disable_end_date");
        {
            {
                ISO8601DateConverter mc = ISO8601DateConverter.getInstance();
                mc.encodeNullToNull(writer, object.getAutolockDisableEndDate());
            }
        }
        JsonUtil.addSeparator(writer);

        JsonUtil.putKey(writer, "autolock_disable_days_of_week");
        {
            // The days-of-week list is written with JsonUtil's integer-list helper, the writing
            // counterpart of the JsonParseUtil call in parseField.
            JsonUtil.putIntegerList(writer, object.getAutolockDisableDaysOfWeek());
        }
        JsonUtil.addSeparator(writer);

        JsonUtil.putKey(writer, "open_alert_enabled");
        {
            JsonUtil.put(writer, object.isOpenAlertEnabled());
        }
        JsonUtil.addSeparator(writer);

        JsonUtil.putKey(writer, "door_open_notification_timeout");
        {
            {
                DoorOpenNotificationTimeOutConverter mc = DoorOpenNotificationTimeOutConverter.getInstance();
                mc.encodeNullToNull(writer, object.getDoorOpenNotificationTimeout());
            }
        }
        JsonUtil.addSeparator(writer);

        JsonUtil.putKey(writer, "locked_degree2");
        {
            JsonUtil.put(writer, object.getLockedDegree2());
        }
        JsonUtil.addSeparator(writer);

        JsonUtil.putKey(writer, "unlocked_degree2");
        {
            JsonUtil.put(writer, object.getUnlockedDegree2());
        }
        JsonUtil.addSeparator(writer);

        JsonUtil.putKey(writer, "push_open_enabled");
        {
            JsonUtil.put(writer, object.isPushOpenEnabled());
        }
        JsonUtil.addSeparator(writer);

        JsonUtil.putKey(writer, "normal_sound_volume");
        {
            JsonUtil.put(writer, object.getNormalSoundVolume());
        }
        JsonUtil.addSeparator(writer);

        JsonUtil.putKey(writer, "warning_sound_volume");
        {
            JsonUtil.put(writer, object.getWarningSoundVolume());
        }
        JsonUtil.addSeparator(writer);

        JsonUtil.putKey(writer, "np_outside_open_enabled");
        {
            JsonUtil.put(writer, object.isNpOutsideOpenEnabled());
        }
        JsonUtil.addSeparator(writer);

        JsonUtil.putKey(writer, "np_outside_close_enabled");
        {
            JsonUtil.put(writer, object.isNpOutsideCloseEnabled());
        }
        JsonUtil.addSeparator(writer);

        JsonUtil.putKey(writer, "np_inside_open_enabled");
        {
            JsonUtil.put(writer, object.isNpInsideOpenEnabled());
        }
        JsonUtil.addSeparator(writer);

        JsonUtil.putKey(writer, "np_inside_close_enabled");
        {
            JsonUtil.put(writer, object.isNpInsideCloseEnabled());
        }
        JsonUtil.addSeparator(writer);

        // The last pair has no separator after it. A new field added below must put a separator
        // before its key, or the output will lack a comma between the two pairs.
        JsonUtil.putKey(writer, "dfu_required");
        {
            JsonUtil.put(writer, object.isDfuRequired());
        }

        return true;

    }

}
