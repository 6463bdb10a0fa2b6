/*
 * Parses and writes DraviliaService.PostV2EncryptedDraviliaStatusResponse as JSON with
 * JsonPullParser and JsonUtil. parse steps through one object; for each key, parseField sets
 * dravilia through EncryptedDravilia2StatusGen or passes the key to StatusGen, and parse discards
 * the value when neither takes it. parseList wraps parse in an array loop that peeks for the
 * closing bracket. On output, writeFields emits the StatusGen fields before the dravilia body,
 * writeObject2 wraps them in braces, and writeList2 separates objects with commas; the
 * OutputStream overloads wrap the stream in a writer with the parser's default charset.
 */
package com.dravilia.data.api;

import com.dravilia.data.model.EncryptedDravilia2StatusGen;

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

public class PostV2EncryptedDraviliaStatusResponseGen {

	public static List<DraviliaService.PostV2EncryptedDraviliaStatusResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseList(parser, null);
	}


	/**
	 * Returns null for JSON null, after onAdd(null) when a listener is present, and an empty list
	 * for []; any other start token fails with JsonFormatException.
	 */
	public static List<DraviliaService.PostV2EncryptedDraviliaStatusResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<DraviliaService.PostV2EncryptedDraviliaStatusResponse> result = null;
		result = new ArrayList<DraviliaService.PostV2EncryptedDraviliaStatusResponse>();
		State event = parser.getEventType();
		if (event == State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		}
		else if (event == State.START_ARRAY) {
			while (true) {
				// lookAhead does not consume the event, so each parse call begins on the element's
				// own first event.
				event = parser.lookAhead();
				if (event == State.END_ARRAY) {
					break;
				}
				result.add(PostV2EncryptedDraviliaStatusResponseGen.parse(parser, listener));
			}
			// This read removes the END_ARRAY that was only peeked, leaving the parser after the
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


	public static DraviliaService.PostV2EncryptedDraviliaStatusResponse parse(JsonPullParser parser) throws IOException, JsonFormatException {
		return parse(parser, null);
	}


	/**
	 * Expects the next event to be an object start or null; the object created here is only
	 * returned when a '{' follows.
	 */
	public static DraviliaService.PostV2EncryptedDraviliaStatusResponse parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		DraviliaService.PostV2EncryptedDraviliaStatusResponse result = null;
		result = new DraviliaService.PostV2EncryptedDraviliaStatusResponse();
		State event = parser.getEventType();
		if (event == State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		}
		if (event == State.START_HASH) {
			while (true) {
				// The loop keeps the KEY-value rhythm: each value must be fully read, by a field
				// parser or by discardValue, before the next key is read.
				event = parser.getEventType();// KEY | END_HASH
				if (event == State.END_HASH) {
					break;
				}
				else if (event == State.KEY) {
				}
				else {
					throw new JsonFormatException("expect KEY. we got unexpected value. " + event);
				}

				boolean parseFlag = PostV2EncryptedDraviliaStatusResponseGen.parseField(parser, listener, parser.getValueString(), result);
				// When no handler matches the key, the value is skipped whole, including nested
				// objects or arrays.
				if (!parseFlag) {
					parser.discardValue();
				}
			}

			// The listener sees the object only after its closing brace, with every field already
			// set.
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


	public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String name, DraviliaService.PostV2EncryptedDraviliaStatusResponse src) throws IOException, JsonFormatException {
		// The dravilia value goes to EncryptedDravilia2StatusGen with the same parser and listener,
		// without reading a state here first; other keys go to StatusGen.
		if ("dravilia".equals(name)) {
			src.setDravilia(EncryptedDravilia2StatusGen.parseObject(parser, listener));
			return true;
		}
		else {
			return StatusGen.parseField(parser, listener, name, src);
		}
	}


	public static void writeList(OutputStream out, List<? extends DraviliaService.PostV2EncryptedDraviliaStatusResponse> src) throws IOException {
		writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), src);
	}


	/**
	 * Writes [] for a null list, whereas writeList2 would write null.
	 */
	public static void writeList(Writer out, List<? extends DraviliaService.PostV2EncryptedDraviliaStatusResponse> src) throws IOException {
		if (src == null) {
			out.write("[]");
			out.flush();
			return;
		}

		writeList2(out, src);
	}


	public static void writeList2(Writer out, List<? extends DraviliaService.PostV2EncryptedDraviliaStatusResponse> src) throws IOException {
		if (src == null) {
			out.write("null");
			out.flush();
			return;
		}

		JsonUtil.startArray(out);
		int size = src.size();
		// The check n + 1 < size puts commas only between elements; a single element gives [a]
		// with no separator.
		for (int n = 0; n < size; n++) {
			writeObject2(out, src.get(n));
			if (n + 1 < size) {
				JsonUtil.addSeparator(out);
			}
		}
		JsonUtil.endArray(out);

		out.flush();
	}


	public static void writeObject(OutputStream out, DraviliaService.PostV2EncryptedDraviliaStatusResponse src) throws IOException {
		writeObject(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), src);
	}


	/**
	 * A null object is written as {} here, whereas writeObject2 writes null.
	 */
	public static void writeObject(Writer out, DraviliaService.PostV2EncryptedDraviliaStatusResponse src) throws IOException {
		if (src == null) {
			out.write("{}");
			out.flush();
			return;
		}

		writeObject2(out, src);
	}


	public static void writeObject2(Writer out, DraviliaService.PostV2EncryptedDraviliaStatusResponse src) throws IOException {
		// Returns without flushing; when this runs from writeList2, that method flushes after the
		// array is closed.
		if (src == null) {
			out.write("null");
			return;
		}

		JsonUtil.startHash(out);

		writeFields(out, src);

		JsonUtil.endHash(out);
		out.flush();
	}


	public static boolean writeFields(Writer out, DraviliaService.PostV2EncryptedDraviliaStatusResponse src) throws IOException {
		boolean comma = false;

		// StatusGen's result decides whether a comma is needed before dravilia.
		comma = StatusGen.writeFields(out, src);
		if (comma) {
			JsonUtil.addSeparator(out);
		}

		// The dravilia key is written every time, so this always returns true.
		JsonUtil.putKey(out, "dravilia");
		EncryptedDravilia2StatusGen.writeObjectBody(out, src.getDravilia());
		comma = true;

		return comma;
	}

}
