/*
 * Converts GetHistoriesResponse objects to and from JSON with jsonpullparser. On the read side
 * parseList calls parseObject for each array element, and parseObject hands each key to readField.
 * readField takes "histories" itself, offers other keys to StatusGen.parseField, and leaves the
 * rest for parseObject to skip. On the write side writeObjectBody wraps writeFields in braces, and
 * writeFields writes the status fields first and then the history list through HistoryGen.
 */
package com.dravilia.data.api;

import com.dravilia.data.model.HistoryGen;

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
 * Static JSON read and write helpers for DraviliaService.GetHistoriesResponse, laid out the same way
 * as the other response helpers.
 */
public class GetHistoriesResponseGen {
	public static List<DraviliaService.GetHistoriesResponse> parseList(JsonPullParser jpp) throws IOException, JsonFormatException {
		return parseList(jpp, /* listener */null);
	}

	/**
	 * Expects the parser to sit before the array. For [{...}] the loop runs parseObject once and
	 * then stops on END_ARRAY. [] gives an empty list, and JSON null gives null, which is also
	 * reported to the listener.
	 */
	public static List<DraviliaService.GetHistoriesResponse> parseList(JsonPullParser jpp, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<DraviliaService.GetHistoriesResponse> list = null;
		List<DraviliaService.GetHistoriesResponse> tmp = new ArrayList<DraviliaService.GetHistoriesResponse>();

		JsonPullParser.State state = jpp.getEventType();
		if (state == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		} else if (state == JsonPullParser.State.START_ARRAY) {
			// Peeks without consuming, so the element's '{' is still there for parseObject.
			while (jpp.lookAhead() != JsonPullParser.State.END_ARRAY) {
				tmp.add(parseObject(jpp, listener));
			}
			// Consumes the closing ']' that the loop only peeked at.
			jpp.getEventType();
			list = tmp;
		} else if (state == JsonPullParser.State.START_HASH) {
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}
		return list;
	}

	public static DraviliaService.GetHistoriesResponse parseObject(JsonPullParser jpp) throws IOException, JsonFormatException {
		return parseObject(jpp, /* listener */null);
	}

	/**
	 * Fills a new response from the key events and calls the listener only after its '}' is read.
	 * null input returns null. An array or scalar throws JsonFormatException.
	 */
	public static DraviliaService.GetHistoriesResponse parseObject(JsonPullParser jpp, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		DraviliaService.GetHistoriesResponse ret = null;
		DraviliaService.GetHistoriesResponse src = new DraviliaService.GetHistoriesResponse();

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

		// Consumes one event per pass: a key to dispatch, or the '}' that ends the loop. Any other
		// event throws.
		while (true) {
			state = jpp.getEventType();
			if (state == JsonPullParser.State.END_HASH) { // end of an object
				break;
			}
			if (state == JsonPullParser.State.KEY) {
				boolean isConsumed = readField(jpp, listener, jpp.getValueString(), src);
				// discardValue skips the unread value of an unknown key, so parsing continues with
				// the next key.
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
	 * Returns true once key's value has been read into dst and false otherwise. "histories" goes
	 * to HistoryGen.parseList with the same listener and is tested before StatusGen, so StatusGen
	 * never sees that key.
	 */
	public static boolean readField(JsonPullParser jpp, OnJsonObjectAddListener listener, String key, DraviliaService.GetHistoriesResponse dst) throws IOException, JsonFormatException {
		if ("histories".equals(key)) {
			dst.setHistories(HistoryGen.parseList(jpp, listener));
		} else if (StatusGen.parseField(jpp, listener, key, dst)) {
			return true;
		} else {
			return false;
		}
		return true;
	}

	public static void writeList(OutputStream out, List<? extends DraviliaService.GetHistoriesResponse> list) throws IOException {
		// Wraps the stream with the parser's default charset and depends on the flushes below to
		// push the text through.
		writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), list);
	}

	/**
	 * null is written as "[]" here. writeListItems would write null.
	 */
	public static void writeList(Writer out, List<? extends DraviliaService.GetHistoriesResponse> list) throws IOException {
		if (list == null) {
			out.write("[]");
			out.flush();
			return;
		}
		writeListItems(out, list);
	}

	/**
	 * Writes a comma after each element except the last, so a list of size 1 has none. A null
	 * element is written as null.
	 */
	public static void writeListItems(Writer out, List<? extends DraviliaService.GetHistoriesResponse> list) throws IOException {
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

	public static void writeObject(OutputStream out, DraviliaService.GetHistoriesResponse obj) throws IOException {
		writeObject(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), obj);
	}

	public static void writeObject(Writer out, DraviliaService.GetHistoriesResponse obj) throws IOException {
		// A missing response is written as "{}", not null.
		if (obj == null) {
			out.write("{}");
			out.flush();
			return;
		}
		writeObjectBody(out, obj);
	}

	public static void writeObjectBody(Writer out, DraviliaService.GetHistoriesResponse obj) throws IOException {
		// Writes null without flushing; writeListItems flushes after closing the array.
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
	 * A comma is added after StatusGen's output only when StatusGen.writeFields returns true, and
	 * "histories" is always written last. The method returns true in every case.
	 */
	public static boolean writeFields(Writer out, DraviliaService.GetHistoriesResponse obj) throws IOException {
		boolean b;
		b = StatusGen.writeFields(out, obj);
		if (b) {
			JsonUtil.addSeparator(out);
		}
		JsonUtil.putKey(out, "histories");
		HistoryGen.writeListOrEmpty(out, obj.getHistories());
		return true;
	}
}
