/*
 * Reads and writes PutConfirmRequestKey responses with a JsonPullParser and JsonUtil. Input flows
 * parseList → parseObject → parseField, and output flows writeList → writeListItems →
 * writeObjectBody → writeFields. This type contributes a single boolean field, "jppHack";
 * StatusGen.parseField and StatusGen.writeFields handle the rest, and on output StatusGen's fields
 * come first. A listener, when given, is handed down the parse calls and called with each
 * completed object or null.
 */
package com.dravilia.data.api;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * Reads and writes {@link DraviliaService.PutConfirmRequestKeyResponse} as JSON.
 */
public class PutConfirmRequestKeyResponseGen {

	public static List<DraviliaService.PutConfirmRequestKeyResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseList(parser, null);
	}

	/**
	 * A JSON null returns null and calls the listener with null, and a hash or other non-array
	 * start throws. Otherwise elements are parsed until ']', so "[]" gives an empty list.
	 */
	public static List<DraviliaService.PutConfirmRequestKeyResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws JsonFormatException, IOException {
		List<DraviliaService.PutConfirmRequestKeyResponse> list = null;
		List<DraviliaService.PutConfirmRequestKeyResponse> realList = new ArrayList<DraviliaService.PutConfirmRequestKeyResponse>();
		JsonPullParser.State state = parser.getEventType();
		if (state == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
		} else {
			if (state != JsonPullParser.State.START_ARRAY) {
				if (state == JsonPullParser.State.START_HASH) {
					throw new JsonFormatException("not started '['!, Do you want the json hash?");
				}
				throw new JsonFormatException("not started '['!");
			}
			DraviliaService.PutConfirmRequestKeyResponse object;
			// Peeking rather than reading keeps each element's first token in place for
			// parseObject.
			while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
				object = PutConfirmRequestKeyResponseGen.parseObject(parser, listener);
				realList.add(object);
			}
			// consume the closing bracket
			parser.getEventType();
			list = realList;
		}
		return list;
	}

	public static DraviliaService.PutConfirmRequestKeyResponse parseObject(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseObject(parser, null);
	}

	/**
	 * An instance is made up front and replaced by null if the value is a JSON null. Any start
	 * other than '{' throws, and inside the hash each event before '}' must be a KEY. The listener
	 * fires once per call, after the fields.
	 */
	public static DraviliaService.PutConfirmRequestKeyResponse parseObject(JsonPullParser parser, OnJsonObjectAddListener listener) throws JsonFormatException, IOException {
		DraviliaService.PutConfirmRequestKeyResponse object = null;
		object = new DraviliaService.PutConfirmRequestKeyResponse();
		JsonPullParser.State state = parser.getEventType();
		if (state != JsonPullParser.State.VALUE_NULL) {
			if (state != JsonPullParser.State.START_HASH) {
				if (state == JsonPullParser.State.START_ARRAY) {
					throw new JsonFormatException("not started '{'! Do you want the json array?");
				}
				throw new JsonFormatException("not started '{'!");
			}
			while ((state = parser.getEventType()) != JsonPullParser.State.END_HASH) {
				if (state != JsonPullParser.State.KEY) {
					throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
				}
				String key = parser.getValueString();
				// Skips the value of a key nobody recognised, so the loop's next event is a key
				// again.
				if (!parseField(parser, listener, key, object)) {
					parser.discardValue();
				}
			}
		} else {
			object = null;
		}
		if (listener != null) {
			listener.onAdd(object);
		}
		return object;
	}

	/**
	 * True when the key is "jppHack" or StatusGen.parseField accepts it. For "jppHack",
	 * getEventType moves past the key so getValueBoolean reads its value.
	 */
	public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String key, DraviliaService.PutConfirmRequestKeyResponse object) throws JsonFormatException, IOException {
		boolean result = true;
		if ("jppHack".equals(key)) {
			parser.getEventType();
			object.setJppHack(parser.getValueBoolean());
		} else {
			boolean superResult = StatusGen.parseField(parser, listener, key, object);
			if (!superResult) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * The OutputStreamWriter uses JsonPullParser.DEFAULT_CHARSET and is not closed, so the caller
	 * still owns the stream.
	 */
	public static void writeList(OutputStream os, List<? extends DraviliaService.PutConfirmRequestKeyResponse> list) throws IOException {
		Writer writer = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
		writeList(writer, list);
	}

	/**
	 * Null becomes "[]" here and "null" in writeListItems.
	 */
	public static void writeList(Writer writer, List<? extends DraviliaService.PutConfirmRequestKeyResponse> list) throws IOException {
		if (list == null) {
			writer.write("[]");
			writer.flush();
			return;
		}
		writeListItems(writer, list);
	}

	public static void writeListItems(Writer writer, List<? extends DraviliaService.PutConfirmRequestKeyResponse> list) throws IOException {
		if (list == null) {
			writer.write("null");
			writer.flush();
			return;
		}
		JsonUtil.startArray(writer);
		int size = list.size();
		DraviliaService.PutConfirmRequestKeyResponse object;
		for (int i = 0; i < size; i++) {
			object = list.get(i);
			writeObjectBody(writer, object);

			// Only items before the last get a separator after them, so three items get two
			// separators.
			if (i + 1 < size) {
				JsonUtil.addSeparator(writer);
			}
		}
		JsonUtil.endArray(writer);
		writer.flush();
	}

	public static void writeObject(OutputStream os, DraviliaService.PutConfirmRequestKeyResponse object) throws IOException {
		Writer writer = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
		writeObject(writer, object);
	}

	/**
	 * A null object is written as "{}" and flushed here; writeObjectBody would instead write
	 * "null" without flushing.
	 */
	public static void writeObject(Writer writer, DraviliaService.PutConfirmRequestKeyResponse object) throws IOException {
		if (object == null) {
			writer.write("{}");
			writer.flush();
			return;
		}
		writeObjectBody(writer, object);
	}

	public static void writeObjectBody(Writer writer, DraviliaService.PutConfirmRequestKeyResponse object) throws IOException {
		if (object == null) {
			writer.write("null");
			return;
		}
		JsonUtil.startHash(writer);
		writeFields(writer, object);
		JsonUtil.endHash(writer);
		writer.flush();
	}

	/**
	 * Always returns true. StatusGen's fields are written first, followed by a separator only when
	 * StatusGen.writeFields returns true, and "jppHack" is written last with no separator after
	 * it.
	 */
	public static boolean writeFields(Writer writer, DraviliaService.PutConfirmRequestKeyResponse object) throws IOException {
		boolean result = true;
		boolean superResult = StatusGen.writeFields(writer, object);
		if (superResult) {
			JsonUtil.addSeparator(writer);
		}
		{
			JsonUtil.putKey(writer, "jppHack");
			JsonUtil.put(writer, object.isJppHack());
		}
		return result;
	}
}
