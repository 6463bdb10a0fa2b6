/*
 * Converts GetKeysResponse objects to and from JSON using a pull parser and the JsonUtil writer
 * helpers. parseList and parseResponse walk the token stream and pass each key to parseField.
 * parseField fills "keys" itself, hands other keys to StatusGen, and reports unknown keys so that
 * their values get skipped. Writing runs the other way: the public write methods choose what to
 * output for null input, then writeResponseObject wraps writeFields in braces. The optional
 * listener is passed down to the nested parsers and is told about each finished object.
 */
package com.dravilia.data.api;

import com.dravilia.data.api.DraviliaService.GetKeysResponse;
import com.dravilia.data.model.Key2Gen;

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

public class GetKeysResponseGen {

	public static List<GetKeysResponse> parseList(final JsonPullParser parser)
			throws IOException, JsonFormatException {
		return parseList(parser, null);
	}

	public static List<GetKeysResponse> parseList(final JsonPullParser parser,
			final OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		List<GetKeysResponse> list = new ArrayList<GetKeysResponse>();

		// A JSON null yields null, not an empty list. Any token other than '[' throws, with a hint
		// when a '{' was found instead.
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

		// lookAhead peeks without consuming, so the loop stops before ']' and the next line
		// consumes it. Null elements are kept as null entries.
		while (parser.lookAhead() != State.END_ARRAY) {
			GetKeysResponse target = parseResponse(parser, listener);
			list.add(target);
		}
		parser.getEventType();

		return list;
	}

	public static GetKeysResponse parseResponse(final JsonPullParser parser)
			throws IOException, JsonFormatException {
		return parseResponse(parser, null);
	}

	public static GetKeysResponse parseResponse(final JsonPullParser parser,
			final OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		GetKeysResponse target = new GetKeysResponse();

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

		while (true) {
			final State sh = parser.getEventType();
			if (sh == State.END_HASH) {
				break;
			} else if (sh != State.KEY) {
				throw new JsonFormatException("expect KEY."
						+ " we got unexpected value. " + sh);
			}

			final String key = parser.getValueString();

			// parseField consumes the value only for a known key. Otherwise the value is still
			// pending and must be discarded, or the next getEventType would read it as a key.
			// Example: {"x":1,"keys":[]} skips 1, then reads "keys".
			var flag = parseField(parser, listener, key, target);

			if (!flag) {
				parser.discardValue();// skip value
			}
		}

		// This runs only after the closing brace, so the listener sees the object with every
		// parsed field set.
		if (listener != null) {
			listener.onAdd(target);
		}

		return target;
	}

	public static boolean parseField(final JsonPullParser parser,
			final OnJsonObjectAddListener listener,
			final String key, final GetKeysResponse target)
			throws IOException, JsonFormatException {
		// True means the value was consumed. A repeated key calls the setter again, so the last
		// value wins.
		boolean flag = true;
		if ("keys".equals(key)) {
			target.setKeys(Key2Gen.parseList(parser, listener));
		} else if (StatusGen.parseField(parser, listener, key, target)) {

		} else {
			flag = false;
		}
		return flag;
	}

	public static void writeList(final OutputStream out,
			final List<? extends GetKeysResponse> list) throws IOException {
		// Uses the parser's default charset. The writer is flushed further down but never closed,
		// so the stream stays open for the caller.
		writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET_NAME), list);
	}

	public static void writeList(final Writer out,
			final List<? extends GetKeysResponse> list) throws IOException {
		// Null becomes an empty array here, while writeListItems writes the literal null.
		if (list == null) {
			out.write("[]");
			out.flush();
			return;
		}

		writeListItems(out, list);
	}

	public static void writeListItems(final Writer out,
			final List<? extends GetKeysResponse> list) throws IOException {
		if (list == null) {
			out.write("null");
			out.flush();
			return;
		}

		JsonUtil.startArray(out);

		// Commas go only between items. With three items, count reaches 1 and 2, both below max,
		// and after the third item it equals max.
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
			final GetKeysResponse object) throws IOException {
		writeResponse(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET_NAME), object);
	}

	public static void writeResponse(final Writer out, final GetKeysResponse object)
			throws IOException {
		// Null becomes an empty object here. writeResponseObject writes null instead and skips the
		// flush.
		if (object == null) {
			out.write("{}");
			out.flush();
			return;
		}

		writeResponseObject(out, object);
	}

	public static void writeResponseObject(final Writer out,
			final GetKeysResponse object) throws IOException {
		if (object == null) {
			out.write("null");
			return;
		}

		JsonUtil.startHash(out);

		writeFields(out, object);

		JsonUtil.endHash(out);

		out.flush();
	}

	public static boolean writeFields(final Writer out, final GetKeysResponse object)
			throws IOException {
		var ret = false;
		// The separator is added only when StatusGen reports that it wrote something. "keys" is
		// always written after it, so this method always returns true.
		if (StatusGen.writeFields(out, object)) {
			JsonUtil.addSeparator(out);
		}
		JsonUtil.putKey(out, "keys");
		Key2Gen.writeArray(out, object.getKeys());
		ret = true;

		return ret;
	}
}
