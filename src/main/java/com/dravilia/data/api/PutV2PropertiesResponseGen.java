/*
 * Maps DraviliaService.PutV2PropertiesResponse to and from JSON, reading through a pull parser and
 * writing with JsonUtil. parseList consumes an array by calling parse for each element. parse then
 * iterates over the object's keys, giving each to parseField. parseField handles "id" as a long
 * and defers other keys to StatusGen; any key left unclaimed has its value skipped. Writing goes
 * from the stream wrappers to writeBody, which adds braces, and on to writeFields, which writes
 * StatusGen's fields before "id". Every parse call starts just before the value's first token and
 * ends after its closing token.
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
 * Reads and writes DraviliaService.PutV2PropertiesResponse as JSON. Shared fields go through
 * StatusGen; only "id" is handled here.
 */
public class PutV2PropertiesResponseGen {

    /**
     * No-listener variant; behaves like the two-argument form without callbacks.
     */
    public static List<DraviliaService.PutV2PropertiesResponse> parseList(JsonPullParser jpp) throws java.io.IOException, JsonFormatException {
        return parseList(jpp, null);
    }

    public static List<DraviliaService.PutV2PropertiesResponse> parseList(JsonPullParser jpp, final OnJsonObjectAddListener onJsonObjectParsedListener) throws java.io.IOException, JsonFormatException {
        final List<DraviliaService.PutV2PropertiesResponse> _result = new java.util.ArrayList<DraviliaService.PutV2PropertiesResponse>();
        // Reading here consumes the first token, so the parser must be placed before '[' or a JSON
        // null.
        JsonPullParser.State _state = jpp.getEventType();
        // A JSON null returns null rather than an empty list, and a listener receives onAdd(null).
        if(_state == JsonPullParser.State.VALUE_NULL) {
            if(onJsonObjectParsedListener != null) {
                onJsonObjectParsedListener.onAdd(null);
            }
            return null;
        }
        if( _state == JsonPullParser.State.START_ARRAY ) {
            // lookAhead does not consume, so ']' is still unread when the loop ends; each parse
            // call takes exactly one element. An empty array returns an empty list.
            while(jpp.lookAhead() != JsonPullParser.State.END_ARRAY) {
                _result.add(parse(jpp, onJsonObjectParsedListener));
            }
        } else if( _state == JsonPullParser.State.START_HASH ) {
            // Receiving an object instead of an array raises an error with a hint; use parse for
            // one object.
            throw new JsonFormatException("not started '['!, Do you want the json hash?");
        } else {
            throw new JsonFormatException("not started '['!");
        }
        // Takes the ']' left by lookAhead so the parser finishes after the array.
        jpp.getEventType();
        return _result;
    }

    public static DraviliaService.PutV2PropertiesResponse parse(final JsonPullParser jpp) throws java.io.IOException, JsonFormatException {
        return parse(jpp, null);
    }

    public static DraviliaService.PutV2PropertiesResponse parse(final JsonPullParser jpp, final OnJsonObjectAddListener onJsonObjectParsedListener) throws java.io.IOException, JsonFormatException {
        final DraviliaService.PutV2PropertiesResponse _value = new DraviliaService.PutV2PropertiesResponse();
        JsonPullParser.State _state = jpp.getEventType();
        // JSON null returns null and sends onAdd(null); the new instance is discarded.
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
        // Each iteration consumes one KEY and leaves its value to parseField or discardValue, so
        // the following read is a key or '}'. Example: {"id":42,"z":"a"} sets id to 42, and "z" is
        // then skipped because no handler claims it.
        while( (_state=jpp.getEventType()) != JsonPullParser.State.END_HASH ) {
            if(_state != JsonPullParser.State.KEY) {
                // Any non-key state inside the object rejects the input, and the message names
                // that state.
                throw new JsonFormatException("expect KEY. we got unexpected value. " + _state);
            }
            final String _key = jpp.getValueString();
            if( parseField( jpp, onJsonObjectParsedListener, _key, _value ) ) {
                continue;
            }
            // Skips the value of a key no handler recognised, so the loop can reach the next key.
            jpp.discardValue();
        }
        // Runs after the whole object is read, so the listener sees every field set; parseList
        // makes one such call per element, in order.
        if(onJsonObjectParsedListener != null) {
            onJsonObjectParsedListener.onAdd(_value);
        }
        return _value;
    }

