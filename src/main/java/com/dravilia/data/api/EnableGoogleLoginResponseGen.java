/*
 * Converts EnableGoogleLoginResponse objects to and from JSON through a pull parser, either as
 * single objects or as arrays of them. parseList calls parse once per element. parse walks the
 * keys of one object and passes each key to parseField, which sets jppHack itself and hands any
 * other key to StatusGen.parseField. A key that neither of them claims is skipped. On output,
 * writeList and write decide what a null argument becomes, writeArray and writeObject add the
 * brackets, and writeFields emits the StatusGen fields before jppHack.
 */
package com.dravilia.data.api;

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
 * Reads and writes DraviliaService.EnableGoogleLoginResponse as JSON. The status keys are handled by
 * StatusGen, and the "jppHack" key is handled here, all on one object.
 */
public class EnableGoogleLoginResponseGen {

    public static List<DraviliaService.EnableGoogleLoginResponse> parseList(JsonPullParser p) throws IOException, JsonFormatException {
        return EnableGoogleLoginResponseGen.parseList(p, null);
    }

    /**
     * Expects the parser to be just before a '[' or a JSON null. On null it tells the listener
     * about a null and returns null rather than an empty list, so callers must handle both
     * results.
     */
    public static List<DraviliaService.EnableGoogleLoginResponse> parseList(JsonPullParser p, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        List<DraviliaService.EnableGoogleLoginResponse> result = null;
        List<DraviliaService.EnableGoogleLoginResponse> objList = new ArrayList<DraviliaService.EnableGoogleLoginResponse>();

        State state = p.getEventType();

        if ( state == JsonPullParser.State.VALUE_NULL ) {
            if ( listener != null ) {
                listener.onAdd(null);
            }
            return result;
        }

        // A '{' gets its own message because passing one object where an array is wanted is the
        // likely mismatch.
        if ( state != JsonPullParser.State.START_ARRAY ) {
            if (state == JsonPullParser.State.START_HASH) {
                throw new JsonFormatException("not started '['!, Do you want the json hash?");
            } else {
                throw new JsonFormatException("not started '['!");
            }
        }

        // lookAhead peeks without consuming, so parse still reads each element's opening token
        // itself. An element that is JSON null comes back from parse as null, so the list can
        // contain nulls.
        while ( p.lookAhead() != JsonPullParser.State.END_ARRAY ) {
            objList.add(EnableGoogleLoginResponseGen.parse(p, listener));
        }

        // Consumes the ']' so that the parser stops just past this array, where an enclosing
        // object's loop expects its next key or its '}'.
        p.getEventType();

        result = objList;

        return result;
    }


    public static DraviliaService.EnableGoogleLoginResponse parse(JsonPullParser p) throws IOException, JsonFormatException {
        return EnableGoogleLoginResponseGen.parse(p, null);
    }

    /**
     * Returns null for a JSON null. Otherwise it returns a new object in which any field absent
     * from the JSON keeps whatever value the constructor gave it.
     */
    public static DraviliaService.EnableGoogleLoginResponse parse(JsonPullParser p, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        DraviliaService.EnableGoogleLoginResponse result = null;
        DraviliaService.EnableGoogleLoginResponse rootObj = new DraviliaService.EnableGoogleLoginResponse();

        State state = p.getEventType();

        if ( state == JsonPullParser.State.VALUE_NULL ) {
            if ( listener != null ) {
                listener.onAdd(null);
            }
            return result;
        }

        if (state == JsonPullParser.State.START_HASH) {
        } else if ( state == JsonPullParser.State.START_ARRAY ) {
            throw new JsonFormatException("not started '{'! Do you want the json array?");
        } else {
            throw new JsonFormatException("not started '{'!");
        }

        // Each pass reads one KEY and lets parseField consume that key's value, then reads the
        // next event. Reaching '}' ends the object, and any token other than a KEY is a format
        // error.
        state = p.getEventType();
        while ( state != JsonPullParser.State.END_HASH ) {

            if ( state != JsonPullParser.State.KEY ) {
                throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
            }

            String fieldName = p.getValueString();

            // A value that no handler claims is discarded whole, nested arrays and objects
            // included, so the loop stays on key boundaries. A key that repeats is handled again
            // each time it appears.
            boolean parsed = parseField(p, listener, fieldName, rootObj);
            if (!parsed) {
                p.discardValue();
            }

            state = p.getEventType();
        }

        result = rootObj;

        // The listener is told about this object only after all of its fields have been read, so
        // any object nested inside it is reported first.
        if ( listener != null ) {
            listener.onAdd(rootObj);
        }

        return result;
    }

