/*
 * Reads and writes DraviliaService.PostAuthSmsResponse as JSON, pulling events from JsonPullParser
 * and writing through JsonUtil. parseList calls parseObject for each array element, parseObject
 * feeds every key to parseField, and parseField stores "jppHack" as a boolean or passes the key to
 * StatusGen.parseField; values nobody claims are discarded. For output, writeFields writes the
 * StatusGen fields first and then "jppHack". Every parse method expects the parser before the
 * value it reads, and a listener, if supplied, is called with each finished object or with null.
 */
package com.dravilia.data.api;

/**
 * Reads and writes DraviliaService.PostAuthSmsResponse as JSON. "jppHack" is handled here, and any
 * other key is offered to StatusGen.
 */
public class PostAuthSmsResponseGen {

	public static java.util.List<DraviliaService.PostAuthSmsResponse> parseList(
			net.vvakame.util.jsonpullparser.JsonPullParser jpp)
			throws java.io.IOException,
			net.vvakame.util.jsonpullparser.JsonFormatException {
		// Calls the two-argument form with a null listener.
		return parseList(jpp, null);
	}

	public static java.util.List<DraviliaService.PostAuthSmsResponse> parseList(
			net.vvakame.util.jsonpullparser.JsonPullParser jpp,
			net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener)
			throws java.io.IOException,
			net.vvakame.util.jsonpullparser.JsonFormatException {
		java.util.List<DraviliaService.PostAuthSmsResponse> list =
				new java.util.ArrayList<DraviliaService.PostAuthSmsResponse>();
		// The opening event is consumed here; a JSON null returns null and notifies the listener,
		// and a brace is rejected as the wrong shape.
		net.vvakame.util.jsonpullparser.JsonPullParser.State state = jpp.getEventType();

		if (state == net.vvakame.util.jsonpullparser.JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		} else if (state == net.vvakame.util.jsonpullparser.JsonPullParser.State.START_HASH) {
			throw new net.vvakame.util.jsonpullparser.JsonFormatException(
					"not started '['!, Do you want the json hash?");
		} else if (state != net.vvakame.util.jsonpullparser.JsonPullParser.State.START_ARRAY) {
			throw new net.vvakame.util.jsonpullparser.JsonFormatException("not started '['!");
		}

		// Peeking leaves both the element start and the final bracket unread, so parseObject and
		// the step after the loop each consume their own event.
		while ((state = jpp.lookAhead())
				!= net.vvakame.util.jsonpullparser.JsonPullParser.State.END_ARRAY) {
			DraviliaService.PostAuthSmsResponse elem =
					PostAuthSmsResponseGen.parseObject(jpp, listener);
			list.add(elem);
		}

		// Pulls the END_ARRAY so the parser ends up after the array.
		jpp.getEventType();

		return list;
	}

	public static DraviliaService.PostAuthSmsResponse parseObject(
			net.vvakame.util.jsonpullparser.JsonPullParser jpp)
			throws java.io.IOException,
			net.vvakame.util.jsonpullparser.JsonFormatException {
		return parseObject(jpp, null);
	}

	public static DraviliaService.PostAuthSmsResponse parseObject(
			net.vvakame.util.jsonpullparser.JsonPullParser jpp,
			net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener)
			throws java.io.IOException,
			net.vvakame.util.jsonpullparser.JsonFormatException {
		DraviliaService.PostAuthSmsResponse obj = null;

		// Null input gives null and a listener call with null; an array start or any other
		// non-brace event throws.
		net.vvakame.util.jsonpullparser.JsonPullParser.State state = jpp.getEventType();
		if (state == net.vvakame.util.jsonpullparser.JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return obj;
		} else if (state == net.vvakame.util.jsonpullparser.JsonPullParser.State.START_ARRAY) {
			throw new net.vvakame.util.jsonpullparser.JsonFormatException(
					"not started '{'! Do you want the json array?");
		} else if (state != net.vvakame.util.jsonpullparser.JsonPullParser.State.START_HASH) {
			throw new net.vvakame.util.jsonpullparser.JsonFormatException("not started '{'!");
		}

		obj = new DraviliaService.PostAuthSmsResponse();

		while ((state = jpp.getEventType())
				!= net.vvakame.util.jsonpullparser.JsonPullParser.State.END_HASH) {
			// Anything but a key before the closing brace is a format error.
			if (state != net.vvakame.util.jsonpullparser.JsonPullParser.State.KEY) {
				throw new net.vvakame.util.jsonpullparser.JsonFormatException(
						"expect KEY. we got unexpected value. " + state);
			}

			String name = jpp.getValueString();
			// Unclaimed keys have their value skipped so the loop's next event is a key.
			if (!parseField(jpp, listener, name, obj)) {
				jpp.discardValue();
			}
		}

		// Called after all keys are read, so the listener gets the completed object.
		if (listener != null) {
			listener.onAdd(obj);
		}

		return obj;
	}

