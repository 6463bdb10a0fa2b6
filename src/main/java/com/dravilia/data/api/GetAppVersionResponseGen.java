/*
 * Converts GetAppVersionResponse objects to and from JSON, as single objects or arrays. parseList
 * calls parse once per element. parse reads key after key and lets parseField set version_name,
 * version_code and update_url, handing anything else to StatusGen and skipping what nobody claims.
 * The Uri field goes through the UriConverter singleton in both directions. The writing side
 * mirrors the parsing side: null handling in writeList and write, brackets in writeArray and
 * writeObject, and the fields in writeFields, status fields first.
 */
package com.dravilia.data.api;

import com.dravilia.data.api.transform.UriConverter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.JsonPullParser.State;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * Reads and writes DraviliaService.GetAppVersionResponse as JSON. It holds a version name, an int
 * version code and an update Uri, plus the keys StatusGen handles.
 */
public class GetAppVersionResponseGen {

    public static List<DraviliaService.GetAppVersionResponse> parseList(JsonPullParser p) throws IOException, JsonFormatException {
        return GetAppVersionResponseGen.parseList(p, null);
    }

    /**
     * Reads a JSON array of responses. A JSON null returns null instead of a list, after the
     * listener has been told about a null.
     */
    public static List<DraviliaService.GetAppVersionResponse> parseList(JsonPullParser p, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        List<DraviliaService.GetAppVersionResponse> result = null;
        List<DraviliaService.GetAppVersionResponse> objList = new ArrayList<>();

        State state = p.getEventType();

        // State is the imported nested enum, the same values the sibling converters reach through
        // JsonPullParser.State.
        if ( state == State.VALUE_NULL ) {
            if ( listener != null ) {
                listener.onAdd(null);
            }
            return result;
        }

        if ( state != State.START_ARRAY ) {
            if (state == State.START_HASH) {
                throw new JsonFormatException("not started '['!, Do you want the json hash?");
            } else {
                throw new JsonFormatException("not started '['!");
            }
        }

        // Peeking leaves each element's '{' or null for parse to read. A null element is added as
        // null.
        while ( p.lookAhead() != State.END_ARRAY ) {
            objList.add(GetAppVersionResponseGen.parse(p, listener));
        }

        // Consumes the ']' so the parser ends just past the array.
        p.getEventType();

        result = objList;

        return result;
    }


    public static DraviliaService.GetAppVersionResponse parse(JsonPullParser p) throws IOException, JsonFormatException {
        return GetAppVersionResponseGen.parse(p, null);
    }

    /**
     * Returns null for a JSON null. Otherwise it returns a new object with only the fields present
     * in the JSON set.
     */
    public static DraviliaService.GetAppVersionResponse parse(JsonPullParser p, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        DraviliaService.GetAppVersionResponse result = null;
        DraviliaService.GetAppVersionResponse rootObj = new DraviliaService.GetAppVersionResponse();

        State state = p.getEventType();

        if ( state == State.VALUE_NULL ) {
            if ( listener != null ) {
                listener.onAdd(null);
            }
            return result;
        }

        if (state == State.START_HASH) {
        } else if ( state == State.START_ARRAY ) {
            throw new JsonFormatException("not started '{'! Do you want the json array?");
        } else {
            throw new JsonFormatException("not started '{'!");
        }

        // Each iteration expects a KEY, lets parseField or discardValue consume exactly one value,
        // then reads the next event, until '}'.
        state = p.getEventType();
        while ( state != State.END_HASH ) {

            if ( state != State.KEY ) {
                throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
            }

            String fieldName = p.getValueString();

            // Unknown keys have their whole value skipped, so the following read lands on the next
            // key.
            boolean parsed = parseField(p, listener, fieldName, rootObj);
            if (!parsed) {
                p.discardValue();
            }

            state = p.getEventType();
        }

        result = rootObj;

        // The listener is called after all fields, so anything nested is reported before this
        // object.
        if ( listener != null ) {
            listener.onAdd(rootObj);
        }

        return result;
    }

