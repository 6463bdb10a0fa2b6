/*
 * Maps PostV2ChangeMailResponse objects to JSON and back using the jsonpullparser pull API.
 * parseList hands each array element to parseObject, which loops over keys and asks readField to
 * consume each value, all on the same parser, so a step that reads too much or too little throws
 * off every later one. On output, writeList and writeObject decide how a null top-level value
 * looks, writeListBody and writeObjectBody add brackets and braces, and writeFields emits the
 * keys.
 */
package com.dravilia.data.api;

/**
 * JSON reading and writing for DraviliaService.PostV2ChangeMailResponse: the jppHack flag plus the
 * fields StatusGen handles on the same object.
 */
public class PostV2ChangeMailResponseGen {
	public static java.util.List<com.dravilia.data.api.DraviliaService.PostV2ChangeMailResponse> parseList(net.vvakame.util.jsonpullparser.JsonPullParser parser)
			throws java.io.IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
		return parseList(parser, null);
	}

	/**
	 * JSON null yields null and an array yields a list in element order; a hash or anything else
	 * throws JsonFormatException with its own message.
	 */
	public static java.util.List<com.dravilia.data.api.DraviliaService.PostV2ChangeMailResponse> parseList(net.vvakame.util.jsonpullparser.JsonPullParser parser, net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener)
			throws java.io.IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
		java.util.List<com.dravilia.data.api.DraviliaService.PostV2ChangeMailResponse> lst = null;
		lst = new java.util.ArrayList<com.dravilia.data.api.DraviliaService.PostV2ChangeMailResponse>();
		net.vvakame.util.jsonpullparser.JsonPullParser.State state = null;
		state = parser.getEventType();

		// The listener is told about the null before the preallocated list is dropped.
		if (state == net.vvakame.util.jsonpullparser.JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			lst = null;
		} else if (state == net.vvakame.util.jsonpullparser.JsonPullParser.State.START_ARRAY) {
			// Peeking keeps END_ARRAY unread for the call after the loop, which moves the parser
			// past the closing bracket.
			while (parser.lookAhead() != net.vvakame.util.jsonpullparser.JsonPullParser.State.END_ARRAY) {
				com.dravilia.data.api.DraviliaService.PostV2ChangeMailResponse tmp = parseObject(parser, listener);
				lst.add(tmp);
			}
			parser.getEventType();
		} else {
			if (state == net.vvakame.util.jsonpullparser.JsonPullParser.State.START_HASH) {

				throw new net.vvakame.util.jsonpullparser.JsonFormatException("not started '['!, Do you want the json hash?");
			}
			throw new net.vvakame.util.jsonpullparser.JsonFormatException("not started '['!");
		}

		return lst;
	}

	public static com.dravilia.data.api.DraviliaService.PostV2ChangeMailResponse parseObject(net.vvakame.util.jsonpullparser.JsonPullParser parser) throws java.io.IOException,
			net.vvakame.util.jsonpullparser.JsonFormatException {
		return parseObject(parser, null);
	}

	/**
	 * Returns null for JSON null; for a hash it builds a new object, so keys absent from the input
	 * leave the object's initial values.
	 */
	public static com.dravilia.data.api.DraviliaService.PostV2ChangeMailResponse parseObject(net.vvakame.util.jsonpullparser.JsonPullParser parser, net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener)
			throws java.io.IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
		com.dravilia.data.api.DraviliaService.PostV2ChangeMailResponse m = null;
		m = new com.dravilia.data.api.DraviliaService.PostV2ChangeMailResponse();
		net.vvakame.util.jsonpullparser.JsonPullParser.State state = null;
		state = parser.getEventType();

		if (state == net.vvakame.util.jsonpullparser.JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			m = null;
		} else if (state == net.vvakame.util.jsonpullparser.JsonPullParser.State.START_HASH) {
			while (true) {
				// Only KEY or END_HASH may start a turn; a value left unread by the previous key
				// would land here and throw.
				state = parser.getEventType();
				if (state == net.vvakame.util.jsonpullparser.JsonPullParser.State.END_HASH) {
					break;
				} else if (state == net.vvakame.util.jsonpullparser.JsonPullParser.State.KEY) {
					String key = parser.getValueString();
					// readField returning false means the value is still pending, so discardValue
					// skips it and the next turn meets the following key.
					if (!readField(parser, listener, key, m)) {
						parser.discardValue();

					}
				} else {
					throw new net.vvakame.util.jsonpullparser.JsonFormatException("expect KEY. we got unexpected value. " + state);
				}
			}
			// Called once the closing brace is read, so the object passed is complete.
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
	 * Handles jppHack itself and offers any other key to StatusGen.parseField for the same object;
	 * false leaves the value for the caller to discard.
	 */
	public static boolean readField(net.vvakame.util.jsonpullparser.JsonPullParser parser, net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener, String key,
			com.dravilia.data.api.DraviliaService.PostV2ChangeMailResponse m) throws java.io.IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
		if ("jppHack".equals(key)) {
			// Moves from the KEY event to the value, so {"jppHack":true} sets the flag to true.
			parser.getEventType();
					m.setJppHack(parser.getValueBoolean());
		} else if (StatusGen.parseField(parser, listener, key, m)) {
		
		} else {
			return false;
		}
		return true;
	}

	public static void writeList(java.io.OutputStream out, java.util.List<? extends com.dravilia.data.api.DraviliaService.PostV2ChangeMailResponse> values) throws java.io.IOException {
	    java.io.Writer writer = new java.io.OutputStreamWriter(out, net.vvakame.util.jsonpullparser.JsonPullParser.DEFAULT_CHARSET);
	    writeList(writer, values);
	}

	/**
	 * Null becomes [] at this level; writeListBody alone would write null.
	 */
	public static void writeList(java.io.Writer writer, java.util.List<? extends com.dravilia.data.api.DraviliaService.PostV2ChangeMailResponse> values) throws java.io.IOException {
		if (values == null) {
			writer.write("[]");
			writer.flush();
		} else {
			writeListBody(writer, values);
		}
	}

	public static void writeListBody(java.io.Writer writer, java.util.List<? extends com.dravilia.data.api.DraviliaService.PostV2ChangeMailResponse> values) throws java.io.IOException {
		if (values == null) {
			writer.write("null");
			writer.flush();
		} else {
			net.vvakame.util.jsonpullparser.util.JsonUtil.startArray(writer);
			int size = values.size();
			// A comma follows every element but the last, e.g. a list of two gives one separator,
			// and an empty list gives just the brackets.
			for (int i = 0; i < size; i++){
				com.dravilia.data.api.DraviliaService.PostV2ChangeMailResponse m = values.get(i);
				
				writeObjectBody(writer, m);
				if ((i + 1) < size) {
					net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(writer);
				}
			}

			net.vvakame.util.jsonpullparser.util.JsonUtil.endArray(writer);
			writer.flush();
		}
	}

	/**
	 * Wraps the stream with the parser's default charset; nothing here closes the writer or the
	 * stream.
	 */
	public static void writeObject(java.io.OutputStream out, com.dravilia.data.api.DraviliaService.PostV2ChangeMailResponse m) throws java.io.IOException {
    java.io.Writer writer = new java.io.OutputStreamWriter(out, net.vvakame.util.jsonpullparser.JsonPullParser.DEFAULT_CHARSET);
    writeObject(writer, m);
  }

	/**
	 * Null becomes {} and is flushed here, since writeObjectBody's null branch writes null without
	 * flushing.
	 */
	public static void writeObject(java.io.Writer writer, com.dravilia.data.api.DraviliaService.PostV2ChangeMailResponse m) throws java.io.IOException {
		if (m == null) {
			writer.write("{}");
			writer.flush();
		} else {
			writeObjectBody(writer, m);
		}
	}
	
	public static void writeObjectBody(java.io.Writer writer, com.dravilia.data.api.DraviliaService.PostV2ChangeMailResponse m) throws java.io.IOException {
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
	 * The flag is written whether or not StatusGen wrote anything, so the method always returns
	 * true.
	 */
	public static boolean writeFields(java.io.Writer writer, com.dravilia.data.api.DraviliaService.PostV2ChangeMailResponse m) throws java.io.IOException {
		boolean hasWriteField = false;
		hasWriteField = StatusGen.writeFields(writer, m);
		// StatusGen's output precedes jppHack, and a comma is added only when that output is
		// non-empty.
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
