/*
 * Maps DraviliaService.DeleteV2KeysResponse to and from JSON using the jsonpullparser library.
 * Parsing flows from parseList to parse to parseField. parseField fills jppHack itself and passes
 * every other key to StatusGen.parseField; values for keys neither accepts are discarded. Writing
 * flows from writeList or writeListBody through writeObject to writeFields. writeFields has
 * StatusGen emit its keys first and jppHack last. The JsonPullParser or Writer is the only shared
 * state, so every step reads or writes tokens in order on that one stream.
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

public class DeleteV2KeysResponseGen {

public static List<DraviliaService.DeleteV2KeysResponse> parseList(JsonPullParser jpp)
		throws IOException, JsonFormatException {
	return parseList(jpp, null);
}

public static List<DraviliaService.DeleteV2KeysResponse> parseList(JsonPullParser jpp, OnJsonObjectAddListener listener)
		throws IOException, JsonFormatException {
	List<DraviliaService.DeleteV2KeysResponse> result = null;
	List<DraviliaService.DeleteV2KeysResponse> list = new ArrayList<DraviliaService.DeleteV2KeysResponse>();

	// JSON null produces a null return, not an empty list, and still calls listener.onAdd(null);
	// an empty array produces an empty list.
	State state = jpp.getEventType();
	if (state == State.VALUE_NULL) {
		if (listener != null) listener.onAdd(null);
	} else if (state == State.START_ARRAY) {
		// Because lookAhead only peeks, parse consumes the opening token of each element itself;
		// an element that is JSON null is added to the list as null.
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

public static DraviliaService.DeleteV2KeysResponse parse(JsonPullParser jpp)
		throws IOException, JsonFormatException {
	return parse(jpp, null);
}

public static DraviliaService.DeleteV2KeysResponse parse(JsonPullParser jpp, OnJsonObjectAddListener listener)
		throws IOException, JsonFormatException {
	DraviliaService.DeleteV2KeysResponse result = null;
	DraviliaService.DeleteV2KeysResponse obj = new DraviliaService.DeleteV2KeysResponse();

	// null returns null, '{' starts field parsing, and any other token raises JsonFormatException.
	State state = jpp.getEventType();
	if (state == State.VALUE_NULL) {
		if (listener != null) listener.onAdd(null);
	} else if (state == State.START_HASH) {
		for (;;) {
			State stat = jpp.getEventType();
			if (stat == State.END_HASH) {
				break;
			} else if (stat == State.KEY) {
				// With the key consumed, the value is the next token for parseField; if parseField
				// returns false, discardValue skips that value so the next iteration finds a KEY
				// or END_HASH.
				String key = jpp.getValueString();
				if (parseField(jpp, listener, key, obj) == false) {
					jpp.discardValue();
				}
			} else {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + stat);
			}
		}

		// Notification comes after the closing brace, so the listener always receives a fully
		// populated object.
		if (listener != null) listener.onAdd(obj);

		result = obj;
	} else if (state == State.START_ARRAY) {
		throw new JsonFormatException("not started '{'! Do you want the json array?");
	} else {
		throw new JsonFormatException("not started '{'!");
	}

	return result;
}

public static boolean parseField(JsonPullParser jpp, OnJsonObjectAddListener listener, String key, DraviliaService.DeleteV2KeysResponse obj)
		throws IOException, JsonFormatException {
	boolean result = true;

	// getEventType moves from the key to its value token, which getValueBoolean then reads.
	if ("jppHack".equals(key)) {
		jpp.getEventType();
		obj.setJppHack(jpp.getValueBoolean());
	} else if (StatusGen.parseField(jpp, listener, key, obj)) {
		// OK
	} else {
		// Neither jppHack nor StatusGen accepted the key; returning false tells parse to skip the
		// value instead of throwing.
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
public static void write(OutputStream out, List<? extends DraviliaService.DeleteV2KeysResponse> list)
		throws IOException {
	// The writer is left open, and so is out; output is pushed to out by the flush inside the list
	// writers.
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
public static void writeList(Writer writer, List<? extends DraviliaService.DeleteV2KeysResponse> list)
		throws IOException {
	// Here a null list is written as [], but writeListBody writes null, so the choice of method
	// fixes how absence is encoded.
	if (list == null) {
		writer.write("[]");
		writer.flush();
		return;
	}

	writeListBody(writer, list);
}
public static void writeListBody(Writer writer, List<? extends DraviliaService.DeleteV2KeysResponse> list)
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
		// Only gaps between elements get a separator: four elements get three separators, one
		// element gets none, and an empty list gets only the brackets.
		if (i + 1 < size) {
			JsonUtil.addSeparator(writer);
		}
	}

	JsonUtil.endArray(writer);
	writer.flush();
}

public static void write(OutputStream out, DraviliaService.DeleteV2KeysResponse obj)
		throws IOException {
	Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
	write(writer, obj);
}
public static void write(Writer writer, DraviliaService.DeleteV2KeysResponse obj)
		throws IOException {
	// At top level a null object is emitted as {}, while writeObject emits null.
	if (obj == null) {
		writer.write("{}");
		writer.flush();
		return;
	}

	writeObject(writer, obj);
}
public static void writeObject(Writer writer, DraviliaService.DeleteV2KeysResponse obj)
		throws IOException {
	// No flush on this branch; an enclosing writeListBody flushes once the array is closed.
	if (obj == null) {
		writer.write("null");
		return;
	}

	JsonUtil.startHash(writer);
	DeleteV2KeysResponseGen.writeFields(writer, obj);
	JsonUtil.endHash(writer);
	writer.flush();
}

public static boolean writeFields(Writer writer, DraviliaService.DeleteV2KeysResponse obj)
		throws IOException {
	// When StatusGen.writeFields returns true, a separator goes in before jppHack so the keys stay
	// comma-separated.
	if (StatusGen.writeFields(writer, obj)) {
		JsonUtil.addSeparator(writer);
	}

	JsonUtil.putKey(writer, "jppHack");
	JsonUtil.put(writer, obj.isJppHack());

	// The result is true whatever StatusGen returned, because jppHack is always written.
	return true;
}

}
