/*
 * Converts a social-login configuration response between JSON and object form, reading with a pull
 * parser and writing with JsonUtil. Reading runs list → object → field: the list parser loops over
 * array elements, the object parser loops over keys, and the field parser sets
 * google_login_enabled or hands the key to StatusGen, with keys neither handles skipped. Writing
 * mirrors this: the public entry points turn a null argument into an empty literal, the Body
 * methods emit the brackets or braces, and the Fields method writes the status fields first and
 * then google_login_enabled. The optional listener is told of each finished object, or of a null.
 */
package com.dravilia.data.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * Reads and writes DraviliaService.GetSocialLoginConfigResponse as JSON. The status fields it shares
 * with other responses are delegated to StatusGen.
 */
public class GetSocialLoginConfigResponseGen {
	public static List<DraviliaService.GetSocialLoginConfigResponse> parseGetSocialLoginConfigResponseList(JsonPullParser p) throws IOException, JsonFormatException{
		return parseGetSocialLoginConfigResponseList(p, null);
	}
	public static List<DraviliaService.GetSocialLoginConfigResponse> parseGetSocialLoginConfigResponseList(JsonPullParser p, OnJsonObjectAddListener listener) throws IOException, JsonFormatException{
		List<DraviliaService.GetSocialLoginConfigResponse> result = null;
		List<DraviliaService.GetSocialLoginConfigResponse> list = new ArrayList<DraviliaService.GetSocialLoginConfigResponse>();
		JsonPullParser.State firstEvent = p.getEventType();
		
		// A JSON null gives back a null list rather than an empty one, and the listener still
		// receives onAdd(null).
		if( firstEvent == JsonPullParser.State.VALUE_NULL){
			if( listener != null ){
				listener.onAdd(null);
			}
			return result;
		}else if(firstEvent == JsonPullParser.State.START_ARRAY){
			// ok
		}else if(firstEvent == JsonPullParser.State.START_HASH){
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		}else{
			throw new JsonFormatException("not started '['!");
		}
		
		// lookAhead peeks without consuming, so each element's opening brace is left for the
		// object parser to read; for "[{...},{...}]" the loop runs twice.
		while( p.lookAhead() != JsonPullParser.State.END_ARRAY ){
			DraviliaService.GetSocialLoginConfigResponse item = parseGetSocialLoginConfigResponse(p, listener );
			list.add( item );
		}
		// Consumes the closing bracket so the parser sits just after the array for whatever reads
		// next.
		p.getEventType();
		result = list;
		return result;
	}
	public static DraviliaService.GetSocialLoginConfigResponse parseGetSocialLoginConfigResponse( JsonPullParser p ) throws IOException, JsonFormatException{
		return parseGetSocialLoginConfigResponse(p, null);
	}
	public static DraviliaService.GetSocialLoginConfigResponse parseGetSocialLoginConfigResponse( JsonPullParser p, OnJsonObjectAddListener listener ) throws IOException, JsonFormatException{
		DraviliaService.GetSocialLoginConfigResponse result = null;
		DraviliaService.GetSocialLoginConfigResponse value = new DraviliaService.GetSocialLoginConfigResponse();
		JsonPullParser.State firstEvent = p.getEventType();
		// As with lists, a null input returns null and is reported to the listener, and the object
		// built above is dropped.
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
				// A true return means the field parser already read the value; otherwise
				// discardValue below skips the value of the unknown key, so extra keys do not stop
				// parsing.
				if( parseGetSocialLoginConfigResponseField( p, listener, keyName, value) ){
					continue;
				}
			}else{
				// Anything but a key at this level, such as a stray value, ends parsing with an
				// exception.
				throw new JsonFormatException("expect KEY. we got unexpected value. "+state);
			}
			p.discardValue();
		}
		// Runs only after END_HASH, so the listener receives a fully populated object.
		if( listener != null ){
			listener.onAdd(value);
		}
		result = value;
		return result;
	}
	public static boolean parseGetSocialLoginConfigResponseField( JsonPullParser p, OnJsonObjectAddListener listener, String fieldName, DraviliaService.GetSocialLoginConfigResponse value ) throws IOException, JsonFormatException{
		if( "google_login_enabled".equals(fieldName) ){
			// Advances from the key to its value before the value is read as a boolean.
			p.getEventType();
			value.setGoogleLoginEnabled(p.getValueBoolean());
			return true;
		}
		// otherwise try the common status fields
		if( StatusGen.parseField( p, listener, fieldName, value ) ){
			return true;
		}
		// False tells the object parser to discard this key's value.
		return false;
	}
	public static void writeGetSocialLoginConfigResponseList(java.io.OutputStream out, List<? extends DraviliaService.GetSocialLoginConfigResponse> list) throws IOException{
		// The stream is wrapped in a writer using the parser's default charset; the writer is not
		// closed, and the flushes in the writer path push the text through.
		writeGetSocialLoginConfigResponseList( new java.io.OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), list);
	}
	public static void writeGetSocialLoginConfigResponseList(java.io.Writer writer, List<? extends DraviliaService.GetSocialLoginConfigResponse> list) throws IOException{
		if( list == null ){
			// At the top level a null list is written as an empty array, whereas the Body variant
			// writes the literal null.
			writer.write( "[]" );
			writer.flush();
			return;
		}
		
		writeGetSocialLoginConfigResponseListBody( writer, list );
	}
	public static void writeGetSocialLoginConfigResponseListBody(java.io.Writer writer, List<? extends DraviliaService.GetSocialLoginConfigResponse> list)throws IOException{
		if( list == null ){
			writer.write( "null" );
			writer.flush();
			return;
		}
		
		JsonUtil.startArray(writer);
		int len = list.size();
		for( int i=0;i<len;++i){
			DraviliaService.GetSocialLoginConfigResponse value = list.get(i);
			writeGetSocialLoginConfigResponseBody( writer, value );
			// Separators go only between elements: with three items they follow indexes 0 and 1
			// but not 2.
			if( i+1 < len ){
				JsonUtil.addSeparator(writer);
			}
		}
		JsonUtil.endArray(writer);
		writer.flush();
	}
	public static void writeGetSocialLoginConfigResponse( java.io.OutputStream out, DraviliaService.GetSocialLoginConfigResponse value ) throws IOException{
		writeGetSocialLoginConfigResponse( new java.io.OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), value);
	}
	public static void writeGetSocialLoginConfigResponse( java.io.Writer writer, DraviliaService.GetSocialLoginConfigResponse value ) throws IOException{
		if( value == null ){
			// A null top-level object becomes "{}" so the output is still a JSON object.
			writer.write( "{}" );
			writer.flush();
			return;
		}

		writeGetSocialLoginConfigResponseBody( writer, value );
	}
	public static void writeGetSocialLoginConfigResponseBody( java.io.Writer writer, DraviliaService.GetSocialLoginConfigResponse value ) throws IOException{
		if( value == null ){
			// Inside a list a null element is written as null; unlike the list body, this branch
			// does not flush.
			writer.write( "null" );
			return;
		}
		
		JsonUtil.startHash(writer);
		writeGetSocialLoginConfigResponseFields( writer, value );
		JsonUtil.endHash(writer);
		writer.flush();
	}
	public static boolean writeGetSocialLoginConfigResponseFields( java.io.Writer writer, DraviliaService.GetSocialLoginConfigResponse value ) throws IOException{
		// A separator is needed only when StatusGen reports, by returning true, that it wrote at
		// least one field.
		if( StatusGen.writeFields( writer, value ) ){
			JsonUtil.addSeparator(writer);
		}
		JsonUtil.putKey(writer, "google_login_enabled");
		JsonUtil.put(writer, value.getGoogleLoginEnabled());
		// Always true, because google_login_enabled is written in every case.
		return true;
	}
}
