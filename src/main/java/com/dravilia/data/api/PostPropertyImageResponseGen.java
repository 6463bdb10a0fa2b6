/*
 * Converts PostPropertyImageResponse objects to and from JSON using the pull parser and JsonUtil.
 * Reading runs from parseList through parse to parseField. parseField fills "property_image" via
 * PropertyImageGen.parse and defers all other keys to StatusGen.parseField, so shared fields are
 * set on the same object. Writing mirrors it: writeArray and writeObject add brackets and
 * separators, and writeFields emits the StatusGen fields before "property_image". The listener
 * passed to parse is handed down, so it hears of each finished object, including the nested
 * property image.
 */
package com.dravilia.data.api;

import com.dravilia.data.api.DraviliaService.PostPropertyImageResponse;
import com.dravilia.data.model.PropertyImageGen;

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

public class PostPropertyImageResponseGen {
	
	/** 
	 *  Parser
	 */
	public static List<PostPropertyImageResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseList(parser, null);
	}
	/**
	 * A JSON null gives back null, not an empty list, and the listener is told of a null add.
	 */
	public static List<PostPropertyImageResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<PostPropertyImageResponse> list = null;
		
		List<PostPropertyImageResponse> result = new ArrayList<PostPropertyImageResponse>();
		
		State state = parser.getEventType();
		if (state == State.VALUE_NULL) {
			if (listener != null) listener.onAdd(null);	
			
		} else if (state == State.START_ARRAY) {
			// lookAhead does not consume, so parse still sees each element's first event; a null
			// element is stored as a null entry.
			while (parser.lookAhead() != State.END_ARRAY) {
				PostPropertyImageResponse data = parse(parser, listener);
				result.add(data);
			}
			// Reads past the END_ARRAY that lookAhead only peeked at.
			parser.getEventType();
			list = result;
			
		} else if (state == State.START_HASH) {
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}
		return list;
	}	
	
	public static PostPropertyImageResponse parse(JsonPullParser parser) throws IOException, JsonFormatException {
		return parse(parser, null);
	}
	
	/**
	 * The result object is reported to the listener only after END_HASH, so a nested image parsed
	 * from its fields is reported first.
	 */
	public static PostPropertyImageResponse parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		PostPropertyImageResponse result = new PostPropertyImageResponse();
		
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
					// An unknown key's value has not been read, so it is discarded; otherwise the
					// next getEventType would return that value and the loop would throw.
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
	
	/**
	 * Returns false only when neither this class nor StatusGen consumed the value for keyName.
	 */
	public static boolean parseField(
			JsonPullParser parser, OnJsonObjectAddListener listener, String keyName, PostPropertyImageResponse result) 
					throws IOException, JsonFormatException {
		boolean success = true;
		
		if ("property_image".equals(keyName)) {
			result.setPropertyImage(PropertyImageGen.parse(parser, listener));
		} else if (!StatusGen.parseField(parser, listener, keyName, result)) {
			success = false;
		}
		return success;
	}
	
	
	/**
	 *  Writer
	 */
	public static void writeList(OutputStream out, List<? extends PostPropertyImageResponse> list) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeList(writer, list);
	}

	/**
	 * A null list becomes "[]" here, while writeArray writes "null".
	 */
	public static void writeList(Writer writer, List<? extends PostPropertyImageResponse> list) throws IOException {
		if (list == null) {
			writer.write("[]");
			writer.flush();
			return;
		} else {
			writeArray(writer, list);
		}
	}
	
	public static void writeArray(Writer writer, List<? extends PostPropertyImageResponse> list) throws IOException {
		if (list == null) {
			writer.write("null");
			writer.flush();
			return;
		}
		
		JsonUtil.startArray(writer);
		int cnt = list.size();
		for (int i = 0; i < cnt; i++) {
			PostPropertyImageResponse item = list.get(i);
			writeObject(writer, item);
			// Separators go between items only, for example two for three items and none for an
			// empty list.
			if ((i + 1) < cnt) {
				JsonUtil.addSeparator(writer);
			}
		}
		JsonUtil.endArray(writer);
		writer.flush();
	}

	
	public static void write(OutputStream out, PostPropertyImageResponse data) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		write(writer, data);
	}

	/**
	 * A null object becomes "{}" here, while writeObject writes "null".
	 */
	public static void write(Writer writer, PostPropertyImageResponse data) throws IOException {
		if (data == null) {
			writer.write("{}");
			writer.flush();
			return;
		} else {
			writeObject(writer, data);
		}
	}

	
	public static void writeObject(Writer writer, PostPropertyImageResponse data) throws IOException {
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
	 * A separator precedes "property_image" only when StatusGen reported writing an entry. The key
	 * is always written, and true is returned so a caller adding further fields knows to separate
	 * them.
	 */
	public static boolean writeFields(Writer writer, PostPropertyImageResponse data) throws IOException {
		boolean isFirstEntryOut = StatusGen.writeFields(writer, data);
		if (isFirstEntryOut) {
			JsonUtil.addSeparator(writer);
		}
		
		JsonUtil.putKey(writer, "property_image");
		PropertyImageGen.writeObject(writer, data.getPropertyImage());
		isFirstEntryOut = true;
		return isFirstEntryOut;
	}
	
}
