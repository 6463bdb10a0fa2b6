/*
 * Encodes and decodes PostAccessesResponse, which holds a numeric id plus the status fields, using
 * the pull parser and JsonUtil. parseList collects objects from an array by calling parseObject
 * for each element. parseObject iterates over keys and lets parseField take them: id is read as a
 * long, anything else is offered to StatusGen, and keys left over are skipped. writeFields outputs
 * the status fields first, then id. The optional listener is notified with each completed object,
 * or with null when the input is null.
 */
package com.dravilia.data.api;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * Reads and writes DraviliaService.PostAccessesResponse as JSON: an id plus the StatusGen fields.
 */
public class PostAccessesResponseGen {

	public static List<DraviliaService.PostAccessesResponse> parseList(JsonPullParser parser) throws IOException,
			JsonFormatException {
		// With no listener no callbacks are made; the overload below null-checks every call.
		return parseList(parser, null);
	}

	public static List<DraviliaService.PostAccessesResponse> parseList(JsonPullParser parser,
			OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<DraviliaService.PostAccessesResponse> response = null;
		List<DraviliaService.PostAccessesResponse> ary = new ArrayList<DraviliaService.PostAccessesResponse>();

		// Consumes the first event, so the parser must stand just before '[' or null.
		JsonPullParser.State state = parser.getEventType();
		if (state == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			// A null JSON value returns null, not an empty list.
			return response;
		} else if (state != JsonPullParser.State.START_ARRAY) {
			if (state == JsonPullParser.State.START_HASH) {
				throw new JsonFormatException("not started '['!, Do you want the json hash?");
			} else {
				throw new JsonFormatException("not started '['!");
			}
		}

		// lookAhead leaves the next event unread, so parseObject begins each element at its own
		// START_HASH and the loop stops on END_ARRAY; [] yields an empty list.
		while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
			ary.add(parseObject(parser, listener));
		}
		// Consumes the END_ARRAY left by lookAhead so the caller resumes after the array.
		parser.getEventType();
		response = ary;

		return response;
	}

	public static DraviliaService.PostAccessesResponse parseObject(JsonPullParser parser) throws IOException,
			JsonFormatException {
		return parseObject(parser, null);
	}

	public static DraviliaService.PostAccessesResponse parseObject(JsonPullParser parser,
			OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		DraviliaService.PostAccessesResponse response = null;
		DraviliaService.PostAccessesResponse parsingObj = new DraviliaService.PostAccessesResponse();

		// A null JSON value notifies the listener of null and returns null; any start other than
		// '{' is rejected, with a hint when it is '['.
		JsonPullParser.State state = parser.getEventType();
		if (state == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return response;
		} else if (state != JsonPullParser.State.START_HASH) {
			if (state == JsonPullParser.State.START_ARRAY) {
				throw new JsonFormatException("not started '{'! Do you want the json array?");
			} else {
				throw new JsonFormatException("not started '{'!");
			}
		}

		// Reads KEY events until END_HASH, and throws if a value shows up where a key is expected.
		while (true) {
			state = parser.getEventType();
			if (state == JsonPullParser.State.END_HASH) {
				break;
			} else if (state != JsonPullParser.State.KEY) {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
			}

			String key = parser.getValueString();

			// A false result leaves the value unread, and discardValue skips all of it, nested
			// parts included.
			if (parseField(parser, listener, key, parsingObj)) {
				// nothing to do
			} else {
				// ignore value
				parser.discardValue();
			}
		}

		// The listener is told only after the closing brace, so the object it gets is complete.
		if (listener != null) {
			listener.onAdd(parsingObj);
		}
		response = parsingObj;

		return response;
	}

	public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String key,
			DraviliaService.PostAccessesResponse parsingObj) throws IOException, JsonFormatException {
		if ("id".equals(key)) {
			{
				// Advances from the key to its value so that getValueLong reads the id number, for
				// example 42 from {"id":42}.
				parser.getEventType();
				parsingObj.setId(parser.getValueLong());
			}
		} else if (StatusGen.parseField(parser, listener, key, parsingObj)) {
			// field of the status part
		} else {
			// Lets parseObject know it must discard the unread value.
			return false;
		}

		return true;
	}

	public static void writeList(OutputStream out, List<? extends DraviliaService.PostAccessesResponse> list)
			throws IOException {
		// The caller keeps ownership of the stream; it is wrapped with the parser's default
		// charset, flushed, and never closed here.
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeList(writer, list);
	}

	public static void writeList(Writer writer, List<? extends DraviliaService.PostAccessesResponse> list)
			throws IOException {
		// A null list writes "[]" here, whereas writeList2 writes null for the same input.
		if (list == null) {
			writer.write("[]");
			writer.flush();
			return;
		}
		writeList2(writer, list);
	}

	public static void writeList2(Writer writer, List<? extends DraviliaService.PostAccessesResponse> list)
			throws IOException {
		if (list == null) {
			writer.write("null");
			writer.flush();
			return;
		}
		JsonUtil.startArray(writer);
		int length = list.size();
		// With n elements, n-1 separators are written, one after every element but the last.
		for (int idx = 0; idx < length; idx++) {
			writeObjectBody(writer, list.get(idx));
			if (idx + 1 < length) {
				JsonUtil.addSeparator(writer);
			}
		}
		JsonUtil.endArray(writer);
		writer.flush();
	}

	public static void writeObject(OutputStream out, DraviliaService.PostAccessesResponse obj) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeObject(writer, obj);
	}

	public static void writeObject(Writer writer, DraviliaService.PostAccessesResponse obj) throws IOException {
		// A null response writes "{}" at the top level; writeObjectBody writes null instead.
		if (obj == null) {
			writer.write("{}");
			writer.flush();
			return;
		}
		writeObjectBody(writer, obj);
	}

	public static void writeObjectBody(Writer writer, DraviliaService.PostAccessesResponse obj) throws IOException {
		// This path returns without flushing; a surrounding list writer flushes at its end.
		if (obj == null) {
			writer.write("null");
			return;
		}
		JsonUtil.startHash(writer);
		writeFields(writer, obj);
		JsonUtil.endHash(writer);
		writer.flush();
	}

	public static boolean writeFields(Writer writer, DraviliaService.PostAccessesResponse obj) throws IOException {
		// The comma before id is written only if StatusGen returns true, so the output never
		// begins with a comma.
		if (StatusGen.writeFields(writer, obj)) {
			JsonUtil.addSeparator(writer);
		}
		JsonUtil.putKey(writer, "id");
		JsonUtil.put(writer, obj.getId());
		// Always true, because id is always written.
		return true;
	}
}