	/**
	 * Returns true after consuming and storing the key's value, and false when neither this class
	 * nor StatusGen knows the key.
	 */
	public static boolean parseField(
			net.vvakame.util.jsonpullparser.JsonPullParser jpp,
			net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener, String name,
			DraviliaService.PostAuthSmsResponse obj)
			throws java.io.IOException,
			net.vvakame.util.jsonpullparser.JsonFormatException {
		if ("jppHack".equals(name)) {
			// The key was already read, so this pulls its value event before reading the boolean.
			jpp.getEventType();
			obj.setJppHack(jpp.getValueBoolean());
		} else if (StatusGen.parseField(jpp, listener, name, obj)) {
			// 処理されたので何もヤルことはナイ
		} else {
			return false;
		}
		return true;
	}

	/* Writer Helper methods. */

	public static void writeList(
			java.io.OutputStream stream,
			java.util.List<? extends DraviliaService.PostAuthSmsResponse> list)
			throws java.io.IOException {
		// Encodes with the parser's default charset and defers to the Writer overload.
		PostAuthSmsResponseGen.writeList(new java.io.OutputStreamWriter(stream,
				net.vvakame.util.jsonpullparser.JsonPullParser.DEFAULT_CHARSET), list);
	}

	public static void writeList(java.io.Writer writer,
			java.util.List<? extends DraviliaService.PostAuthSmsResponse> list)
			throws java.io.IOException {
		// A null list becomes "[]" here, while writeListItems writes null for the same input.
		if (list == null) {
			writer.write("[]");
			writer.flush();
		} else {
			writeListItems(writer, list);
		}
	}

	public static void writeListItems(java.io.Writer writer,
			java.util.List<? extends DraviliaService.PostAuthSmsResponse> list)
			throws java.io.IOException {
		if (list == null) {
			writer.write("null");
			writer.flush();
			return;
		}

		net.vvakame.util.jsonpullparser.util.JsonUtil.startArray(writer);
		int size = list.size();
		for (int i = 0; i < size; i++) {
			DraviliaService.PostAuthSmsResponse obj = list.get(i);
			writeObjectBody(writer, obj);
			// The separator comes only between items: for four items after indexes 0, 1 and 2.
			if (i + 1 < size) {
				net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(writer);
			}
		}
		net.vvakame.util.jsonpullparser.util.JsonUtil.endArray(writer);
		writer.flush();
	}

	public static void writeObject(java.io.OutputStream stream,
			DraviliaService.PostAuthSmsResponse obj)
			throws java.io.IOException {
		writeObject(new java.io.OutputStreamWriter(stream,
				net.vvakame.util.jsonpullparser.JsonPullParser.DEFAULT_CHARSET), obj);
	}

	public static void writeObject(java.io.Writer writer,
			DraviliaService.PostAuthSmsResponse obj)
			throws java.io.IOException {
		// Writes "{}" for null, where writeObjectBody would write null.
		if (obj == null) {
			writer.write("{}");
			writer.flush();
		} else {
			writeObjectBody(writer, obj);
		}
	}

	public static void writeObjectBody(java.io.Writer writer,
			DraviliaService.PostAuthSmsResponse obj)
			throws java.io.IOException {
		if (obj == null) {
			writer.write("null");
			return;
		}

		net.vvakame.util.jsonpullparser.util.JsonUtil.startHash(writer);
		writeFields(writer, obj);
		net.vvakame.util.jsonpullparser.util.JsonUtil.endHash(writer);
		writer.flush();
	}

	public static boolean writeFields(java.io.Writer writer,
			DraviliaService.PostAuthSmsResponse obj)
			throws java.io.IOException {
		// Whether StatusGen wrote any field decides if a separator precedes "jppHack".
		boolean needComma = StatusGen.writeFields(writer, obj);

		if (needComma) {
			net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(writer);
		}
		net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(writer, "jppHack");
		net.vvakame.util.jsonpullparser.util.JsonUtil.put(writer, obj.isJppHack());
		// Always true since "jppHack" has been written.
		return true;
	}
}
