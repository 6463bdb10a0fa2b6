/*
 * Converts an accesses response between JSON and object form: a JSON object holding an "accesses"
 * list, handled by AccessGen, plus status fields handled by StatusGen. Reading descends from the
 * list parser to the object parser to the field parser, which either fills a field or returns
 * false so the object parser skips that key. Writing descends from null-tolerant entry points to
 * Body methods that add the delimiters and a Fields method that writes the status fields and then
 * "accesses". All steps share one parser or writer, so each must consume exactly its own tokens.
 */
package com.dravilia.data.api;

import com.dravilia.data.model.AccessGen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * Reads and writes DraviliaService.GetV2AccessesResponse as JSON. The "accesses" list is delegated
 * to AccessGen, and the status fields are delegated to StatusGen.
 */
public class GetV2AccessesResponseGen {
	public static List<DraviliaService.GetV2AccessesResponse> parseGetV2AccessesResponseList(JsonPullParser p) throws IOException, JsonFormatException{
		return parseGetV2AccessesResponseList(p, null);
	}
	public static List<DraviliaService.GetV2AccessesResponse> parseGetV2AccessesResponseList(JsonPullParser p, OnJsonObjectAddListener listener) throws IOException, JsonFormatException{
		List<DraviliaService.GetV2AccessesResponse> result = null;
		List<DraviliaService.GetV2AccessesResponse> list = new ArrayList<DraviliaService.GetV2AccessesResponse>();
		JsonPullParser.State firstEvent = p.getEventType();
		
		// JSON null gives a null result, not an empty list, and is still reported to the listener.
		if( firstEvent == JsonPullParser.State.VALUE_NULL){
			if( listener != null ){
				listener.onAdd(null);
			}
			return result;
		}else if(firstEvent == JsonPullParser.State.START_ARRAY){
			// ok
		}else if(firstEvent == JsonPullParser.State.START_HASH){
			// Rejects a bare object where an array belongs, hinting that the object parser may be
			// wanted.
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		}else{
			throw new JsonFormatException("not started '['!");
		}
		
		// Peeks so that each element's opening brace remains for parseGetV2AccessesResponse to
		// consume; "[{}]" runs the loop once.
		while( p.lookAhead() != JsonPullParser.State.END_ARRAY ){
			DraviliaService.GetV2AccessesResponse item = parseGetV2AccessesResponse(p, listener );
			list.add( item );
		}
		// Reads the closing bracket so that later reads start after the array.
		p.getEventType();
		result = list;
		return result;
	}
	public static DraviliaService.GetV2AccessesResponse parseGetV2AccessesResponse( JsonPullParser p ) throws IOException, JsonFormatException{
		return parseGetV2AccessesResponse(p, null);
	}
	public static DraviliaService.GetV2AccessesResponse parseGetV2AccessesResponse( JsonPullParser p, OnJsonObjectAddListener listener ) throws IOException, JsonFormatException{
		DraviliaService.GetV2AccessesResponse result = null;
		DraviliaService.GetV2AccessesResponse value = new DraviliaService.GetV2AccessesResponse();
		JsonPullParser.State firstEvent = p.getEventType();
		// A null object returns null and notifies the listener; the value built above is dropped.
		if( firstEvent == JsonPullParser.State.VALUE_NULL){
			if( listener != null ){
				listener.onAdd(null);
			}
			return result;
		}else if(firstEvent == JsonPullParser.State.START_HASH){
			// ok
		}else if(firstEvent == JsonPullParser.State.START_ARRAY){
			throw new JsonFormatException("not started '{'! Do you want the json array?");
		}else{
			throw new JsonFormatException("not started '{'!");
		}
		
		for( JsonPullParser.State state = p.getEventType()
				; state != JsonPullParser.State.END_HASH
				; state = p.getEventType() ){
			if( state == JsonPullParser.State.KEY ){
				String keyName = p.getValueString();
				// On a true return the value is already consumed; otherwise discardValue below
				// skips the value of an unrecognised key.
				if( parseGetV2AccessesResponseField( p, listener, keyName, value) ){
					continue;
				}
			}else{
				// Any event other than a key inside the object stops parsing with an exception.
				throw new JsonFormatException("expect KEY. we got unexpected value. "+state);
			}
			p.discardValue();
		}
		// The listener is called only once the whole object, accesses included, has been read.
		if( listener != null ){
			listener.onAdd(value);
		}
		result = value;
		return result;
	}
	public static boolean parseGetV2AccessesResponseField( JsonPullParser p, OnJsonObjectAddListener listener, String fieldName, DraviliaService.GetV2AccessesResponse value ) throws IOException, JsonFormatException{
		if( "accesses".equals(fieldName) ){
			// AccessGen.parseList reads the array's opening event itself, so the key is followed
			// directly by that call.
			value.setAccesses(AccessGen.parseList(p, listener));
			return true;
		}
		// otherwise try the common status fields
		if( StatusGen.parseField( p, listener, fieldName, value ) ){
			return true;
		}
		// False leaves the value unread so the object parser discards it.
		return false;
	}
	public static void writeGetV2AccessesResponseList(java.io.OutputStream out, List<? extends DraviliaService.GetV2AccessesResponse> list) throws IOException{
		// Wraps the stream in a writer with the parser's default charset and does not close it.
		writeGetV2AccessesResponseList( new java.io.OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), list);
	}
	public static void writeGetV2AccessesResponseList(java.io.Writer writer, List<? extends DraviliaService.GetV2AccessesResponse> list) throws IOException{
		if( list == null ){
			// At the top level a null list becomes "[]"; the Body variant writes null instead.
			writer.write( "[]" );
			writer.flush();
			return;
		}
		
		writeGetV2AccessesResponseListBody( writer, list );
	}
	public static void writeGetV2AccessesResponseListBody(java.io.Writer writer, List<? extends DraviliaService.GetV2AccessesResponse> list)throws IOException{
		if( list == null ){
			writer.write( "null" );
			writer.flush();
			return;
		}
		
		JsonUtil.startArray(writer);
		int len = list.size();
		for( int i=0;i<len;++i){
			DraviliaService.GetV2AccessesResponse value = list.get(i);
			writeGetV2AccessesResponseBody( writer, value );
			// Adds a separator after every element but the last, so n items get n-1 separators.
			if( i+1 < len ){
				JsonUtil.addSeparator(writer);
			}
		}
		JsonUtil.endArray(writer);
		writer.flush();
	}
	public static void writeGetV2AccessesResponse( java.io.OutputStream out, DraviliaService.GetV2AccessesResponse value ) throws IOException{
		writeGetV2AccessesResponse( new java.io.OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), value);
	}
	public static void writeGetV2AccessesResponse( java.io.Writer writer, DraviliaService.GetV2AccessesResponse value ) throws IOException{
		if( value == null ){
			// A null top-level response is written as "{}" to keep the output an object.
			writer.write( "{}" );
			writer.flush();
			return;
		}

		writeGetV2AccessesResponseBody( writer, value );
	}
	public static void writeGetV2AccessesResponseBody( java.io.Writer writer, DraviliaService.GetV2AccessesResponse value ) throws IOException{
		if( value == null ){
			// A null element inside an array is written as the literal null, without a flush.
			writer.write( "null" );
			return;
		}
		
		JsonUtil.startHash(writer);
		writeGetV2AccessesResponseFields( writer, value );
		JsonUtil.endHash(writer);
		writer.flush();
	}
	public static boolean writeGetV2AccessesResponseFields( java.io.Writer writer, DraviliaService.GetV2AccessesResponse value ) throws IOException{
		// Only when StatusGen signals with true that it wrote fields is a separator placed before
		// "accesses".
		if( StatusGen.writeFields( writer, value ) ){
			JsonUtil.addSeparator(writer);
		}
		JsonUtil.putKey(writer, "accesses");
		// Uses AccessGen's Body-level list writer, so AccessGen decides how a null list is
		// rendered.
		AccessGen.writeListBody(writer, value.getAccesses());
		// Always true, because "accesses" is written in every case.
		return true;
	}
}
