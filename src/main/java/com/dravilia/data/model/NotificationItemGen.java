/*
 * Converts NotificationItem objects, each holding a timestamp and a message, to and from JSON.
 * parseList steps through an array and calls parse for each element. parse reads keys until the
 * closing brace, fills the two known fields through parseField and discards any other value. The
 * writers nest an array around objects and an object around writeFields. An optional listener is
 * handed each object as it is completed.
 */
package com.dravilia.data.model;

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

public class NotificationItemGen {
	public static List<NotificationItem> parseList(JsonPullParser p) throws IOException, JsonFormatException {
		return parseList(p, null);
	}

	public static List<NotificationItem> parseList(JsonPullParser p, OnJsonObjectAddListener l) throws IOException, JsonFormatException {
		// Left null when the input is JSON null; [] gives an empty list.
		List<NotificationItem> ret = null;
		List<NotificationItem> list = new ArrayList<NotificationItem>();
		State state = p.getEventType();
		if (state == State.VALUE_NULL) {
			ret = null;
			if (l != null) {
				l.onAdd(null);
			}
		} else if (state == State.START_ARRAY) {
			for (;;) {
				// lookAhead peeks, so parse still consumes the element's START_HASH or null
				// itself.
				state = p.lookAhead();
				if (state == State.END_ARRAY) {
					break;
				}
				list.add(parse(p, l));
			}
			ret = list;
			// Consumes the END_ARRAY seen by lookAhead.
			p.getEventType();
		} else if (state == State.START_HASH) {
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}
		return ret;
	}

	public static NotificationItem parse(JsonPullParser p) throws IOException, JsonFormatException {
		return parse(p, null);
	}

	public static NotificationItem parse(JsonPullParser p, OnJsonObjectAddListener l) throws IOException, JsonFormatException {
		NotificationItem ret = null;
		// Built before the null check and dropped when the value is JSON null.
		ret = new NotificationItem();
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
			// On false the value is unread, so discardValue skips it; an unknown key such as
			// "kind" is ignored.
			if (parseField(p, l, p.getValueString(), ret)) {
				continue;
			}
			p.discardValue();
		}
		// Called after the closing brace, so in a list the listener sees each item complete and in
		// order.
		if (l != null) {
			l.onAdd(ret);
		}
		return ret;
	}

	public static boolean parseField(JsonPullParser p, OnJsonObjectAddListener l, String key, NotificationItem ret) throws IOException, JsonFormatException {
			if ("timestamp".equals(key)) {
				p.getEventType();
				// Advances to the value token and reads the timestamp as a long.
				ret.setTimestamp(p.getValueLong());
				return true;
			} else if ("message".equals(key)) {
				p.getEventType();
				ret.setMessage(p.getValueString());
				return true;
			}
		return false;
	}

	public static void writeList(OutputStream out, List<? extends NotificationItem> list) throws IOException {
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		// The writer wrapper is not closed; the bytes reach out through the flush in the called
		// writer.
		writeList(writer, list);
	}

	public static void writeList(Writer out, List<? extends NotificationItem> list) throws IOException {
		// A null list writes [], whereas writeArrayElements writes null.
		if (list == null) {
			out.write("[]");
			out.flush();
		} else {
			writeArrayElements(out, list);
		}
	}

	public static void writeArrayElements(Writer out, List<? extends NotificationItem> list) throws IOException {
		if (list == null) {
			out.write("null");
			out.flush();
		} else {
			JsonUtil.startArray(out);
			int N = list.size();
			// Separators fall only between items: for N = 3, after the first and the second.
			for (int i = 0; i < N; ++i) {
				NotificationItem elem = list.get(i);
				writeObjectWithBraces(out, elem);
				if (i + 1 < N) {
					JsonUtil.addSeparator(out);
				}
			}
			JsonUtil.endArray(out);
			out.flush();
		}
	}

	public static void writeObject(OutputStream out, NotificationItem elem) throws IOException {
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeObject(writer, elem);
	}

	public static void writeObject(Writer out, NotificationItem elem) throws IOException {
		if (elem == null) {
			// A null item written alone becomes {}; as an array element it becomes null.
			out.write("{}");
			out.flush();
		} else {
			writeObjectWithBraces(out, elem);
		}
	}

	public static void writeObjectWithBraces(Writer out, NotificationItem elem) throws IOException {
		if (elem == null) {
			// Writes null without flushing; the array writer flushes once it has closed the array.
			out.write("null");
		} else {
			JsonUtil.startHash(out);
			writeFields(out, elem);
			JsonUtil.endHash(out);
			out.flush();
		}
	}

	/**
	 * Writes timestamp, then a separator, then message, with no trailing separator; the result is
	 * always true.
	 */
	public static boolean writeFields(Writer out, NotificationItem elem) throws IOException {
		{
			JsonUtil.putKey(out, "timestamp");
			JsonUtil.put(out, elem.getTimestamp());
		}
		JsonUtil.addSeparator(out);
		{
			JsonUtil.putKey(out, "message");
			JsonUtil.put(out, elem.getMessage());
		}
		return true;
	}
}
