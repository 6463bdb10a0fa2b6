/*
 * Converts DraviliaService.PutV2KeysResponse objects to and from JSON, using a pull parser to read
 * and JsonUtil to write. On the read side, parseList walks an array and hands each element to
 * parse. parse loops over the keys and lets parseField claim each one; a key that no handler
 * claims has its value skipped. On the write side, the stream forms wrap an OutputStream in a
 * writer, writeBody frames one object in braces, and writeFields emits StatusGen's fields and then
 * "jppHack". Every parse call expects the parser to sit just before the value's first token, and
 * it consumes the value through its closing token.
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
 * Reads and writes DraviliaService.PutV2KeysResponse as JSON. Shared fields go through StatusGen;
 * only "jppHack" is handled here.
 */
public class PutV2KeysResponseGen {

    /**
     * Same as the listener form with no listener, so no onAdd callbacks are made.
     */
    public static List<DraviliaService.PutV2KeysResponse> parseList(JsonPullParser jpp) throws java.io.IOException, JsonFormatException {
        return parseList(jpp, null);
    }

    public static List<DraviliaService.PutV2KeysResponse> parseList(JsonPullParser jpp, final OnJsonObjectAddListener onJsonObjectParsedListener) throws java.io.IOException, JsonFormatException {
        final List<DraviliaService.PutV2KeysResponse> _result = new java.util.ArrayList<DraviliaService.PutV2KeysResponse>();
        // getEventType consumes a token, so the parser must be positioned just before the array's
        // '[' or a JSON null.
        JsonPullParser.State _state = jpp.getEventType();
        // A JSON null gives a null result rather than an empty list, and a listener still receives
        // onAdd(null).
        if(_state == JsonPullParser.State.VALUE_NULL) {
            if(onJsonObjectParsedListener != null) {
                onJsonObjectParsedListener.onAdd(null);
            }
            return null;
        }
        if( _state == JsonPullParser.State.START_ARRAY ) {
            // lookAhead peeks without consuming, which leaves the ']' in place; each parse call
            // consumes one whole element. For input "[]" the loop never runs and an empty list is
            // returned.
            while(jpp.lookAhead() != JsonPullParser.State.END_ARRAY) {
                _result.add(parse(jpp, onJsonObjectParsedListener));
            }
        } else if( _state == JsonPullParser.State.START_HASH ) {
            // A lone object in place of the array is rejected, with a hint in the message; parse
            // reads a single object.
            throw new JsonFormatException("not started '['!, Do you want the json hash?");
        } else {
            throw new JsonFormatException("not started '['!");
        }
        // Consumes the END_ARRAY that lookAhead only peeked at, so the parser ends just past this
        // array.
        jpp.getEventType();
        return _result;
    }

    public static DraviliaService.PutV2KeysResponse parse(final JsonPullParser jpp) throws java.io.IOException, JsonFormatException {
        return parse(jpp, null);
    }

    public static DraviliaService.PutV2KeysResponse parse(final JsonPullParser jpp, final OnJsonObjectAddListener onJsonObjectParsedListener) throws java.io.IOException, JsonFormatException {
        final DraviliaService.PutV2KeysResponse _value = new DraviliaService.PutV2KeysResponse();
        JsonPullParser.State _state = jpp.getEventType();
        // Same null rule as parseList: returns null and reports onAdd(null); the fresh instance is
        // dropped.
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
        // Each pass reads only the KEY token and leaves its value for parseField or discardValue,
        // so the next read is again a key or the closing '}'. Example: {"jppHack":true,"x":1} sets
        // jppHack from true, then "x" is claimed by no handler and its 1 is skipped.
        while( (_state=jpp.getEventType()) != JsonPullParser.State.END_HASH ) {
            if(_state != JsonPullParser.State.KEY) {
                // A non-key token at this level means the input is not a well-formed object; the
                // state is put in the message.
                throw new JsonFormatException("expect KEY. we got unexpected value. " + _state);
            }
            final String _key = jpp.getValueString();
            if( parseField( jpp, onJsonObjectParsedListener, _key, _value ) ) {
                continue;
            }
            // Skips the value of a key that neither this class nor StatusGen handles, so unknown
            // keys do not stop parsing.
            jpp.discardValue();
        }
        // The listener is called only after every key is read, so it sees the finished object;
        // inside parseList this happens once per element, in array order.
        if(onJsonObjectParsedListener != null) {
            onJsonObjectParsedListener.onAdd(_value);
        }
        return _value;
    }

