/*
 * Converts GetAkerunsResponse objects to and from JSON, as single objects or arrays. parseList
 * feeds each array element to parse. parse reads key after key and lets parseField route them:
 * "dravilia" goes to DraviliaGen.parseDravilia, other keys go to StatusGen, and unclaimed keys are
 * discarded. On output, write and writeList turn a null argument into an empty container, while
 * writeArray and writeObject write null. writeFields always emits the status fields before the
 * "dravilia" object.
 */
package com.dravilia.data.api;

import com.dravilia.data.model.DraviliaGen;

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
 * Reads and writes DraviliaService.GetAkerunsResponse as JSON. The single "dravilia" object goes
 * through DraviliaGen, and the remaining known keys go through StatusGen.
 */
public class GetAkerunsResponseGen {

    public static List<DraviliaService.GetAkerunsResponse> parseList(JsonPullParser p) throws IOException, JsonFormatException {
        return GetAkerunsResponseGen.parseList(p, null);
    }

    /**
     * Reads an array starting at the parser's next token. A JSON null tells the listener about a
     * null and returns null, so an absent list and an empty one give different results.
     */
    public static List<DraviliaService.GetAkerunsResponse> parseList(JsonPullParser p, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        List<DraviliaService.GetAkerunsResponse> result = null;
        List<DraviliaService.GetAkerunsResponse> objList = new ArrayList<>();

        State state = p.getEventType();

        if ( state == JsonPullParser.State.VALUE_NULL ) {
            if ( listener != null ) {
                listener.onAdd(null);
            }
            return result;
        }

        if ( state != JsonPullParser.State.START_ARRAY ) {
            if (state == JsonPullParser.State.START_HASH) {
                throw new JsonFormatException("not started '['!, Do you want the json hash?");
            } else {
                throw new JsonFormatException("not started '['!");
            }
        }

        // lookAhead does not consume the token, so parse itself reads each element's '{' or null.
        // A null element therefore shows up as a null entry in the list.
        while ( p.lookAhead() != JsonPullParser.State.END_ARRAY ) {
            objList.add(GetAkerunsResponseGen.parse(p, listener));
        }

        // Consumes the ']' that ended the loop. Without it, a caller would see ']' as its next
        // token.
        p.getEventType();

        result = objList;

        return result;
    }


    public static DraviliaService.GetAkerunsResponse parse(JsonPullParser p) throws IOException, JsonFormatException {
        return GetAkerunsResponseGen.parse(p, null);
    }

    /**
     * Produces null for a JSON null. For '{' it fills a new object from the keys that follow.
     */
    public static DraviliaService.GetAkerunsResponse parse(JsonPullParser p, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        DraviliaService.GetAkerunsResponse result = null;
        DraviliaService.GetAkerunsResponse rootObj = new DraviliaService.GetAkerunsResponse();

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

        // Runs until '}'. Each key's value must be fully consumed before the next read, or that
        // read would not be a KEY and a format error would follow.
        state = p.getEventType();
        while ( state != JsonPullParser.State.END_HASH ) {

            if ( state != JsonPullParser.State.KEY ) {
                throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
            }

            String fieldName = p.getValueString();

            // Unclaimed keys are skipped value and all, so unknown fields in newer JSON do not
            // break parsing.
            boolean parsed = parseField(p, listener, fieldName, rootObj);
            if (!parsed) {
                p.discardValue();
            }

            state = p.getEventType();
        }

        result = rootObj;

        // The listener hears about this response last, after everything nested inside it.
        if ( listener != null ) {
            listener.onAdd(rootObj);
        }

        return result;
    }

    public static boolean parseField(JsonPullParser p, OnJsonObjectAddListener listener, String fieldName, DraviliaService.GetAkerunsResponse rootObj) throws IOException, JsonFormatException {
        boolean parsed = true;

        // "dravilia" is checked before StatusGen, so this branch takes the key even if StatusGen
        // also handles that name.
        if ("dravilia".equals(fieldName)) {
            // The listener is passed to DraviliaGen.parseDravilia, so a nested object can be reported
            // before this response.
            rootObj.setDravilia(DraviliaGen.parseDravilia(p, listener ) );
        } else if (StatusGen.parseField(p, listener, fieldName, rootObj)) {
        } else {
            // False sends the caller to discardValue for this key.
            parsed = false;
        }

        return parsed;
    }

    public static void writeList(OutputStream out, List<? extends DraviliaService.GetAkerunsResponse> objList) throws IOException {
        Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        GetAkerunsResponseGen.writeList(writer, objList);
    }

    /**
     * A null list is written as an empty array, which differs from writeArray's null.
     */
    public static void writeList(Writer out, List<? extends DraviliaService.GetAkerunsResponse> objList) throws IOException {
        if ( objList == null ) {
            out.write("[]");
            out.flush();
            return;
        }
        GetAkerunsResponseGen.writeArray(out, objList);
    }

    public static void writeArray(Writer out, List<? extends DraviliaService.GetAkerunsResponse> objList) throws IOException {
        // A null list becomes the literal null here.
        if ( objList == null ) {
            out.write("null");
            out.flush();
            return;
        }

        JsonUtil.startArray(out);

        // The size is read once, and items are fetched by index.
        int len=objList.size();
        for (int i=0; i<len; i++) {
            DraviliaService.GetAkerunsResponse item = objList.get(i);
            
            GetAkerunsResponseGen.writeObject(out, item);

            // Commas go only between items. Three items get two commas, after indices 0 and 1.
            if ( i + 1 < len ) {
                JsonUtil.addSeparator(out);
            }
        }

        JsonUtil.endArray(out);
        out.flush();
    }


    public static void write(OutputStream out, DraviliaService.GetAkerunsResponse obj) throws IOException {
        Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        GetAkerunsResponseGen.write(writer, obj);
    }

    /**
     * Writes an empty object for null. A non-null object goes through writeObject, which also
     * flushes.
     */
    public static void write(Writer out, DraviliaService.GetAkerunsResponse obj) throws IOException {
        if ( obj == null ) {
            out.write("{}");
            out.flush();
            return;
        }

        GetAkerunsResponseGen.writeObject(out, obj);
    }

    /**
     * A null object becomes the literal null with no flush. Otherwise the fields are wrapped in
     * braces and the stream is flushed.
     */
    public static void writeObject(Writer out, DraviliaService.GetAkerunsResponse obj) throws IOException {
        if ( obj == null ) {
            out.write("null");
            return;
        }

        JsonUtil.startHash(out);

        GetAkerunsResponseGen.writeFields(out, obj);
        
        JsonUtil.endHash(out);
        out.flush();
    }

    /**
     * StatusGen returns true only when it wrote at least one field, and only then is a comma
     * placed before "dravilia".
     */
    public static boolean writeFields(Writer out, DraviliaService.GetAkerunsResponse obj) throws IOException {
        if (StatusGen.writeFields(out, obj)) {
            JsonUtil.addSeparator(out);
        }

        {
            // Must match the "dravilia" key parseField tests, so output parses back into this field.
            String jsonKey = "dravilia";

            // field type Object
            {
                // A value must follow the key, so DraviliaGen.writeDraviliaObject is relied on to
                // write something even when the field is null.
                JsonUtil.putKey(out, jsonKey);

                DraviliaGen.writeDraviliaObject(out, obj.getDravilia() );
            }
        }
        

        // Always true, since "dravilia" is written every time.
        return true;
    }

}
