/*
 * Converts a user-lookup response between JSON and object form: a JSON object holding a nested
 * "user" alongside the common status fields. Parsing goes from the list parser to the object
 * parser, which walks the keys and hands each to the field parser; that parser sends "user" to
 * DraviliaUserGen and everything else to StatusGen, and keys neither claims are skipped. Writing
 * starts from null-tolerant entry points, then Body methods add brackets or braces, and the Fields
 * method writes the status fields before "user". The parser and writer are shared down the call
 * chain, so each step must leave the parser just past what it consumed.
 */
package com.dravilia.data.api;

import com.dravilia.data.model.DraviliaUserGen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * Reads and writes DraviliaService.GetUserResponse as JSON. The nested "user" object goes through
 * DraviliaUserGen, and the common status fields go through StatusGen.
 */
public class GetUserResponseGen {
	public static List<DraviliaService.GetUserResponse> parseGetUserResponseList(JsonPullParser p) throws IOException, JsonFormatException{
		return parseGetUserResponseList(p, null);
	}
	public static List<DraviliaService.GetUserResponse> parseGetUserResponseList(JsonPullParser p, OnJsonObjectAddListener listener) throws IOException, JsonFormatException{
		List<DraviliaService.GetUserResponse> result = null;
		List<DraviliaService.GetUserResponse> list = new ArrayList<DraviliaService.GetUserResponse>();
		JsonPullParser.State firstEvent = p.getEventType();
		
		// JSON null yields a null result, not an empty list, after telling the listener about it.
		if( firstEvent == JsonPullParser.State.VALUE_NULL){
			if( listener != null ){
				listener.onAdd(null);
			}
			return result;
		}else if(firstEvent == JsonPullParser.State.START_ARRAY){
			// ok
		}else if(firstEvent == JsonPullParser.State.START_HASH){
			// A lone object where an array was expected is rejected, with a hint that the object
			// parser may be the one wanted.
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		}else{
			throw new JsonFormatException("not started '['!");
		}
		
		// Peeking leaves each element's opening brace unread, so the object parser consumes it as
		// its own first event.
		while( p.lookAhead() != JsonPullParser.State.END_ARRAY ){
			DraviliaService.GetUserResponse item = parseGetUserResponse(p, listener );
			list.add( item );
		}
		// Reads the closing bracket so the caller continues after the array.
		p.getEventType();
		result = list;
		return result;
	}
	public static DraviliaService.GetUserResponse parseGetUserResponse( JsonPullParser p ) throws IOException, JsonFormatException{
		return parseGetUserResponse(p, null);
	}
	public static DraviliaService.GetUserResponse parseGetUserResponse( JsonPullParser p, OnJsonObjectAddListener listener ) throws IOException, JsonFormatException{
		DraviliaService.GetUserResponse result = null;
		DraviliaService.GetUserResponse value = new DraviliaService.GetUserResponse();
		JsonPullParser.State firstEvent = p.getEventType();
		// A null object returns null; the listener hears onAdd(null) and the new instance is
		// discarded.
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
				// True means the value was already consumed; false falls through to discardValue,
				// skipping keys this class and StatusGen do not know.
				if( parseGetUserResponseField( p, listener, keyName, value) ){
					continue;
				}
			}else{
				// Only keys may appear at this level, so any other event aborts with
				// JsonFormatException.
				throw new JsonFormatException("expect KEY. we got unexpected value. "+state);
			}
			p.discardValue();
		}
		// Fires after the whole object, including "user", has been read, so the listener sees it
		// complete.
		if( listener != null ){
			listener.onAdd(value);
		}
		result = value;
		return result;
	}
	public static boolean parseGetUserResponseField( JsonPullParser p, OnJsonObjectAddListener listener, String fieldName, DraviliaService.GetUserResponse value ) throws IOException, JsonFormatException{
		// No getEventType here: the nested parser reads the value's first event itself, just as
		// this class's own parse methods do.
		if( "user".equals(fieldName) ){
			// The same listener is passed down to DraviliaUserGen.parseUser.
			value.setUser(DraviliaUserGen.parseUser(p, listener));
			return true;
		}
		// otherwise try the common status fields
		if( StatusGen.parseField( p, listener, fieldName, value ) ){
			return true;
		}
		// Returning false makes the caller skip this key's value.
		return false;
	}
	public static void writeGetUserResponseList(java.io.OutputStream out, List<? extends DraviliaService.GetUserResponse> list) throws IOException{
		// Wraps the stream in a writer with the parser's default charset; it is left open for the
		// caller.
		writeGetUserResponseList( new java.io.OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), list);
	}
	public static void writeGetUserResponseList(java.io.Writer writer, List<? extends DraviliaService.GetUserResponse> list) throws IOException{
		if( list == null ){
			// A null list at the top level is written as "[]" so the output is still an array.
			writer.write( "[]" );
			writer.flush();
			return;
		}
		
		writeGetUserResponseListBody( writer, list );
	}
	public static void writeGetUserResponseListBody(java.io.Writer writer, List<? extends DraviliaService.GetUserResponse> list)throws IOException{
		if( list == null ){
			writer.write( "null" );
			writer.flush();
			return;
		}
		
		JsonUtil.startArray(writer);
		int len = list.size();
		for( int i=0;i<len;++i){
			DraviliaService.GetUserResponse value = list.get(i);
			writeGetUserResponseBody( writer, value );
			// Adds a separator after every element except the last; a two-element list gets
			// exactly one.
			if( i+1 < len ){
				JsonUtil.addSeparator(writer);
			}
		}
		JsonUtil.endArray(writer);
		writer.flush();
	}
	public static void writeGetUserResponse( java.io.OutputStream out, DraviliaService.GetUserResponse value ) throws IOException{
		writeGetUserResponse( new java.io.OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), value);
	}
	public static void writeGetUserResponse( java.io.Writer writer, DraviliaService.GetUserResponse value ) throws IOException{
		if( value == null ){
			// A null top-level value becomes "{}" rather than the literal null.
			writer.write( "{}" );
			writer.flush();
			return;
		}

		writeGetUserResponseBody( writer, value );
	}
	public static void writeGetUserResponseBody( java.io.Writer writer, DraviliaService.GetUserResponse value ) throws IOException{
		if( value == null ){
			// A null element inside an array is written as null and, unlike other branches, is not
			// flushed here.
			writer.write( "null" );
			return;
		}
		
		JsonUtil.startHash(writer);
		writeGetUserResponseFields( writer, value );
		JsonUtil.endHash(writer);
		writer.flush();
	}
	public static boolean writeGetUserResponseFields( java.io.Writer writer, DraviliaService.GetUserResponse value ) throws IOException{
		// StatusGen returns true when it wrote fields, and only then is a separator needed before
		// "user".
		if( StatusGen.writeFields( writer, value ) ){
			JsonUtil.addSeparator(writer);
		}
		JsonUtil.putKey(writer, "user");
		// How a null user is rendered is left to DraviliaUserGen.
		DraviliaUserGen.writeUserObject(writer, value.getUser());
		// Always true, since "user" is written in every case.
		return true;
	}
}
