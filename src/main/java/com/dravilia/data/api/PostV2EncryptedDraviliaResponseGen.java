/*
 * Reads and writes DraviliaService.PostV2EncryptedDraviliaResponse as JSON through JsonPullParser
 * and JsonUtil. parse walks one JSON object key by key and hands each key to parseField, which
 * fills dravilia through EncryptedDraviliaGen and leaves other keys to StatusGen; parse skips the
 * value of any key that parseField does not claim. parseList runs parse over each array element
 * and peeks ahead for the end of the array. Writing goes the other way: writeObject2 wraps
 * writeFields in braces, writeFields puts the StatusGen fields before dravilia, and writeList2
 * joins objects with separators.
 */
package com.dravilia.data.api;

import com.dravilia.data.model.EncryptedDraviliaGen;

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

public class PostV2EncryptedDraviliaResponseGen {

	public static List<DraviliaService.PostV2EncryptedDraviliaResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseList(parser, null);
	}


	/**
	 * When the current value is JSON null, the listener gets onAdd(null) and the method returns
	 * null rather than an empty list, while [] gives an empty list. Any other start token throws
	 * JsonFormatException, with a hint when an object was found.
	 */
	public static List<DraviliaService.PostV2EncryptedDraviliaResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<DraviliaService.PostV2EncryptedDraviliaResponse> result = null;
		result = new ArrayList<DraviliaService.PostV2EncryptedDraviliaResponse>();
		State event = parser.getEventType();
		if (event == State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		}
		else if (event == State.START_ARRAY) {
			while (true) {
				// lookAhead peeks without consuming, so parse still sees START_HASH or VALUE_NULL
				// as its first event; for [{...},null] the list holds an object and then a null
				// entry.
				event = parser.lookAhead();
				if (event == State.END_ARRAY) {
					break;
				}
				result.add(PostV2EncryptedDraviliaResponseGen.parse(parser, listener));
			}
			// Consumes the END_ARRAY that lookAhead only peeked at, so the parser ends up past the
			// array.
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


	public static DraviliaService.PostV2EncryptedDraviliaResponse parse(JsonPullParser parser) throws IOException, JsonFormatException {
		return parse(parser, null);
	}


	/**
	 * The parser must sit just before an object or null; the response object created below is
	 * dropped when the value turns out to be null.
	 */
	public static DraviliaService.PostV2EncryptedDraviliaResponse parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		DraviliaService.PostV2EncryptedDraviliaResponse result = null;
		result = new DraviliaService.PostV2EncryptedDraviliaResponse();
		State event = parser.getEventType();
		if (event == State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		}
		if (event == State.START_HASH) {
			while (true) {
				// Each pass reads one key, and its value must be used up by parseField or by
				// discardValue before the next pass, or the next event would be a value and the
				// KEY check would throw.
				event = parser.getEventType();// KEY | END_HASH
				if (event == State.END_HASH) {
					break;
				}
				else if (event == State.KEY) {
				}
				else {
					throw new JsonFormatException("expect KEY. we got unexpected value. " + event);
				}

				boolean parseFlag = PostV2EncryptedDraviliaResponseGen.parseField(parser, listener, parser.getValueString(), result);
				// A false result means no handler took the key, so its whole value, nested or not,
				// is skipped.
				if (!parseFlag) {
					parser.discardValue();
				}
			}

			// The listener is called only after the closing brace, once every field has been set.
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


	public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String name, DraviliaService.PostV2EncryptedDraviliaResponse src) throws IOException, JsonFormatException {
		// The dravilia value goes to EncryptedDraviliaGen with the same parser and listener, and no
		// state is read here first, unlike the jppHack field in the diagnosis response; other keys
		// go to StatusGen.
		if ("dravilia".equals(name)) {
			src.setDravilia(EncryptedDraviliaGen.parseDravilia(parser, listener));
			return true;
		}
		else {
			return StatusGen.parseField(parser, listener, name, src);
		}
	}


	public static void writeList(OutputStream out, List<? extends DraviliaService.PostV2EncryptedDraviliaResponse> src) throws IOException {
		writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), src);
	}


	/**
	 * A null list is written as [] here, but writeList2 writes the literal null.
	 */
	public static void writeList(Writer out, List<? extends DraviliaService.PostV2EncryptedDraviliaResponse> src) throws IOException {
		if (src == null) {
			out.write("[]");
			out.flush();
			return;
		}

		writeList2(out, src);
	}


	public static void writeList2(Writer out, List<? extends DraviliaService.PostV2EncryptedDraviliaResponse> src) throws IOException {
		if (src == null) {
			out.write("null");
			out.flush();
			return;
		}

		JsonUtil.startArray(out);
		int size = src.size();
		// Separators go only between elements: three elements give [a,b,c], with separators after
		// n=0 and n=1; a null element comes out as null.
		for (int n = 0; n < size; n++) {
			writeObject2(out, src.get(n));
			if (n + 1 < size) {
				JsonUtil.addSeparator(out);
			}
		}
		JsonUtil.endArray(out);

		out.flush();
	}


	public static void writeObject(OutputStream out, DraviliaService.PostV2EncryptedDraviliaResponse src) throws IOException {
		writeObject(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), src);
	}


	/**
	 * A null object is written as {} here, but as null by writeObject2.
	 */
	public static void writeObject(Writer out, DraviliaService.PostV2EncryptedDraviliaResponse src) throws IOException {
		if (src == null) {
			out.write("{}");
			out.flush();
			return;
		}

		writeObject2(out, src);
	}


	public static void writeObject2(Writer out, DraviliaService.PostV2EncryptedDraviliaResponse src) throws IOException {
		if (src == null) {
			// This null branch does not flush, so a caller such as writeList2 does the flushing.
			out.write("null");
			return;
		}

		JsonUtil.startHash(out);

		writeFields(out, src);

		JsonUtil.endHash(out);
		out.flush();
	}


	public static boolean writeFields(Writer out, DraviliaService.PostV2EncryptedDraviliaResponse src) throws IOException {
		boolean comma = false;

		// When StatusGen reports that it wrote fields, a separator is added before the dravilia
		// key.
		comma = StatusGen.writeFields(out, src);
		if (comma) {
			JsonUtil.addSeparator(out);
		}

		// The dravilia key is written whatever getDravilia returns, so this always returns true.
		JsonUtil.putKey(out, "dravilia");
		EncryptedDraviliaGen.writeDravilia2(out, src.getDravilia());
		comma = true;

		return comma;
	}

}
