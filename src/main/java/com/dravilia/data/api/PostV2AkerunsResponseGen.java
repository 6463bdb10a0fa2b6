/*
 * Converts PostV2AkerunsResponse objects to and from JSON over the jsonpullparser streaming API.
 * Reading goes from parseList to parseObject to readField, all pulling events from one shared
 * parser, so each step must leave it just after the value it consumed. Writing goes from writeList
 * to writeListBody to writeObjectBody to writeFields, with writeListBody adding the brackets,
 * writeObjectBody the braces and writeFields the keys. An optional listener hears about each
 * object, or null, once it is fully read.
 */
package com.dravilia.data.api;

/**
 * Reads and writes DraviliaService.PostV2AkerunsResponse as JSON: the id key plus whatever StatusGen
 * reads and writes for the same object.
 */
public class PostV2AkerunsResponseGen {
	public static java.util.List<com.dravilia.data.api.DraviliaService.PostV2AkerunsResponse> parseList(net.vvakame.util.jsonpullparser.JsonPullParser parser)
			throws java.io.IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
		return parseList(parser, null);
	}

	/**
	 * Returns null for a JSON null and otherwise one entry per array element in order, so [] gives
	 * an empty list; any other start throws JsonFormatException.
	 */
	public static java.util.List<com.dravilia.data.api.DraviliaService.PostV2AkerunsResponse> parseList(net.vvakame.util.jsonpullparser.JsonPullParser parser, net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener)
			throws java.io.IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
		java.util.List<com.dravilia.data.api.DraviliaService.PostV2AkerunsResponse> lst = null;
		lst = new java.util.ArrayList<com.dravilia.data.api.DraviliaService.PostV2AkerunsResponse>();
		net.vvakame.util.jsonpullparser.JsonPullParser.State state = null;
		state = parser.getEventType();

		// The list made above is discarded, so callers must handle a null result.
		if (state == net.vvakame.util.jsonpullparser.JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			lst = null;
		} else if (state == net.vvakame.util.jsonpullparser.JsonPullParser.State.START_ARRAY) {
			// lookAhead only peeks, leaving END_ARRAY for the read below; each element must be an
			// object or null, or parseObject throws.
			while (parser.lookAhead() != net.vvakame.util.jsonpullparser.JsonPullParser.State.END_ARRAY) {
				com.dravilia.data.api.DraviliaService.PostV2AkerunsResponse tmp = parseObject(parser, listener);
				lst.add(tmp);
			}
			// Consumes END_ARRAY so an enclosing parse resumes after this array.
			parser.getEventType();
		} else {
			if (state == net.vvakame.util.jsonpullparser.JsonPullParser.State.START_HASH) {

				throw new net.vvakame.util.jsonpullparser.JsonFormatException("not started '['!, Do you want the json hash?");
			}
			throw new net.vvakame.util.jsonpullparser.JsonFormatException("not started '['!");
		}

		return lst;
	}

	public static com.dravilia.data.api.DraviliaService.PostV2AkerunsResponse parseObject(net.vvakame.util.jsonpullparser.JsonPullParser parser) throws java.io.IOException,
			net.vvakame.util.jsonpullparser.JsonFormatException {
		return parseObject(parser, null);
	}

	/**
	 * Keys may come in any order; a repeated id key overwrites the earlier value, and unknown keys
	 * are skipped.
	 */
	public static com.dravilia.data.api.DraviliaService.PostV2AkerunsResponse parseObject(net.vvakame.util.jsonpullparser.JsonPullParser parser, net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener)
			throws java.io.IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
		com.dravilia.data.api.DraviliaService.PostV2AkerunsResponse m = null;
		m = new com.dravilia.data.api.DraviliaService.PostV2AkerunsResponse();
		net.vvakame.util.jsonpullparser.JsonPullParser.State state = null;
		state = parser.getEventType();

		if (state == net.vvakame.util.jsonpullparser.JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			m = null;
		} else if (state == net.vvakame.util.jsonpullparser.JsonPullParser.State.START_HASH) {
			while (true) {
				// Each turn must begin on KEY or END_HASH, so readField or discardValue has to
				// consume the whole value of the key just read.
				state = parser.getEventType();
				if (state == net.vvakame.util.jsonpullparser.JsonPullParser.State.END_HASH) {
					break;
				} else if (state == net.vvakame.util.jsonpullparser.JsonPullParser.State.KEY) {
					String key = parser.getValueString();
					if (!readField(parser, listener, key, m)) {
						parser.discardValue();

					}
				} else {
					throw new net.vvakame.util.jsonpullparser.JsonFormatException("expect KEY. we got unexpected value. " + state);
				}
			}
			// Fires only after END_HASH, so within parseList the listener sees elements one by one
			// in array order.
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
	 * Returns true if the key's value was consumed, false to have parseObject skip it; id is tried
	 * before StatusGen.parseField.
	 */
	public static boolean readField(net.vvakame.util.jsonpullparser.JsonPullParser parser, net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener, String key,
			com.dravilia.data.api.DraviliaService.PostV2AkerunsResponse m) throws java.io.IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
		if ("id".equals(key)) {
			// Steps from the KEY event onto its value before reading, so {"id":42} sets 42.
			parser.getEventType();
					m.setId(parser.getValueLong());
		} else if (StatusGen.parseField(parser, listener, key, m)) {
		
		} else {
			return false;
		}
		return true;
	}

	/**
	 * The writer uses the parser's default charset and is flushed but never closed, leaving the
	 * stream open for the caller.
	 */
	public static void writeList(java.io.OutputStream out, java.util.List<? extends com.dravilia.data.api.DraviliaService.PostV2AkerunsResponse> values) throws java.io.IOException {
	    java.io.Writer writer = new java.io.OutputStreamWriter(out, net.vvakame.util.jsonpullparser.JsonPullParser.DEFAULT_CHARSET);
	    writeList(writer, values);
	}

	public static void writeList(java.io.Writer writer, java.util.List<? extends com.dravilia.data.api.DraviliaService.PostV2AkerunsResponse> values) throws java.io.IOException {
		// A null list becomes [] here, while writeListBody writes null.
		if (values == null) {
			writer.write("[]");
			writer.flush();
		} else {
			writeListBody(writer, values);
		}
	}

	public static void writeListBody(java.io.Writer writer, java.util.List<? extends com.dravilia.data.api.DraviliaService.PostV2AkerunsResponse> values) throws java.io.IOException {
		if (values == null) {
			writer.write("null");
			writer.flush();
		} else {
			net.vvakame.util.jsonpullparser.util.JsonUtil.startArray(writer);
			int size = values.size();
			// Separators go only between elements, so three elements give two commas; a null
			// element is written as null.
			for (int i = 0; i < size; i++){
				com.dravilia.data.api.DraviliaService.PostV2AkerunsResponse m = values.get(i);
				
				writeObjectBody(writer, m);
				if ((i + 1) < size) {
					net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(writer);
				}
			}

			net.vvakame.util.jsonpullparser.util.JsonUtil.endArray(writer);
			writer.flush();
		}
	}

	public static void writeObject(java.io.OutputStream out, com.dravilia.data.api.DraviliaService.PostV2AkerunsResponse m) throws java.io.IOException {
    java.io.Writer writer = new java.io.OutputStreamWriter(out, net.vvakame.util.jsonpullparser.JsonPullParser.DEFAULT_CHARSET);
    writeObject(writer, m);
  }

	public static void writeObject(java.io.Writer writer, com.dravilia.data.api.DraviliaService.PostV2AkerunsResponse m) throws java.io.IOException {
		// A null object becomes {} here, while writeObjectBody writes null.
		if (m == null) {
			writer.write("{}");
			writer.flush();
		} else {
			writeObjectBody(writer, m);
		}
	}
	
	public static void writeObjectBody(java.io.Writer writer, com.dravilia.data.api.DraviliaService.PostV2AkerunsResponse m) throws java.io.IOException {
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
	 * Always returns true because id is written in every case.
	 */
	public static boolean writeFields(java.io.Writer writer, com.dravilia.data.api.DraviliaService.PostV2AkerunsResponse m) throws java.io.IOException {
		boolean hasWriteField = false;
		hasWriteField = StatusGen.writeFields(writer, m);
		// A comma is needed only when StatusGen wrote something before id; otherwise the body
		// starts directly with the id key.
		if (hasWriteField) {
			net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(writer);
		} else {
			hasWriteField = true;
		}
			net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(writer, "id");
			net.vvakame.util.jsonpullparser.util.JsonUtil.put(writer,m.getId());

		return hasWriteField;
	}
	
}
