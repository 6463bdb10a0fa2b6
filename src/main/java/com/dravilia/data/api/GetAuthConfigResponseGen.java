/*
 * Converts GetAuthConfigResponse objects to and from JSON using jsonpullparser events. Reading
 * runs parseList, then parseObject, then readField for each key: "auth_types" becomes an integer
 * list, other keys go to StatusGen.parseField, and keys neither takes are skipped. Writing runs
 * writeList or writeObject, then writeObjectBody, then writeFields, which emits the status fields
 * before "auth_types". The caller supplies the parser or writer on each call, and the methods keep
 * nothing of their own between calls.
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
import net.vvakame.util.jsonpullparser.util.JsonParseUtil;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * Static JSON read and write helpers for DraviliaService.GetAuthConfigResponse; no state is kept
 * between calls.
 */
public class GetAuthConfigResponseGen {
	public static List<DraviliaService.GetAuthConfigResponse> parseList(JsonPullParser jpp) throws IOException, JsonFormatException {
		return parseList(jpp, /* listener */null);
	}

	/**
	 * Expects the parser to sit just before the array. For [{...},{...}] the loop peeks START_HASH
	 * twice, so parseObject runs twice, then peeks END_ARRAY and stops. An empty [] gives an empty
	 * list, while JSON null gives null and passes null to the listener.
	 */
	public static List<DraviliaService.GetAuthConfigResponse> parseList(JsonPullParser jpp, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<DraviliaService.GetAuthConfigResponse> list = null;
		List<DraviliaService.GetAuthConfigResponse> tmp = new ArrayList<DraviliaService.GetAuthConfigResponse>();

		JsonPullParser.State state = jpp.getEventType();
		if (state == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		} else if (state == JsonPullParser.State.START_ARRAY) {
			// lookAhead only peeks, so parseObject can still consume the element's '{' through its
			// own getEventType call.
			while (jpp.lookAhead() != JsonPullParser.State.END_ARRAY) {
				tmp.add(parseObject(jpp, listener));
			}
			// Consumes the ']' so the caller's next read starts after the array.
			jpp.getEventType();
			list = tmp;
		} else if (state == JsonPullParser.State.START_HASH) {
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}
		return list;
	}

	public static DraviliaService.GetAuthConfigResponse parseObject(JsonPullParser jpp) throws IOException, JsonFormatException {
		return parseObject(jpp, /* listener */null);
	}

	/**
	 * The listener gets the object only after its '}' has been read, so it never sees a
	 * half-filled response. JSON null returns null, and an array or scalar where an object should
	 * be throws.
	 */
	public static DraviliaService.GetAuthConfigResponse parseObject(JsonPullParser jpp, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		DraviliaService.GetAuthConfigResponse ret = null;
		DraviliaService.GetAuthConfigResponse src = new DraviliaService.GetAuthConfigResponse();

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

		// Each pass consumes one event, and it must be a key or the closing '}'; any other event
		// throws.
		while (true) {
			state = jpp.getEventType();
			if (state == JsonPullParser.State.END_HASH) { // end of an object
				break;
			}
			if (state == JsonPullParser.State.KEY) {
				boolean isConsumed = readField(jpp, listener, jpp.getValueString(), src);
				// readField left this value unread, so discardValue skips it and the next
				// getEventType lands on the following key or on '}'.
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
	 * Returns true when the value after key was read into dst and false when it was left for the
	 * caller to discard. "auth_types" is checked before StatusGen, so that key never reaches the
	 * status parser. A repeated key calls the setter again with the later value.
	 */
	public static boolean readField(JsonPullParser jpp, OnJsonObjectAddListener listener, String key, DraviliaService.GetAuthConfigResponse dst) throws IOException, JsonFormatException {
		if ("auth_types".equals(key)) {
			List<Integer> src = JsonParseUtil.parserIntegerList(jpp);
			dst.setAuthTypes(src);
		} else if (StatusGen.parseField(jpp, listener, key, dst)) {
			return true;
		} else {
			return false;
		}
		return true;
	}

	public static void writeList(OutputStream out, List<? extends DraviliaService.GetAuthConfigResponse> list) throws IOException {
		// Wraps the stream with the parser's default charset. The wrapper is not closed, so output
		// reaches the stream through the flushes further down.
		writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), list);
	}

	/**
	 * A null list is written as "[]", not as JSON null.
	 */
	public static void writeList(Writer out, List<? extends DraviliaService.GetAuthConfigResponse> list) throws IOException {
		if (list == null) {
			out.write("[]");
			out.flush();
			return;
		}
		writeListItems(out, list);
	}

	/**
	 * Puts a comma only between elements: for three items it follows indexes 0 and 1, never the
	 * last. A null element is written as null inside the array.
	 */
	public static void writeListItems(Writer out, List<? extends DraviliaService.GetAuthConfigResponse> list) throws IOException {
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

	public static void writeObject(OutputStream out, DraviliaService.GetAuthConfigResponse obj) throws IOException {
		writeObject(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), obj);
	}

	/**
	 * A null object is written as "{}", whereas writeObjectBody writes null.
	 */
	public static void writeObject(Writer out, DraviliaService.GetAuthConfigResponse obj) throws IOException {
		if (obj == null) {
			out.write("{}");
			out.flush();
			return;
		}
		writeObjectBody(out, obj);
	}

	/**
	 * The null path does not flush; inside writeListItems the flush after ']' covers it.
	 */
	public static void writeObjectBody(Writer out, DraviliaService.GetAuthConfigResponse obj) throws IOException {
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
	 * A comma follows the status output only when StatusGen.writeFields returns true, which keeps
	 * one separator before the "auth_types" key. The method returns true in every case.
	 */
	public static boolean writeFields(Writer out, DraviliaService.GetAuthConfigResponse obj) throws IOException {
		boolean b;
		b = StatusGen.writeFields(out, obj);
		if (b) {
			JsonUtil.addSeparator(out);
		}
		JsonUtil.putKey(out, "auth_types");
		JsonUtil.putIntegerList(out, obj.getAuthTypes());
		return true;
	}
}
