/*
 * Converts a multi-user response between JSON and object form: a JSON object whose "users" array
 * is read and written through DraviliaUserGen and whose status fields go through StatusGen. The
 * list parser calls the object parser once per element, the object parser passes each key to the
 * field parser, and unmatched keys are skipped. On output, entry points map null to "[]" or "{}",
 * Body methods write the delimiters, and the Fields method writes the status fields before
 * "users". An optional listener receives each completed response, or null for a JSON null.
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
 * Reads and writes DraviliaService.GetUsersResponse as JSON. "users" is delegated to DraviliaUserGen,
 * and the status fields are delegated to StatusGen.
 */
public class GetUsersResponseGen {
	public static List<DraviliaService.GetUsersResponse> parseGetUsersResponseList(JsonPullParser p) throws IOException, JsonFormatException{
		return parseGetUsersResponseList(p, null);
	}
	public static List<DraviliaService.GetUsersResponse> parseGetUsersResponseList(JsonPullParser p, OnJsonObjectAddListener listener) throws IOException, JsonFormatException{
		List<DraviliaService.GetUsersResponse> result = null;
		List<DraviliaService.GetUsersResponse> list = new ArrayList<DraviliaService.GetUsersResponse>();
		JsonPullParser.State firstEvent = p.getEventType();
		
		// A JSON null produces a null return, not an empty list, and still notifies the listener.
		if( firstEvent == JsonPullParser.State.VALUE_NULL){
			if( listener != null ){
				listener.onAdd(null);
			}
			return result;
		}else if(firstEvent == JsonPullParser.State.START_ARRAY){
			// ok
		}else if(firstEvent == JsonPullParser.State.START_HASH){
			// An object where an array was expected fails, with a message suggesting the
			// single-object parser.
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		}else{
			throw new JsonFormatException("not started '['!");
		}
		
		// lookAhead only peeks, so each element's opening brace is still there for the object
		// parser; an empty "[]" skips the loop entirely and returns an empty list.
		while( p.lookAhead() != JsonPullParser.State.END_ARRAY ){
			DraviliaService.GetUsersResponse item = parseGetUsersResponse(p, listener );
			list.add( item );
		}
		// Consumes the closing bracket so the parser is positioned after the array for the caller.
		p.getEventType();
		result = list;
		return result;
	}
	public static DraviliaService.GetUsersResponse parseGetUsersResponse( JsonPullParser p ) throws IOException, JsonFormatException{
		return parseGetUsersResponse(p, null);
	}
	public static DraviliaService.GetUsersResponse parseGetUsersResponse( JsonPullParser p, OnJsonObjectAddListener listener ) throws IOException, JsonFormatException{
		DraviliaService.GetUsersResponse result = null;
		DraviliaService.GetUsersResponse value = new DraviliaService.GetUsersResponse();
		JsonPullParser.State firstEvent = p.getEventType();
		// A JSON null returns null and reports it; the instance created above is never used.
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
				// When the field parser returns false, the key is unknown and discardValue skips
				// its value, keeping the parser aligned for the next key.
				if( parseGetUsersResponseField( p, listener, keyName, value) ){
					continue;
				}
			}else{
				// Only keys are valid here; any other event fails with JsonFormatException.
				throw new JsonFormatException("expect KEY. we got unexpected value. "+state);
			}
			p.discardValue();
		}
		// Notified after END_HASH, so the listener gets the object with all its fields set.
		if( listener != null ){
			listener.onAdd(value);
		}
		result = value;
		return result;
	}
	public static boolean parseGetUsersResponseField( JsonPullParser p, OnJsonObjectAddListener listener, String fieldName, DraviliaService.GetUsersResponse value ) throws IOException, JsonFormatException{
		if( "users".equals(fieldName) ){
			// The array value's first event is read by DraviliaUserGen.parseList itself, so no
			// getEventType is called here first.
			value.setUsers(DraviliaUserGen.parseList(p, listener));
			return true;
		}
		// otherwise try the common status fields
		if( StatusGen.parseField( p, listener, fieldName, value ) ){
			return true;
		}
		// False signals that the caller must discard this key's value.
		return false;
	}
	public static void writeGetUsersResponseList(java.io.OutputStream out, List<? extends DraviliaService.GetUsersResponse> list) throws IOException{
		// The stream is wrapped using the parser's default charset; the writer is not closed here.
		writeGetUsersResponseList( new java.io.OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), list);
	}
	public static void writeGetUsersResponseList(java.io.Writer writer, List<? extends DraviliaService.GetUsersResponse> list) throws IOException{
		if( list == null ){
			// A null list at the top level is emitted as "[]", unlike the Body variant, which
			// emits null.
			writer.write( "[]" );
			writer.flush();
			return;
		}
		
		writeGetUsersResponseListBody( writer, list );
	}
	public static void writeGetUsersResponseListBody(java.io.Writer writer, List<? extends DraviliaService.GetUsersResponse> list)throws IOException{
		if( list == null ){
			writer.write( "null" );
			writer.flush();
			return;
		}
		
		JsonUtil.startArray(writer);
		int len = list.size();
		for( int i=0;i<len;++i){
			DraviliaService.GetUsersResponse value = list.get(i);
			writeGetUsersResponseBody( writer, value );
			// Separators go between elements only: for three items, after indexes 0 and 1.
			if( i+1 < len ){
				JsonUtil.addSeparator(writer);
			}
		}
		JsonUtil.endArray(writer);
		writer.flush();
	}
	public static void writeGetUsersResponse( java.io.OutputStream out, DraviliaService.GetUsersResponse value ) throws IOException{
		writeGetUsersResponse( new java.io.OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), value);
	}
	public static void writeGetUsersResponse( java.io.Writer writer, DraviliaService.GetUsersResponse value ) throws IOException{
		if( value == null ){
			// A null top-level response becomes "{}" so the output is still an object.
			writer.write( "{}" );
			writer.flush();
			return;
		}

		writeGetUsersResponseBody( writer, value );
	}
	public static void writeGetUsersResponseBody( java.io.Writer writer, DraviliaService.GetUsersResponse value ) throws IOException{
		if( value == null ){
			// A null element in an array is written as null; this branch does not flush.
			writer.write( "null" );
			return;
		}
		
		JsonUtil.startHash(writer);
		writeGetUsersResponseFields( writer, value );
		JsonUtil.endHash(writer);
		writer.flush();
	}
	public static boolean writeGetUsersResponseFields( java.io.Writer writer, DraviliaService.GetUsersResponse value ) throws IOException{
		// A separator follows the status fields only when StatusGen's true return says it wrote
		// some.
		if( StatusGen.writeFields( writer, value ) ){
			JsonUtil.addSeparator(writer);
		}
		JsonUtil.putKey(writer, "users");
		// Rendering of the users list, including a null one, is left to DraviliaUserGen.
		DraviliaUserGen.writeArray(writer, value.getUsers());
		// Always true, as "users" is always written.
		return true;
	}
}
