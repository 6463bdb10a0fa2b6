/*
 * Converts GetAccessesResponse objects to and from JSON, as single objects or arrays. On the
 * reading side, parseList repeats parse for each element. parse loops over the keys and routes
 * each one through parseField: "accesses" goes to AccessGen, other keys are offered to StatusGen,
 * and the rest are skipped. On the writing side, the null-handling entry points feed writeArray or
 * writeObject. writeFields writes the status fields first and then the accesses list under its
 * key.
 */
package com.dravilia.data.api;

import com.dravilia.data.model.AccessGen;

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
 * Reads and writes DraviliaService.GetAccessesResponse as JSON. The "accesses" list goes through
 * AccessGen, and the remaining known keys go through StatusGen.
 */
public class GetAccessesResponseGen {

    public static List<DraviliaService.GetAccessesResponse> parseList(JsonPullParser p) throws IOException, JsonFormatException {
        return GetAccessesResponseGen.parseList(p, null);
    }

    /**
     * Takes the parser positioned before '[' or null. A JSON null produces a null result, not an
     * empty list, after the listener has been told about a null.
     */
    public static List<DraviliaService.GetAccessesResponse> parseList(JsonPullParser p, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        List<DraviliaService.GetAccessesResponse> result = null;
        List<DraviliaService.GetAccessesResponse> objList = new ArrayList<>();

        State state = p.getEventType();

        if ( state == JsonPullParser.State.VALUE_NULL ) {
            if ( listener != null ) {
                listener.onAdd(null);
            }
            return result;
        }

        // Anything other than an array start is rejected. A '{' gets the hint that a single object
        // was probably meant.
        if ( state != JsonPullParser.State.START_ARRAY ) {
            if (state == JsonPullParser.State.START_HASH) {
                throw new JsonFormatException("not started '['!, Do you want the json hash?");
            } else {
                throw new JsonFormatException("not started '['!");
            }
        }

        // Peeking leaves the '{' or null unread for parse. A null element adds a null entry to the
        // list.
        while ( p.lookAhead() != JsonPullParser.State.END_ARRAY ) {
            objList.add(GetAccessesResponseGen.parse(p, listener));
        }

        // Consumes the closing ']' so that whoever reads next starts after this array.
        p.getEventType();

        result = objList;

        return result;
    }


    public static DraviliaService.GetAccessesResponse parse(JsonPullParser p) throws IOException, JsonFormatException {
        return GetAccessesResponseGen.parse(p, null);
    }

    /**
     * Gives null for a JSON null. Otherwise the new object gets only the fields whose keys appear
     * in the JSON.
     */
    public static DraviliaService.GetAccessesResponse parse(JsonPullParser p, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        DraviliaService.GetAccessesResponse result = null;
        DraviliaService.GetAccessesResponse rootObj = new DraviliaService.GetAccessesResponse();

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

        // Loops key by key until '}'. parseField or discardValue must consume exactly one value
        // per key, or the next read would not be a KEY and the loop would throw.
        state = p.getEventType();
        while ( state != JsonPullParser.State.END_HASH ) {

            if ( state != JsonPullParser.State.KEY ) {
                throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
            }

            String fieldName = p.getValueString();

            // A false result means the key was unknown, and its value, whether scalar, array or
            // object, is skipped whole.
            boolean parsed = parseField(p, listener, fieldName, rootObj);
            if (!parsed) {
                p.discardValue();
            }

            state = p.getEventType();
        }

        result = rootObj;

        // The callback runs after the fields, so elements parsed from "accesses" reach the
        // listener before this response does.
        if ( listener != null ) {
            listener.onAdd(rootObj);
        }

        return result;
    }

    public static boolean parseField(JsonPullParser p, OnJsonObjectAddListener listener, String fieldName, DraviliaService.GetAccessesResponse rootObj) throws IOException, JsonFormatException {
        boolean parsed = true;

        // No getEventType call comes first here: AccessGen.parseList is left to read the value's
        // opening token itself.
        if ("accesses".equals(fieldName)) {
            rootObj.setAccesses(AccessGen.parseList(p, listener ) );
        } else if (StatusGen.parseField(p, listener, fieldName, rootObj)) {
        } else {
            // Signals parse to discard the value of this key.
            parsed = false;
        }

        return parsed;
    }

    public static void writeList(OutputStream out, List<? extends DraviliaService.GetAccessesResponse> objList) throws IOException {
        Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        GetAccessesResponseGen.writeList(writer, objList);
    }

    /**
     * A null list becomes an empty array rather than null.
     */
    public static void writeList(Writer out, List<? extends DraviliaService.GetAccessesResponse> objList) throws IOException {
        if ( objList == null ) {
            out.write("[]");
            out.flush();
            return;
        }
        GetAccessesResponseGen.writeArray(out, objList);
    }

    public static void writeArray(Writer out, List<? extends DraviliaService.GetAccessesResponse> objList) throws IOException {
        // Unlike writeList, a null list is written as the JSON null.
        if ( objList == null ) {
            out.write("null");
            out.flush();
            return;
        }

        JsonUtil.startArray(out);

        int len=objList.size();
        for (int i=0; i<len; i++) {
            DraviliaService.GetAccessesResponse item = objList.get(i);
            
            GetAccessesResponseGen.writeObject(out, item);

            // A comma goes between items but not after the last one. With two items, only i = 0 is
            // followed by a separator.
            if ( i + 1 < len ) {
                JsonUtil.addSeparator(out);
            }
        }

        JsonUtil.endArray(out);
        out.flush();
    }


    public static void write(OutputStream out, DraviliaService.GetAccessesResponse obj) throws IOException {
        Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        GetAccessesResponseGen.write(writer, obj);
    }

    /**
     * A null object is written as an empty object, whereas writeObject writes null.
     */
    public static void write(Writer out, DraviliaService.GetAccessesResponse obj) throws IOException {
        if ( obj == null ) {
            out.write("{}");
            out.flush();
            return;
        }

        GetAccessesResponseGen.writeObject(out, obj);
    }

    /**
     * Writes null for a null object without flushing. For a real object it writes the braces and
     * flushes after the '}'.
     */
    public static void writeObject(Writer out, DraviliaService.GetAccessesResponse obj) throws IOException {
        if ( obj == null ) {
            out.write("null");
            return;
        }

        JsonUtil.startHash(out);

        GetAccessesResponseGen.writeFields(out, obj);
        
        JsonUtil.endHash(out);
        out.flush();
    }

    public static boolean writeFields(Writer out, DraviliaService.GetAccessesResponse obj) throws IOException {
        // A comma is needed only if StatusGen actually wrote fields, since "accesses" follows
        // them.
        if (StatusGen.writeFields(out, obj)) {
            JsonUtil.addSeparator(out);
        }

        {
            String jsonKey = "accesses";

            // field type List
            {
                // The key is already on the output, so writeListBody has to produce exactly one
                // JSON value for the result to stay valid.
                JsonUtil.putKey(out, jsonKey);

                AccessGen.writeListBody(out, obj.getAccesses() );
            }
        }
        

        // Always true, because "accesses" is always written.
        return true;
    }

}
