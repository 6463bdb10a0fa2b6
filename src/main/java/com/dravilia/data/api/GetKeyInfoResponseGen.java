/*
 * Converts GetKeyInfoResponse objects to and from JSON with jsonpullparser. The only fields are
 * "success" and "key", and no status fields are handled. parseList calls parseObject for each
 * array element, and parseObject sends each key to readField, which reads "success" as a boolean
 * and hands "key" to Key4Gen.parseObject. Writing always emits "success" and then "key", with the
 * key's body produced by Key4Gen.writeObjectBody.
 */
package com.dravilia.data.api;

import com.dravilia.data.model.Key4Gen;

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
 * Static JSON read and write helpers for DraviliaService.GetKeyInfoResponse; unlike the sibling
 * helpers it does not go through StatusGen.
 */
public class GetKeyInfoResponseGen {
	public static List<DraviliaService.GetKeyInfoResponse> parseList(JsonPullParser jpp) throws IOException, JsonFormatException {
		return parseList(jpp, /* listener */null);
	}

	/**
	 * Expects the parser just before an array. For [{...},{...}] parseObject runs twice, and []
	 * gives an empty list. JSON null returns null after null is passed to the listener.
	 */
	public static List<DraviliaService.GetKeyInfoResponse> parseList(JsonPullParser jpp, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<DraviliaService.GetKeyInfoResponse> list = null;
		List<DraviliaService.GetKeyInfoResponse> tmp = new ArrayList<DraviliaService.GetKeyInfoResponse>();

		JsonPullParser.State state = jpp.getEventType();
		if (state == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		} else if (state == JsonPullParser.State.START_ARRAY) {
			// lookAhead leaves the element's first event unconsumed for parseObject to read.
			while (jpp.lookAhead() != JsonPullParser.State.END_ARRAY) {
				tmp.add(parseObject(jpp, listener));
			}
			// Consumes the ']' the loop stopped in front of.
			jpp.getEventType();
			list = tmp;
		} else if (state == JsonPullParser.State.START_HASH) {
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}
		return list;
	}

	public static DraviliaService.GetKeyInfoResponse parseObject(JsonPullParser jpp) throws IOException, JsonFormatException {
		return parseObject(jpp, /* listener */null);
	}

	/**
	 * The listener is called only once the whole object, including its nested key, has been read.
	 * null returns null, and an array or scalar instead of an object throws.
	 */
	public static DraviliaService.GetKeyInfoResponse parseObject(JsonPullParser jpp, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		DraviliaService.GetKeyInfoResponse ret = null;
		DraviliaService.GetKeyInfoResponse src = new DraviliaService.GetKeyInfoResponse();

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

		// One event per pass: a key is dispatched and '}' ends the loop; anything else throws.
		while (true) {
			state = jpp.getEventType();
			if (state == JsonPullParser.State.END_HASH) { // end of an object
				break;
			}
			if (state == JsonPullParser.State.KEY) {
				boolean isConsumed = readField(jpp, listener, jpp.getValueString(), src);
				// Unknown keys are skipped so the next event is the following key or '}'.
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
	 * Returns false for any key other than "success" and "key", leaving that value for parseObject
	 * to discard. A repeated key calls its setter again with the later value.
	 */
	public static boolean readField(JsonPullParser jpp, OnJsonObjectAddListener listener, String key, DraviliaService.GetKeyInfoResponse dst) throws IOException, JsonFormatException {
		if ("success".equals(key)) {
			// Moves the parser from the key onto its value; without this, getValueBoolean would
			// read from the key event.
			jpp.getEventType();
			boolean value = jpp.getValueBoolean();
			dst.setSuccess(value);
		} else if ("key".equals(key)) {
			// The listener is passed on to Key4Gen.parseObject.
			dst.setKey(Key4Gen.parseObject(jpp, listener));
		} else {
			return false;
		}
		return true;
	}

	public static void writeList(OutputStream out, List<? extends DraviliaService.GetKeyInfoResponse> list) throws IOException {
		// Wraps the stream with the parser's default charset. Output reaches the stream through
		// the flushes further down.
		writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), list);
	}

	/**
	 * null is written as "[]", not as JSON null.
	 */
	public static void writeList(Writer out, List<? extends DraviliaService.GetKeyInfoResponse> list) throws IOException {
		if (list == null) {
			out.write("[]");
			out.flush();
			return;
		}
		writeListItems(out, list);
	}

	/**
	 * Separators sit only between elements: for two items there is one comma, after index 0. A
	 * null element becomes null.
	 */
	public static void writeListItems(Writer out, List<? extends DraviliaService.GetKeyInfoResponse> list) throws IOException {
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

	public static void writeObject(OutputStream out, DraviliaService.GetKeyInfoResponse obj) throws IOException {
		writeObject(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), obj);
	}

	public static void writeObject(Writer out, DraviliaService.GetKeyInfoResponse obj) throws IOException {
		// A null response is written as "{}".
		if (obj == null) {
			out.write("{}");
			out.flush();
			return;
		}
		writeObjectBody(out, obj);
	}

	public static void writeObjectBody(Writer out, DraviliaService.GetKeyInfoResponse obj) throws IOException {
		// Writes null without flushing; the enclosing writeListItems flushes after ']'.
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
	 * The comma after "success" is unconditional because both keys are always written, giving
	 * {"success":<bool>,"key":...}. The method always returns true.
	 */
	public static boolean writeFields(Writer out, DraviliaService.GetKeyInfoResponse obj) throws IOException {
		JsonUtil.putKey(out, "success");
		JsonUtil.put(out, obj.isSuccess());
		JsonUtil.addSeparator(out);
		JsonUtil.putKey(out, "key");
		Key4Gen.writeObjectBody(out, obj.getKey());
		return true;
	}
}
