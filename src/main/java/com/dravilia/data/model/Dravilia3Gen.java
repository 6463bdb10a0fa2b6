/*
 * Converts Dravilia3 objects to and from JSON with a streaming pull parser through static methods.
 * parseList checks for an array and calls parseObject per element; parseObject reads keys until
 * the closing brace and lets parseField set the matching property, and discards values whose key
 * it does not know. Five properties, version, uuid, battery_recorded_at, autolock_type and
 * device_orientation, go through converter singletons in both directions. The write side nests the
 * same way: writeList over writeListBody over writeObjectBody over writeFields, which emits the
 * same fourteen keys parseField recognises, so its output reads back with no key discarded.
 */
package com.dravilia.data.model;

import com.dravilia.data.api.transform.AutoLockTypeConverter;
import com.dravilia.data.api.transform.DeviceOrientationConverter;
import com.dravilia.data.api.transform.ISO8601DateConverter;
import com.dravilia.data.api.transform.NumberStringConverter;
import com.dravilia.data.api.transform.ParcelUuidConverter;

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

public class Dravilia3Gen {

    public Dravilia3Gen() {}

    public static List<Dravilia3> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
        return parseList(parser, null);
    }

    /**
     * Returns null for a JSON null, an empty list for [], and otherwise one parsed element per
     * array entry; a '{' or scalar at the start throws JsonFormatException, with a hint message
     * when it is a '{'.
     */
    public static List<Dravilia3> parseList(JsonPullParser parser, OnJsonObjectAddListener l) throws IOException, JsonFormatException {
        List<Dravilia3> result = null;
        JsonPullParser.State state = parser.getEventType();

        if(state == JsonPullParser.State.VALUE_NULL) {

            if(l != null) {
                l.onAdd(null);
            }
        } else if(state == JsonPullParser.State.START_ARRAY) {
            result = new ArrayList<Dravilia3>();

            while(true) {
                // Peeks without consuming, so each element's opening event is still there for
                // parseObject to read.
                JsonPullParser.State state2 = parser.lookAhead();
                if(state2 == JsonPullParser.State.END_ARRAY) {
                    break;
                }

                // Null array entries come back as null and are added as they are.
                Dravilia3 child = parseObject(parser, l);
                result.add(child);
            }

            // Consumes the closing ']' that lookAhead only saw.
            parser.getEventType();  // ']' close brace.
        } else if(state == JsonPullParser.State.START_HASH){
            throw new JsonFormatException("not started '['!, Do you want the json hash?");
        } else {
            throw new JsonFormatException("not started '['!");
        }


        return result;
    }


    public static Dravilia3 parseObject(JsonPullParser parser) throws IOException, JsonFormatException {
        return parseObject(parser, null);
    }

    /**
     * Consumes one object and fills a new Dravilia3 from its keys; the listener receives null for
     * a JSON null, or the finished object once its '}' has been read.
     */
    public static Dravilia3 parseObject(JsonPullParser parser, OnJsonObjectAddListener l) throws IOException, JsonFormatException {
        Dravilia3 result = null;
        JsonPullParser.State state = parser.getEventType();

        if(state == JsonPullParser.State.VALUE_NULL) {

            if(l != null) {
                l.onAdd(null);
            }
        } else if(state == JsonPullParser.State.START_HASH){
            result = new Dravilia3();

            while(true) {
                // Reads the next KEY, or the END_HASH that closes the object; any other event
                // means the JSON is malformed and throws.
                JsonPullParser.State state2 = parser.getEventType();
                if(state2 == JsonPullParser.State.END_HASH) {
                    break;
                }
                if(state2 != JsonPullParser.State.KEY) {
                    throw new JsonFormatException("expect KEY. we got unexpected value. "+state2);
                }
                String keyName = parser.getValueString();

                boolean b = parseField(parser, l, keyName, result);
                if(!b) {
                    // Skips the entire value, however deeply nested, so the loop resumes at the
                    // next key.
                    parser.discardValue();
                }
            }

            // '}' close brace.
            if(l != null) {
                // Runs after the loop, so the listener never sees a half-filled object.
                l.onAdd(result);
            }

        } else if(state == JsonPullParser.State.START_ARRAY){
            throw new JsonFormatException("not started '{'! Do you want the json array?");
        } else {
            throw new JsonFormatException("not started '{'!");
        }


        return result;
    }



    /**
     * Returns true only when the value was consumed; on false the caller discards it. Matching is
     * by name, so key order in the JSON does not matter, and absent keys leave the Dravilia3
     * defaults.
     */
    public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener l, String keyName, Dravilia3 result)
            throws IOException, JsonFormatException {
        if("id".equals(keyName)) {
            // Moves from the key to its value before reading it; every primitive branch below
            // follows the same two-step read.
            parser.getEventType();
            long id = parser.getValueLong();
            result.setId(id);
            return true;
        } else if("sales_id".equals(keyName)) {
            parser.getEventType();
            String salesId = parser.getValueString();
            result.setSalesId(salesId);
            return true;
        } else if("version".equals(keyName)) {
            // The converter reads the value itself, so no getEventType call precedes it.
            result.setVersion(NumberStringConverter.getInstance().parse(parser, l));
            return true;
        } else if("uuid".equals(keyName)) {
            result.setUuid(ParcelUuidConverter.getInstance().parse(parser, l));
            return true;
        } else if("key_code".equals(keyName)) {
            parser.getEventType();
            String keyCode = parser.getValueString();
            result.setKeyCode(keyCode);
            return true;
        } else if("is_locked".equals(keyName)) {
            parser.getEventType();
            boolean isLocked = parser.getValueBoolean();
            result.setLocked(isLocked);
            return true;
        } else if("battery_level".equals(keyName)) {
            parser.getEventType();
            // The cast keeps only the low 32 bits, so a value outside int range wraps: 4294967297
            // becomes 1. The same holds for the degree and rotation fields.
            int batteryLevel = (int) parser.getValueLong();
            result.setBatteryLevel(batteryLevel);
            return true;
        } else if("battery_recorded_at".equals(keyName)) {
            result.setBatteryRecordedAt(ISO8601DateConverter.getInstance().parse(parser, l));
            return true;
        } else if("locked_degree".equals(keyName)) {
            parser.getEventType();
            int lockedDegree = (int) parser.getValueLong();
            result.setLockedDegree(lockedDegree);
            return true;
        } else if("unlocked_degree".equals(keyName)) {
            parser.getEventType();
            int unlockedDegree = (int) parser.getValueLong();
            result.setUnlockedDegree(unlockedDegree);
            return true;
        } else if("autolock_type".equals(keyName)) {
            result.setAutolockType(AutoLockTypeConverter.getInstance().parse(parser, l));
            return true;
        } else if("device_orientation".equals(keyName)) {
            result.setDeviceOrientation(DeviceOrientationConverter.getInstance().parse(parser, l));
            return true;
        } else if("added_rotation".equals(keyName)) {
            parser.getEventType();
            int addedRotation = (int) parser.getValueLong();
            result.setAddedRotation(addedRotation);
            return true;
        } else if("device_model".equals(keyName)) {
            parser.getEventType();
            String deviceModel = parser.getValueString();
            result.setDeviceModel(deviceModel);
            return true;
        } else {
            // Unmatched keys return false with their value unread, and parseObject discards it.
            return false;
        }
    }

    public static void writeList(OutputStream os, List<? extends Dravilia3> list) throws IOException {
        // The writer wraps the stream with the parser's default charset and is not closed; the
        // body methods flush it so the text reaches the stream.
        writeList(new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET), list);
    }

    public static void writeList(Writer w, List<? extends Dravilia3> list) throws IOException {
        if(list == null) {
            // Null is written as [] here but as null through writeListBody.
            w.write("[]");
            w.flush();
        } else {
            writeListBody(w, list);
        }
    }

    public static void writeListBody(Writer w, List<? extends Dravilia3> list) throws IOException {
        if(list == null) {
            w.write("null");
            w.flush();
        } else {
            JsonUtil.startArray(w);

            int size = list.size();
            // Each element is written with writeObjectBody, so a null entry becomes null inside
            // the array; for size 2 a single separator follows index 0.
            for(int i=0; i<size; i++) {
                Dravilia3 obj = list.get(i);
                writeObjectBody(w, obj);
                if(i+1 < size) {  // more elements?
                    JsonUtil.addSeparator(w);
                }
            }
            JsonUtil.endArray(w);

            // This single flush also covers any null elements, whose branch in writeObjectBody
            // does not flush.
            w.flush();
        }
    }

    public static void writeObject(OutputStream os, Dravilia3 hoge) throws IOException {
        writeObject(new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET), hoge);
    }

    public static void writeObject(Writer w, Dravilia3 hoge) throws IOException {
        if(hoge == null) {
            // Null is written as {} here but as null through writeObjectBody.
            w.write("{}");
            w.flush();
        } else {
            writeObjectBody(w, hoge);
        }
    }

    public static void writeObjectBody(Writer w, Dravilia3 hoge) throws IOException {
        if(hoge == null) {
            // Unlike the non-null branch, nothing is flushed here.
            w.write("null");
        } else {
            JsonUtil.startHash(w);

            writeFields(w, hoge);

            JsonUtil.endHash(w);
            w.flush();
        }

    }


    /**
     * Emits all fourteen pairs, every one of them on each call, with separators between pairs but
     * not after device_model; it writes no braces and always returns true. hoge must not be null,
     * as each getter is called without a check.
     */
    public static boolean writeFields(Writer w, Dravilia3 hoge) throws IOException {
        JsonUtil.putKey(w, "id");
        JsonUtil.put(w, hoge.getId());
        JsonUtil.addSeparator(w);

        JsonUtil.putKey(w, "sales_id");
        JsonUtil.put(w, hoge.getSalesId());   // String
        JsonUtil.addSeparator(w);

        JsonUtil.putKey(w, "version");
        NumberStringConverter.getInstance().encodeNullToNull(w, hoge.getVersion());
        JsonUtil.addSeparator(w);

        JsonUtil.putKey(w, "uuid");
        ParcelUuidConverter.getInstance().encodeNullToNull(w, hoge.getUuid());
        JsonUtil.addSeparator(w);

        JsonUtil.putKey(w, "key_code");
        JsonUtil.put(w, hoge.getKeyCode());   // String
        JsonUtil.addSeparator(w);

        JsonUtil.putKey(w, "is_locked");
        JsonUtil.put(w, hoge.isLocked());   // boolean
        JsonUtil.addSeparator(w);

        JsonUtil.putKey(w, "battery_level");
        JsonUtil.put(w, hoge.getBatteryLevel());   // int
        JsonUtil.addSeparator(w);

        JsonUtil.putKey(w, "battery_recorded_at");
        ISO8601DateConverter.getInstance().encodeNullToNull(w, hoge.getBatteryRecordedAt());
        JsonUtil.addSeparator(w);

        JsonUtil.putKey(w, "locked_degree");
        JsonUtil.put(w, hoge.getLockedDegree());   // int
        JsonUtil.addSeparator(w);

        JsonUtil.putKey(w, "unlocked_degree");
        JsonUtil.put(w, hoge.getUnlockedDegree());   // int
        JsonUtil.addSeparator(w);

        JsonUtil.putKey(w, "autolock_type");
        // Enum-like and date properties are written by their converters, matching how parseField
        // reads them back.
        AutoLockTypeConverter.getInstance().encodeNullToNull(w, hoge.getAutolockType());
        JsonUtil.addSeparator(w);

        JsonUtil.putKey(w, "device_orientation");
        DeviceOrientationConverter.getInstance().encodeNullToNull(w, hoge.getDeviceOrientation());
        JsonUtil.addSeparator(w);

        JsonUtil.putKey(w, "added_rotation");
        JsonUtil.put(w, hoge.getAddedRotation());   // int
        JsonUtil.addSeparator(w);

        JsonUtil.putKey(w, "device_model");
        JsonUtil.put(w, hoge.getDeviceModel());   // String

        return true;
    }

}
