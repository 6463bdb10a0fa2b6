/*
 * Converts PostPropertiesResponse objects to and from JSON using the pull parser and JsonUtil.
 * parseList reads an array by calling parse for each element, and parse walks an object's keys.
 * parseField reads "id" as a long and passes every other key to StatusGen.parseField, so shared
 * fields land on the same object; keys neither recognizes are discarded. Writing mirrors this:
 * writeArray and writeObject frame the output, and writeFields writes the StatusGen fields and
 * then "id". The parser must sit just before the value each parse call reads.
 */
package com.dravilia.data.api;

import com.dravilia.data.api.DraviliaService.PostPropertiesResponse;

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

public class PostPropertiesResponseGen {
	
	/** 
	 *  Parser
	 */
	public static List<PostPropertiesResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseList(parser, null);
	}
	/**
	 * Gives null, not an empty list, for a JSON null, and the listener is still told of a null
	 * add.
	 */
	public static List<PostPropertiesResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<PostPropertiesResponse> list = null;
		
		List<PostPropertiesResponse> result = new ArrayList<PostPropertiesResponse>();
		
		State state = parser.getEventType();
		if (state == State.VALUE_NULL) {
			if (listener != null) listener.onAdd(null);	
			
		} else if (state == State.START_ARRAY) {
			// Peeking leaves each element's START_HASH or null for parse to consume; a null
			// element becomes a null entry in the list.
			while (parser.lookAhead() != State.END_ARRAY) {
				PostPropertiesResponse data = parse(parser, listener);
				result.add(data);
			}
			// Consumes the END_ARRAY that lookAhead only peeked at.
			parser.getEventType();
			list = result;
			
		} else if (state == State.START_HASH) {
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}
		return list;
	}	
	
	public static PostPropertiesResponse parse(JsonPullParser parser) throws IOException, JsonFormatException {
		return parse(parser, null);
	}
	
	/**
	 * The listener fires only once the object's END_HASH is reached, after anything reported while
	 * its fields were parsed.
	 */
	public static PostPropertiesResponse parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		PostPropertiesResponse result = new PostPropertiesResponse();
		
		State state = parser.getEventType();
		if (state == State.VALUE_NULL) {
			if (listener != null) listener.onAdd(null);
			return null;
			
		} else if (state == State.START_HASH) {
			
			while (true) {
				State valType = parser.getEventType();
				if (valType == State.END_HASH) {
					break;
				} else if (valType == State.KEY) {
					String keyName = parser.getValueString();
					boolean success = parseField(parser, listener, keyName, result);
					// Discarding the unread value of an unknown key keeps the loop aligned on the
					// next KEY or END_HASH.
					if (!success) {
						parser.discardValue();
					}
				} else {
					throw new JsonFormatException("expect KEY. we got unexpected value. " + valType);
				}
			}
			if (listener != null) listener.onAdd(result);	
			
		} else if (state == State.START_ARRAY) {
			throw new JsonFormatException("not started '{'! Do you want the json array?");
		} else {
			throw new JsonFormatException("not started '{'!");
		}
		return result;
	}	
	
	public static boolean parseField(
			JsonPullParser parser, OnJsonObjectAddListener listener, String keyName, PostPropertiesResponse result) 
					throws IOException, JsonFormatException {
		boolean success = true;
		
		// The first getEventType moves the parser from the key to its value, which getValueLong
		// then reads.
		if ("id".equals(keyName)) {
			parser.getEventType();
			result.setId(parser.getValueLong());
		} else if (!StatusGen.parseField(parser, listener, keyName, result)) {
			success = false;
		}
		return success;
	}
	
	
	/**
	 *  Writer
	 */
	public static void writeList(OutputStream out, List<? extends PostPropertiesResponse> list) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeList(writer, list);
	}

	/**
	 * A null list is written as "[]" here, while writeArray writes "null".
	 */
	public static void writeList(Writer writer, List<? extends PostPropertiesResponse> list) throws IOException {
		if (list == null) {
			writer.write("[]");
			writer.flush();
			return;
		} else {
			writeArray(writer, list);
		}
	}
	
	public static void writeArray(Writer writer, List<? extends PostPropertiesResponse> list) throws IOException {
		if (list == null) {
			writer.write("null");
			writer.flush();
			return;
		}
		
		JsonUtil.startArray(writer);
		int cnt = list.size();
		for (int i = 0; i < cnt; i++) {
			PostPropertiesResponse item = list.get(i);
			writeObject(writer, item);
			// A comma goes only between neighbours, for example two commas for three items, none
			// for one.
			if ((i + 1) < cnt) {
				JsonUtil.addSeparator(writer);
			}
		}
		JsonUtil.endArray(writer);
		writer.flush();
	}

	
	public static void write(OutputStream out, PostPropertiesResponse data) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		write(writer, data);
	}

	/**
	 * A null object is written as "{}" at top level, while writeObject writes "null".
	 */
	public static void write(Writer writer, PostPropertiesResponse data) throws IOException {
		if (data == null) {
			writer.write("{}");
			writer.flush();
			return;
		} else {
			writeObject(writer, data);
		}
	}

	
	public static void writeObject(Writer writer, PostPropertiesResponse data) throws IOException {
		if (data == null) {
			writer.write("null");
			return;
		}
		
		JsonUtil.startHash(writer);
		writeFields(writer, data);
		JsonUtil.endHash(writer);
		writer.flush();
	}
	
	
	/**
	 * "id" is always written, from getId, and is preceded by a separator only when StatusGen wrote
	 * an entry first. The method returns true because at least one field is now out.
	 */
	public static boolean writeFields(Writer writer, PostPropertiesResponse data) throws IOException {
		boolean isFirstEntryOut = StatusGen.writeFields(writer, data);
		if (isFirstEntryOut) {
			JsonUtil.addSeparator(writer);
		}
		
		JsonUtil.putKey(writer, "id");
		JsonUtil.put(writer, data.getId());
		isFirstEntryOut = true;
		return isFirstEntryOut;
	}
	
}
