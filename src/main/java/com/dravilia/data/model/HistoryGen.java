/*
 * Converts History records to and from JSON with jsonpullparser. parseList and parseObject walk
 * the parser's events and pass each key to parseField, which fills the record directly or through
 * converter instances and UserGen for nested values. An optional listener is told of each finished
 * record and of JSON nulls met where a list or record was expected. Writing runs from writeList
 * through writeListOrEmpty and writeObjectBraced to writeFields: the outer layers decide what a
 * null list or record becomes, and writeFields emits the seven keys. All methods are static, and
 * the only state is the parser or writer handed in.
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

public class HistoryGen {

    /**
     * Needs a parser the caller has built, for example with JsonPullParser.newParser(json); the
     * listener is passed on as null.
     */
    public static List<History> parseList(JsonPullParser jpp) throws IOException, JsonFormatException {
        return parseList(jpp, null);
    }

    public static List<History> parseList(JsonPullParser jpp, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        List<History> list = null;
        List<History> localList = new ArrayList<>();

        // JSON null returns null and tells the listener; a hash or bare value throws, so a single
        // record must go through parseObject instead.
        JsonPullParser.State state = jpp.getEventType();
        if (state == JsonPullParser.State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }
        } else if (state == JsonPullParser.State.START_ARRAY) {
            // Peeking leaves each element's opening event for parseObject; an empty array gives an
            // empty list, not null.
            while (jpp.lookAhead() != JsonPullParser.State.END_ARRAY) {
                History obj = parseObject(jpp, listener);
                localList.add(obj);

            }
            // Consumes the END_ARRAY left in place by lookAhead, so the parser ends just past the
            // array.
            jpp.getEventType();
            list = localList;
        } else if (state == JsonPullParser.State.START_HASH) {
            throw new JsonFormatException("not started '['!, Do you want the json hash?");
        } else {
            throw new JsonFormatException("not started '['!");
        }
        return list;
    }

    public static History parseObject(JsonPullParser jpp) throws IOException, JsonFormatException {
        return parseObject(jpp, null);
    }

    public static History parseObject(JsonPullParser jpp, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        History obj = null;

        // Keys that never appear in the JSON leave this record with the values a new instance has.
        History localObj = new History();

        JsonPullParser.State state = jpp.getEventType();
        if (state == JsonPullParser.State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }
            obj = null;
        } else if (state == JsonPullParser.State.START_HASH) {

            OUT: while (true) {
                // Each pass reads exactly one event: END_HASH ends the record, KEY continues, and
                // anything else throws.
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

                // parseField must leave the parser after the whole value, nested user included;
                // otherwise the next pass finds no KEY and throws.
                boolean isMatchAny = parseField(jpp, listener, key, localObj);

                if ( !isMatchAny ) {

                    // Skipping is needed because parseField read nothing for this key; without it
                    // the value would be taken for the next key.
                    jpp.discardValue(); // ignore key
                    continue;
                }
            }
            // Reported only after END_HASH, once every field present in the JSON is set.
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
     * Converter-backed fields and user receive the parser positioned before their value. dravilia_id
     * and is_locked call jpp.b() themselves first. Keep that split when adding a field. Unknown
     * keys return false, and a repeated key overwrites the earlier one.
     */
    public static boolean parseField(JsonPullParser jpp, OnJsonObjectAddListener listener, String key, History localObj) throws IOException, JsonFormatException {
        boolean isMatchAny = true;

        if ("type".equals(key)) {

            localObj.setType(com.dravilia.data.api.transform.HistoryTypeConverter.getInstance().parse(jpp, listener));

        } else if ("user".equals(key)) {

            // The listener is handed down to UserGen, so anything it reports for the nested user
            // arrives before this record's own callback.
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

        } else {
            // Nothing is consumed for an unknown key; parseObject discards its value.
            isMatchAny = false;
        }

        return isMatchAny;
    }

    public static void writeList(OutputStream out, List<? extends History> list) throws IOException {
        // Encodes with the parser's default charset; the writer is flushed downstream but never
        // closed, so the stream stays the caller's.
        writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), list);
    }

    public static void writeList(Writer out, List<? extends History> list) throws IOException {
        // Null becomes [] here, while writeListOrEmpty called directly writes null instead, so the
        // two entry points differ only for a null list.
        if ( list == null ) {
            out.write("[]");
            out.flush();
        } else {
            writeListOrEmpty(out, list);
        }
    }

    public static void writeListOrEmpty(Writer out, List<? extends History> list) throws IOException {
        if (list == null) {
            out.write("null");
            out.flush();
        } else {
            int i = 0;

            net.vvakame.util.jsonpullparser.util.JsonUtil.startArray(out);
            for (History obj : list) {
                // A null element is written as null by writeObjectBraced and comes back as a null
                // entry from parseList.
                writeObjectBraced(out, obj);

                // Separators fall only between records: with two records i is 0 then 1, and only
                // 1<2 holds, so one separator is written and none trails.
                if (i + 1 < list.size()) {
                    net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(out);
                }

                i ++;
            }
            net.vvakame.util.jsonpullparser.util.JsonUtil.endArray(out);
            out.flush();
        }
    }

    public static void writeObject(OutputStream out, History obj) throws IOException {
        writeObject(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), obj);
    }

    public static void writeObject(Writer out, History obj) throws IOException {
        // Null becomes {}, which parses back as a fresh History rather than null.
        if ( obj == null ) {
            out.write("{}");
            out.flush();
        } else {
            writeObjectBraced(out, obj);
        }
    }

    public static void writeObjectBraced(Writer out, History obj) throws IOException {
        if (obj == null) {
            // Written without a flush; writeListOrEmpty flushes once its loop ends.
            out.write("null");
        } else {
            net.vvakame.util.jsonpullparser.util.JsonUtil.startHash(out);
            writeFields(out, obj);
            net.vvakame.util.jsonpullparser.util.JsonUtil.endHash(out);
            out.flush();
        }
    }

    /**
     * Fixed key order: type, user, dravilia_id, is_locked, version, activity_type, created_at.
     * JsonUtil.e precedes each field but the first. Always returns true.
     */
    public static boolean writeFields(Writer out, History obj) throws IOException {

        net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(out, "type");
        com.dravilia.data.api.transform.HistoryTypeConverter.getInstance().encodeNullToNull(out, obj.getType());

        net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(out);
        net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(out, "user");
        // The nested user is written by UserGen.writeObjectBody and read back by
        // UserGen.parseObject, so those two must keep agreeing for a record to round-trip.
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

        // Each key written above has a parseField branch, so a written record parses back with the
        // same seven fields.
        return true;
    }
}
