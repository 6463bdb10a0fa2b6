/*
 * Maps DraviliaService.PostAuthAppResponse to and from JSON using JsonPullParser events for input
 * and JsonUtil calls for output. parseList hands each array element to parseObject, which loops
 * over keys and sends each to parseField; "uri" and "secret_key" are read as strings, other names
 * go to StatusGen.parseField, and values nobody claims are discarded. On output writeFields lets
 * StatusGen write its fields, then adds "uri" and "secret_key" in that order. The parser must be
 * positioned just before the value being read, and a listener, if given, is notified per object
 * after it is complete.
 */
package com.dravilia.data.api;

/**
 * Reads and writes DraviliaService.PostAuthAppResponse as JSON. "uri" and "secret_key" are handled
 * here, and all other keys go to StatusGen.
 */
public class PostAuthAppResponseGen {

	public static java.util.List<DraviliaService.PostAuthAppResponse> parseList(
			net.vvakame.util.jsonpullparser.JsonPullParser jpp)
			throws java.io.IOException,
			net.vvakame.util.jsonpullparser.JsonFormatException {
		// Passes a null listener, so no callbacks happen during the parse.
		return parseList(jpp, null);
	}

	public static java.util.List<DraviliaService.PostAuthAppResponse> parseList(
			net.vvakame.util.jsonpullparser.JsonPullParser jpp,
			net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener)
			throws java.io.IOException,
			net.vvakame.util.jsonpullparser.JsonFormatException {
		java.util.List<DraviliaService.PostAuthAppResponse> list =
				new java.util.ArrayList<DraviliaService.PostAuthAppResponse>();
		// A JSON null returns null after notifying the listener, and a leading brace is rejected
		// because an object parser was probably wanted.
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

		// The closing bracket is only peeked at here, so each element's own first event is still
		// left for parseObject to consume.
		while ((state = jpp.lookAhead())
				!= net.vvakame.util.jsonpullparser.JsonPullParser.State.END_ARRAY) {
			DraviliaService.PostAuthAppResponse elem =
					PostAuthAppResponseGen.parseObject(jpp, listener);
			list.add(elem);
		}

		// Consumes the END_ARRAY left by the peeking loop so the caller continues after the array.
		jpp.getEventType();

		return list;
	}

	public static DraviliaService.PostAuthAppResponse parseObject(
			net.vvakame.util.jsonpullparser.JsonPullParser jpp)
			throws java.io.IOException,
			net.vvakame.util.jsonpullparser.JsonFormatException {
		return parseObject(jpp, null);
	}

	public static DraviliaService.PostAuthAppResponse parseObject(
			net.vvakame.util.jsonpullparser.JsonPullParser jpp,
			net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener)
			throws java.io.IOException,
			net.vvakame.util.jsonpullparser.JsonFormatException {
		DraviliaService.PostAuthAppResponse obj = null;

		// A null object returns null and still calls the listener with null, so listeners must
		// accept null.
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

		obj = new DraviliaService.PostAuthAppResponse();

		while ((state = jpp.getEventType())
				!= net.vvakame.util.jsonpullparser.JsonPullParser.State.END_HASH) {
			// Only key events may appear between the braces; a stray value is rejected with its
			// state in the message.
			if (state != net.vvakame.util.jsonpullparser.JsonPullParser.State.KEY) {
				throw new net.vvakame.util.jsonpullparser.JsonFormatException(
						"expect KEY. we got unexpected value. " + state);
			}

			String name = jpp.getValueString();
			// parseField returns false for keys it and StatusGen both ignore, and the value is
			// then skipped so the loop resumes on the next key.
			if (!parseField(jpp, listener, name, obj)) {
				jpp.discardValue();
			}
		}

		// Notification happens after all keys are stored, so the listener never sees a partly
		// filled object.
		if (listener != null) {
			listener.onAdd(obj);
		}

		return obj;
	}

	/**
	 * Claims a key by consuming and storing its value and returning true; on false the value is
	 * still unread.
	 */
	public static boolean parseField(
			net.vvakame.util.jsonpullparser.JsonPullParser jpp,
			net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener, String name,
			DraviliaService.PostAuthAppResponse obj)
			throws java.io.IOException,
			net.vvakame.util.jsonpullparser.JsonFormatException {
		if ("uri".equals(name)) {
			// The key has been read but not its value, so the value event must be pulled before
			// getValueString returns it.
			jpp.getEventType();
			obj.setUri(jpp.getValueString());
		} else if ("secret_key".equals(name)) {
			jpp.getEventType();
			// Same two-step read as "uri": advance to the value event, then take its string.
			obj.setSecretKey(jpp.getValueString());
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
			java.util.List<? extends DraviliaService.PostAuthAppResponse> list)
			throws java.io.IOException {
		// Converts the byte stream to characters with the parser's default charset before writing.
		PostAuthAppResponseGen.writeList(new java.io.OutputStreamWriter(stream,
				net.vvakame.util.jsonpullparser.JsonPullParser.DEFAULT_CHARSET), list);
	}

	public static void writeList(java.io.Writer writer,
			java.util.List<? extends DraviliaService.PostAuthAppResponse> list)
			throws java.io.IOException {
		// Null lists are written as "[]" here but as "null" by writeListItems, so the two entry
		// points differ on null.
		if (list == null) {
			writer.write("[]");
			writer.flush();
		} else {
			writeListItems(writer, list);
		}
	}

	public static void writeListItems(java.io.Writer writer,
			java.util.List<? extends DraviliaService.PostAuthAppResponse> list)
			throws java.io.IOException {
		if (list == null) {
			writer.write("null");
			writer.flush();
			return;
		}

		net.vvakame.util.jsonpullparser.util.JsonUtil.startArray(writer);
		int size = list.size();
		for (int i = 0; i < size; i++) {
			DraviliaService.PostAuthAppResponse obj = list.get(i);
			writeObjectBody(writer, obj);
			// The comma check skips the last index: two items give one separator, one item gives
			// none.
			if (i + 1 < size) {
				net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(writer);
			}
		}
		net.vvakame.util.jsonpullparser.util.JsonUtil.endArray(writer);
		writer.flush();
	}

	public static void writeObject(java.io.OutputStream stream,
			DraviliaService.PostAuthAppResponse obj)
			throws java.io.IOException {
		writeObject(new java.io.OutputStreamWriter(stream,
				net.vvakame.util.jsonpullparser.JsonPullParser.DEFAULT_CHARSET), obj);
	}

	public static void writeObject(java.io.Writer writer,
			DraviliaService.PostAuthAppResponse obj)
			throws java.io.IOException {
		// Null is written as an empty object here rather than the literal null used by
		// writeObjectBody.
		if (obj == null) {
			writer.write("{}");
			writer.flush();
		} else {
			writeObjectBody(writer, obj);
		}
	}

	public static void writeObjectBody(java.io.Writer writer,
			DraviliaService.PostAuthAppResponse obj)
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
			DraviliaService.PostAuthAppResponse obj)
			throws java.io.IOException {
		// needComma tells whether StatusGen wrote anything that "uri" must be separated from.
		boolean needComma = StatusGen.writeFields(writer, obj);

		if (needComma) {
			net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(writer);
		}
		net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(writer, "uri");
		net.vvakame.util.jsonpullparser.util.JsonUtil.put(writer, obj.getUri());
		// A separator always goes between "uri" and "secret_key", since both are always written.
		net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(writer);
		net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(writer, "secret_key");
		net.vvakame.util.jsonpullparser.util.JsonUtil.put(writer, obj.getSecretKey());
		// Always true, as this method has written at least "uri" and "secret_key".
		return true;
	}
}
