/*
 * Converts PostProfileImageResponse objects to and from JSON using the pull parser and JsonUtil.
 * Reading flows from parseList to parse to parseField. parseField handles "profile_image" itself
 * and hands every other key to StatusGen.parseField, so shared fields fill the same object.
 * Writing mirrors this: writeArray and writeObject add brackets and separators, and writeFields
 * emits the StatusGen fields before "profile_image". Each parse call expects the parser to sit
 * just before the value it reads, and the listener is told of every finished object, nested ones
 * included.
 */
package com.dravilia.data.api;

import com.dravilia.data.api.DraviliaService.PostProfileImageResponse;
import com.dravilia.data.model.ProfileImageGen;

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

public class PostProfileImageResponseGen {
	
	/** 
	 *  Parser
	 */
	public static List<PostProfileImageResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseList(parser, null);
	}
	/**
	 * A JSON null returns null rather than an empty list, after telling the listener of a null
	 * add.
	 */
	public static List<PostProfileImageResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<PostProfileImageResponse> list = null;
		
		List<PostProfileImageResponse> result = new ArrayList<PostProfileImageResponse>();
		
		State state = parser.getEventType();
		if (state == State.VALUE_NULL) {
			if (listener != null) listener.onAdd(null);	
			
		} else if (state == State.START_ARRAY) {
			// lookAhead only peeks, so each element's opening event is left for parse to read; a
			// null element is added to the list as a null entry.
			while (parser.lookAhead() != State.END_ARRAY) {
				PostProfileImageResponse data = parse(parser, listener);
				result.add(data);
			}
			// Consumes the END_ARRAY that lookAhead only peeked at, so the parser ends just past
			// the array.
			parser.getEventType();
			list = result;
			
		} else if (state == State.START_HASH) {
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}
		return list;
	}	
	
	public static PostProfileImageResponse parse(JsonPullParser parser) throws IOException, JsonFormatException {
		return parse(parser, null);
	}
	
	/**
	 * The listener is told of the object only after its END_HASH, so nested objects parsed from
	 * its fields are reported before it.
	 */
	public static PostProfileImageResponse parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		PostProfileImageResponse result = new PostProfileImageResponse();
		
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
					// The value of an unrecognized key is still unread, so it is skipped here;
					// this keeps the next event a KEY or END_HASH, and without it the loop would
					// throw on the leftover value.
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
	 * Returns false only when neither this class nor StatusGen knows keyName, which leaves its
	 * value unread for the caller to discard.
	 */
	public static boolean parseField(
			JsonPullParser parser, OnJsonObjectAddListener listener, String keyName, PostProfileImageResponse result) 
					throws IOException, JsonFormatException {
		boolean success = true;
		
		if ("profile_image".equals(keyName)) {
			result.setProfileImage(ProfileImageGen.parseProfileImage(parser, listener));
		} else if (!StatusGen.parseField(parser, listener, keyName, result)) {
			success = false;
		}
		return success;
	}
	
	
	/**
	 *  Writer
	 */
	public static void writeList(OutputStream out, List<? extends PostProfileImageResponse> list) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeList(writer, list);
	}

	/**
	 * A null list is written as "[]" here, while writeArray writes "null" for the same input.
	 */
	public static void writeList(Writer writer, List<? extends PostProfileImageResponse> list) throws IOException {
		if (list == null) {
			writer.write("[]");
			writer.flush();
			return;
		} else {
			writeArray(writer, list);
		}
	}
	
	public static void writeArray(Writer writer, List<? extends PostProfileImageResponse> list) throws IOException {
		if (list == null) {
			writer.write("null");
			writer.flush();
			return;
		}
		
		JsonUtil.startArray(writer);
		int cnt = list.size();
		for (int i = 0; i < cnt; i++) {
			PostProfileImageResponse item = list.get(i);
			writeObject(writer, item);
			// Separators go only between items, so three items produce two commas, and an empty
			// list writes just the brackets.
			if ((i + 1) < cnt) {
				JsonUtil.addSeparator(writer);
			}
		}
		JsonUtil.endArray(writer);
		writer.flush();
	}

	
	public static void write(OutputStream out, PostProfileImageResponse data) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		write(writer, data);
	}

	/**
	 * A null object is written as "{}" here, while writeObject writes "null".
	 */
	public static void write(Writer writer, PostProfileImageResponse data) throws IOException {
		if (data == null) {
			writer.write("{}");
			writer.flush();
			return;
		} else {
			writeObject(writer, data);
		}
	}

	
	public static void writeObject(Writer writer, PostProfileImageResponse data) throws IOException {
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
	 * StatusGen.writeFields reports whether it wrote any entry, and only then is a separator
	 * needed before "profile_image". Returning true tells a caller that adds more fields that a
	 * separator must come next.
	 */
	public static boolean writeFields(Writer writer, PostProfileImageResponse data) throws IOException {
		boolean isFirstEntryOut = StatusGen.writeFields(writer, data);
		if (isFirstEntryOut) {
			JsonUtil.addSeparator(writer);
		}
		
		JsonUtil.putKey(writer, "profile_image");
		ProfileImageGen.writeProfileImageObject(writer, data.getProfileImage());
		isFirstEntryOut = true;
		return isFirstEntryOut;
	}
	
}
