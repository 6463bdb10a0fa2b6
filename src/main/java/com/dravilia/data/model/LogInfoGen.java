/*
 * Converts LogInfo objects to and from JSON, reading with a pull parser and writing with JsonUtil.
 * parseList walks an array and hands each element to parse. parse reads key/value pairs, sends
 * each key to parseField and skips keys that parseField does not claim. Writing follows the same
 * nesting: the list writers wrap an array around writeObjectWithBraces, which wraps an object
 * around writeFields. The date goes through the shared ISO8601DateConverter in both directions,
 * and an optional listener is told about each object once it is complete.
 */
package com.dravilia.data.model;

import com.dravilia.data.api.transform.ISO8601DateConverter;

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

public class LogInfoGen {
	public static List<LogInfo> parseList(JsonPullParser p) throws IOException, JsonFormatException {
		return parseList(p, null);
	}

	public static List<LogInfo> parseList(JsonPullParser p, OnJsonObjectAddListener l) throws IOException, JsonFormatException {
		// Stays null when the input is JSON null, so callers get null rather than an empty list;
		// an input of [] gives an empty list.
		List<LogInfo> ret = null;
		List<LogInfo> list = new ArrayList<LogInfo>();
		State state = p.getEventType();
		if (state == State.VALUE_NULL) {
			ret = null;
			if (l != null) {
				l.onAdd(null);
			}
		} else if (state == State.START_ARRAY) {
			for (;;) {
				// lookAhead only peeks, so the element's own START_HASH (or null) is left for
				// parse to read.
				state = p.lookAhead();
				if (state == State.END_ARRAY) {
					break;
				}
				list.add(parse(p, l));
			}
			ret = list;
			// Consumes the END_ARRAY that lookAhead only peeked at, so the parser ends up past the
			// array.
			p.getEventType();
		} else if (state == State.START_HASH) {
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}
		return ret;
	}

	public static LogInfo parse(JsonPullParser p) throws IOException, JsonFormatException {
		return parse(p, null);
	}

	public static LogInfo parse(JsonPullParser p, OnJsonObjectAddListener l) throws IOException, JsonFormatException {
		LogInfo ret = null;
		// The object exists before the null check; on VALUE_NULL it is dropped and null is
		// returned.
		ret = new LogInfo();
		State state = p.getEventType();
		if (state == State.VALUE_NULL) {
			ret = null;
			if (l != null) {
				l.onAdd(null);
			}
			return ret;
		} else if (state == State.START_HASH) {
			// object start, the keys follow
		} else if (state == State.START_ARRAY) {
			throw new JsonFormatException("not started '{'! Do you want the json array?");
		} else {
			throw new JsonFormatException("not started '{'!");
		}
		for (;;) {
			state = p.getEventType();
			if (state == State.END_HASH) {
				break;
			} else if (state != State.KEY) {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
			}
			// parseField returns true once it has read the value. Otherwise the value is still
			// pending and discardValue skips it, so an unknown key such as "level" is ignored even
			// when its value is a nested object.
			if (parseField(p, l, p.getValueString(), ret)) {
				continue;
			}
			p.discardValue();
		}
		// Fires only after END_HASH, so inside parseList the listener sees each element fully
		// filled, in array order.
		if (l != null) {
			l.onAdd(ret);
		}
		return ret;
	}

	public static boolean parseField(JsonPullParser p, OnJsonObjectAddListener l, String key, LogInfo ret) throws IOException, JsonFormatException {
			if ("tag".equals(key)) {
				// Advances from the KEY token to its value before reading it.
				p.getEventType();
				ret.setTag(p.getValueString());
				return true;
			} else if ("message".equals(key)) {
				p.getEventType();
				ret.setMessage(p.getValueString());
				return true;
			} else if ("date".equals(key)) {
				// No getEventType here, because the converter reads the value token itself.
				ret.setDate(ISO8601DateConverter.getInstance().parse(p, l));
				return true;
			}
		return false;
	}

	public static void writeList(OutputStream out, List<? extends LogInfo> list) throws IOException {
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeArrayOrNull(writer, list);
	}

	public static void writeList(Writer out, List<? extends LogInfo> list) throws IOException {
		writeArrayOrNull(out, list);
	}

	public static void writeArrayOrNull(Writer out, List<? extends LogInfo> list) throws IOException {
		// A null list is written as [] here, whereas writeArrayElements writes null for it.
		if (list == null) {
			out.write("[]");
			out.flush();
		} else {
			writeArrayElements(out, list);
		}
	}

	public static void writeArrayElements(Writer out, List<? extends LogInfo> list) throws IOException {
		if (list == null) {
			out.write("null");
			out.flush();
		} else {
			JsonUtil.startArray(out);
			int N = list.size();
			// Separators go only between elements: for N = 3, after i = 0 and i = 1, giving
			// {..},{..},{..}.
			for (int i = 0; i < N; ++i) {
				LogInfo elem = list.get(i);
				writeObjectWithBraces(out, elem);
				if (i + 1 < N) {
					JsonUtil.addSeparator(out);
				}
			}
			JsonUtil.endArray(out);
			out.flush();
		}
	}

	public static void writeObject(OutputStream out, LogInfo elem) throws IOException {
		// The wrapping writer is not closed; the flush in the called writers pushes the bytes on
		// to out.
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeObject(writer, elem);
	}

	public static void writeObject(Writer out, LogInfo elem) throws IOException {
		if (elem == null) {
			out.write("{}");
			out.flush();
		} else {
			writeObjectWithBraces(out, elem);
		}
	}

	public static void writeObjectWithBraces(Writer out, LogInfo elem) throws IOException {
		if (elem == null) {
			// Writes null without flushing; inside an array the flush after endArray covers it.
			out.write("null");
		} else {
			JsonUtil.startHash(out);
			writeFields(out, elem);
			JsonUtil.endHash(out);
			out.flush();
		}
	}

	/**
	 * Writes tag, message and date in that order, with a separator between each and none after the
	 * last; always returns true.
	 */
	public static boolean writeFields(Writer out, LogInfo elem) throws IOException {
		{
			JsonUtil.putKey(out, "tag");
			JsonUtil.put(out, elem.getTag());
		}
		JsonUtil.addSeparator(out);
		{
			JsonUtil.putKey(out, "message");
			JsonUtil.put(out, elem.getMessage());
		}
		JsonUtil.addSeparator(out);
		{
			JsonUtil.putKey(out, "date");
			ISO8601DateConverter.getInstance().encodeNullToNull(out, elem.getDate());
		}
		return true;
	}
}
