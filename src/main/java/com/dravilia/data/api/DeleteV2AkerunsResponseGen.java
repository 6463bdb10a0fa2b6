/*
 * Reads and writes DraviliaService.DeleteV2AkerunsResponse as JSON through the jsonpullparser
 * library; the object carries one field, success. On input, parseList calls parse once per array
 * element, parse walks the object's keys and hands each to parseField, and any key other than
 * success is skipped. On output, writeList and writeListBody frame the array, writeObject wraps
 * each object in braces, and writeFields emits the success key and value. Only the parser or
 * writer carries state between these calls, so they must run in stream order.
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
import net.vvakame.util.jsonpullparser.JsonPullParser.State;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

public class DeleteV2AkerunsResponseGen {

public static List<DraviliaService.DeleteV2AkerunsResponse> parseList(JsonPullParser jpp)
		throws IOException, JsonFormatException {
	return parseList(jpp, null);
}

public static List<DraviliaService.DeleteV2AkerunsResponse> parseList(JsonPullParser jpp, OnJsonObjectAddListener listener)
		throws IOException, JsonFormatException {
	List<DraviliaService.DeleteV2AkerunsResponse> result = null;
	List<DraviliaService.DeleteV2AkerunsResponse> list = new ArrayList<DraviliaService.DeleteV2AkerunsResponse>();

	// Input of JSON null gives back null, not an empty list, and notifies the listener with
	// onAdd(null); [] gives an empty list.
	State state = jpp.getEventType();
	if (state == State.VALUE_NULL) {
		if (listener != null) listener.onAdd(null);
	} else if (state == State.START_ARRAY) {
		// lookAhead does not consume the token, which leaves each element's '{' or null for parse
		// to read; null elements are kept as null entries.
		while (jpp.lookAhead() != State.END_ARRAY) {
			list.add(parse(jpp, listener));
		}

		// comsume end array token
		jpp.getEventType();

		result = list;
	} else if (state == State.START_HASH) {
		throw new JsonFormatException("not started '['!, Do you want the json hash?");
	} else {
		throw new JsonFormatException("not started '['!");
	}

	return result;
}

public static DraviliaService.DeleteV2AkerunsResponse parse(JsonPullParser jpp)
		throws IOException, JsonFormatException {
	return parse(jpp, null);
}

public static DraviliaService.DeleteV2AkerunsResponse parse(JsonPullParser jpp, OnJsonObjectAddListener listener)
		throws IOException, JsonFormatException {
	DraviliaService.DeleteV2AkerunsResponse result = null;
	DraviliaService.DeleteV2AkerunsResponse obj = new DraviliaService.DeleteV2AkerunsResponse();

	// Only null or '{' may open an object; null returns null, and anything else throws.
	State state = jpp.getEventType();
	if (state == State.VALUE_NULL) {
		if (listener != null) listener.onAdd(null);
	} else if (state == State.START_HASH) {
		for (;;) {
			State stat = jpp.getEventType();
			if (stat == State.END_HASH) {
				break;
			} else if (stat == State.KEY) {
				// The key has been consumed, so parseField sees its value next; unclaimed keys
				// have their value skipped by discardValue, which lets the loop continue at the
				// following KEY or END_HASH.
				String key = jpp.getValueString();
				if (parseField(jpp, listener, key, obj) == false) {
					jpp.discardValue();
				}
			} else {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + stat);
			}
		}

		// The listener receives the object only once its closing brace has been read, so every
		// field is already set.
		if (listener != null) listener.onAdd(obj);

		result = obj;
	} else if (state == State.START_ARRAY) {
		throw new JsonFormatException("not started '{'! Do you want the json array?");
	} else {
		throw new JsonFormatException("not started '{'!");
	}

	return result;
}

public static boolean parseField(JsonPullParser jpp, OnJsonObjectAddListener listener, String key, DraviliaService.DeleteV2AkerunsResponse obj)
		throws IOException, JsonFormatException {
	boolean result = true;

	// Matching is exact and case-sensitive; getEventType steps onto the value token before
	// getValueBoolean reads it.
	if ("success".equals(key)) {
		jpp.getEventType();
		obj.setSuccess(jpp.getValueBoolean());
	} else {
		// Any key except success lands here, and the false return makes parse discard its value
		// rather than throw.
		result = false;
	}

	return result;
}

// 出力系

/**
 * write list object. <br />
 * e.g. [{nest: {...}}, {nest: {...}}, {nest: {...}}]
 * @param out output stream
 * @param list writing list
 * @throws IOException
 */
public static void write(OutputStream out, List<? extends DraviliaService.DeleteV2AkerunsResponse> list)
		throws IOException {
	// The OutputStreamWriter is not closed, leaving out open; data reaches out through the flushes
	// in the list writers.
	Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
	writeList(writer, list);
}
/**
 * write list object. <br />
 * e.g. [{nest: {...}}, {nest: {...}}, {nest: {...}}]
 * @param writer writer
 * @param list writing list
 * @throws IOException
 */
public static void writeList(Writer writer, List<? extends DraviliaService.DeleteV2AkerunsResponse> list)
		throws IOException {
	// A null list is written as [] here but as null by writeListBody, so callers pick the form by
	// which method they call.
	if (list == null) {
		writer.write("[]");
		writer.flush();
		return;
	}

	writeListBody(writer, list);
}
public static void writeListBody(Writer writer, List<? extends DraviliaService.DeleteV2AkerunsResponse> list)
		throws IOException {
	if (list == null) {
		writer.write("null");
		writer.flush();
		return;
	}

	JsonUtil.startArray(writer);

	final int size = list.size();
	for (int i = 0; i < size; i++) {
		writeObject(writer, list.get(i));
		// A separator is written after every element but the last: for two elements, only after
		// index 0; an empty list yields just the brackets.
		if (i + 1 < size) {
			JsonUtil.addSeparator(writer);
		}
	}

	JsonUtil.endArray(writer);
	writer.flush();
}

public static void write(OutputStream out, DraviliaService.DeleteV2AkerunsResponse obj)
		throws IOException {
	Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
	write(writer, obj);
}
public static void write(Writer writer, DraviliaService.DeleteV2AkerunsResponse obj)
		throws IOException {
	// A null object at this entry point becomes {}, while writeObject writes null for the same
	// input.
	if (obj == null) {
		writer.write("{}");
		writer.flush();
		return;
	}

	writeObject(writer, obj);
}
public static void writeObject(Writer writer, DraviliaService.DeleteV2AkerunsResponse obj)
		throws IOException {
	// No flush here; when called from writeListBody, the flush at the end of the array covers it.
	if (obj == null) {
		writer.write("null");
		return;
	}

	JsonUtil.startHash(writer);
	DeleteV2AkerunsResponseGen.writeFields(writer, obj);
	JsonUtil.endHash(writer);
	writer.flush();
}

public static boolean writeFields(Writer writer, DraviliaService.DeleteV2AkerunsResponse obj)
		throws IOException {
	// success is always written, whatever its value, so the object never comes out as an empty {}.
	JsonUtil.putKey(writer, "success");
	JsonUtil.put(writer, obj.getSuccess());

	// The result is true in every case, since a key is always written.
	return true;
}

}
