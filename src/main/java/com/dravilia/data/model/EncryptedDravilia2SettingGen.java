/*
 * Turns EncryptedDravilia2Setting objects into JSON text and back, using JsonPullParser for
 * reading and JsonUtil plus per-field converters for writing. Reading runs from parseList, which
 * loops over array elements, to parseObject, which walks one object's keys, to parseField, which
 * maps one key onto one setter. Writing runs from writeList or writeObject, which decide what a
 * null top-level value becomes, to writeListBody and writeObjectBody, which add the brackets or
 * braces, to writeFields, which emits every key in a fixed order. All methods are static and keep
 * no state between calls. The parser must sit just before the value, since each parse method pulls
 * that value's opening token itself.
 */
package com.dravilia.data.model;

import com.dravilia.data.api.transform.AutoLockTypeConverter;
import com.dravilia.data.api.transform.DeviceOrientationConverter;
import com.dravilia.data.api.transform.DoorOpenNotificationTimeOutConverter;
import com.dravilia.data.api.transform.ISO8601DateConverter;
import com.dravilia.data.api.transform.LockedDegreeConverter;
import com.dravilia.data.api.transform.ParcelUuidConverter;
import com.dravilia.data.api.transform.UnlockDirection2Converter;
import com.dravilia.data.api.transform.UnlockedDegreeConverter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.JsonPullParser.State;
import net.vvakame.util.jsonpullparser.util.JsonParseUtil;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * Reads and writes EncryptedDravilia2Setting as a JSON object keyed by the snake_case names in
 * parseField and writeFields. The two key lists must stay in step, or an object that is written
 * out will not read back the same.
 */
public class EncryptedDravilia2SettingGen {

    public static List<EncryptedDravilia2Setting> parseList(JsonPullParser parser)
            throws IOException, JsonFormatException {

        return parseList(parser, null);
    }

    /**
     * Reads one JSON array of setting objects. A JSON null gives null rather than an empty list,
     * and the listener then gets a single onAdd(null). For [] the loop body never runs and an
     * empty list is returned.
     */
    public static List<EncryptedDravilia2Setting> parseList(JsonPullParser parser, OnJsonObjectAddListener listener)
            throws IOException, JsonFormatException {

        List<EncryptedDravilia2Setting> result = null;
        State state = parser.getEventType();

        if (state == State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }

            return null;
        }

        // Any token other than [ or null is rejected, and an opening brace gets a message that
        // points to reading a hash instead.
        if (state != State.START_ARRAY) {
            if (state == State.START_HASH) {
                throw new JsonFormatException("not started '['!, Do you want the json hash?");
            }
            throw new JsonFormatException("not started '['!");
        }

        result = new ArrayList<EncryptedDravilia2Setting>();

        // lookAhead peeks at the next token without consuming it, so each parseObject call still
        // reads its own START_HASH. A null element reaches parseObject and is added to the list as
        // null.
        while (parser.lookAhead() != State.END_ARRAY) {
            result.add(parseObject(parser, listener));
        }
        // Consumes the END_ARRAY that lookAhead only peeked at, so the caller's parser resumes
        // after the array.
        parser.getEventType();

