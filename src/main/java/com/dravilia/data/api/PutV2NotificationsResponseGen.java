/*
 * Reads and writes DraviliaService.PutV2NotificationsResponse as JSON, with a pull parser on the
 * way in and JsonUtil on the way out. parseList steps through an array and calls parse once per
 * element. parse reads key after key and passes each to parseField, which handles "jppHack" itself
 * and offers any other key to StatusGen; values of unclaimed keys are skipped. For output, the
 * stream methods wrap an OutputStream in a writer, writeBody puts braces around one object, and
 * writeFields writes StatusGen's fields ahead of "jppHack". Each parse call expects the parser
 * just before the value's first token and consumes the value through its closing token.
 */
package com.dravilia.data.api;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * Reads and writes DraviliaService.PutV2NotificationsResponse as JSON. Shared fields go through
 * StatusGen; only "jppHack" is handled here.
 */
public class PutV2NotificationsResponseGen {

    /**
     * Delegates with a null listener, so parsing happens without onAdd callbacks.
     */
    public static List<DraviliaService.PutV2NotificationsResponse> parseList(JsonPullParser jpp) throws java.io.IOException, JsonFormatException {
        return parseList(jpp, null);
    }

    public static List<DraviliaService.PutV2NotificationsResponse> parseList(JsonPullParser jpp, final OnJsonObjectAddListener onJsonObjectParsedListener) throws java.io.IOException, JsonFormatException {
        final List<DraviliaService.PutV2NotificationsResponse> _result = new java.util.ArrayList<DraviliaService.PutV2NotificationsResponse>();
        // This read consumes the opening token, so the parser must be placed right before '[' or a
        // JSON null.
        JsonPullParser.State _state = jpp.getEventType();
        // JSON null gives null, not an empty list, and a listener is still told with onAdd(null).
        if(_state == JsonPullParser.State.VALUE_NULL) {
            if(onJsonObjectParsedListener != null) {
                onJsonObjectParsedListener.onAdd(null);
            }
            return null;
        }
        if( _state == JsonPullParser.State.START_ARRAY ) {
            // lookAhead only peeks, so the closing ']' stays unread while parse consumes one full
            // element per pass. With "[]" no element is parsed and an empty list comes back.
            while(jpp.lookAhead() != JsonPullParser.State.END_ARRAY) {
                _result.add(parse(jpp, onJsonObjectParsedListener));
            }
        } else if( _state == JsonPullParser.State.START_HASH ) {
            // An object where an array is required fails with a hint; parse is the method for a
            // single object.
            throw new JsonFormatException("not started '['!, Do you want the json hash?");
        } else {
            throw new JsonFormatException("not started '['!");
        }
        // Consumes the ']' that was only peeked, leaving the parser positioned after the array.
        jpp.getEventType();
        return _result;
    }

    public static DraviliaService.PutV2NotificationsResponse parse(final JsonPullParser jpp) throws java.io.IOException, JsonFormatException {
        return parse(jpp, null);
    }

    public static DraviliaService.PutV2NotificationsResponse parse(final JsonPullParser jpp, final OnJsonObjectAddListener onJsonObjectParsedListener) throws java.io.IOException, JsonFormatException {
        final DraviliaService.PutV2NotificationsResponse _value = new DraviliaService.PutV2NotificationsResponse();
        JsonPullParser.State _state = jpp.getEventType();
        // Null input yields null plus onAdd(null); the object created above is not used.
        if(_state == JsonPullParser.State.VALUE_NULL) {
            if(onJsonObjectParsedListener != null) {
                onJsonObjectParsedListener.onAdd(null);
            }
            return null;
        }
        if( _state == JsonPullParser.State.START_HASH ) {
            // valid
        } else if( _state == JsonPullParser.State.START_ARRAY ) {
            throw new JsonFormatException("not started '{'! Do you want the json array?");
        } else {
            throw new JsonFormatException("not started '{'!");
        }
        // The loop consumes a KEY on each pass and leaves the value for parseField or
        // discardValue, so the next read is the next key or the '}'. Example:
        // {"jppHack":false,"y":[1,2]} sets jppHack to false, then the array under "y" is skipped.
        while( (_state=jpp.getEventType()) != JsonPullParser.State.END_HASH ) {
            if(_state != JsonPullParser.State.KEY) {
                // Only keys are valid at this point, so any other state rejects the input and
                // names the state it found.
                throw new JsonFormatException("expect KEY. we got unexpected value. " + _state);
            }
            final String _key = jpp.getValueString();
            if( parseField( jpp, onJsonObjectParsedListener, _key, _value ) ) {
                continue;
            }
            // Reached when no handler knows the key; skipping its value keeps the parser aligned
            // for the next key.
            jpp.discardValue();
        }
        // Called after the closing brace is reached, so the listener gets a fully filled object;
        // parseList triggers this once per element, in order.
        if(onJsonObjectParsedListener != null) {
            onJsonObjectParsedListener.onAdd(_value);
        }
        return _value;
    }

