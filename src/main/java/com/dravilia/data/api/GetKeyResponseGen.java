/*
 * Converts GetKeyResponse objects to and from JSON with jsonpullparser. parseList calls
 * parseObject for each array element. parseObject passes each key to readField, which reads "key"
 * through Key3Gen, offers other keys to StatusGen.parseField, and leaves unmatched keys to be
 * skipped. Writing wraps writeFields in braces, and writeFields emits the status fields and then
 * "key" through Key3Gen.writeObjectBody.
 */
package com.dravilia.data.api;

import com.dravilia.data.model.Key3Gen;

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
 * Static JSON read and write helpers for DraviliaService.GetKeyResponse; status fields come through
 * StatusGen.
 */
public class GetKeyResponseGen {
	public static List<DraviliaService.GetKeyResponse> parseList(JsonPullParser jpp) throws IOException, JsonFormatException {
		return parseList(jpp, /* listener */null);
	}

	/**
	 * Expects the parser before an array. Each peeked non-']' event starts one parseObject call,
	 * so [] gives an empty list. JSON null returns null and reports null to the listener.
	 */
	public static List<DraviliaService.GetKeyResponse> parseList(JsonPullParser jpp, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<DraviliaService.GetKeyResponse> list = null;
		List<DraviliaService.GetKeyResponse> tmp = new ArrayList<DraviliaService.GetKeyResponse>();

		JsonPullParser.State state = jpp.getEventType();
		if (state == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		} else if (state == JsonPullParser.State.START_ARRAY) {
			// Only peeks, so parseObject still reads the element's '{' itself.
			while (jpp.lookAhead() != JsonPullParser.State.END_ARRAY) {
				tmp.add(parseObject(jpp, listener));
			}
			// Consumes the peeked ']' so the parser ends after the array.
			jpp.getEventType();
			list = tmp;
		} else if (state == JsonPullParser.State.START_HASH) {
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}
		return list;
	}

	public static DraviliaService.GetKeyResponse parseObject(JsonPullParser jpp) throws IOException, JsonFormatException {
		return parseObject(jpp, /* listener */null);
	}

	/**
	 * Reads key events until '}' and reports the filled response to the listener only at the end.
	 * null input returns null, and an array or scalar instead of an object throws.
	 */
	public static DraviliaService.GetKeyResponse parseObject(JsonPullParser jpp, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		DraviliaService.GetKeyResponse ret = null;
		DraviliaService.GetKeyResponse src = new DraviliaService.GetKeyResponse();

		JsonPullParser.State state = jpp.getEventType();
		if (state == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(ret);
			}
			return ret;
		} else if (state == JsonPullParser.State.START_HASH) {
			// ok!, continue
		} else if (state == JsonPullParser.State.START_ARRAY) {
			throw new JsonFormatException("not started '{'! Do you want the json array?");
		} else {
			throw new JsonFormatException("not started '{'!");
		}

		// Every event here must be a key or '}'; any other event throws.
		while (true) {
			state = jpp.getEventType();
			if (state == JsonPullParser.State.END_HASH) { // end of an object
				break;
			}
			if (state == JsonPullParser.State.KEY) {
				boolean isConsumed = readField(jpp, listener, jpp.getValueString(), src);
				// discardValue skips a value that readField did not read, keeping the parser in
				// step with the next key.
				if (!isConsumed) {
					jpp.discardValue();
				}
			} else {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
			}
		}
		ret = src;

		if (listener != null) {
			listener.onAdd(ret);
		}
		return ret;
	}

	/**
	 * Returns true when the value was read into dst and false when it was left for the caller.
	 * "key" is matched before StatusGen and goes to Key3Gen.parseObject with the same listener.
	 */
	public static boolean readField(JsonPullParser jpp, OnJsonObjectAddListener listener, String key, DraviliaService.GetKeyResponse dst) throws IOException, JsonFormatException {
		if ("key".equals(key)) {
			dst.setKey(Key3Gen.parseObject(jpp, listener));
		} else if (StatusGen.parseField(jpp, listener, key, dst)) {
			return true;
		} else {
			return false;
		}
		return true;
	}

	public static void writeList(OutputStream out, List<? extends DraviliaService.GetKeyResponse> list) throws IOException {
		// Wraps the stream with the parser's default charset. Output reaches it through the
		// flushes further down.
		writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), list);
	}

	/**
	 * A null list is written as "[]".
	 */
	public static void writeList(Writer out, List<? extends DraviliaService.GetKeyResponse> list) throws IOException {
		if (list == null) {
			out.write("[]");
			out.flush();
			return;
		}
		writeListItems(out, list);
	}

	/**
	 * A comma follows every element but the last, and null elements are written as null.
	 */
	public static void writeListItems(Writer out, List<? extends DraviliaService.GetKeyResponse> list) throws IOException {
		if (list == null) {
			out.write("null");
			out.flush();
			return;
		}
		JsonUtil.startArray(out);
		int size = list.size();
		for (int i = 0; i < size; i++) {
			writeObjectBody(out, list.get(i));
			if (i + 1 < size) {
				JsonUtil.addSeparator(out);
			}
		}
		JsonUtil.endArray(out);
		out.flush();
	}

	public static void writeObject(OutputStream out, DraviliaService.GetKeyResponse obj) throws IOException {
		writeObject(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), obj);
	}

	public static void writeObject(Writer out, DraviliaService.GetKeyResponse obj) throws IOException {
		// A null response is written as "{}".
		if (obj == null) {
			out.write("{}");
			out.flush();
			return;
		}
		writeObjectBody(out, obj);
	}

	public static void writeObjectBody(Writer out, DraviliaService.GetKeyResponse obj) throws IOException {
		// No flush on the null path; writeListItems flushes after ']'.
		if (obj == null) {
			out.write("null");
			return;
		}
		JsonUtil.startHash(out);
		writeFields(out, obj);
		JsonUtil.endHash(out);
		out.flush();
	}

	/**
	 * Adds a comma after StatusGen's output only when StatusGen.writeFields returns true, then
	 * always writes "key". The method returns true in every case.
	 */
	public static boolean writeFields(Writer out, DraviliaService.GetKeyResponse obj) throws IOException {
		boolean b;
		b = StatusGen.writeFields(out, obj);
		if (b) {
			JsonUtil.addSeparator(out);
		}
		JsonUtil.putKey(out, "key");
		Key3Gen.writeObjectBody(out, obj.getKey());
		return true;
	}
}
