/*
 * Turns PostV2CheckInResponse objects into JSON and back with the jsonpullparser pull API,
 * handling only the success and webview_url keys. parseList reads an array by calling parseObject
 * per element, parseObject loops over keys and lets readField consume each value, and any key
 * readField rejects is discarded. Writing nests writeList, writeListBody, writeObjectBody and
 * writeFields, the last writing both keys. webview_url goes through the UriConverter singleton in
 * both directions.
 */
package com.dravilia.data.api;

/**
 * JSON reading and writing for DraviliaService.PostV2CheckInResponse: success and webview_url only,
 * with no StatusGen fields.
 */
public class PostV2CheckInResponseGen {
	public static java.util.List<com.dravilia.data.api.DraviliaService.PostV2CheckInResponse> parseList(net.vvakame.util.jsonpullparser.JsonPullParser parser)
			throws java.io.IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
		return parseList(parser, null);
	}

	/**
	 * The result is null for JSON null and otherwise a list in array order; input starting with a
	 * hash or a scalar throws JsonFormatException.
	 */
	public static java.util.List<com.dravilia.data.api.DraviliaService.PostV2CheckInResponse> parseList(net.vvakame.util.jsonpullparser.JsonPullParser parser, net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener)
			throws java.io.IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
		java.util.List<com.dravilia.data.api.DraviliaService.PostV2CheckInResponse> lst = null;
		lst = new java.util.ArrayList<com.dravilia.data.api.DraviliaService.PostV2CheckInResponse>();
		net.vvakame.util.jsonpullparser.JsonPullParser.State state = null;
		state = parser.getEventType();

		// The listener gets null and the list built above is dropped.
		if (state == net.vvakame.util.jsonpullparser.JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			lst = null;
		} else if (state == net.vvakame.util.jsonpullparser.JsonPullParser.State.START_ARRAY) {
			// lookAhead leaves END_ARRAY in place; the call after the loop consumes it so the
			// parser ends past this array.
			while (parser.lookAhead() != net.vvakame.util.jsonpullparser.JsonPullParser.State.END_ARRAY) {
				com.dravilia.data.api.DraviliaService.PostV2CheckInResponse tmp = parseObject(parser, listener);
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

	public static com.dravilia.data.api.DraviliaService.PostV2CheckInResponse parseObject(net.vvakame.util.jsonpullparser.JsonPullParser parser) throws java.io.IOException,
			net.vvakame.util.jsonpullparser.JsonFormatException {
		return parseObject(parser, null);
	}

	/**
	 * Starts from a new object each call; keys missing from the hash leave its initial values, and
	 * null input returns null.
	 */
	public static com.dravilia.data.api.DraviliaService.PostV2CheckInResponse parseObject(net.vvakame.util.jsonpullparser.JsonPullParser parser, net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener)
			throws java.io.IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
		com.dravilia.data.api.DraviliaService.PostV2CheckInResponse m = null;
		m = new com.dravilia.data.api.DraviliaService.PostV2CheckInResponse();
		net.vvakame.util.jsonpullparser.JsonPullParser.State state = null;
		state = parser.getEventType();

		if (state == net.vvakame.util.jsonpullparser.JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			m = null;
		} else if (state == net.vvakame.util.jsonpullparser.JsonPullParser.State.START_HASH) {
			while (true) {
				// After each key's value is consumed the next event must be KEY or END_HASH,
				// otherwise it throws.
				state = parser.getEventType();
				if (state == net.vvakame.util.jsonpullparser.JsonPullParser.State.END_HASH) {
					break;
				} else if (state == net.vvakame.util.jsonpullparser.JsonPullParser.State.KEY) {
					String key = parser.getValueString();
					// Keys other than success and webview_url are skipped whole by discardValue.
					if (!readField(parser, listener, key, m)) {
						parser.discardValue();

					}
				} else {
					throw new net.vvakame.util.jsonpullparser.JsonFormatException("expect KEY. we got unexpected value. " + state);
				}
			}
			// Fires after the closing brace, with the finished object.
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
	 * Returns false for any key but success and webview_url, leaving the value unread.
	 */
	public static boolean readField(net.vvakame.util.jsonpullparser.JsonPullParser parser, net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener, String key,
			com.dravilia.data.api.DraviliaService.PostV2CheckInResponse m) throws java.io.IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
		if ("success".equals(key)) {
			// Moves from the KEY event onto the boolean, so {"success":true} sets success.
			parser.getEventType();
					m.setSuccess(parser.getValueBoolean());
		} else if ("webview_url".equals(key)) {
			// Unlike success, no event is read first: the parser is handed to UriConverter.parse
			// still on the KEY, and that call must consume the value itself.
			m.setWebviewUrl(com.dravilia.data.api.transform.UriConverter
								.getInstance().parse(parser, listener));
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Uses the parser's default charset; the stream is not closed here.
	 */
	public static void writeList(java.io.OutputStream out, java.util.List<? extends com.dravilia.data.api.DraviliaService.PostV2CheckInResponse> values) throws java.io.IOException {
	    java.io.Writer writer = new java.io.OutputStreamWriter(out, net.vvakame.util.jsonpullparser.JsonPullParser.DEFAULT_CHARSET);
	    writeList(writer, values);
	}

	public static void writeList(java.io.Writer writer, java.util.List<? extends com.dravilia.data.api.DraviliaService.PostV2CheckInResponse> values) throws java.io.IOException {
		if (values == null) {
			writer.write("[]");
			writer.flush();
		} else {
			writeListBody(writer, values);
		}
	}

	/**
	 * Writes null for a null list, while writeList writes [] before getting here.
	 */
	public static void writeListBody(java.io.Writer writer, java.util.List<? extends com.dravilia.data.api.DraviliaService.PostV2CheckInResponse> values) throws java.io.IOException {
		if (values == null) {
			writer.write("null");
			writer.flush();
		} else {
			net.vvakame.util.jsonpullparser.util.JsonUtil.startArray(writer);
			int size = values.size();
			for (int i = 0; i < size; i++){
				com.dravilia.data.api.DraviliaService.PostV2CheckInResponse m = values.get(i);
				
				writeObjectBody(writer, m);
				// Commas go between elements only, e.g. two elements give one; a null element is
				// written as null.
				if ((i + 1) < size) {
					net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(writer);
				}
			}

			net.vvakame.util.jsonpullparser.util.JsonUtil.endArray(writer);
			writer.flush();
		}
	}

	public static void writeObject(java.io.OutputStream out, com.dravilia.data.api.DraviliaService.PostV2CheckInResponse m) throws java.io.IOException {
    java.io.Writer writer = new java.io.OutputStreamWriter(out, net.vvakame.util.jsonpullparser.JsonPullParser.DEFAULT_CHARSET);
    writeObject(writer, m);
  }

	/**
	 * Null becomes {} and is flushed here; writeObjectBody's own null branch writes null and does
	 * not flush.
	 */
	public static void writeObject(java.io.Writer writer, com.dravilia.data.api.DraviliaService.PostV2CheckInResponse m) throws java.io.IOException {
		if (m == null) {
			writer.write("{}");
			writer.flush();
		} else {
			writeObjectBody(writer, m);
		}
	}
	
	public static void writeObjectBody(java.io.Writer writer, com.dravilia.data.api.DraviliaService.PostV2CheckInResponse m) throws java.io.IOException {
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
	 * Always writes both keys, success first, and always returns true.
	 */
	public static boolean writeFields(java.io.Writer writer, com.dravilia.data.api.DraviliaService.PostV2CheckInResponse m) throws java.io.IOException {
		boolean hasWriteField = true;
			net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(writer, "success");
			net.vvakame.util.jsonpullparser.util.JsonUtil.put(writer,m.isSuccess());
			
			// The separator is placed unconditionally since webview_url always follows.
			net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(writer);
		
			net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(writer, "webview_url");
			// The URI value is encoded by the UriConverter singleton, the same one readField
			// parses with.
			com.dravilia.data.api.transform.UriConverter
							.getInstance().encodeNullToNull(writer, m.getWebviewUrl());

		return hasWriteField;
	}
	
}