    public static boolean parseField(final JsonPullParser jpp, final OnJsonObjectAddListener onJsonObjectParsedListener, final String _key, DraviliaService.PutV2NotificationsResponse _value) throws java.io.IOException, JsonFormatException {
        // A true return means the key's value was consumed. A false return means the value is
        // still waiting and the caller has to discard it.
        if("jppHack".equals(_key)) {
            // Moves past the KEY onto its value before reading it as a boolean.
            jpp.getEventType();
            _value.setJppHack(jpp.getValueBoolean());
        } else if(!StatusGen.parseField(jpp, onJsonObjectParsedListener, _key, _value)) {
            return false;
        }
        return true;
    }

    public static void writeList(final OutputStream out, final List<? extends DraviliaService.PutV2NotificationsResponse> _list) throws java.io.IOException {
        // Encodes with the parser's default charset and only flushes, leaving the underlying
        // stream open for the caller.
        final Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        writeList(writer, _list);
    }

    public static void writeList(final Writer writer, final List<? extends DraviliaService.PutV2NotificationsResponse> _list) throws java.io.IOException{
        if( _list == null ) {
            // Null here is written as "[]"; writeListBody would write "null" instead.
            writer.write("[]");
            writer.flush();
        } else {
            writeListBody(writer, _list);
        }
    }

    public static void writeListBody(final Writer writer, final List<? extends DraviliaService.PutV2NotificationsResponse> _list) throws java.io.IOException{
        if( _list == null ) {
            writer.write("null");
            writer.flush();
            return ;
        }

        JsonUtil.startArray(writer);
        
        final int _size = _list.size();
        // A comma goes between elements only. Two elements give [a,b], and an empty list gives [].
        for (int i = 0; i < _size; i++) {
            writeBody(writer,_list.get(i));
            if( i+1 < _size ) {
                JsonUtil.addSeparator(writer);
            }
        }

        JsonUtil.endArray(writer);
        
        writer.flush();
    }


    public static void write(final OutputStream out, final DraviliaService.PutV2NotificationsResponse _value) throws java.io.IOException {
        final Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        write(writer, _value);
    }

    public static void write(final Writer writer, final DraviliaService.PutV2NotificationsResponse _value) throws java.io.IOException{
        if( _value == null ) {
            // Null turns into "{}" here, in contrast to the "null" that writeBody writes.
            writer.write("{}");
            writer.flush();
        } else {
            PutV2NotificationsResponseGen.writeBody(writer, _value);
        }
    }

    /**
     * writeFields() のラッパー.
     * 配列の中に含まれる要素の場合は、この関数を使わなければならない.
     * 普通にフィールドの一部として書き出す場合は writeFields() を使う.
     */
    public static void writeBody(final Writer writer, final DraviliaService.PutV2NotificationsResponse _value) throws java.io.IOException{
        if( _value == null ) {
            // No flush happens on this branch; a surrounding writeListBody flushes after ']'.
            writer.write("null");
            return ;
        }
    
        JsonUtil.startHash(writer);
        writeFields(writer, _value);
        JsonUtil.endHash(writer);
        writer.flush();
    }

    /**
     * フィールドを書き出す.
     */
    public static boolean writeFields(final Writer writer, final DraviliaService.PutV2NotificationsResponse _value) throws java.io.IOException{
        // A comma is added only when StatusGen.writeFields returns true, to separate its output
        // from "jppHack".
        if( StatusGen.writeFields(writer, _value) ) {
            JsonUtil.addSeparator(writer);
        }
        JsonUtil.putKey(writer, "jppHack");
        JsonUtil.put(writer, _value.isJppHack() );
    
        // Returns true unconditionally because "jppHack" is always written, so a caller appending
        // more fields knows to add a comma first.
        return true;
    }
}
