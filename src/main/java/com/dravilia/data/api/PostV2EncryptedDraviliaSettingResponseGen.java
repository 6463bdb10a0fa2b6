/*
 * Converts DraviliaService.PostV2EncryptedDraviliaSettingResponse to and from JSON with
 * JsonPullParser and JsonUtil. For parsing, parse consumes one object, checks that a KEY comes
 * before each value, and lets parseField route dravilia to EncryptedDravilia2SettingGen and every
 * other key to StatusGen; parse discards the value of any key that parseField does not claim.
 * parseList repeats parse until lookAhead sees END_ARRAY. For output, writeFields puts the
 * StatusGen fields before the dravilia body, writeObject2 adds the braces, and writeList2 puts the
 * objects into an array.
 */
package com.dravilia.data.api;

import com.dravilia.data.model.EncryptedDravilia2SettingGen;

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

public class PostV2EncryptedDraviliaSettingResponseGen {

	public static List<DraviliaService.PostV2EncryptedDraviliaSettingResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseList(parser, null);
	}


	/**
	 * JSON null yields null, not an empty list, and onAdd(null) if a listener is given; an empty
	 * array yields an empty list. A '{' or a scalar throws JsonFormatException instead.
	 */
	public static List<DraviliaService.PostV2EncryptedDraviliaSettingResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<DraviliaService.PostV2EncryptedDraviliaSettingResponse> result = null;
		result = new ArrayList<DraviliaService.PostV2EncryptedDraviliaSettingResponse>();
		State event = parser.getEventType();
		if (event == State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		}
		else if (event == State.START_ARRAY) {
			while (true) {
				// Peeking leaves the element's first event unread, which parse needs in order to
				// tell an object from null.
				event = parser.lookAhead();
				if (event == State.END_ARRAY) {
					break;
				}
				result.add(PostV2EncryptedDraviliaSettingResponseGen.parse(parser, listener));
			}
			// Reads the END_ARRAY that lookAhead left in place.
			parser.getEventType();// ate END_ARRAY
			// end of array
		}
		else if (event == State.START_HASH) {
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		}
		else {
			throw new JsonFormatException("not started '['!");
		}
		return result;
	}


	public static DraviliaService.PostV2EncryptedDraviliaSettingResponse parse(JsonPullParser parser) throws IOException, JsonFormatException {
		return parse(parser, null);
	}


	/**
	 * The object is allocated before the null check, so it is discarded when the value is JSON
	 * null and the method returns null.
	 */
	public static DraviliaService.PostV2EncryptedDraviliaSettingResponse parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		DraviliaService.PostV2EncryptedDraviliaSettingResponse result = null;
		result = new DraviliaService.PostV2EncryptedDraviliaSettingResponse();
		State event = parser.getEventType();
		if (event == State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		}
		if (event == State.START_HASH) {
			while (true) {
				// Each pass expects a key or the end of the object; anything else means the
				// previous value was not fully consumed, or the input is malformed, and it throws.
				event = parser.getEventType();// KEY | END_HASH
				if (event == State.END_HASH) {
					break;
				}
				else if (event == State.KEY) {
				}
				else {
					throw new JsonFormatException("expect KEY. we got unexpected value. " + event);
				}

				boolean parseFlag = PostV2EncryptedDraviliaSettingResponseGen.parseField(parser, listener, parser.getValueString(), result);
				// Unclaimed keys have their values skipped whole, so unknown fields in the input
				// do not break parsing.
				if (!parseFlag) {
					parser.discardValue();
				}
			}

			// onAdd runs only once all fields are set, after END_HASH has been read.
			if (listener != null) {
				listener.onAdd(result);
			}
			return result;
		}
		else if (event == State.START_ARRAY) {
			throw new JsonFormatException("not started '{'! Do you want the json array?");
		}
		else {
			throw new JsonFormatException("not started '{'!");
		}
	}


	public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String name, DraviliaService.PostV2EncryptedDraviliaSettingResponse src) throws IOException, JsonFormatException {
		// The dravilia value is handed to EncryptedDravilia2SettingGen with the same parser and
		// listener, with no state read here first; every other key goes to StatusGen.
		if ("dravilia".equals(name)) {
			src.setDravilia(EncryptedDravilia2SettingGen.parseObject(parser, listener));
			return true;
		}
		else {
			return StatusGen.parseField(parser, listener, name, src);
		}
	}


	public static void writeList(OutputStream out, List<? extends DraviliaService.PostV2EncryptedDraviliaSettingResponse> src) throws IOException {
		writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), src);
	}


	/**
	 * null becomes [] on this path, while writeList2 emits null; both flush.
	 */
	public static void writeList(Writer out, List<? extends DraviliaService.PostV2EncryptedDraviliaSettingResponse> src) throws IOException {
		if (src == null) {
			out.write("[]");
			out.flush();
			return;
		}

		writeList2(out, src);
	}


	public static void writeList2(Writer out, List<? extends DraviliaService.PostV2EncryptedDraviliaSettingResponse> src) throws IOException {
		if (src == null) {
			out.write("null");
			out.flush();
			return;
		}

		JsonUtil.startArray(out);
		int size = src.size();
		// Every element except the last is followed by a separator: for size 2 only n=0 adds one,
		// giving [a,b].
		for (int n = 0; n < size; n++) {
			writeObject2(out, src.get(n));
			if (n + 1 < size) {
				JsonUtil.addSeparator(out);
			}
		}
		JsonUtil.endArray(out);

		out.flush();
	}


	public static void writeObject(OutputStream out, DraviliaService.PostV2EncryptedDraviliaSettingResponse src) throws IOException {
		writeObject(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), src);
	}


	/**
	 * Maps a null object to {}, where writeObject2 would write null.
	 */
	public static void writeObject(Writer out, DraviliaService.PostV2EncryptedDraviliaSettingResponse src) throws IOException {
		if (src == null) {
			out.write("{}");
			out.flush();
			return;
		}

		writeObject2(out, src);
	}


	public static void writeObject2(Writer out, DraviliaService.PostV2EncryptedDraviliaSettingResponse src) throws IOException {
		// No flush here, unlike the other null branches; the enclosing writer call flushes later.
		if (src == null) {
			out.write("null");
			return;
		}

		JsonUtil.startHash(out);

		writeFields(out, src);

		JsonUtil.endHash(out);
		out.flush();
	}


	public static boolean writeFields(Writer out, DraviliaService.PostV2EncryptedDraviliaSettingResponse src) throws IOException {
		boolean comma = false;

		// A true result from StatusGen means a separator must come before dravilia so the two
		// parts stay valid JSON.
		comma = StatusGen.writeFields(out, src);
		if (comma) {
			JsonUtil.addSeparator(out);
		}

		// The dravilia key is always written, so the return value is always true and later fields
		// need a separator.
		JsonUtil.putKey(out, "dravilia");
		EncryptedDravilia2SettingGen.writeObjectBody(out, src.getDravilia());
		comma = true;

		return comma;
	}

}