    public static boolean parseField(JsonPullParser p, OnJsonObjectAddListener listener, String fieldName, DraviliaService.GetAppVersionResponse rootObj) throws IOException, JsonFormatException {
        boolean parsed = true;

        if ("version_name".equals(fieldName)) {
            // Scalars step from the key to the value token before reading it.
            p.getEventType();
            rootObj.setVersionName(p.getValueString() );
        } else if ("version_code".equals(fieldName)) {
            p.getEventType();
            // The number is read as a long and narrowed to int, which keeps only the low 32 bits.
            // For example, 4294967297 becomes 1.
            rootObj.setVersionCode((int) p.getValueLong() );
        } else if ("update_url".equals(fieldName)) {
            // No getEventType call comes first: the converter reads the value token itself and
            // receives the listener.
            rootObj.setUpdateUrl(UriConverter.getInstance().parse(p, listener) );
        } else if (StatusGen.parseField(p, listener, fieldName, rootObj)) {
        } else {
            // False tells parse to discard this key's value.
            parsed = false;
        }

        return parsed;
    }

    public static void writeList(OutputStream out, List<? extends DraviliaService.GetAppVersionResponse> objList) throws IOException {
        Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        GetAppVersionResponseGen.writeList(writer, objList);
    }

    /**
     * A null list becomes "[]", unlike writeArray, which writes null.
     */
    public static void writeList(Writer out, List<? extends DraviliaService.GetAppVersionResponse> objList) throws IOException {
        if ( objList == null ) {
            out.write("[]");
            out.flush();
            return;
        }
        GetAppVersionResponseGen.writeArray(out, objList);
    }

    public static void writeArray(Writer out, List<? extends DraviliaService.GetAppVersionResponse> objList) throws IOException {
        // A null list becomes the literal null.
        if ( objList == null ) {
            out.write("null");
            out.flush();
            return;
        }

        JsonUtil.startArray(out);

        // A comma follows every item except the last. Two items give one comma, after i = 0.
        int len=objList.size();
        for (int i=0; i<len; i++) {
            DraviliaService.GetAppVersionResponse item = objList.get(i);
            
            GetAppVersionResponseGen.writeObject(out, item);

            if ( i + 1 < len ) {
                JsonUtil.addSeparator(out);
            }
        }

        JsonUtil.endArray(out);
        out.flush();
    }


    public static void write(OutputStream out, DraviliaService.GetAppVersionResponse obj) throws IOException {
        Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        GetAppVersionResponseGen.write(writer, obj);
    }

    /**
     * A null object is written as an empty object rather than null.
     */
    public static void write(Writer out, DraviliaService.GetAppVersionResponse obj) throws IOException {
        if ( obj == null ) {
            out.write("{}");
            out.flush();
            return;
        }

        GetAppVersionResponseGen.writeObject(out, obj);
    }

    /**
     * Writes null without flushing for a null object. Otherwise it writes the braces around the
     * fields and flushes.
     */
    public static void writeObject(Writer out, DraviliaService.GetAppVersionResponse obj) throws IOException {
        if ( obj == null ) {
            out.write("null");
            return;
        }

        JsonUtil.startHash(out);

        GetAppVersionResponseGen.writeFields(out, obj);
        
        JsonUtil.endHash(out);
        out.flush();
    }

    public static boolean writeFields(Writer out, DraviliaService.GetAppVersionResponse obj) throws IOException {
        // The comma before version_name is needed only when StatusGen actually wrote fields.
        if (StatusGen.writeFields(out, obj)) {
            JsonUtil.addSeparator(out);
        }

        {
            String jsonKey = "version_name";

            // field type String
            {
                JsonUtil.putKey(out, jsonKey);
                // The same key names are written here as parseField tests for, so the output
                // parses back into the same fields.
                JsonUtil.put(out, obj.getVersionName() );
            }
        }
        // The three own fields are always written, so a comma always follows version_name and
        // version_code.
        JsonUtil.addSeparator(out);

        {
            String jsonKey = "version_code";

            // field type int
            {
                JsonUtil.putKey(out, jsonKey);
                JsonUtil.put(out, obj.getVersionCode() );
            }
        }
        JsonUtil.addSeparator(out);

        {
            String jsonKey = "update_url";

            // field type Uri
            {
                JsonUtil.putKey(out, jsonKey);

                // The key is already written, so the converter must write exactly one value,
                // including for a null Uri.
                UriConverter.getInstance().encodeNullToNull(out, obj.getUpdateUrl() );
            }
        }
        

        // Always true, because the three own fields are always written.
        return true;
    }

}
