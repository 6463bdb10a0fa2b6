/*
 * Converts KeyShareRequest objects to and from JSON with jsonpullparser. parseList and parseObject
 * walk the parser's events and give each key to parseField, which reads plain values itself and
 * leaves role, key type and both dates to converter instances. An optional listener learns of each
 * finished request and of JSON nulls found in place of a list or request. Writing goes from
 * writeList through writeListOrEmpty and writeObjectBraced to writeFields, with each outer layer
 * settling what a null list or request becomes. All methods are static; the only state is the
 * parser or writer supplied.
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

public class KeyShareRequestGen {

    /**
     * The caller builds the parser; the listener-free form passes null on.
     */
    public static List<KeyShareRequest> parseList(JsonPullParser jpp) throws IOException, JsonFormatException {
        return parseList(jpp, null);
    }

    public static List<KeyShareRequest> parseList(JsonPullParser jpp, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        List<KeyShareRequest> list = null;
        List<KeyShareRequest> localList = new ArrayList<>();

        // An array is read, JSON null returns null after notifying the listener, and a hash or any
        // other value throws.
        JsonPullParser.State state = jpp.getEventType();
        if (state == JsonPullParser.State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }
        } else if (state == JsonPullParser.State.START_ARRAY) {
            // The peek keeps each element's opening event for parseObject; for [] no element is
            // read and an empty list comes back.
            while (jpp.lookAhead() != JsonPullParser.State.END_ARRAY) {
                KeyShareRequest obj = parseObject(jpp, listener);
                // An element given as JSON null is kept as a null entry.
                localList.add(obj);

            }
            // Takes the END_ARRAY off the stream so the parser ends after the array.
            jpp.getEventType();
            list = localList;
        } else if (state == JsonPullParser.State.START_HASH) {
            throw new JsonFormatException("not started '['!, Do you want the json hash?");
        } else {
            throw new JsonFormatException("not started '['!");
        }
        return list;
    }

    public static KeyShareRequest parseObject(JsonPullParser jpp) throws IOException, JsonFormatException {
        return parseObject(jpp, null);
    }

    public static KeyShareRequest parseObject(JsonPullParser jpp, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        KeyShareRequest obj = null;

        // Keys missing from the JSON leave this request with the values of a new instance.
        KeyShareRequest localObj = new KeyShareRequest();

        JsonPullParser.State state = jpp.getEventType();
        if (state == JsonPullParser.State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }
            obj = null;
        } else if (state == JsonPullParser.State.START_HASH) {

            OUT: while (true) {
                // Every pass needs a KEY or the closing END_HASH; any other event throws.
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

                // False here means the value after the key is still unread.
                boolean isMatchAny = parseField(jpp, listener, key, localObj);

                if ( !isMatchAny ) {

                    // Without this skip the unread value would meet the next pass and cause a
                    // throw.
                    jpp.discardValue(); // ignore key
                    continue;
                }
            }
            // Called only after END_HASH, so the request handed over carries every field read from
            // the JSON.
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
     * id, dravilia_id and url call jpp.b() before reading. Converter fields receive the parser
     * directly. Unknown keys return false, and a repeated key replaces the earlier value.
     */
    public static boolean parseField(JsonPullParser jpp, OnJsonObjectAddListener listener, String key, KeyShareRequest localObj) throws IOException, JsonFormatException {
        boolean isMatchAny = true;

        if ("id".equals(key)) {

            jpp.getEventType();
            localObj.setId(jpp.getValueLong());

        } else if ("dravilia_id".equals(key)) {

            jpp.getEventType();
            localObj.setDraviliaId(jpp.getValueLong());

        } else if ("role".equals(key)) {

            // The listener goes to the converter as well, so any calls it makes during decoding
            // come before parseObject reports the finished request.
            localObj.setRole(com.dravilia.data.api.transform.UserRoleConverter.getInstance().parse(jpp, listener));

        } else if ("key_type".equals(key)) {

            localObj.setKeyType(com.dravilia.data.api.transform.KeyTypeConverter.getInstance().parse(jpp, listener));

        } else if ("start_date".equals(key)) {

            // start_date and end_date share one converter, so both use the same date format when
            // read and when written.
            localObj.setStartDate(com.dravilia.data.api.transform.ISO8601DateConverter.getInstance().parse(jpp, listener));

        } else if ("end_date".equals(key)) {

            localObj.setEndDate(com.dravilia.data.api.transform.ISO8601DateConverter.getInstance().parse(jpp, listener));

        } else if ("url".equals(key)) {

            jpp.getEventType();
            localObj.setUrl(jpp.getValueString());

        } else {
            isMatchAny = false;
        }

        return isMatchAny;
    }

    public static void writeList(OutputStream out, List<? extends KeyShareRequest> list) throws IOException {
        // Encodes with the parser's default charset; the writer is flushed downstream but not
        // closed, so the caller still owns the stream.
        writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), list);
    }

    public static void writeList(Writer out, List<? extends KeyShareRequest> list) throws IOException {
        // A null list becomes [] here, while writeListOrEmpty called directly writes null.
        if ( list == null ) {
            out.write("[]");
            out.flush();
        } else {
            writeListOrEmpty(out, list);
        }
    }

    public static void writeListOrEmpty(Writer out, List<? extends KeyShareRequest> list) throws IOException {
        if (list == null) {
            out.write("null");
            out.flush();
        } else {
            int i = 0;

            net.vvakame.util.jsonpullparser.util.JsonUtil.startArray(out);
            for (KeyShareRequest obj : list) {
                // A null entry is written as null and reads back as a null entry through
                // parseList.
                writeObjectBraced(out, obj);

                // Separator test: with four requests i runs 0 to 3, and 1<4, 2<4 and 3<4 hold
                // while 4<4 fails, giving three separators.
                if (i + 1 < list.size()) {
                    net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(out);
                }

                i ++;
            }
            net.vvakame.util.jsonpullparser.util.JsonUtil.endArray(out);
            out.flush();
        }
    }

    public static void writeObject(OutputStream out, KeyShareRequest obj) throws IOException {
        writeObject(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), obj);
    }

    public static void writeObject(Writer out, KeyShareRequest obj) throws IOException {
        // Null becomes {}, which parses back as a fresh KeyShareRequest rather than null.
        if ( obj == null ) {
            out.write("{}");
            out.flush();
        } else {
            writeObjectBraced(out, obj);
        }
    }

    public static void writeObjectBraced(Writer out, KeyShareRequest obj) throws IOException {
        // Written without a flush; writeListOrEmpty flushes after its loop.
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
     * Key order is fixed: id, dravilia_id, role, key_type, start_date, end_date, url. JsonUtil.e
     * precedes every field but the first. Always returns true.
     */
    public static boolean writeFields(Writer out, KeyShareRequest obj) throws IOException {

        net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(out, "id");
        net.vvakame.util.jsonpullparser.util.JsonUtil.put(out, obj.getId());

        net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(out);
        net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(out, "dravilia_id");
        net.vvakame.util.jsonpullparser.util.JsonUtil.put(out, obj.getDraviliaId());

        net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(out);
        net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(out, "role");
        com.dravilia.data.api.transform.UserRoleConverter.getInstance().encodeNullToNull(out, obj.getRole());

        net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(out);
        net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(out, "key_type");
        com.dravilia.data.api.transform.KeyTypeConverter.getInstance().encodeNullToNull(out, obj.getKeyType());

        net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(out);
        net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(out, "start_date");
        com.dravilia.data.api.transform.ISO8601DateConverter.getInstance().encodeNullToNull(out, obj.getStartDate());

        net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(out);
        net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(out, "end_date");
        com.dravilia.data.api.transform.ISO8601DateConverter.getInstance().encodeNullToNull(out, obj.getEndDate());

        net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(out);
        net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(out, "url");
        // url is the last key, so no separator follows it before the closing brace.
        net.vvakame.util.jsonpullparser.util.JsonUtil.put(out, obj.getUrl());

        // Each of the seven keys written above has a matching parseField branch, so a written
        // request parses back with the same fields.
        return true;
    }
}