    /**
     * Returns true when it has read the key's value. On false the value has not been read, and the
     * caller must skip it.
     */
    public static boolean parseField(final JsonPullParser jpp, final OnJsonObjectAddListener onJsonObjectParsedListener, final String _key, DraviliaService.PutV2PropertiesResponse _value) throws java.io.IOException, JsonFormatException {
        if("id".equals(_key)) {
            // Steps from the KEY onto its value; getValueLong then reads that value as a long.
            jpp.getEventType();
            _value.setId(jpp.getValueLong());
        } else if(!StatusGen.parseField(jpp, onJsonObjectParsedListener, _key, _value)) {
            return false;
        }
        return true;
    }

    public static void writeList(final OutputStream out, final List<? extends DraviliaService.PutV2PropertiesResponse> _list) throws java.io.IOException {
        // Uses the parser's default charset; the writer is flushed, not closed, so the given
        // stream stays open.
        final Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        writeList(writer, _list);
    }

    public static void writeList(final Writer writer, final List<? extends DraviliaService.PutV2PropertiesResponse> _list) throws java.io.IOException{
        if( _list == null ) {
            // Writes "[]" for a null list, unlike writeListBody, which writes "null".
            writer.write("[]");
            writer.flush();
        } else {
            writeListBody(writer, _list);
        }
    }

    public static void writeListBody(final Writer writer, final List<? extends DraviliaService.PutV2PropertiesResponse> _list) throws java.io.IOException{
        if( _list == null ) {
            writer.write("null");
            writer.flush();
            return ;
        }

        JsonUtil.startArray(writer);
        
        final int _size = _list.size();
        // Commas go only between elements, so [a,b,c] gets two of them; an empty list gives [],
        // and a null element is written as null.
        for (int i = 0; i < _size; i++) {
            writeBody(writer,_list.get(i));
            if( i+1 < _size ) {
                JsonUtil.addSeparator(writer);
            }
        }

        JsonUtil.endArray(writer);
        
        writer.flush();
    }


    public static void write(final OutputStream out, final DraviliaService.PutV2PropertiesResponse _value) throws java.io.IOException {
        final Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        write(writer, _value);
    }

    public static void write(final Writer writer, final DraviliaService.PutV2PropertiesResponse _value) throws java.io.IOException{
        if( _value == null ) {
            // A null value gives "{}", where writeBody would write null.
            writer.write("{}");
            writer.flush();
        } else {
            PutV2PropertiesResponseGen.writeBody(writer, _value);
        }
    }

    /**
     * writeFields() のラッパー.
     * 配列の中に含まれる要素の場合は、この関数を使わなければならない.
     * 普通にフィールドの一部として書き出す場合は writeFields() を使う.
     */
    public static void writeBody(final Writer writer, final DraviliaService.PutV2PropertiesResponse _value) throws java.io.IOException{
        if( _value == null ) {
            // This branch does not flush; the flush that writeListBody makes after ']' covers it.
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
    public static boolean writeFields(final Writer writer, final DraviliaService.PutV2PropertiesResponse _value) throws java.io.IOException{
        // When StatusGen.writeFields returns true, a comma is placed before "id" to separate the
        // two groups of fields.
        if( StatusGen.writeFields(writer, _value) ) {
            JsonUtil.addSeparator(writer);
        }
        JsonUtil.putKey(writer, "id");
        JsonUtil.put(writer, _value.getId() );
    
        // Always true since "id" is always written, so a caller embedding these fields knows a
        // comma must come before any later field.
        return true;
    }
}
