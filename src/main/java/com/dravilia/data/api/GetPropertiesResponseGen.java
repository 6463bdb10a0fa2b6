/*
 * Maps GetPropertiesResponse objects between JSON text and Java objects. parseList consumes a JSON
 * array by repeatedly calling parseResponse, which reads key/value pairs until the closing brace.
 * Each pair goes to parseField, which sets "properties" through PropertyGen, lets StatusGen try
 * other keys, and otherwise leaves the value to be skipped. The writers mirror this: list and
 * single-object entry points handle null and wrap streams, and writeFields emits status fields
 * followed by "properties". A listener can be supplied to the parse methods to receive each parsed
 * object.
 */
package com.dravilia.data.api;

import com.dravilia.data.api.DraviliaService.GetPropertiesResponse;
import com.dravilia.data.model.PropertyGen;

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

public class GetPropertiesResponseGen {

	public static List<GetPropertiesResponse> parseList(final JsonPullParser parser)
			throws IOException, JsonFormatException {
		return parseList(parser, null);
	}

	public static List<GetPropertiesResponse> parseList(final JsonPullParser parser,
			final OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		List<GetPropertiesResponse> list = new ArrayList<GetPropertiesResponse>();

		// Only '[' or null are accepted. A hash start gets a separate message suggesting that an
		// object, not an array, was supplied.
		final State sHolder = parser.getEventType();
		if (sHolder == State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		} else if (sHolder != State.START_ARRAY) {
			if (sHolder == State.START_HASH) {
				throw new JsonFormatException("not started '['!, Do you want the json hash?");
			} else {
				throw new JsonFormatException("not started '['!");
			}
		}

		// Peeking with lookAhead avoids consuming ']'. The getEventType call after the loop
		// consumes it, so an empty array "[]" returns an empty list.
		while (parser.lookAhead() != State.END_ARRAY) {
			GetPropertiesResponse target = parseResponse(parser, listener);
			list.add(target);
		}
		parser.getEventType();

		return list;
	}

	public static GetPropertiesResponse parseResponse(final JsonPullParser parser)
			throws IOException, JsonFormatException {
		return parseResponse(parser, null);
	}

	public static GetPropertiesResponse parseResponse(final JsonPullParser parser,
			final OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		GetPropertiesResponse target = new GetPropertiesResponse();

		// A null value returns null after telling the listener. Anything but '{' throws, with a
		// hint when an array was found.
		final State sHolder = parser.getEventType();
		if (sHolder == State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		} else if (sHolder != State.START_HASH) {
			if (sHolder == State.START_ARRAY) {
				throw new JsonFormatException("not started '{'! Do you want the json array?");
			} else {
				throw new JsonFormatException("not started '{'!");
			}
		}

		// The loop reads a KEY, dispatches it, and repeats until END_HASH. A value token where a
		// key should be raises a format error.
		while (true) {
			final State sh = parser.getEventType();
			if (sh == State.END_HASH) {
				break;
			} else if (sh != State.KEY) {
				throw new JsonFormatException("expect KEY."
						+ " we got unexpected value. " + sh);
			}

			final String key = parser.getValueString();

			// A false result means nobody consumed the value. Skipping it keeps the parser
			// aligned; for example {"extra":{"a":1},"properties":[]} drops the whole nested
			// object, then reads "properties".
			var flag = parseField(parser, listener, key, target);

			if (!flag) {
				parser.discardValue();// skip value
			}
		}

		// The object is reported only once all its fields are read.
		if (listener != null) {
			listener.onAdd(target);
		}

		return target;
	}

	public static boolean parseField(final JsonPullParser parser,
			final OnJsonObjectAddListener listener,
			final String key, final GetPropertiesResponse target)
			throws IOException, JsonFormatException {
		// A key matching neither "properties" nor a status field returns false and is discarded by
		// the caller. A repeated key overwrites the earlier value.
		boolean flag = true;
		if ("properties".equals(key)) {
			target.setProperties(PropertyGen.parseList(parser, listener));
		} else if (StatusGen.parseField(parser, listener, key, target)) {

		} else {
			flag = false;
		}
		return flag;
	}

	public static void writeList(final OutputStream out,
			final List<? extends GetPropertiesResponse> list) throws IOException {
		// The parser's default charset is used. The writer is flushed by the inner methods and
		// left open.
		writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET_NAME), list);
	}

	public static void writeList(final Writer out,
			final List<? extends GetPropertiesResponse> list) throws IOException {
		// Null is written as an empty array here, whereas writeListItems writes null for the same
		// input.
		if (list == null) {
			out.write("[]");
			out.flush();
			return;
		}

		writeListItems(out, list);
	}

	public static void writeListItems(final Writer out,
			final List<? extends GetPropertiesResponse> list) throws IOException {
		if (list == null) {
			out.write("null");
			out.flush();
			return;
		}

		JsonUtil.startArray(out);

		// A separator follows every item except the last. For one item, count becomes 1, which
		// equals max, so no comma is written.
		int count = 0;
		final int max = list.size();
		for (var object : list) {
			writeResponseObject(out, object);

			count += 1;
			if (count < max) {
				JsonUtil.addSeparator(out);
			}
		}

		JsonUtil.endArray(out);

		out.flush();
	}

	public static void writeResponse(final OutputStream out,
			final GetPropertiesResponse object) throws IOException {
		writeResponse(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET_NAME), object);
	}

	public static void writeResponse(final Writer out, final GetPropertiesResponse object)
			throws IOException {
		// A null object becomes "{}" on this path, while writeResponseObject writes "null".
		if (object == null) {
			out.write("{}");
			out.flush();
			return;
		}

		writeResponseObject(out, object);
	}

	public static void writeResponseObject(final Writer out,
			final GetPropertiesResponse object) throws IOException {
		if (object == null) {
			out.write("null");
			return;
		}

		JsonUtil.startHash(out);

		writeFields(out, object);

		JsonUtil.endHash(out);

		out.flush();
	}

	public static boolean writeFields(final Writer out, final GetPropertiesResponse object)
			throws IOException {
		var ret = false;
		// A separator is written only when StatusGen reports output, which keeps the object free
		// of a leading comma. "properties" is always written, and the method always returns true.
		if (StatusGen.writeFields(out, object)) {
			JsonUtil.addSeparator(out);
		}
		JsonUtil.putKey(out, "properties");
		PropertyGen.writeArray(out, object.getProperties());
		ret = true;

		return ret;
	}
}
