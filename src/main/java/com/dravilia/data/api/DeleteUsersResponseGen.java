/*
 * Converts DraviliaService.DeleteUsersResponse objects to and from JSON with the jsonpullparser
 * library. Reading runs parseList, then parse for each element, then parseField for each key.
 * parseField sets jppHack itself and offers every other key to StatusGen.parseField; keys neither
 * one claims are skipped. Writing runs writeList or writeListBody, then writeObject for each
 * element, then writeFields. writeFields lets StatusGen emit its keys before appending jppHack.
 * The parser or writer is the only state passed along, so each call consumes or emits tokens
 * strictly in stream order.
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

public class DeleteUsersResponseGen {

public static List<DraviliaService.DeleteUsersResponse> parseList(JsonPullParser jpp)
		throws IOException, JsonFormatException {
	return parseList(jpp, null);
}

public static List<DraviliaService.DeleteUsersResponse> parseList(JsonPullParser jpp, OnJsonObjectAddListener listener)
		throws IOException, JsonFormatException {
	List<DraviliaService.DeleteUsersResponse> result = null;
	List<DraviliaService.DeleteUsersResponse> list = new ArrayList<DraviliaService.DeleteUsersResponse>();

	// A JSON null returns null rather than an empty list, and the listener still receives
	// onAdd(null); an empty array [] returns an empty list.
	State state = jpp.getEventType();
	if (state == State.VALUE_NULL) {
		if (listener != null) listener.onAdd(null);
	} else if (state == State.START_ARRAY) {
		// lookAhead peeks without consuming, so parse reads each element's opening token itself; a
		// null element comes back from parse as null and is stored in the list as null.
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

public static DraviliaService.DeleteUsersResponse parse(JsonPullParser jpp)
		throws IOException, JsonFormatException {
	return parse(jpp, null);
}

public static DraviliaService.DeleteUsersResponse parse(JsonPullParser jpp, OnJsonObjectAddListener listener)
		throws IOException, JsonFormatException {
	DraviliaService.DeleteUsersResponse result = null;
	DraviliaService.DeleteUsersResponse obj = new DraviliaService.DeleteUsersResponse();

	// A JSON null yields a null result; any token other than null or '{' throws before anything is
	// read.
	State state = jpp.getEventType();
	if (state == State.VALUE_NULL) {
		if (listener != null) listener.onAdd(null);
	} else if (state == State.START_HASH) {
		for (;;) {
			State stat = jpp.getEventType();
			if (stat == State.END_HASH) {
				break;
			} else if (stat == State.KEY) {
				// The KEY token is already consumed here, so parseField finds the value as the
				// next token; when nothing claims the key, discardValue skips that value so the
				// loop resumes at the next KEY or END_HASH.
				String key = jpp.getValueString();
				if (parseField(jpp, listener, key, obj) == false) {
					jpp.discardValue();
				}
			} else {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + stat);
			}
		}

		// The listener hears about the object only after all its fields are set; inside parseList,
		// elements are reported in array order.
		if (listener != null) listener.onAdd(obj);

		result = obj;
	} else if (state == State.START_ARRAY) {
		throw new JsonFormatException("not started '{'! Do you want the json array?");
	} else {
		throw new JsonFormatException("not started '{'!");
	}

	return result;
}

public static boolean parseField(JsonPullParser jpp, OnJsonObjectAddListener listener, String key, DraviliaService.DeleteUsersResponse obj)
		throws IOException, JsonFormatException {
	boolean result = true;

	// getEventType advances onto the value token so that getValueBoolean reads the value rather
	// than the key.
	if ("jppHack".equals(key)) {
		jpp.getEventType();
		obj.setJppHack(jpp.getValueBoolean());
	} else if (StatusGen.parseField(jpp, listener, key, obj)) {
		// OK
	} else {
		// Reached when neither jppHack nor StatusGen takes the key; the false result makes parse
		// discard the value instead of failing.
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
public static void write(OutputStream out, List<? extends DraviliaService.DeleteUsersResponse> list)
		throws IOException {
	// The wrapper is never closed, so out stays open for the caller; bytes reach out through the
	// flush done by the list writers.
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
public static void writeList(Writer writer, List<? extends DraviliaService.DeleteUsersResponse> list)
		throws IOException {
	// A null list becomes [] here, whereas writeListBody writes null for it, so the entry point
	// chosen decides how a missing list appears.
	if (list == null) {
		writer.write("[]");
		writer.flush();
		return;
	}

	writeListBody(writer, list);
}
public static void writeListBody(Writer writer, List<? extends DraviliaService.DeleteUsersResponse> list)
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
		// Separators go only between elements: with size 3, one follows index 0 and one follows
		// index 1, none follows index 2; an empty list gives just the brackets.
		if (i + 1 < size) {
			JsonUtil.addSeparator(writer);
		}
	}

	JsonUtil.endArray(writer);
	writer.flush();
}

public static void write(OutputStream out, DraviliaService.DeleteUsersResponse obj)
		throws IOException {
	Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
	write(writer, obj);
}
public static void write(Writer writer, DraviliaService.DeleteUsersResponse obj)
		throws IOException {
	// At top level a null object becomes {}, unlike writeObject, which writes null.
	if (obj == null) {
		writer.write("{}");
		writer.flush();
		return;
	}

	writeObject(writer, obj);
}
public static void writeObject(Writer writer, DraviliaService.DeleteUsersResponse obj)
		throws IOException {
	// This branch does not flush; inside a list, writeListBody's final flush covers it.
	if (obj == null) {
		writer.write("null");
		return;
	}

	JsonUtil.startHash(writer);
	DeleteUsersResponseGen.writeFields(writer, obj);
	JsonUtil.endHash(writer);
	writer.flush();
}

public static boolean writeFields(Writer writer, DraviliaService.DeleteUsersResponse obj)
		throws IOException {
	// A true result from StatusGen.writeFields puts a separator before jppHack, keeping the two
	// groups of keys apart.
	if (StatusGen.writeFields(writer, obj)) {
		JsonUtil.addSeparator(writer);
	}

	JsonUtil.putKey(writer, "jppHack");
	JsonUtil.put(writer, obj.isJppHack());

	// The result is true in every case, since jppHack is written unconditionally.
	return true;
}

}
