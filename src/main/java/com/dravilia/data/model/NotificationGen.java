/*
 * Converts Notification objects to and from JSON. Parsing runs from a string or an existing pull
 * parser through parseList, which reads an array element by element via parse. parse reads keys
 * and fills up to nine fields through parseField, skipping other keys. Writing frames arrays and
 * objects around writeFields, and created_at goes through ISO8601DateConverter both ways. An
 * optional listener is called with each object once its closing brace has been read, and with null
 * for a JSON null.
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

public class NotificationGen {
	public static List<Notification> parseList(String src) throws IOException, JsonFormatException {
		// Builds a parser over the whole string and parses it with no listener; the string must
		// hold an array or null.
		return parseList(JsonPullParser.newParser(src), null);
	}

	public static List<Notification> parseList(JsonPullParser p) throws IOException, JsonFormatException {
		return parseList(p, null);
	}

	public static List<Notification> parseList(JsonPullParser p, OnJsonObjectAddListener l) throws IOException, JsonFormatException {
		// Remains null for a JSON null input; an empty array returns an empty list.
		List<Notification> ret = null;
		List<Notification> list = new ArrayList<Notification>();
		State state = p.getEventType();
		if (state == State.VALUE_NULL) {
			ret = null;
			if (l != null) {
				l.onAdd(null);
			}
		} else if (state == State.START_ARRAY) {
			for (;;) {
				// lookAhead leaves the next token unread, so parse starts on the element's own
				// opening token.
				state = p.lookAhead();
				if (state == State.END_ARRAY) {
					break;
				}
				list.add(parse(p, l));
			}
			ret = list;
			// Reads past the END_ARRAY that ended the loop.
			p.getEventType();
		} else if (state == State.START_HASH) {
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}
		return ret;
	}

	public static Notification parse(JsonPullParser p) throws IOException, JsonFormatException {
		return parse(p, null);
	}

	public static Notification parse(JsonPullParser p, OnJsonObjectAddListener l) throws IOException, JsonFormatException {
		Notification ret = null;
		// Created before the state is known; replaced with null when the value is JSON null.
		ret = new Notification();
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
			// Keys that parseField does not handle have their value skipped by discardValue, so
			// extra server fields do not break parsing.
			if (parseField(p, l, p.getValueString(), ret)) {
				continue;
			}
			p.discardValue();
		}
		// Runs after the whole object has been read, so the listener never sees a partly filled
		// Notification.
		if (l != null) {
			l.onAdd(ret);
		}
		return ret;
	}

	public static boolean parseField(JsonPullParser p, OnJsonObjectAddListener l, String key, Notification ret) throws IOException, JsonFormatException {
			if ("id".equals(key)) {
				p.getEventType();
				// Each handled key first moves the parser from KEY to the value token; id, user_id
				// and status are read as longs.
				ret.setId(p.getValueLong());
				return true;
			} else if ("user_id".equals(key)) {
				p.getEventType();
				ret.setUserId(p.getValueLong());
				return true;
			} else if ("kind".equals(key)) {
				p.getEventType();
				ret.setKind(p.getValueString());
				return true;
			} else if ("message".equals(key)) {
				p.getEventType();
				ret.setMessage(p.getValueString());
				return true;
			} else if ("status".equals(key)) {
				p.getEventType();
				ret.setStatus(p.getValueLong());
				return true;
			} else if ("property_image_url".equals(key)) {
				p.getEventType();
				ret.setPropertyImageUrl(p.getValueString());
				return true;
			} else if ("user_image_url".equals(key)) {
				p.getEventType();
				ret.setUserImageUrl(p.getValueString());
				return true;
			} else if ("created_at".equals(key)) {
				// The converter reads the value token itself, which is why getEventType is not
				// called first.
				ret.setCreatedAt(ISO8601DateConverter.getInstance().parse(p, l));
				return true;
			} else if ("info_url".equals(key)) {
				p.getEventType();
				ret.setInfoUrl(p.getValueString());
				return true;
			}
		return false;
	}

	public static void writeList(OutputStream out, List<? extends Notification> list) throws IOException {
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		// The wrapping writer is never closed; the flushes in the callees push its bytes to out.
		writeArrayOrNull(writer, list);
	}

	public static void writeList(Writer out, List<? extends Notification> list) throws IOException {
		writeArrayOrNull(out, list);
	}

	public static void writeArrayOrNull(Writer out, List<? extends Notification> list) throws IOException {
		// A null list is written as [], while writeArrayElements on its own writes null.
		if (list == null) {
			out.write("[]");
			out.flush();
		} else {
			writeArrayElements(out, list);
		}
	}

	public static void writeArrayElements(Writer out, List<? extends Notification> list) throws IOException {
		if (list == null) {
			out.write("null");
			out.flush();
		} else {
			JsonUtil.startArray(out);
			int N = list.size();
			// i + 1 < N puts separators only between elements: for N = 2, exactly one after the
			// first.
			for (int i = 0; i < N; ++i) {
				Notification elem = list.get(i);
				writeObjectWithBraces(out, elem);
				if (i + 1 < N) {
					JsonUtil.addSeparator(out);
				}
			}
			JsonUtil.endArray(out);
			out.flush();
		}
	}

	public static void writeObject(OutputStream out, Notification elem) throws IOException {
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeObject(writer, elem);
	}

	public static void writeObject(Writer out, Notification elem) throws IOException {
		if (elem == null) {
			// A null element written directly becomes {}; inside an array it becomes null instead.
			out.write("{}");
			out.flush();
		} else {
			writeObjectWithBraces(out, elem);
		}
	}

	public static void writeObjectWithBraces(Writer out, Notification elem) throws IOException {
		if (elem == null) {
			// No flush on this path; the array writer flushes after endArray.
			out.write("null");
		} else {
			JsonUtil.startHash(out);
			writeFields(out, elem);
			JsonUtil.endHash(out);
			out.flush();
		}
	}

	/**
	 * Emits id, user_id, kind, message, status, property_image_url, user_image_url, created_at and
	 * info_url in that order, with a separator between each pair and none at the end; always
	 * returns true.
	 */
	public static boolean writeFields(Writer out, Notification elem) throws IOException {
		{
			JsonUtil.putKey(out, "id");
			JsonUtil.put(out, elem.getId());
		}
		JsonUtil.addSeparator(out);
		{
			JsonUtil.putKey(out, "user_id");
			JsonUtil.put(out, elem.getUserId());
		}
		JsonUtil.addSeparator(out);
		{
			JsonUtil.putKey(out, "kind");
			JsonUtil.put(out, elem.getKind());
		}
		JsonUtil.addSeparator(out);
		{
			JsonUtil.putKey(out, "message");
			JsonUtil.put(out, elem.getMessage());
		}
		JsonUtil.addSeparator(out);
		{
			JsonUtil.putKey(out, "status");
			JsonUtil.put(out, elem.getStatus());
		}
		JsonUtil.addSeparator(out);
		{
			JsonUtil.putKey(out, "property_image_url");
			JsonUtil.put(out, elem.getPropertyImageUrl());
		}
		JsonUtil.addSeparator(out);
		{
			JsonUtil.putKey(out, "user_image_url");
			JsonUtil.put(out, elem.getUserImageUrl());
		}
		JsonUtil.addSeparator(out);
		{
			JsonUtil.putKey(out, "created_at");
			ISO8601DateConverter.getInstance().encodeNullToNull(out, elem.getCreatedAt());
		}
		JsonUtil.addSeparator(out);
		{
			JsonUtil.putKey(out, "info_url");
			JsonUtil.put(out, elem.getInfoUrl());
		}
		return true;
	}
}
