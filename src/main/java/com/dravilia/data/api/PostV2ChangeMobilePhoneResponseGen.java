/*
 * Reads and writes PostV2ChangeMobilePhoneResponse values through a jsonpullparser parser and a
 * java.io.Writer. Parsing nests three levels: parseList walks an array, parseObject walks one
 * hash, readField takes one key's value, and all three advance the same parser, so positions must
 * match exactly. Output nests the other way, with writeFields producing the StatusGen keys and
 * then jppHack inside the braces added by writeObjectBody. The listener, when given, receives each
 * finished object or null.
 */
package com.dravilia.data.api;

/**
 * Serialises and parses DraviliaService.PostV2ChangeMobilePhoneResponse with the jppHack key and the
 * StatusGen fields of the same object.
 */
public class PostV2ChangeMobilePhoneResponseGen {
	public static java.util.List<com.dravilia.data.api.DraviliaService.PostV2ChangeMobilePhoneResponse> parseList(net.vvakame.util.jsonpullparser.JsonPullParser parser)
			throws java.io.IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
		return parseList(parser, null);
	}

	/**
	 * For an array holding one hash and one null the result holds an object then a null, in that
	 * order; a top-level null gives a null list instead.
	 */
	public static java.util.List<com.dravilia.data.api.DraviliaService.PostV2ChangeMobilePhoneResponse> parseList(net.vvakame.util.jsonpullparser.JsonPullParser parser, net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener)
			throws java.io.IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
		java.util.List<com.dravilia.data.api.DraviliaService.PostV2ChangeMobilePhoneResponse> lst = null;
		lst = new java.util.ArrayList<com.dravilia.data.api.DraviliaService.PostV2ChangeMobilePhoneResponse>();
		net.vvakame.util.jsonpullparser.JsonPullParser.State state = null;
		state = parser.getEventType();

		// The preallocated list is thrown away, so callers get null, not an empty list.
		if (state == net.vvakame.util.jsonpullparser.JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			lst = null;
		} else if (state == net.vvakame.util.jsonpullparser.JsonPullParser.State.START_ARRAY) {
			// Stops when the next event would be END_ARRAY without consuming it; the read after
			// the loop takes it.
			while (parser.lookAhead() != net.vvakame.util.jsonpullparser.JsonPullParser.State.END_ARRAY) {
				com.dravilia.data.api.DraviliaService.PostV2ChangeMobilePhoneResponse tmp = parseObject(parser, listener);
				lst.add(tmp);
			}
			parser.getEventType();
		} else {
			// A hash gets a message pointing to parseObject; any other start gets the generic one.
			if (state == net.vvakame.util.jsonpullparser.JsonPullParser.State.START_HASH) {

				throw new net.vvakame.util.jsonpullparser.JsonFormatException("not started '['!, Do you want the json hash?");
			}
			throw new net.vvakame.util.jsonpullparser.JsonFormatException("not started '['!");
		}

		return lst;
	}

	public static com.dravilia.data.api.DraviliaService.PostV2ChangeMobilePhoneResponse parseObject(net.vvakame.util.jsonpullparser.JsonPullParser parser) throws java.io.IOException,
			net.vvakame.util.jsonpullparser.JsonFormatException {
		return parseObject(parser, null);
	}

	/**
	 * Builds a fresh object for each call and fills it from the hash's keys; null input returns
	 * null after notifying the listener.
	 */
	public static com.dravilia.data.api.DraviliaService.PostV2ChangeMobilePhoneResponse parseObject(net.vvakame.util.jsonpullparser.JsonPullParser parser, net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener)
			throws java.io.IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
		com.dravilia.data.api.DraviliaService.PostV2ChangeMobilePhoneResponse m = null;
		m = new com.dravilia.data.api.DraviliaService.PostV2ChangeMobilePhoneResponse();
		net.vvakame.util.jsonpullparser.JsonPullParser.State state = null;
		state = parser.getEventType();

		if (state == net.vvakame.util.jsonpullparser.JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			m = null;
		} else if (state == net.vvakame.util.jsonpullparser.JsonPullParser.State.START_HASH) {
			while (true) {
				// Each event here must be KEY or END_HASH; anything else means a value was left
				// unconsumed or the input is malformed, and it throws.
				state = parser.getEventType();
				if (state == net.vvakame.util.jsonpullparser.JsonPullParser.State.END_HASH) {
					break;
				} else if (state == net.vvakame.util.jsonpullparser.JsonPullParser.State.KEY) {
					String key = parser.getValueString();
					// Keys readField declines are skipped with discardValue, so input with extra
					// keys still parses.
					if (!readField(parser, listener, key, m)) {
						parser.discardValue();

					}
				} else {
					throw new net.vvakame.util.jsonpullparser.JsonFormatException("expect KEY. we got unexpected value. " + state);
				}
			}
			// Notified only after the closing brace, never for a partly read object.
			if (listener != null) {
				listener.onAdd(m);
			}
		} else {
			if (state == net.vvakame.util.jsonpullparser.JsonPullParser.State.START_ARRAY) {

				throw new net.vvakame.util.jsonpullparser.JsonFormatException("not started '{'! Do you want the json array?");
			}
			throw new net.vvakame.util.jsonpullparser.JsonFormatException("not started '{'!");
		}

		return m;
	}

	/**
	 * True means the value was consumed: jppHack is read here, and other keys go to
	 * StatusGen.parseField, whose false result is passed back so parseObject discards the value.
	 */
	public static boolean readField(net.vvakame.util.jsonpullparser.JsonPullParser parser, net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener, String key,
			com.dravilia.data.api.DraviliaService.PostV2ChangeMobilePhoneResponse m) throws java.io.IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
		if ("jppHack".equals(key)) {
			// Advances onto the value so getValueBoolean reads it, e.g. {"jppHack":false} leaves
			// the flag false.
			parser.getEventType();
					m.setJppHack(parser.getValueBoolean());
		} else if (StatusGen.parseField(parser, listener, key, m)) {
		
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Uses the parser's default charset; the writer is flushed by the list code but not closed.
	 */
	public static void writeList(java.io.OutputStream out, java.util.List<? extends com.dravilia.data.api.DraviliaService.PostV2ChangeMobilePhoneResponse> values) throws java.io.IOException {
	    java.io.Writer writer = new java.io.OutputStreamWriter(out, net.vvakame.util.jsonpullparser.JsonPullParser.DEFAULT_CHARSET);
	    writeList(writer, values);
	}

	public static void writeList(java.io.Writer writer, java.util.List<? extends com.dravilia.data.api.DraviliaService.PostV2ChangeMobilePhoneResponse> values) throws java.io.IOException {
		if (values == null) {
			writer.write("[]");
			writer.flush();
		} else {
			writeListBody(writer, values);
		}
	}

	/**
	 * Writes null for a null list; writeList turns that case into [] before reaching here.
	 */
	public static void writeListBody(java.io.Writer writer, java.util.List<? extends com.dravilia.data.api.DraviliaService.PostV2ChangeMobilePhoneResponse> values) throws java.io.IOException {
		if (values == null) {
			writer.write("null");
			writer.flush();
		} else {
			net.vvakame.util.jsonpullparser.util.JsonUtil.startArray(writer);
			int size = values.size();
			for (int i = 0; i < size; i++){
				com.dravilia.data.api.DraviliaService.PostV2ChangeMobilePhoneResponse m = values.get(i);
				
				writeObjectBody(writer, m);
				// Puts separators between elements only, so one element gives no comma; null
				// elements come out as null.
				if ((i + 1) < size) {
					net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(writer);
				}
			}

			net.vvakame.util.jsonpullparser.util.JsonUtil.endArray(writer);
			writer.flush();
		}
	}

	public static void writeObject(java.io.OutputStream out, com.dravilia.data.api.DraviliaService.PostV2ChangeMobilePhoneResponse m) throws java.io.IOException {
    java.io.Writer writer = new java.io.OutputStreamWriter(out, net.vvakame.util.jsonpullparser.JsonPullParser.DEFAULT_CHARSET);
    writeObject(writer, m);
  }

	/**
	 * A null object is written as {}, and this branch flushes on its own.
	 */
	public static void writeObject(java.io.Writer writer, com.dravilia.data.api.DraviliaService.PostV2ChangeMobilePhoneResponse m) throws java.io.IOException {
		if (m == null) {
			writer.write("{}");
			writer.flush();
		} else {
			writeObjectBody(writer, m);
		}
	}
	
	public static void writeObjectBody(java.io.Writer writer, com.dravilia.data.api.DraviliaService.PostV2ChangeMobilePhoneResponse m) throws java.io.IOException {
		if (m == null) {
			writer.write("null");
		} else {
			net.vvakame.util.jsonpullparser.util.JsonUtil.startHash(writer);
			
			writeFields(writer, m);
			
			net.vvakame.util.jsonpullparser.util.JsonUtil.endHash(writer);
			writer.flush();
		}
	}

	/**
	 * The result is always true, because jppHack follows the StatusGen keys in every case.
	 */
	public static boolean writeFields(java.io.Writer writer, com.dravilia.data.api.DraviliaService.PostV2ChangeMobilePhoneResponse m) throws java.io.IOException {
		boolean hasWriteField = false;
		hasWriteField = StatusGen.writeFields(writer, m);
		// Only when StatusGen wrote at least one key is a comma needed before jppHack; otherwise
		// it is the first key in the braces.
		if (hasWriteField) {
			net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(writer);
		} else {
			hasWriteField = true;
		}
			net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(writer, "jppHack");
			net.vvakame.util.jsonpullparser.util.JsonUtil.put(writer,m.isJppHack());

		return hasWriteField;
	}
	
}