    public static boolean parseField(final JsonPullParser jpp, final OnJsonObjectAddListener onJsonObjectParsedListener, final String _key, DraviliaService.PutV2KeysResponse _value) throws java.io.IOException, JsonFormatException {
        // Returns true once the key's value has been consumed. It returns false when no handler
        // knows the key, and in that case the value is still unread and the caller must skip it.
        if("jppHack".equals(_key)) {
            // Advances from the KEY to its value token so getValueBoolean reads the right token.
            jpp.getEventType();
            _value.setJppHack(jpp.getValueBoolean());
        } else if(!StatusGen.parseField(jpp, onJsonObjectParsedListener, _key, _value)) {
            return false;
        }
        return true;
    }

    public static void writeList(final OutputStream out, final List<? extends DraviliaService.PutV2KeysResponse> _list) throws java.io.IOException {
        // Uses the parser's default charset; the writer is flushed but not closed, so the caller's
        // stream stays open.
        final Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        writeList(writer, _list);
    }

    public static void writeList(final Writer writer, final List<? extends DraviliaService.PutV2KeysResponse> _list) throws java.io.IOException{
        if( _list == null ) {
            // A null list becomes "[]" here, whereas writeListBody writes "null" for the same
            // input.
            writer.write("[]");
            writer.flush();
        } else {
            writeListBody(writer, _list);
        }
    }

    public static void writeListBody(final Writer writer, final List<? extends DraviliaService.PutV2KeysResponse> _list) throws java.io.IOException{
        if( _list == null ) {
            writer.write("null");
            writer.flush();
            return ;
        }

        JsonUtil.startArray(writer);
        
        final int _size = _list.size();
        // For three elements, separators follow i=0 and i=1 only, giving [a,b,c]; a null element
        // is written as null by writeBody.
        for (int i = 0; i < _size; i++) {
            writeBody(writer,_list.get(i));
            if( i+1 < _size ) {
                JsonUtil.addSeparator(writer);
            }
        }

        JsonUtil.endArray(writer);
        
        writer.flush();
    }


    public static void write(final OutputStream out, final DraviliaService.PutV2KeysResponse _value) throws java.io.IOException {
        final Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        write(writer, _value);
    }

    public static void write(final Writer writer, final DraviliaService.PutV2KeysResponse _value) throws java.io.IOException{
        if( _value == null ) {
            // A null value is written as an empty object "{}", whereas writeBody writes null.
            writer.write("{}");
            writer.flush();
        } else {
            PutV2KeysResponseGen.writeBody(writer, _value);
        }
    }

    /**
     * writeFields() のラッパー.
     * 配列の中に含まれる要素の場合は、この関数を使わなければならない.
     * 普通にフィールドの一部として書き出す場合は writeFields() を使う.
     */
    public static void writeBody(final Writer writer, final DraviliaService.PutV2KeysResponse _value) throws java.io.IOException{
        if( _value == null ) {
            // This path does not flush; inside writeListBody the flush after the closing ']'
            // covers it.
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
    public static boolean writeFields(final Writer writer, final DraviliaService.PutV2KeysResponse _value) throws java.io.IOException{
        // A true result from StatusGen.writeFields adds a comma so that its fields and "jppHack"
        // are separated.
        if( StatusGen.writeFields(writer, _value) ) {
            JsonUtil.addSeparator(writer);
        }
        JsonUtil.putKey(writer, "jppHack");
        JsonUtil.put(writer, _value.isJppHack() );
    
        // Always true, because "jppHack" is always written; a caller embedding these fields learns
        // from this that a comma is needed before anything it writes next.
        return true;
    }
}
