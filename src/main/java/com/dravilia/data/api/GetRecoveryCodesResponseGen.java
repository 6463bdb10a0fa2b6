/*
 * Serializes GetRecoveryCodesResponse to JSON and parses it back, treating the recovery codes as a
 * plain list of strings. Parsing enters through parseList or parseResponse, walks key/value
 * tokens, and routes each key through parseField. parseField reads "recovery_codes" with
 * JsonParseUtil, tries StatusGen for other keys, and otherwise has the value discarded. Writing
 * goes through writeList or writeResponse, which settle null handling and charset, then
 * writeResponseObject and writeFields. No nested generated parser is involved for the codes, so
 * the listener only sees these response objects and whatever StatusGen passes it.
 */
package com.dravilia.data.api;

import com.dravilia.data.api.DraviliaService.GetRecoveryCodesResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.JsonPullParser.State;
import net.vvakame.util.jsonpullparser.util.JsonParseUtil;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

public class GetRecoveryCodesResponseGen {

	public static List<GetRecoveryCodesResponse> parseList(final JsonPullParser parser)
			throws IOException, JsonFormatException {
		return parseList(parser, null);
	}

	public static List<GetRecoveryCodesResponse> parseList(final JsonPullParser parser,
			final OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		List<GetRecoveryCodesResponse> list = new ArrayList<GetRecoveryCodesResponse>();

		// A JSON null returns null rather than an empty list. Any other token except '[' is a
		// format error.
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

		// lookAhead leaves ']' unconsumed so the loop can stop. The following getEventType
		// consumes it, and a null element is stored as null.
		while (parser.lookAhead() != State.END_ARRAY) {
			GetRecoveryCodesResponse target = parseResponse(parser, listener);
			list.add(target);
		}
		parser.getEventType();

		return list;
	}

	public static GetRecoveryCodesResponse parseResponse(final JsonPullParser parser)
			throws IOException, JsonFormatException {
		return parseResponse(parser, null);
	}

	public static GetRecoveryCodesResponse parseResponse(final JsonPullParser parser,
			final OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		GetRecoveryCodesResponse target = new GetRecoveryCodesResponse();

		// The start token must be '{' or null. For null, the listener receives null and the
		// freshly built target is discarded.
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

		// Reads one key per pass until END_HASH. A non-key token here throws, reporting the
		// unexpected state.
		while (true) {
			final State sh = parser.getEventType();
			if (sh == State.END_HASH) {
				break;
			} else if (sh != State.KEY) {
				throw new JsonFormatException("expect KEY."
						+ " we got unexpected value. " + sh);
			}

			final String key = parser.getValueString();

			// When parseField does not consume the value, discardValue must skip it, or the next
			// iteration would see a value where a key is required.
			var flag = parseField(parser, listener, key, target);

			if (!flag) {
				parser.discardValue();// skip value
			}
		}

		// Notification happens after the closing brace, so the listener gets a fully populated
		// object.
		if (listener != null) {
			listener.onAdd(target);
		}

		return target;
	}

	public static boolean parseField(final JsonPullParser parser,
			final OnJsonObjectAddListener listener,
			final String key, final GetRecoveryCodesResponse target)
			throws IOException, JsonFormatException {
		boolean flag = true;
		// The codes are parsed as a string list without the listener. The empty branch marks keys
		// that StatusGen has consumed, and unknown keys return false.
		if ("recovery_codes".equals(key)) {
			target.setRecoveryCodes(JsonParseUtil.parserStringList(parser));
		} else if (StatusGen.parseField(parser, listener, key, target)) {

		} else {
			flag = false;
		}
		return flag;
	}

	public static void writeList(final OutputStream out,
			final List<? extends GetRecoveryCodesResponse> list) throws IOException {
		// The stream is wrapped with the parser's default charset and not closed, so the caller
		// remains responsible for it.
		writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET_NAME), list);
	}

	public static void writeList(final Writer out,
			final List<? extends GetRecoveryCodesResponse> list) throws IOException {
		// Null here writes "[]", whereas writeListItems would write "null".
		if (list == null) {
			out.write("[]");
			out.flush();
			return;
		}

		writeListItems(out, list);
	}

	public static void writeListItems(final Writer out,
			final List<? extends GetRecoveryCodesResponse> list) throws IOException {
		if (list == null) {
			out.write("null");
			out.flush();
			return;
		}

		JsonUtil.startArray(out);

		// Commas separate items: with two responses, count is 1 after the first (less than max 2,
		// so a comma follows) and 2 after the second (none).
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
			final GetRecoveryCodesResponse object) throws IOException {
		writeResponse(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET_NAME), object);
	}

	public static void writeResponse(final Writer out, final GetRecoveryCodesResponse object)
			throws IOException {
		// A null response becomes "{}" and is flushed. The object writer would write "null"
		// without flushing.
		if (object == null) {
			out.write("{}");
			out.flush();
			return;
		}

		writeResponseObject(out, object);
	}

	public static void writeResponseObject(final Writer out,
			final GetRecoveryCodesResponse object) throws IOException {
		if (object == null) {
			out.write("null");
			return;
		}

		JsonUtil.startHash(out);

		writeFields(out, object);

		JsonUtil.endHash(out);

		out.flush();
	}

	public static boolean writeFields(final Writer out, final GetRecoveryCodesResponse object)
			throws IOException {
		var ret = false;
		// The separator depends on StatusGen having written fields. "recovery_codes" is always
		// emitted afterwards, so the result is always true.
		if (StatusGen.writeFields(out, object)) {
			JsonUtil.addSeparator(out);
		}
		JsonUtil.putKey(out, "recovery_codes");
		JsonUtil.putStringList(out, object.getRecoveryCodes());
		ret = true;

		return ret;
	}
}
