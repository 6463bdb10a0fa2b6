/*
 * Converts GetV2UsersResponse values to and from JSON using the pull parser's event stream.
 * Reading runs from parseList to parseObject to parseField. parseField fills one key at a time: it
 * sends the users array to DraviliaUserGen and offers every other key to StatusGen, and keys
 * neither claims are skipped. Writing runs from writeList or writeObject to writeObjectBody to
 * writeFields, which emits the StatusGen fields and then users. The optional listener hears about
 * each finished object, or about null for a JSON null, and is passed into the nested parsers.
 */
package com.dravilia.data.api;

import com.dravilia.data.model.DraviliaUserGen;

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
 * Reads and writes DraviliaService.GetV2UsersResponse as JSON: a users list plus the fields
 * StatusGen handles.
 */
public class GetV2UsersResponseGen {

	public static List<DraviliaService.GetV2UsersResponse> parseList(JsonPullParser parser) throws IOException,
			JsonFormatException {
		// A null listener means no callbacks fire, since every listener use below is guarded by a
		// null check.
		return parseList(parser, null);
	}

	public static List<DraviliaService.GetV2UsersResponse> parseList(JsonPullParser parser,
			OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<DraviliaService.GetV2UsersResponse> response = null;
		List<DraviliaService.GetV2UsersResponse> ary = new ArrayList<DraviliaService.GetV2UsersResponse>();

		// getEventType advances the parser by one event, so the parser must sit just before the
		// array's opening bracket or a null.
		JsonPullParser.State state = parser.getEventType();
		if (state == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			// A JSON null yields a null result rather than an empty list, so callers must tell the
			// two apart.
			return response;
		} else if (state != JsonPullParser.State.START_ARRAY) {
			if (state == JsonPullParser.State.START_HASH) {
				throw new JsonFormatException("not started '['!, Do you want the json hash?");
			} else {
				throw new JsonFormatException("not started '['!");
			}
		}

		// lookAhead peeks without consuming, so each element's START_HASH is left for parseObject
		// to read itself; an empty array [] returns an empty list.
		while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
			ary.add(parseObject(parser, listener));
		}
		// Consumes the END_ARRAY that lookAhead only peeked at, leaving the parser after the
		// closing bracket for whatever the caller reads next.
		parser.getEventType();
		response = ary;

		return response;
	}

	public static DraviliaService.GetV2UsersResponse parseObject(JsonPullParser parser) throws IOException,
			JsonFormatException {
		return parseObject(parser, null);
	}

	public static DraviliaService.GetV2UsersResponse parseObject(JsonPullParser parser, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		DraviliaService.GetV2UsersResponse response = null;
		DraviliaService.GetV2UsersResponse parsingObj = new DraviliaService.GetV2UsersResponse();

		// The first event must be START_HASH or VALUE_NULL; a START_ARRAY gets a message pointing
		// toward the array reader instead.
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

		// Each pass reads one KEY event and then lets parseField or discardValue take its value;
		// any other event, such as a bare value where a key belongs, is rejected.
		while (true) {
			state = parser.getEventType();
			if (state == JsonPullParser.State.END_HASH) {
				break;
			} else if (state != JsonPullParser.State.KEY) {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
			}

			String key = parser.getValueString();

			// When parseField returns false the value is still pending, and discardValue skips the
			// whole value, so an unknown key like {"extra":[1,2]} leaves the parser positioned at
			// the next key.
			if (parseField(parser, listener, key, parsingObj)) {
				// nothing to do
			} else {
				// ignore value
				parser.discardValue();
			}
		}

		// The listener is called only after END_HASH, so it receives a fully populated instance.
		if (listener != null) {
			listener.onAdd(parsingObj);
		}
		response = parsingObj;

		return response;
	}

	public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String key,
			DraviliaService.GetV2UsersResponse parsingObj) throws IOException, JsonFormatException {
		// This key is claimed here before StatusGen is asked; the list parser reads the array or a
		// null.
		if ("users".equals(key)) {
			{
				parsingObj.setUsers(DraviliaUserGen.parseList(parser, listener));
			}
		} else if (StatusGen.parseField(parser, listener, key, parsingObj)) {
			// field of the status part
		} else {
			// false tells parseObject that the value is still unread and must be discarded.
			return false;
		}

		return true;
	}

	public static void writeList(OutputStream out, List<? extends DraviliaService.GetV2UsersResponse> list)
			throws IOException {
		// The stream is wrapped in the parser's default charset and not closed here, so the caller
		// keeps ownership of the stream; the methods below flush their output.
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeList(writer, list);
	}

	public static void writeList(Writer writer, List<? extends DraviliaService.GetV2UsersResponse> list)
			throws IOException {
		// A null list is written as the empty array "[]" here, whereas writeList2 writes a literal
		// null for the same input.
		if (list == null) {
			writer.write("[]");
			writer.flush();
			return;
		}
		writeList2(writer, list);
	}

	public static void writeList2(Writer writer, List<? extends DraviliaService.GetV2UsersResponse> list)
			throws IOException {
		if (list == null) {
			writer.write("null");
			writer.flush();
			return;
		}
		JsonUtil.startArray(writer);
		int length = list.size();
		// Separators go only between elements: with three elements, idx 0 and 1 add one and idx 2
		// does not, giving [a,b,c]. Null elements come out as null through writeObjectBody.
		for (int idx = 0; idx < length; idx++) {
			writeObjectBody(writer, list.get(idx));
			if (idx + 1 < length) {
				JsonUtil.addSeparator(writer);
			}
		}
		JsonUtil.endArray(writer);
		writer.flush();
	}

	public static void writeObject(OutputStream out, DraviliaService.GetV2UsersResponse obj) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeObject(writer, obj);
	}

	public static void writeObject(Writer writer, DraviliaService.GetV2UsersResponse obj) throws IOException {
		// A null object becomes "{}" at the top level, while writeObjectBody writes null for the
		// same input.
		if (obj == null) {
			writer.write("{}");
			writer.flush();
			return;
		}
		writeObjectBody(writer, obj);
	}

	public static void writeObjectBody(Writer writer, DraviliaService.GetV2UsersResponse obj) throws IOException {
		// This path does not flush, unlike the non-null path, so a null element inside a list
		// relies on writeList2's final flush.
		if (obj == null) {
			writer.write("null");
			return;
		}
		JsonUtil.startHash(writer);
		writeFields(writer, obj);
		JsonUtil.endHash(writer);
		writer.flush();
	}

	public static boolean writeFields(Writer writer, DraviliaService.GetV2UsersResponse obj) throws IOException {
		// A true result from StatusGen is taken to mean that fields were written, so a comma is
		// needed before users; otherwise the object would begin with a stray comma.
		if (StatusGen.writeFields(writer, obj)) {
			JsonUtil.addSeparator(writer);
		}
		JsonUtil.putKey(writer, "users");
		DraviliaUserGen.writeArray(writer, obj.getUsers());
		// Always true, because the users key is always emitted.
		return true;
	}
}