    public static boolean parseField(JsonPullParser p, OnJsonObjectAddListener listener, String fieldName, DraviliaService.EnableGoogleLoginResponse rootObj) throws IOException, JsonFormatException {
        boolean parsed = true;

        // jppHack is tested before StatusGen gets a turn, so this branch would take the key even
        // if StatusGen also knew a key of that name.
        if ("jppHack".equals(fieldName)) {
            // Moves from the key to its value token before the value is read as a boolean.
            p.getEventType();
            rootObj.setJppHack(p.getValueBoolean() );
        } else if (com.dravilia.data.api.StatusGen.parseField(p, listener, fieldName, rootObj)) {
        } else {
            // Returning false makes parse discard the value. Without the discard, the parser would
            // be left sitting on an unread value.
            parsed = false;
        }

        return parsed;
    }

    public static void writeList(OutputStream out, List<? extends DraviliaService.EnableGoogleLoginResponse> objList) throws IOException {
        Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        EnableGoogleLoginResponseGen.writeList(writer, objList);
    }

    /**
     * A null list is written as an empty array, whereas writeArray writes the literal null.
     */
    public static void writeList(Writer out, List<? extends DraviliaService.EnableGoogleLoginResponse> objList) throws IOException {
        if ( objList == null ) {
            out.write("[]");
            out.flush();
            return;
        }
        EnableGoogleLoginResponseGen.writeArray(out, objList);
    }

    public static void writeArray(Writer out, List<? extends DraviliaService.EnableGoogleLoginResponse> objList) throws IOException {
        if ( objList == null ) {
            out.write("null");
            out.flush();
            return;
        }

        JsonUtil.startArray(out);

        // A separator goes only between items. For three items it is written after index 0 and
        // after index 1, never after the last.
        int i=0, len=objList.size();
        for ( ; i<len; i++) {
            DraviliaService.EnableGoogleLoginResponse item = objList.get(i);
            
            EnableGoogleLoginResponseGen.writeObject(out, item);

            if ( i + 1 < len ) {
                JsonUtil.addSeparator(out);
            }
        }

        JsonUtil.endArray(out);
        out.flush();
    }


    public static void write(OutputStream out, DraviliaService.EnableGoogleLoginResponse obj) throws IOException {
        Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        EnableGoogleLoginResponseGen.write(writer, obj);
    }

    /**
     * A null object is written as an empty object, whereas writeObject writes null and does not
     * flush.
     */
    public static void write(Writer out, DraviliaService.EnableGoogleLoginResponse obj) throws IOException {
        if ( obj == null ) {
            out.write("{}");
            out.flush();
            return;
        }

        EnableGoogleLoginResponseGen.writeObject(out, obj);
    }

    public static void writeObject(Writer out, DraviliaService.EnableGoogleLoginResponse obj) throws IOException {
        if ( obj == null ) {
            out.write("null");
            return;
        }

        JsonUtil.startHash(out);

        EnableGoogleLoginResponseGen.writeFields(out, obj);
        
        JsonUtil.endHash(out);
        out.flush();
    }

    /**
     * A true result from StatusGen means it wrote at least one field, so a comma must come before
     * jppHack. This method returns true unconditionally, because jppHack is always written.
     */
    public static boolean writeFields(Writer out, DraviliaService.EnableGoogleLoginResponse obj) throws IOException {
        if (StatusGen.writeFields(out, obj)) {
            JsonUtil.addSeparator(out);
        }

        {
            String jsonKey = "jppHack";

            {
                JsonUtil.putKey(out, jsonKey);
                JsonUtil.put(out, obj.isJppHack() );
            }
        }

        return true;
    }

}
