/*
 * Serialises and deserialises DraviliaService.DeleteV2ProfileImageResponse as JSON via the
 * jsonpullparser library. On the reading side, parseList calls parse once per array element, and
 * parse feeds each key to parseField. parseField stores jppHack and delegates every other key to
 * StatusGen.parseField; values for keys nobody claims are skipped. On the writing side, writeList
 * and writeListBody produce the array and writeObject produces the braces. writeFields fills the
 * braces with StatusGen's keys followed by jppHack. State lives only in the parser or writer
 * passed in, so calls consume or produce tokens in stream order.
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

public class DeleteV2ProfileImageResponseGen {

public static List<DraviliaService.DeleteV2ProfileImageResponse> parseList(JsonPullParser jpp)
		throws IOException, JsonFormatException {
	return parseList(jpp, null);
}

public static List<DraviliaService.DeleteV2ProfileImageResponse> parseList(JsonPullParser jpp, OnJsonObjectAddListener listener)
		throws IOException, JsonFormatException {
	List<DraviliaService.DeleteV2ProfileImageResponse> result = null;
	List<DraviliaService.DeleteV2ProfileImageResponse> list = new ArrayList<DraviliaService.DeleteV2ProfileImageResponse>();

	// JSON null makes the method return null, not an empty list, after calling
	// listener.onAdd(null); an empty array returns an empty list.
	State state = jpp.getEventType();
	if (state == State.VALUE_NULL) {
		if (listener != null) listener.onAdd(null);
	} else if (state == State.START_ARRAY) {
		// lookAhead leaves the token in place so parse can read each element's '{' or null; a null
		// element becomes a null entry in the list.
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

public static DraviliaService.DeleteV2ProfileImageResponse parse(JsonPullParser jpp)
		throws IOException, JsonFormatException {
	return parse(jpp, null);
}

public static DraviliaService.DeleteV2ProfileImageResponse parse(JsonPullParser jpp, OnJsonObjectAddListener listener)
		throws IOException, JsonFormatException {
	DraviliaService.DeleteV2ProfileImageResponse result = null;
	DraviliaService.DeleteV2ProfileImageResponse obj = new DraviliaService.DeleteV2ProfileImageResponse();

	// A null token returns null; a token other than null or '{' throws without reading further.
	State state = jpp.getEventType();
	if (state == State.VALUE_NULL) {
		if (listener != null) listener.onAdd(null);
	} else if (state == State.START_HASH) {
		for (;;) {
			State stat = jpp.getEventType();
			if (stat == State.END_HASH) {
				break;
			} else if (stat == State.KEY) {
				// The key token has been consumed, so parseField sees the value next; a false
				// return sends the value to discardValue, which lets the loop carry on at the
				// following KEY or END_HASH.
				String key = jpp.getValueString();
				if (parseField(jpp, listener, key, obj) == false) {
					jpp.discardValue();
				}
			} else {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + stat);
			}
		}

		// The listener fires only after the closing brace, so every field has been assigned;
		// within parseList, calls follow array order.
		if (listener != null) listener.onAdd(obj);

		result = obj;
	} else if (state == State.START_ARRAY) {
		throw new JsonFormatException("not started '{'! Do you want the json array?");
	} else {
		throw new JsonFormatException("not started '{'!");
	}

	return result;
}

public static boolean parseField(JsonPullParser jpp, OnJsonObjectAddListener listener, String key, DraviliaService.DeleteV2ProfileImageResponse obj)
		throws IOException, JsonFormatException {
	boolean result = true;

	// getEventType steps from the key onto its value before getValueBoolean reads it.
	if ("jppHack".equals(key)) {
		jpp.getEventType();
		obj.setJppHack(jpp.getValueBoolean());
	} else if (StatusGen.parseField(jpp, listener, key, obj)) {
		// OK
	} else {
		// A key matched by neither jppHack nor StatusGen ends here; the false result makes parse
		// skip the value rather than throw.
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
public static void write(OutputStream out, List<? extends DraviliaService.DeleteV2ProfileImageResponse> list)
		throws IOException {
	// out is wrapped but never closed, so the caller keeps ownership; data reaches out only
	// through the flushes in the list writers.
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
public static void writeList(Writer writer, List<? extends DraviliaService.DeleteV2ProfileImageResponse> list)
		throws IOException {
	// A null list is written as [] by this method and as null by writeListBody, so the method
	// called sets the encoding for a missing list.
	if (list == null) {
		writer.write("[]");
		writer.flush();
		return;
	}

	writeListBody(writer, list);
}
public static void writeListBody(Writer writer, List<? extends DraviliaService.DeleteV2ProfileImageResponse> list)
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
		if (i + 1 < size) {
			// With size 2, one separator follows index 0 and none follows index 1; an empty list
			// yields only the brackets.
			JsonUtil.addSeparator(writer);
		}
	}

	JsonUtil.endArray(writer);
	writer.flush();
}

public static void write(OutputStream out, DraviliaService.DeleteV2ProfileImageResponse obj)
		throws IOException {
	Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
	write(writer, obj);
}
public static void write(Writer writer, DraviliaService.DeleteV2ProfileImageResponse obj)
		throws IOException {
	// At top level null is written as {}, while writeObject writes null for the same input.
	if (obj == null) {
		writer.write("{}");
		writer.flush();
		return;
	}

	writeObject(writer, obj);
}
public static void writeObject(Writer writer, DraviliaService.DeleteV2ProfileImageResponse obj)
		throws IOException {
	// This branch does not flush; inside a list, writeListBody's flush after the closing bracket
	// covers it.
	if (obj == null) {
		writer.write("null");
		return;
	}

	JsonUtil.startHash(writer);
	DeleteV2ProfileImageResponseGen.writeFields(writer, obj);
	JsonUtil.endHash(writer);
	writer.flush();
}

public static boolean writeFields(Writer writer, DraviliaService.DeleteV2ProfileImageResponse obj)
		throws IOException {
	// A true return from StatusGen.writeFields adds a separator ahead of jppHack, so the output
	// stays valid JSON.
	if (StatusGen.writeFields(writer, obj)) {
		JsonUtil.addSeparator(writer);
	}

	JsonUtil.putKey(writer, "jppHack");
	JsonUtil.put(writer, obj.isJppHack());

	// The result is true on every path, since jppHack is always written.
	return true;
}

}
