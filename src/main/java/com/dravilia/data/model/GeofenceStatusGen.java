/*
 * Converts GeofenceStatus objects to and from JSON with the jsonpullparser library. Reading enters
 * at parseList or parseObject, which walk the parser's event stream and hand each key to
 * parseField to fill a fresh object. An optional OnJsonObjectAddListener is told of each finished
 * object and of each JSON null met where a list or object was expected. A list is written through
 * writeList, writeListOrEmpty, writeArray, writeObjectBraced and writeFields in that order, and a
 * single object enters at writeObject. All methods are static and share no state beyond the parser
 * or writer passed in.
 */
package com.dravilia.data.model;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

public class GeofenceStatusGen {

    /**
     * Wraps the whole string in a new parser, so the text null yields a null list and [] an empty
     * one.
     */
    public static List<GeofenceStatus> parseList(String json) throws IOException, JsonFormatException {
        return parseList(JsonPullParser.newParser(json));
    }

    public static List<GeofenceStatus> parseList(JsonPullParser jpp) throws IOException, JsonFormatException {
        return parseList(jpp, null);
    }

    public static List<GeofenceStatus> parseList(JsonPullParser jpp, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        List<GeofenceStatus> list = null;
        List<GeofenceStatus> localList = new ArrayList<>();

        // The first event decides the shape: JSON null returns null rather than an empty list, an
        // array is read element by element, and a hash or bare value throws before anything is
        // built.
        JsonPullParser.State state = jpp.getEventType();
        if (state == JsonPullParser.State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }
        } else if (state == JsonPullParser.State.START_ARRAY) {
            // lookAhead peeks without consuming, so parseObject still receives each element's
            // opening event; for [] the test fails at once and the empty list is returned.
            while (jpp.lookAhead() != JsonPullParser.State.END_ARRAY) {
                GeofenceStatus obj = parseObject(jpp, listener);
                // A JSON null element comes back from parseObject as null and is added as it is,
                // so the list may hold nulls.
                localList.add(obj);

            }
            // Consumes the END_ARRAY that lookAhead only peeked at, leaving the parser just past
            // the array.
            jpp.getEventType();
            list = localList;
        } else if (state == JsonPullParser.State.START_HASH) {
            throw new JsonFormatException("not started '['!, Do you want the json hash?");
        } else {
            throw new JsonFormatException("not started '['!");
        }
        return list;
    }

    public static GeofenceStatus parseObject(JsonPullParser jpp) throws IOException, JsonFormatException {
        return parseObject(jpp, null);
    }

    public static GeofenceStatus parseObject(JsonPullParser jpp, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        GeofenceStatus obj = null;

        GeofenceStatus localObj = new GeofenceStatus();

        JsonPullParser.State state = jpp.getEventType();
        if (state == JsonPullParser.State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }
            obj = null;
        } else if (state == JsonPullParser.State.START_HASH) {

            OUT: while (true) {
                // One event per pass: END_HASH ends the object, KEY carries on, and anything else,
                // such as a value where a key belongs, throws.
                JsonPullParser.State nextState = jpp.getEventType();
                if (nextState == JsonPullParser.State.END_HASH) {
                    break OUT;
                }

                String key = null;
                switch (nextState) {
                    case KEY: {
                        key = jpp.getValueString();
                        break;
                    }
                    default: {
                        throw new JsonFormatException("expect KEY. we got unexpected value. " + nextState);
                    }
                }

                boolean isMatchAny = parseField(jpp, listener, key, localObj);

                if ( !isMatchAny ) {

                    // The unmatched key's value has not been read, so it must be skipped here;
                    // otherwise the next pass would meet it instead of a KEY and throw.
                    jpp.discardValue(); // ignore key
                    continue;
                }
            }
            // The listener sees the object only after its closing brace, once every field present
            // in the JSON is set.
            if (listener != null) {
                listener.onAdd(localObj);
            }
            obj = localObj;

        } else if (state == JsonPullParser.State.START_ARRAY){
            throw new JsonFormatException("not started '{'! Do you want the json array?");
        } else {
            throw new JsonFormatException("not started '{'!");
        }
        return obj;
    }

    public static boolean parseField(JsonPullParser jpp, OnJsonObjectAddListener listener, String key, GeofenceStatus localObj) throws IOException, JsonFormatException {
        boolean isMatchAny = true;

        // Each branch calls getEventType to step from the key onto its value before the typed
        // read; a repeated key calls the setter again, so the later value wins.
        if ("id".equals(key)) {

            jpp.getEventType();
            localObj.setId(jpp.getValueLong());

        } else if ("geofence_in".equals(key)) {

            jpp.getEventType();
            localObj.setGeofenceIn(jpp.getValueBoolean());

        } else if ("already".equals(key)) {

            jpp.getEventType();
            localObj.setAlreadyNotified(jpp.getValueBoolean());

        } else if ("notif_id".equals(key)) {

            jpp.getEventType();
            // The long is narrowed to int and keeps its low 32 bits: 42 stays 42, 4294967297
            // becomes 1 and 2147483648 becomes -2147483648.
            localObj.setNotificationId((int) (long) jpp.getValueLong());

        } else {
            isMatchAny = false;
        }

        return isMatchAny;
    }

    public static void writeList(OutputStream out, List<? extends GeofenceStatus> list) throws IOException {
        // Uses the parser's default charset; the writer is flushed further down but never closed,
        // so the caller keeps ownership of the stream.
        writeListOrEmpty(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), list);
    }

    public static void writeList(Writer out, List<? extends GeofenceStatus> list) throws IOException {
        writeListOrEmpty(out, list);
    }

    /**
     * A null list is written as [] here, while writeArray called directly writes null.
     */
    public static void writeListOrEmpty(Writer out, List<? extends GeofenceStatus> list) throws IOException {
        if (list == null) {
            out.write("[]");
            out.flush();
        } else {
            writeArray(out, list);
        }
    }

    public static void writeArray(Writer out, List<? extends GeofenceStatus> list) throws IOException {
        if (list == null) {
            out.write("null");
            out.flush();
        } else {
            int i = 0;

            net.vvakame.util.jsonpullparser.util.JsonUtil.startArray(out);
            for (GeofenceStatus obj : list) {
                writeObjectBraced(out, obj);

                // A separator follows every element but the last: with three elements i runs 0, 1,
                // 2 and only 1<3 and 2<3 hold, giving two separators.
                if (i + 1 < list.size()) {
                    net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(out);
                }

                i ++;
            }
            net.vvakame.util.jsonpullparser.util.JsonUtil.endArray(out);
            out.flush();
        }
    }

    public static void writeObject(OutputStream out, GeofenceStatus obj) throws IOException {
        writeObject(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), obj);
    }

    public static void writeObject(Writer out, GeofenceStatus obj) throws IOException {
        // Null becomes an empty object, and {} parsed back through parseObject yields a fresh
        // GeofenceStatus rather than null.
        if ( obj == null ) {
            out.write("{}");
            out.flush();
        } else {
            writeObjectBraced(out, obj);
        }
    }

    public static void writeObjectBraced(Writer out, GeofenceStatus obj) throws IOException {
        if (obj == null) {
            out.write("null");
        } else {
            net.vvakame.util.jsonpullparser.util.JsonUtil.startHash(out);
            writeFields(out, obj);
            net.vvakame.util.jsonpullparser.util.JsonUtil.endHash(out);
            out.flush();
        }
    }

    public static boolean writeFields(Writer out, GeofenceStatus obj) throws IOException {

        // Keys go out in a fixed order with a separator before each key but the first, and each
        // key matches a parseField branch. A new field needs both a write here and a branch there
        // to round-trip. The method always returns true.
        net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(out, "id");
        net.vvakame.util.jsonpullparser.util.JsonUtil.put(out, obj.getId());

        net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(out);
        net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(out, "geofence_in");
        net.vvakame.util.jsonpullparser.util.JsonUtil.put(out, obj.isGeofenceIn());

        net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(out);
        net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(out, "already");
        net.vvakame.util.jsonpullparser.util.JsonUtil.put(out, obj.isAlreadyNotified());

        net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(out);
        net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(out, "notif_id");
        net.vvakame.util.jsonpullparser.util.JsonUtil.put(out, obj.getNotificationId());

        return true;
    }
}
