/*
 * Converts Dravilia2V2 objects to and from JSON with a streaming pull parser, one set of static
 * methods per direction. On reading, parseList walks an array and hands each element to
 * parseObject, which loops over keys and routes each one to parseField. Unrecognised keys are
 * skipped with discardValue, and uuid, last_accessed_at and version are decoded by shared
 * converter singletons. On writing, the list and object methods add the brackets or braces, and
 * writeFields emits all nine keys in a fixed order. The parser is shared mutable state, so each
 * parse method expects it to sit just before the value that method reads.
 */
package com.dravilia.data.model;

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

public class Dravilia2V2Gen {

    public Dravilia2V2Gen() {}

    public static List<Dravilia2V2> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
        return parseList(parser, null);
    }

    /**
     * Yields null for a JSON null, an empty list for [], and otherwise one entry per element in
     * array order; any other opening token throws JsonFormatException.
     */
    public static List<Dravilia2V2> parseList(JsonPullParser parser, OnJsonObjectAddListener l) throws IOException, JsonFormatException {
        List<Dravilia2V2> result = null;
        JsonPullParser.State state = parser.getEventType();

        if(state == JsonPullParser.State.VALUE_NULL) {

            if(l != null) {
                l.onAdd(null);
            }
        } else if(state == JsonPullParser.State.START_ARRAY) {
            result = new ArrayList<Dravilia2V2>();

            while(true) {
                // lookAhead only peeks, so the element's own '{' or null is left for parseObject
                // to consume.
                JsonPullParser.State state2 = parser.lookAhead();
                if(state2 == JsonPullParser.State.END_ARRAY) {
                    break;
                }

                // A JSON null element makes parseObject return null, so the list can hold null
                // entries; for [{...}, null] the size is 2.
                Dravilia2V2 child = parseObject(parser, l);
                result.add(child);
            }

            // Consumes the ']' so that the caller's parser sits after the whole array.
            parser.getEventType();  // ']' close brace.
        } else if(state == JsonPullParser.State.START_HASH){
            throw new JsonFormatException("not started '['!, Do you want the json hash?");
        } else {
            throw new JsonFormatException("not started '['!");
        }


        return result;
    }


    public static Dravilia2V2 parseObject(JsonPullParser parser) throws IOException, JsonFormatException {
        return parseObject(parser, null);
    }

    /**
     * Consumes the object from '{' through '}' and fills a fresh Dravilia2V2; a JSON null yields
     * null after notifying the listener with null.
     */
    public static Dravilia2V2 parseObject(JsonPullParser parser, OnJsonObjectAddListener l) throws IOException, JsonFormatException {
        Dravilia2V2 result = null;
        JsonPullParser.State state = parser.getEventType();

        if(state == JsonPullParser.State.VALUE_NULL) {

            if(l != null) {
                l.onAdd(null);
            }
        } else if(state == JsonPullParser.State.START_HASH){
            result = new Dravilia2V2();

            while(true) {
                // Each pass consumes one event: a KEY starts a field, and END_HASH, consumed here,
                // ends the loop.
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
                    // Skips the whole value of an unknown key, nested arrays or objects included,
                    // so the next event is again a KEY or END_HASH.
                    parser.discardValue();
                }
            }

            // '}' close brace.
            if(l != null) {
                // Fires only after every field is set; during parseList this runs once per
                // element, in order.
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
     * by name, so JSON key order does not matter, and absent keys leave the Dravilia2V2 defaults.
     */
    public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener l, String keyName, Dravilia2V2 result)
            throws IOException, JsonFormatException {
        if("id".equals(keyName)) {
            // Advances from the key onto its value, which getValueLong then reads.
            parser.getEventType();
            long id = parser.getValueLong();
            result.setId(id);
            return true;
        } else if("sales_id".equals(keyName)) {
            parser.getEventType();
            String salesId = parser.getValueString();
            result.setSalesId(salesId);
            return true;
        } else if("uuid".equals(keyName)) {
            // No getEventType here: the converter reads the value from the parser itself.
            result.setUuid(ParcelUuidConverter.getInstance().parse(parser, l));
            return true;
        } else if("is_set_up".equals(keyName)) {
            parser.getEventType();
            boolean isSetup = parser.getValueBoolean();
            result.setSetUp(isSetup);
            return true;
        } else if("is_locked".equals(keyName)) {
            parser.getEventType();
            boolean isLocked = parser.getValueBoolean();
            result.setLocked(isLocked);
            return true;
        } else if("last_accessed_at".equals(keyName)) {
            result.setLastAccessedAt(ISO8601DateConverter.getInstance().parse(parser, l));
            return true;
        } else if("version".equals(keyName)) {
            result.setVersion(NumberStringConverter.getInstance().parse(parser, l));
            return true;
        } else if("dfu_required".equals(keyName)) {
            parser.getEventType();
            boolean isDfuRequired = parser.getValueBoolean();
            result.setDfuRequired(isDfuRequired);
            return true;
        } else if("device_model".equals(keyName)) {
            parser.getEventType();
            String deviceModel = parser.getValueString();
            result.setDeviceModel(deviceModel);
            return true;
        } else {
            // The value is left unread so that parseObject discards it.
            return false;
        }
    }

    public static void writeList(OutputStream os, List<? extends Dravilia2V2> list) throws IOException {
        // The wrapping writer is never closed, so the stream stays open; the flushes further down
        // push its buffered characters into the stream.
        writeList(new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET), list);
    }

    public static void writeList(Writer w, List<? extends Dravilia2V2> list) throws IOException {
        if(list == null) {
            // A null list becomes an empty array here, while writeListBody would write null.
            w.write("[]");
            w.flush();
        } else {
            writeListBody(w, list);
        }
    }

    public static void writeListBody(Writer w, List<? extends Dravilia2V2> list) throws IOException {
        if(list == null) {
            w.write("null");
            w.flush();
        } else {
            JsonUtil.startArray(w);

            int size = list.size();
            for(int i=0; i<size; i++) {
                Dravilia2V2 obj = list.get(i);
                writeObjectBody(w, obj);
                // Puts a separator only between elements: for size 3, after index 0 and index 1.
                if(i+1 < size) {  // more elements?
                    JsonUtil.addSeparator(w);
                }
            }
            JsonUtil.endArray(w);

            w.flush();
        }
    }

    public static void writeObject(OutputStream os, Dravilia2V2 hoge) throws IOException {
        writeObject(new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET), hoge);
    }

    public static void writeObject(Writer w, Dravilia2V2 hoge) throws IOException {
        if(hoge == null) {
            // A null object becomes an empty object here, while writeObjectBody would write null.
            w.write("{}");
            w.flush();
        } else {
            writeObjectBody(w, hoge);
        }
    }

    public static void writeObjectBody(Writer w, Dravilia2V2 hoge) throws IOException {
        if(hoge == null) {
            // This branch does not flush; inside writeListBody the final flush covers it, but
            // direct callers must flush themselves.
            w.write("null");
        } else {
            JsonUtil.startHash(w);

            writeFields(w, hoge);

            JsonUtil.endHash(w);
            w.flush();
        }

    }


    /**
     * Writes the key/value pairs without braces, with a separator after every pair except the
     * last, device_model, and always returns true; hoge must be non-null because its getters are
     * called directly.
     */
    public static boolean writeFields(Writer w, Dravilia2V2 hoge) throws IOException {
        JsonUtil.putKey(w, "id");
        JsonUtil.put(w, hoge.getId());
        JsonUtil.addSeparator(w);

        JsonUtil.putKey(w, "sales_id");
        JsonUtil.put(w, hoge.getSalesId());   // String
        JsonUtil.addSeparator(w);

        JsonUtil.putKey(w, "uuid");
        ParcelUuidConverter.getInstance().encodeNullToNull(w, hoge.getUuid());
        JsonUtil.addSeparator(w);

        JsonUtil.putKey(w, "is_set_up");
        JsonUtil.put(w, hoge.isSetUp());   // boolean
        JsonUtil.addSeparator(w);

        JsonUtil.putKey(w, "is_locked");
        JsonUtil.put(w, hoge.isLocked());   // boolean
        JsonUtil.addSeparator(w);

        JsonUtil.putKey(w, "last_accessed_at");
        ISO8601DateConverter.getInstance().encodeNullToNull(w, hoge.getLastAccessedAt());
        JsonUtil.addSeparator(w);

        JsonUtil.putKey(w, "version");
        NumberStringConverter.getInstance().encodeNullToNull(w, hoge.getVersion());
        JsonUtil.addSeparator(w);

        JsonUtil.putKey(w, "dfu_required");
        JsonUtil.put(w, hoge.isDfuRequired());   // boolean
        JsonUtil.addSeparator(w);

        JsonUtil.putKey(w, "device_model");
        JsonUtil.put(w, hoge.getDeviceModel());   // String

        return true;
    }

}
