/*
 * Converts PostRecoveryCodesResponse objects to and from JSON using the pull parser and JsonUtil.
 * parseList calls parse for each array element, and parse hands each key to parseField. parseField
 * reads "recovery_codes" as a list of strings and defers other keys to StatusGen.parseField, so
 * shared fields land on the same object. Writing runs the other way: writeArray and writeObject
 * frame the output, and writeFields writes the StatusGen fields and then the string list. Each
 * parse call expects the parser to sit just before the value it reads, and unknown keys are
 * skipped.
 */
package com.dravilia.data.api;

import com.dravilia.data.api.DraviliaService.PostRecoveryCodesResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.JsonPullParser.State;
import net.vvakame.util.jsonpullparser.util.JsonParseUtil;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

public class PostRecoveryCodesResponseGen {
	
	/** 
	 *  Parser
	 */
	public static List<PostRecoveryCodesResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseList(parser, null);
	}
	/**
	 * Returns null, not an empty list, when the value is JSON null, after a null add goes to the
	 * listener.
	 */
	public static List<PostRecoveryCodesResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<PostRecoveryCodesResponse> list = null;
		
		List<PostRecoveryCodesResponse> result = new ArrayList<PostRecoveryCodesResponse>();
		
		State state = parser.getEventType();
		if (state == State.VALUE_NULL) {
			if (listener != null) listener.onAdd(null);	
			
		} else if (state == State.START_ARRAY) {
			// Peeking leaves each element's opening event for parse; null elements become null
			// entries in the list.
			while (parser.lookAhead() != State.END_ARRAY) {
				PostRecoveryCodesResponse data = parse(parser, listener);
				result.add(data);
			}
			// Consumes the END_ARRAY that lookAhead left in place.
			parser.getEventType();
			list = result;
			
		} else if (state == State.START_HASH) {
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}
		return list;
	}	
	
	public static PostRecoveryCodesResponse parse(JsonPullParser parser) throws IOException, JsonFormatException {
		return parse(parser, null);
	}
	
	/**
	 * The listener hears of the object only after END_HASH, once all its fields are read.
	 */
	public static PostRecoveryCodesResponse parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		PostRecoveryCodesResponse result = new PostRecoveryCodesResponse();
		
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
					// Skipping the unread value of an unknown key keeps the next event a KEY or
					// END_HASH, so the loop does not throw on it.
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
	 * Returns false only when neither this class nor StatusGen recognizes keyName; the caller then
	 * discards the value.
	 */
	public static boolean parseField(
			JsonPullParser parser, OnJsonObjectAddListener listener, String keyName, PostRecoveryCodesResponse result) 
					throws IOException, JsonFormatException {
		boolean success = true;
		
		if ("recovery_codes".equals(keyName)) {
			// The list is read directly without the listener, so only whole objects are reported
			// to it.
			result.setRecoveryCodes(JsonParseUtil.parserStringList(parser));
		} else if (!StatusGen.parseField(parser, listener, keyName, result)) {
			success = false;
		}
		return success;
	}
	
	
	/**
	 *  Writer
	 */
	public static void writeList(OutputStream out, List<? extends PostRecoveryCodesResponse> list) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeList(writer, list);
	}

	/**
	 * A null list is written as "[]" here, while writeArray writes "null".
	 */
	public static void writeList(Writer writer, List<? extends PostRecoveryCodesResponse> list) throws IOException {
		if (list == null) {
			writer.write("[]");
			writer.flush();
			return;
		} else {
			writeArray(writer, list);
		}
	}
	
	public static void writeArray(Writer writer, List<? extends PostRecoveryCodesResponse> list) throws IOException {
		if (list == null) {
			writer.write("null");
			writer.flush();
			return;
		}
		
		JsonUtil.startArray(writer);
		int cnt = list.size();
		for (int i = 0; i < cnt; i++) {
			PostRecoveryCodesResponse item = list.get(i);
			writeObject(writer, item);
			// Commas go only between items: three items give two, and one item gives none.
			if ((i + 1) < cnt) {
				JsonUtil.addSeparator(writer);
			}
		}
		JsonUtil.endArray(writer);
		writer.flush();
	}

	
	public static void write(OutputStream out, PostRecoveryCodesResponse data) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		write(writer, data);
	}

	/**
	 * A null object is written as "{}" here, while writeObject writes "null".
	 */
	public static void write(Writer writer, PostRecoveryCodesResponse data) throws IOException {
		if (data == null) {
			writer.write("{}");
			writer.flush();
			return;
		} else {
			writeObject(writer, data);
		}
	}

	
	public static void writeObject(Writer writer, PostRecoveryCodesResponse data) throws IOException {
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
	 * "recovery_codes" is always written after the StatusGen fields, with a separator only if
	 * StatusGen wrote something. Returning true signals that a later field needs a separator.
	 */
	public static boolean writeFields(Writer writer, PostRecoveryCodesResponse data) throws IOException {
		boolean isFirstEntryOut = StatusGen.writeFields(writer, data);
		if (isFirstEntryOut) {
			JsonUtil.addSeparator(writer);
		}
		
		JsonUtil.putKey(writer, "recovery_codes");
		JsonUtil.putStringList(writer, data.getRecoveryCodes());
		isFirstEntryOut = true;
		return isFirstEntryOut;
	}
	
}
