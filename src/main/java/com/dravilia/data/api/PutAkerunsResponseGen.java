/*
 * Converts PutAkeruns responses between JSON and objects. parseList, parseObject and parseField
 * read from a JsonPullParser, and writeList, writeListItems, writeObjectBody and writeFields write
 * through JsonUtil. The only key handled here is "jppHack", a boolean. Every other key is read or
 * written by StatusGen, whose fields come before it on output. An optional listener travels
 * through the parse calls and is told of each finished object.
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
 * Reads and writes {@link DraviliaService.PutAkerunsResponse} as JSON.
 */
public class PutAkerunsResponseGen {

	public static List<DraviliaService.PutAkerunsResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseList(parser, null);
	}

	/**
	 * Returns null for a JSON null, after notifying the listener, and throws unless the value
	 * opens with '['. An empty array gives an empty list.
	 */
	public static List<DraviliaService.PutAkerunsResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws JsonFormatException, IOException {
		List<DraviliaService.PutAkerunsResponse> list = null;
		List<DraviliaService.PutAkerunsResponse> realList = new ArrayList<DraviliaService.PutAkerunsResponse>();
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
			DraviliaService.PutAkerunsResponse object;
			// lookAhead does not consume, so parseObject still sees each element's '{' or null.
			while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
				object = PutAkerunsResponseGen.parseObject(parser, listener);
				realList.add(object);
			}
			// consume the closing bracket
			parser.getEventType();
			list = realList;
		}
		return list;
	}

	public static DraviliaService.PutAkerunsResponse parseObject(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseObject(parser, null);
	}

	/**
	 * A JSON null yields null, and anything other than a hash throws. Keys are read until '}', and
	 * a non-KEY token there throws. The listener is notified after the fields are read.
	 */
	public static DraviliaService.PutAkerunsResponse parseObject(JsonPullParser parser, OnJsonObjectAddListener listener) throws JsonFormatException, IOException {
		DraviliaService.PutAkerunsResponse object = null;
		object = new DraviliaService.PutAkerunsResponse();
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
				// False from parseField means the value was not read, so discardValue skips it
				// before the next key.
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
	 * Returns false when the key is neither "jppHack" nor accepted by StatusGen.parseField.
	 * getEventType steps onto the value so getValueBoolean reads the boolean that follows the key.
	 */
	public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String key, DraviliaService.PutAkerunsResponse object) throws JsonFormatException, IOException {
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
	 * Encodes with JsonPullParser.DEFAULT_CHARSET and leaves the stream open; flushing is done by
	 * the callee.
	 */
	public static void writeList(OutputStream os, List<? extends DraviliaService.PutAkerunsResponse> list) throws IOException {
		Writer writer = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
		writeList(writer, list);
	}

	/**
	 * A null list is written as "[]" here, unlike writeListItems, which writes "null".
	 */
	public static void writeList(Writer writer, List<? extends DraviliaService.PutAkerunsResponse> list) throws IOException {
		if (list == null) {
			writer.write("[]");
			writer.flush();
			return;
		}
		writeListItems(writer, list);
	}

	public static void writeListItems(Writer writer, List<? extends DraviliaService.PutAkerunsResponse> list) throws IOException {
		if (list == null) {
			writer.write("null");
			writer.flush();
			return;
		}
		JsonUtil.startArray(writer);
		int size = list.size();
		DraviliaService.PutAkerunsResponse object;
		for (int i = 0; i < size; i++) {
			object = list.get(i);
			writeObjectBody(writer, object);

			// With size 2 the separator is written once, after index 0.
			if (i + 1 < size) {
				JsonUtil.addSeparator(writer);
			}
		}
		JsonUtil.endArray(writer);
		writer.flush();
	}

	public static void writeObject(OutputStream os, DraviliaService.PutAkerunsResponse object) throws IOException {
		Writer writer = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
		writeObject(writer, object);
	}

	public static void writeObject(Writer writer, DraviliaService.PutAkerunsResponse object) throws IOException {
		if (object == null) {
			writer.write("{}");
			writer.flush();
			return;
		}
		writeObjectBody(writer, object);
	}

	/**
	 * Null gives "null" without a flush, whereas writeObject writes "{}" for null.
	 */
	public static void writeObjectBody(Writer writer, DraviliaService.PutAkerunsResponse object) throws IOException {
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
	 * Returns true in every case. The separator after StatusGen's fields is written only when
	 * StatusGen.writeFields returns true, and "jppHack" comes last, so nothing trails it.
	 */
	public static boolean writeFields(Writer writer, DraviliaService.PutAkerunsResponse object) throws IOException {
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
