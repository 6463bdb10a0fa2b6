/*
 * Converts DraviliaService.PostAkerunsResponse objects to and from JSON through the JsonPullParser
 * event stream and JsonUtil writers. Reading runs parseList to parseObject to parseField: each key
 * is matched against "id", otherwise offered to StatusGen.parseField, and its value is discarded
 * if nobody claims it. Writing runs writeList to writeListItems to writeObjectBody to writeFields,
 * where StatusGen emits its fields first and "id" is appended last. Each parse method expects the
 * parser to sit just before the value it reads, and an optional listener is told of each object,
 * or null, once it is read.
 */
package com.dravilia.data.api;

/**
 * Reads and writes DraviliaService.PostAkerunsResponse as JSON. The "id" key is handled here, and
 * every other key is passed on to StatusGen.
 */
public class PostAkerunsResponseGen {

	public static java.util.List<DraviliaService.PostAkerunsResponse> parseList(
			net.vvakame.util.jsonpullparser.JsonPullParser jpp)
			throws java.io.IOException,
			net.vvakame.util.jsonpullparser.JsonFormatException {
		return parseList(jpp, null);
	}

	public static java.util.List<DraviliaService.PostAkerunsResponse> parseList(
			net.vvakame.util.jsonpullparser.JsonPullParser jpp,
			net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener)
			throws java.io.IOException,
			net.vvakame.util.jsonpullparser.JsonFormatException {
		java.util.List<DraviliaService.PostAkerunsResponse> list =
				new java.util.ArrayList<DraviliaService.PostAkerunsResponse>();
		// The first event is pulled here, so the parser must sit right before the array; a JSON
		// null gives a null list, not an empty one.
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

		// lookAhead peeks without consuming, so parseObject still finds the element's opening
		// brace. For "[{...},null]" the loop runs twice, adding a filled object and then a null
		// element.
		while ((state = jpp.lookAhead())
				!= net.vvakame.util.jsonpullparser.JsonPullParser.State.END_ARRAY) {
			DraviliaService.PostAkerunsResponse elem =
					PostAkerunsResponseGen.parseObject(jpp, listener);
			list.add(elem);
		}

		// Consumes the closing bracket the loop only peeked at, leaving the parser after the
		// array.
		jpp.getEventType();

		return list;
	}

	public static DraviliaService.PostAkerunsResponse parseObject(
			net.vvakame.util.jsonpullparser.JsonPullParser jpp)
			throws java.io.IOException,
			net.vvakame.util.jsonpullparser.JsonFormatException {
		return parseObject(jpp, null);
	}

	public static DraviliaService.PostAkerunsResponse parseObject(
			net.vvakame.util.jsonpullparser.JsonPullParser jpp,
			net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener)
			throws java.io.IOException,
			net.vvakame.util.jsonpullparser.JsonFormatException {
		DraviliaService.PostAkerunsResponse obj = null;

		// Mirrors the checks in parseList: an opening bracket is rejected with a hint that the
		// list parser was meant.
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

		obj = new DraviliaService.PostAkerunsResponse();

		// Each pass pulls one event, and anything other than a key or the closing brace is a
		// format error.
		while ((state = jpp.getEventType())
				!= net.vvakame.util.jsonpullparser.JsonPullParser.State.END_HASH) {
			if (state != net.vvakame.util.jsonpullparser.JsonPullParser.State.KEY) {
				throw new net.vvakame.util.jsonpullparser.JsonFormatException(
						"expect KEY. we got unexpected value. " + state);
			}

			String name = jpp.getValueString();
			// An unclaimed key's value must be skipped so that the next pulled event is again a
			// key; otherwise the loop would meet a value and throw.
			if (!parseField(jpp, listener, name, obj)) {
				jpp.discardValue();
			}
		}

		// The listener fires only after the closing brace, so it receives the fully filled object.
		if (listener != null) {
			listener.onAdd(obj);
		}

		return obj;
	}

	/**
	 * Returns true once the key's value has been consumed and stored, false when the value is left
	 * for the caller to discard.
	 */
	public static boolean parseField(
			net.vvakame.util.jsonpullparser.JsonPullParser jpp,
			net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener, String name,
			DraviliaService.PostAkerunsResponse obj)
			throws java.io.IOException,
			net.vvakame.util.jsonpullparser.JsonFormatException {
		if ("id".equals(name)) {
			// Pulls the value event after the key; getValueLong reads that event, so this step
			// cannot be dropped.
			jpp.getEventType();
			obj.setId(jpp.getValueLong());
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
			java.util.List<? extends DraviliaService.PostAkerunsResponse> list)
			throws java.io.IOException {
		// Wraps the stream with the parser's default charset; the methods below flush this writer
		// but never close it.
		PostAkerunsResponseGen.writeList(new java.io.OutputStreamWriter(stream,
				net.vvakame.util.jsonpullparser.JsonPullParser.DEFAULT_CHARSET), list);
	}

	public static void writeList(java.io.Writer writer,
			java.util.List<? extends DraviliaService.PostAkerunsResponse> list)
			throws java.io.IOException {
		// A null list becomes an empty array here, whereas writeListItems writes the literal null.
		if (list == null) {
			writer.write("[]");
			writer.flush();
		} else {
			writeListItems(writer, list);
		}
	}

	public static void writeListItems(java.io.Writer writer,
			java.util.List<? extends DraviliaService.PostAkerunsResponse> list)
			throws java.io.IOException {
		if (list == null) {
			writer.write("null");
			writer.flush();
			return;
		}

		net.vvakame.util.jsonpullparser.util.JsonUtil.startArray(writer);
		int size = list.size();
		for (int i = 0; i < size; i++) {
			DraviliaService.PostAkerunsResponse obj = list.get(i);
			writeObjectBody(writer, obj);
			// Separators go only between items: with three items one follows indexes 0 and 1 but
			// not 2, and an empty list gets none.
			if (i + 1 < size) {
				net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(writer);
			}
		}
		net.vvakame.util.jsonpullparser.util.JsonUtil.endArray(writer);
		writer.flush();
	}

	public static void writeObject(java.io.OutputStream stream,
			DraviliaService.PostAkerunsResponse obj)
			throws java.io.IOException {
		writeObject(new java.io.OutputStreamWriter(stream,
				net.vvakame.util.jsonpullparser.JsonPullParser.DEFAULT_CHARSET), obj);
	}

	public static void writeObject(java.io.Writer writer,
			DraviliaService.PostAkerunsResponse obj)
			throws java.io.IOException {
		// A null object becomes "{}" here, while writeObjectBody writes null so null list entries
		// stay null.
		if (obj == null) {
			writer.write("{}");
			writer.flush();
		} else {
			writeObjectBody(writer, obj);
		}
	}

	public static void writeObjectBody(java.io.Writer writer,
			DraviliaService.PostAkerunsResponse obj)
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
			DraviliaService.PostAkerunsResponse obj)
			throws java.io.IOException {
		// StatusGen writes its fields first and reports whether a separator must come before "id".
		boolean needComma = StatusGen.writeFields(writer, obj);

		if (needComma) {
			net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(writer);
		}
		net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(writer, "id");
		net.vvakame.util.jsonpullparser.util.JsonUtil.put(writer, obj.getId());
		// Always true because "id" was just written, so a caller adding more fields knows a
		// separator is needed.
		return true;
	}
}
