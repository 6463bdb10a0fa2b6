/*
 * Translates DraviliaService.PostAuthIntroResponse between JSON and objects with JsonPullParser
 * for input and JsonUtil for output. A list is read by parseList, which calls parseObject per
 * element; parseObject walks the keys and calls parseField, which stores "jppHack" as a boolean,
 * passes other names to StatusGen.parseField and lets the caller discard unclaimed values.
 * writeFields writes StatusGen's fields and then "jppHack". The listener, if any, hears of each
 * object or null after it is read, and the parser must be positioned before the value being
 * parsed.
 */
package com.dravilia.data.api;

/**
 * Reads and writes DraviliaService.PostAuthIntroResponse as JSON. Only "jppHack" is handled here,
 * and other keys go to StatusGen.
 */
public class PostAuthIntroResponseGen {

	public static java.util.List<DraviliaService.PostAuthIntroResponse> parseList(
			net.vvakame.util.jsonpullparser.JsonPullParser jpp)
			throws java.io.IOException,
			net.vvakame.util.jsonpullparser.JsonFormatException {
		// Convenience form with no listener attached.
		return parseList(jpp, null);
	}

	public static java.util.List<DraviliaService.PostAuthIntroResponse> parseList(
			net.vvakame.util.jsonpullparser.JsonPullParser jpp,
			net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener)
			throws java.io.IOException,
			net.vvakame.util.jsonpullparser.JsonFormatException {
		java.util.List<DraviliaService.PostAuthIntroResponse> list =
				new java.util.ArrayList<DraviliaService.PostAuthIntroResponse>();
		// Reading the first event requires the parser to be just before the array; null input
		// returns null rather than an empty list, and an object start is rejected.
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

		// Using lookAhead keeps each element's opening event unconsumed for parseObject, and null
		// elements are stored in the list as null.
		while ((state = jpp.lookAhead())
				!= net.vvakame.util.jsonpullparser.JsonPullParser.State.END_ARRAY) {
			DraviliaService.PostAuthIntroResponse elem =
					PostAuthIntroResponseGen.parseObject(jpp, listener);
			list.add(elem);
		}

		// This consumes the END_ARRAY that lookAhead only inspected.
		jpp.getEventType();

		return list;
	}

	public static DraviliaService.PostAuthIntroResponse parseObject(
			net.vvakame.util.jsonpullparser.JsonPullParser jpp)
			throws java.io.IOException,
			net.vvakame.util.jsonpullparser.JsonFormatException {
		return parseObject(jpp, null);
	}

	public static DraviliaService.PostAuthIntroResponse parseObject(
			net.vvakame.util.jsonpullparser.JsonPullParser jpp,
			net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener)
			throws java.io.IOException,
			net.vvakame.util.jsonpullparser.JsonFormatException {
		DraviliaService.PostAuthIntroResponse obj = null;

		// A null value returns null, an array start is rejected with a hint, and any other
		// non-object start is a format error.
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

		obj = new DraviliaService.PostAuthIntroResponse();

		while ((state = jpp.getEventType())
				!= net.vvakame.util.jsonpullparser.JsonPullParser.State.END_HASH) {
			// Every event before the closing brace must be a key; values are consumed inside
			// parseField or by discardValue.
			if (state != net.vvakame.util.jsonpullparser.JsonPullParser.State.KEY) {
				throw new net.vvakame.util.jsonpullparser.JsonFormatException(
						"expect KEY. we got unexpected value. " + state);
			}

			String name = jpp.getValueString();
			// Skipping an unclaimed value is needed so the following pulled event is a key and not
			// that value.
			if (!parseField(jpp, listener, name, obj)) {
				jpp.discardValue();
			}
		}

		// The listener runs only after the object is complete.
		if (listener != null) {
			listener.onAdd(obj);
		}

		return obj;
	}

	/**
	 * True means the key's value was consumed and stored; false leaves it for the caller to
	 * discard.
	 */
	public static boolean parseField(
			net.vvakame.util.jsonpullparser.JsonPullParser jpp,
			net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener, String name,
			DraviliaService.PostAuthIntroResponse obj)
			throws java.io.IOException,
			net.vvakame.util.jsonpullparser.JsonFormatException {
		if ("jppHack".equals(name)) {
			// Advances from the key to its value event, which getValueBoolean then reads.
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
			java.util.List<? extends DraviliaService.PostAuthIntroResponse> list)
			throws java.io.IOException {
		// Characters are encoded with the parser's default charset on the way to the stream.
		PostAuthIntroResponseGen.writeList(new java.io.OutputStreamWriter(stream,
				net.vvakame.util.jsonpullparser.JsonPullParser.DEFAULT_CHARSET), list);
	}

	public static void writeList(java.io.Writer writer,
			java.util.List<? extends DraviliaService.PostAuthIntroResponse> list)
			throws java.io.IOException {
		// An absent list is written as "[]", unlike writeListItems, which writes null.
		if (list == null) {
			writer.write("[]");
			writer.flush();
		} else {
			writeListItems(writer, list);
		}
	}

	public static void writeListItems(java.io.Writer writer,
			java.util.List<? extends DraviliaService.PostAuthIntroResponse> list)
			throws java.io.IOException {
		if (list == null) {
			writer.write("null");
			writer.flush();
			return;
		}

		net.vvakame.util.jsonpullparser.util.JsonUtil.startArray(writer);
		int size = list.size();
		for (int i = 0; i < size; i++) {
			DraviliaService.PostAuthIntroResponse obj = list.get(i);
			writeObjectBody(writer, obj);
			// Adds a separator after every item but the last, so a list of two items gives one
			// comma.
			if (i + 1 < size) {
				net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(writer);
			}
		}
		net.vvakame.util.jsonpullparser.util.JsonUtil.endArray(writer);
		writer.flush();
	}

	public static void writeObject(java.io.OutputStream stream,
			DraviliaService.PostAuthIntroResponse obj)
			throws java.io.IOException {
		writeObject(new java.io.OutputStreamWriter(stream,
				net.vvakame.util.jsonpullparser.JsonPullParser.DEFAULT_CHARSET), obj);
	}

	public static void writeObject(java.io.Writer writer,
			DraviliaService.PostAuthIntroResponse obj)
			throws java.io.IOException {
		// An absent object becomes "{}", whereas writeObjectBody emits null.
		if (obj == null) {
			writer.write("{}");
			writer.flush();
		} else {
			writeObjectBody(writer, obj);
		}
	}

	public static void writeObjectBody(java.io.Writer writer,
			DraviliaService.PostAuthIntroResponse obj)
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
			DraviliaService.PostAuthIntroResponse obj)
			throws java.io.IOException {
		// StatusGen's return tells whether a separator is needed before "jppHack".
		boolean needComma = StatusGen.writeFields(writer, obj);

		if (needComma) {
			net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(writer);
		}
		net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(writer, "jppHack");
		net.vvakame.util.jsonpullparser.util.JsonUtil.put(writer, obj.isJppHack());
		// Always true because "jppHack" was written, so callers appending more fields add a
		// separator.
		return true;
	}
}
