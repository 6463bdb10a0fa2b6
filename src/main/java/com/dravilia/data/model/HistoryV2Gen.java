/*
 * Converts HistoryV2 records to and from JSON with jsonpullparser, in the same way as History,
 * except that type is a plain integer rather than a converted value and an eighth key,
 * client_type, is added. parseList and parseObject walk the event stream and hand each key to
 * parseField. Nested and converted values are delegated to UserGen and converter instances.
 * Writing runs from writeList through writeListOrEmpty and writeObjectBraced to writeFields, with
 * null lists and records handled at each layer. The methods are static and share only the parser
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

public class HistoryV2Gen {

    /**
     * The caller supplies the parser; the listener is passed on as null.
     */
    public static List<HistoryV2> parseList(JsonPullParser jpp) throws IOException, JsonFormatException {
        return parseList(jpp, null);
    }

    public static List<HistoryV2> parseList(JsonPullParser jpp, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        List<HistoryV2> list = null;
        List<HistoryV2> localList = new ArrayList<>();

        // Only an array or JSON null is accepted here; JSON null returns null after telling the
        // listener, and anything else throws.
        JsonPullParser.State state = jpp.getEventType();
        if (state == JsonPullParser.State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }
        } else if (state == JsonPullParser.State.START_ARRAY) {
            // lookAhead does not consume, so each element's opening event is still there for
            // parseObject; [] returns an empty list.
            while (jpp.lookAhead() != JsonPullParser.State.END_ARRAY) {
                HistoryV2 obj = parseObject(jpp, listener);
                // JSON null elements arrive as null entries in the list.
                localList.add(obj);

            }
            // Reads off the END_ARRAY that the loop only peeked at.
            jpp.getEventType();
            list = localList;
        } else if (state == JsonPullParser.State.START_HASH) {
            throw new JsonFormatException("not started '['!, Do you want the json hash?");
        } else {
            throw new JsonFormatException("not started '['!");
        }
        return list;
    }

    public static HistoryV2 parseObject(JsonPullParser jpp) throws IOException, JsonFormatException {
        return parseObject(jpp, null);
    }

    public static HistoryV2 parseObject(JsonPullParser jpp, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        HistoryV2 obj = null;

        HistoryV2 localObj = new HistoryV2();

        JsonPullParser.State state = jpp.getEventType();
        if (state == JsonPullParser.State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }
            obj = null;
        } else if (state == JsonPullParser.State.START_HASH) {

            OUT: while (true) {
                // A value found where a key should be, such as a number, throws here instead of
                // being read.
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

                // True only when the key was known and its whole value consumed.
                boolean isMatchAny = parseField(jpp, listener, key, localObj);

                if ( !isMatchAny ) {

                    // Required skip: the value of an unknown key is still unread and would
                    // otherwise be seen by the next pass.
                    jpp.discardValue(); // ignore key
                    continue;
                }
            }
            // Fires after END_HASH, so it follows any callbacks UserGen or the converters made
            // while this record's fields were read.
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

    /**
     * Two dispatch styles live here: plain values step onto their value with getEventType before
     * reading, while user and the converted fields are handed the parser still before the value. A
     * repeated key overwrites the earlier one, and an unknown key returns false with nothing
     * consumed.
     */
    public static boolean parseField(JsonPullParser jpp, OnJsonObjectAddListener listener, String key, HistoryV2 localObj) throws IOException, JsonFormatException {
        boolean isMatchAny = true;

        if ("type".equals(key)) {

            jpp.getEventType();
            // Narrowed from long to int by keeping the low 32 bits: 7 stays 7, and 4294967303 also
            // becomes 7.
            localObj.setType((int) (long) jpp.getValueLong());

        } else if ("user".equals(key)) {

            localObj.setUser(com.dravilia.data.model.UserGen.parseObject(jpp, listener));

        } else if ("dravilia_id".equals(key)) {

            jpp.getEventType();
            localObj.setDraviliaId(jpp.getValueLong());

        } else if ("is_locked".equals(key)) {

            jpp.getEventType();
            localObj.setLocked(jpp.getValueBoolean());

        } else if ("version".equals(key)) {

            localObj.setVersion(com.dravilia.data.api.transform.NumberStringConverter.getInstance().parse(jpp, listener));

        } else if ("activity_type".equals(key)) {

            localObj.setActivityType(com.dravilia.data.api.transform.ActivityTypeConverter.getInstance().parse(jpp, listener));

        } else if ("created_at".equals(key)) {

            localObj.setCreatedAt(com.dravilia.data.api.transform.ISO8601DateConverter.getInstance().parse(jpp, listener));

        } else if ("client_type".equals(key)) {

            jpp.getEventType();
            // The same narrowing applies here: -1 stays -1, since the low 32 bits of the long -1
            // are the int -1.
            localObj.setClientType((int) (long) jpp.getValueLong());

        } else {
            isMatchAny = false;
        }

        return isMatchAny;
    }

    public static void writeList(OutputStream out, List<? extends HistoryV2> list) throws IOException {
        // Encodes with the parser's default charset; the writer is flushed downstream but never
        // closed.
        writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), list);
    }

    public static void writeList(Writer out, List<? extends HistoryV2> list) throws IOException {
        // A null list becomes [] here, while writeListOrEmpty called directly would write null.
        if ( list == null ) {
            out.write("[]");
            out.flush();
        } else {
            writeListOrEmpty(out, list);
        }
    }

    public static void writeListOrEmpty(Writer out, List<? extends HistoryV2> list) throws IOException {
        if (list == null) {
            out.write("null");
            out.flush();
        } else {
            int i = 0;

            net.vvakame.util.jsonpullparser.util.JsonUtil.startArray(out);
            for (HistoryV2 obj : list) {
                // Null entries are written as null without ending the array early.
                writeObjectBraced(out, obj);

                // The separator goes only between records: for a list of one, 1<1 fails and none
                // is written.
                if (i + 1 < list.size()) {
                    net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(out);
                }

                i ++;
            }
            net.vvakame.util.jsonpullparser.util.JsonUtil.endArray(out);
            out.flush();
        }
    }

    public static void writeObject(OutputStream out, HistoryV2 obj) throws IOException {
        writeObject(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), obj);
    }

    public static void writeObject(Writer out, HistoryV2 obj) throws IOException {
        // Null becomes {}, which parseObject reads back as a fresh HistoryV2 rather than null.
        if ( obj == null ) {
            out.write("{}");
            out.flush();
        } else {
            writeObjectBraced(out, obj);
        }
    }

    public static void writeObjectBraced(Writer out, HistoryV2 obj) throws IOException {
        if (obj == null) {
            out.write("null");
        } else {
            net.vvakame.util.jsonpullparser.util.JsonUtil.startHash(out);
            writeFields(out, obj);
            net.vvakame.util.jsonpullparser.util.JsonUtil.endHash(out);
            out.flush();
        }
    }

    /**
     * Keys are written in the same order parseField checks them, with a separator before each key
     * but the first; the method always returns true.
     */
    public static boolean writeFields(Writer out, HistoryV2 obj) throws IOException {

        net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(out, "type");
        // Written from the int, the same range parseField narrows to, so a value written here
        // reads back unchanged.
        net.vvakame.util.jsonpullparser.util.JsonUtil.put(out, obj.getType());

        net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(out);
        net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(out, "user");
        com.dravilia.data.model.UserGen.writeObjectBody(out, obj.getUser());

        net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(out);
        net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(out, "dravilia_id");
        net.vvakame.util.jsonpullparser.util.JsonUtil.put(out, obj.getDraviliaId());

        net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(out);
        net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(out, "is_locked");
        net.vvakame.util.jsonpullparser.util.JsonUtil.put(out, obj.isLocked());

        net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(out);
        net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(out, "version");
        com.dravilia.data.api.transform.NumberStringConverter.getInstance().encodeNullToNull(out, obj.getVersion());

        net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(out);
        net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(out, "activity_type");
        com.dravilia.data.api.transform.ActivityTypeConverter.getInstance().encodeNullToNull(out, obj.getActivityType());

        net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(out);
        net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(out, "created_at");
        com.dravilia.data.api.transform.ISO8601DateConverter.getInstance().encodeNullToNull(out, obj.getCreatedAt());

        net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(out);
        net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(out, "client_type");
        // client_type is last, so a further field would need its own separator after it.
        net.vvakame.util.jsonpullparser.util.JsonUtil.put(out, obj.getClientType());

        return true;
    }
}