        return result;
    }

    public static EncryptedDravilia2Setting parseObject(JsonPullParser parser)
            throws IOException, JsonFormatException {

        return parseObject(parser, null);
    }

    /**
     * Keys missing from the JSON keep whatever value a new EncryptedDravilia2Setting starts with. A
     * key that appears twice ends up with its last value, since each match calls the setter again.
     */
    public static EncryptedDravilia2Setting parseObject(JsonPullParser parser, OnJsonObjectAddListener listener)
            throws IOException, JsonFormatException {

        EncryptedDravilia2Setting result = new EncryptedDravilia2Setting();
        State state = parser.getEventType();
        
        // A JSON null returns null and discards the instance created above; the listener sees
        // onAdd(null).
        if (state == State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }

            return null;
        }

        if (state != State.START_HASH) {
            if (state == State.START_ARRAY) {
                throw new JsonFormatException("not started '{'! Do you want the json array?");
            }
            throw new JsonFormatException("not started '{'!");
        }

        // Each pass pulls one token: END_HASH ends the object, KEY is dispatched, and anything
        // else makes the object malformed. The value after a key is consumed either inside
        // parseField or by discardValue, so the next pass always starts at the following key or at
        // the closing brace.
        while (true) {
            state = parser.getEventType();
            if (state == State.END_HASH) {
                break;
            }
            if (state == State.KEY) {
                String key = parser.getValueString();

                // A true result means parseField has already consumed the value, so discarding it
                // as well would swallow the next key.
                if (parseField(parser, listener, key, result)) {
                    continue;
                }
                // unknown key: skip its value
                parser.discardValue();
            } else {
                throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
            }
        }

        // The listener hears of the object only after all of its keys have been applied.
        if (listener != null) {
            listener.onAdd(result);
        }

        return result;
    }

    /**
     * Compares the key exactly and case-sensitively against the known names, so "ID" counts as
     * unknown. It returns false without touching the parser when nothing matches, leaving the
     * value for the caller to skip. Otherwise it returns true after the value has been read into
     * obj.
     */
    public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String key, EncryptedDravilia2Setting obj)
            throws IOException, JsonFormatException {

        if ("id".equals(key)) {
            // Numeric and boolean keys first advance to the value token with getEventType and then
            // read it. The branches that call a converter have no such call, so the converter
            // advances the parser itself.
            parser.getEventType();
            obj.setId(parser.getValueLong());
        }
        else if ("uuid".equals(key)) {
            obj.setUuid(ParcelUuidConverter.getInstance().parse(parser, listener));
        }
        else if ("locked_degree".equals(key)) {
            obj.setLockedDegree(LockedDegreeConverter.getInstance().parse(parser, listener));
        }
        else if ("unlocked_degree".equals(key)) {
            obj.setUnlockedDegree(UnlockedDegreeConverter.getInstance().parse(parser, listener));
        }
        else if ("unlock_direction".equals(key)) {
            obj.setUnlockDirection(UnlockDirection2Converter.getInstance().parse(parser, listener));
        }
        else if ("autolock_type".equals(key)) {
            obj.setAutolockType(AutoLockTypeConverter.getInstance().parse(parser, listener));
        }
        else if ("device_orientation".equals(key)) {
            obj.setDeviceOrientation(DeviceOrientationConverter.getInstance().parse(parser, listener));
        }
        else if ("added_rotation".equals(key)) {
            parser.getEventType();
            // Narrowing to int keeps the low 32 bits, so 2147483648 in the JSON is stored as
            // -2147483648. The other (int) casts below behave the same way.
            obj.setAddedRotation((int)parser.getValueLong());
        }
        else if ("autolock_disable_start_date".equals(key)) {
            obj.setAutolockDisableStartDate(ISO8601DateConverter.getInstance().parse(parser, listener));
        }
        else if ("autolock_disable_end_date".equals(key)) {
            obj.setAutolockDisableEndDate(ISO8601DateConverter.getInstance().parse(parser, listener));
        }
        else if ("autolock_disable_days_of_week".equals(key)) {
            // The library helper reads the whole integer array, including its own opening token,
            // since no getEventType call comes before it.
            obj.setAutolockDisableDaysOfWeek(JsonParseUtil.parserIntegerList(parser));
        }
        else if ("open_alert_enabled".equals(key)) {
            parser.getEventType();
            obj.setOpenAlertEnabled(parser.getValueBoolean());
        }
        else if ("door_open_notification_timeout".equals(key)) {
            obj.setDoorOpenNotificationTimeout(DoorOpenNotificationTimeOutConverter.getInstance().parse(parser, listener));
        }
        else if ("locked_degree2".equals(key)) {
            parser.getEventType();
            obj.setLockedDegree2((int)parser.getValueLong());
        }
        else if ("unlocked_degree2".equals(key)) {
            parser.getEventType();
            obj.setUnlockedDegree2((int)parser.getValueLong());
        }
        else if ("push_open_enabled".equals(key)) {
            parser.getEventType();
            obj.setPushOpenEnabled(parser.getValueBoolean());
        }
        else if ("normal_sound_volume".equals(key)) {
            parser.getEventType();
            obj.setNormalSoundVolume((int)parser.getValueLong());
        }
        else if ("warning_sound_volume".equals(key)) {
            parser.getEventType();
            obj.setWarningSoundVolume((int)parser.getValueLong());
        }
        else if ("np_outside_open_enabled".equals(key)) {
            parser.getEventType();
            obj.setNpOutsideOpenEnabled(parser.getValueBoolean());
        }
        else if ("np_outside_close_enabled".equals(key)) {
            parser.getEventType();
            obj.setNpOutsideCloseEnabled(parser.getValueBoolean());
        }
        else if ("np_inside_open_enabled".equals(key)) {
            parser.getEventType();
            obj.setNpInsideOpenEnabled(parser.getValueBoolean());
        }
        else if ("np_inside_close_enabled".equals(key)) {
            parser.getEventType();
            obj.setNpInsideCloseEnabled(parser.getValueBoolean());
        }
        else if ("dfu_required".equals(key)) {
            parser.getEventType();
            obj.setDfuRequired(parser.getValueBoolean());
        }
        else {
            return false;
        }

        return true;
    }


    /**
     * The stream is wrapped in a writer using the parser's default charset, so the output decodes
     * the same way when JsonPullParser reads it. The writer is flushed but never closed, so the
     * stream stays open for the caller.
     */
    public static void writeList(OutputStream os, List<? extends EncryptedDravilia2Setting> list)
            throws IOException {

        writeList(new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET), list);
    }


    public static void writeList(Writer writer, List<? extends EncryptedDravilia2Setting> list)
            throws IOException {

        // At top level a null list becomes [], so parseList on this output returns an empty list
        // rather than null.
        if (list == null) {
            writer.write("[]");
            writer.flush();
            return;
        }
        else {
            writeListBody(writer, list);
        }
    }

    public static void writeListBody(Writer writer, List<? extends EncryptedDravilia2Setting> list)
            throws IOException {

        // Unlike writeList, a null list here is written as the literal null, which parseList reads
        // back as null.
        if (list == null) {
            writer.write("null");
            writer.flush();
            return;
        }

        JsonUtil.startArray(writer);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            writeObjectBody(writer, list.get(i));

            // Separators go only between elements. For three items they follow the first and
            // second, giving [a,b,c] with no trailing comma.
            if (i + 1 < size) {
                JsonUtil.addSeparator(writer);
            }
        }
        JsonUtil.endArray(writer);

        writer.flush();
    }


    public static void writeObject(OutputStream os, EncryptedDravilia2Setting obj)
            throws IOException {

        writeObject(new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET), obj);
    }


    public static void writeObject(Writer writer, EncryptedDravilia2Setting obj)
            throws IOException {

        // At top level a null object becomes {}, which parseObject reads back as a new
        // EncryptedDravilia2Setting with default values rather than null.
        if (obj == null) {
            writer.write("{}");
            writer.flush();
            return;
        }
        else {
            writeObjectBody(writer, obj);
        }
    }

    public static void writeObjectBody(Writer writer, EncryptedDravilia2Setting obj)
            throws IOException {

        // A null element inside a list is written as the literal null. This branch does not flush;
        // within writeListBody, the flush after the closing bracket covers it.
        if (obj == null) {
            writer.write("null");
            return;
        }

        JsonUtil.startHash(writer);
        writeFields(writer, obj);
        JsonUtil.endHash(writer);

        writer.flush();
    }

    /**
     * Writes every key on each call, whatever its value, in a fixed order. It emits only the
     * key-value pairs, because writeObjectBody supplies the braces. The result is always true.
     */
    public static boolean writeFields(Writer writer, EncryptedDravilia2Setting obj)
            throws IOException {

        {
            JsonUtil.putKey(writer, "id");
            JsonUtil.put(writer, obj.getId());
            JsonUtil.addSeparator(writer);
        }
        {
            JsonUtil.putKey(writer, "uuid");
            // Object-valued fields go through a converter's encodeNullToNull, which is handed the
            // getter's result even when that is null. Primitive fields go straight to
            // JsonUtil.put.
            ParcelUuidConverter.getInstance().encodeNullToNull(writer, obj.getUuid());
            JsonUtil.addSeparator(writer);
        }
        {
            JsonUtil.putKey(writer, "locked_degree");
            LockedDegreeConverter.getInstance().encodeNullToNull(writer, obj.getLockedDegree());
            JsonUtil.addSeparator(writer);
        }
        {
            JsonUtil.putKey(writer, "unlocked_degree");
            UnlockedDegreeConverter.getInstance().encodeNullToNull(writer, obj.getUnlockedDegree());
            JsonUtil.addSeparator(writer);
        }
        {
            JsonUtil.putKey(writer, "unlock_direction");
            UnlockDirection2Converter.getInstance().encodeNullToNull(writer, obj.getUnlockDirection());
            JsonUtil.addSeparator(writer);
        }
        {
            JsonUtil.putKey(writer, "autolock_type");
            AutoLockTypeConverter.getInstance().encodeNullToNull(writer, obj.getAutolockType());
            JsonUtil.addSeparator(writer);
        }
        {
            JsonUtil.putKey(writer, "device_orientation");
            DeviceOrientationConverter.getInstance().encodeNullToNull(writer, obj.getDeviceOrientation());
            JsonUtil.addSeparator(writer);
        }
        {
            JsonUtil.putKey(writer, "added_rotation");
            JsonUtil.put(writer, obj.getAddedRotation());
            JsonUtil.addSeparator(writer);
        }
        {
            JsonUtil.putKey(writer, "autolock_disable_start_date");
            ISO8601DateConverter.getInstance().encodeNullToNull(writer, obj.getAutolockDisableStartDate());
            JsonUtil.addSeparator(writer);
        }
        {
            JsonUtil.putKey(writer, "autolock_disable_end_date");
            ISO8601DateConverter.getInstance().encodeNullToNull(writer, obj.getAutolockDisableEndDate());
            JsonUtil.addSeparator(writer);
        }
        {
            JsonUtil.putKey(writer, "autolock_disable_days_of_week");
            // The days list uses JsonUtil.putIntegerList, matching JsonParseUtil.parserIntegerList
            // on the read side.
            JsonUtil.putIntegerList(writer, obj.getAutolockDisableDaysOfWeek());
            JsonUtil.addSeparator(writer);
        }
        {
            JsonUtil.putKey(writer, "open_alert_enabled");
            JsonUtil.put(writer, obj.isOpenAlertEnabled());
            JsonUtil.addSeparator(writer);
        }
        {
            JsonUtil.putKey(writer, "door_open_notification_timeout");
            DoorOpenNotificationTimeOutConverter.getInstance().encodeNullToNull(writer, obj.getDoorOpenNotificationTimeout());
            JsonUtil.addSeparator(writer);
        }
        {
            JsonUtil.putKey(writer, "locked_degree2");
            JsonUtil.put(writer, obj.getLockedDegree2());
            JsonUtil.addSeparator(writer);
        }
        {
            JsonUtil.putKey(writer, "unlocked_degree2");
            JsonUtil.put(writer, obj.getUnlockedDegree2());
            JsonUtil.addSeparator(writer);
        }
        {
            JsonUtil.putKey(writer, "push_open_enabled");
            JsonUtil.put(writer, obj.isPushOpenEnabled());
            JsonUtil.addSeparator(writer);
        }
        {
            JsonUtil.putKey(writer, "normal_sound_volume");
            JsonUtil.put(writer, obj.getNormalSoundVolume());
            JsonUtil.addSeparator(writer);
        }
        {
            JsonUtil.putKey(writer, "warning_sound_volume");
            JsonUtil.put(writer, obj.getWarningSoundVolume());
            JsonUtil.addSeparator(writer);
        }
        {
            JsonUtil.putKey(writer, "np_outside_open_enabled");
            JsonUtil.put(writer, obj.isNpOutsideOpenEnabled());
            JsonUtil.addSeparator(writer);
        }
        {
            JsonUtil.putKey(writer, "np_outside_close_enabled");
            JsonUtil.put(writer, obj.isNpOutsideCloseEnabled());
            JsonUtil.addSeparator(writer);
        }
        {
            JsonUtil.putKey(writer, "np_inside_open_enabled");
            JsonUtil.put(writer, obj.isNpInsideOpenEnabled());
            JsonUtil.addSeparator(writer);
        }
        {
            JsonUtil.putKey(writer, "np_inside_close_enabled");
            JsonUtil.put(writer, obj.isNpInsideCloseEnabled());
            JsonUtil.addSeparator(writer);
        }
        {
            // The last pair has no trailing separator. A key added after it needs a separator
            // added to this block, or two pairs would run together without a comma.
            JsonUtil.putKey(writer, "dfu_required");
            JsonUtil.put(writer, obj.isDfuRequired());
        }

        return true;
    }
}
