/*
 * Converts JSON text to and from GetV2OrganizationUsersResponse objects, reading with a pull
 * parser and writing with JsonUtil token helpers. parse and parseList walk the keys of each object
 * and hand every key to parseField, which fills the users list itself and passes any other key to
 * StatusGen.parseField; a value that neither of them claims is skipped. Writing goes from
 * writeObject or writeList through writeObjectBody to writeFields, which puts the StatusGen fields
 * first and the users array last. An optional listener is told about each finished object, and
 * about JSON nulls as null.
 */
package com.dravilia.data.api;

import com.dravilia.data.api.DraviliaService.GetV2OrganizationUsersResponse;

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

/**
 * JSON parsing and writing for {@link DraviliaService.GetV2OrganizationUsersResponse}.
 */
public class GetV2OrganizationUsersResponseGen {
	public static List<GetV2OrganizationUsersResponse> parseList(final JsonPullParser parser) throws IOException, JsonFormatException {
		return parseList(parser, null);
	}

	public static List<GetV2OrganizationUsersResponse> parseList(final JsonPullParser parser, final OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<GetV2OrganizationUsersResponse> list = null;

		list = new ArrayList<GetV2OrganizationUsersResponse>();

		State state = parser.getEventType();

		// A JSON null in place of the array gives null rather than an empty list, and the listener
		// still gets a null callback.
		if (state == State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}

			return null;
		}

		if (state == State.START_ARRAY) {
			while (true) {
				// lookAhead only peeks, so parse still sees each element's opening token; for "[]"
				// the loop ends at once and the empty list is returned.
				state = parser.lookAhead();
				if (state == State.END_ARRAY) {
					break;
				}

				GetV2OrganizationUsersResponse object = null;
				object = parse(parser, listener);

				list.add(object);
			}

			// Consumes the END_ARRAY token that lookAhead only peeked at, so the parser ends up
			// after the array.
			state = parser.getEventType();
		} else if (state == State.START_HASH) {
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}

		return list;
	}

	public static GetV2OrganizationUsersResponse parse(final JsonPullParser parser) throws IOException, JsonFormatException {
		return parse(parser, null);
	}

	public static GetV2OrganizationUsersResponse parse(final JsonPullParser parser, final OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		GetV2OrganizationUsersResponse retVal = new GetV2OrganizationUsersResponse();

		State state = parser.getEventType();
		if (state == State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}

			return null;
		} else if (state != State.START_HASH) {
			if (state == State.START_ARRAY) {
				throw new JsonFormatException("not started '{'! Do you want the json array?");
			}

			throw new JsonFormatException("not started '{'!");
		}

		while (true) {
			state = parser.getEventType();

			if (state == State.END_HASH) {
				break;
			}
			if (state == State.KEY) {
				String key = parser.getValueString();
				if (!parseField(parser, listener, key, retVal)) {
					// A key that neither this class nor StatusGen recognises has its value
					// skipped, so an unknown field does not stop parsing.
					parser.discardValue();
				}
			} else {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
			}
		}

		// Runs only after the closing brace, so objects parsed inside the users list, which get
		// the same listener, are reported before this response.
		if (listener != null) {
			listener.onAdd(retVal);
		}

		return retVal;
	}

	public static boolean parseField(final JsonPullParser parser, final OnJsonObjectAddListener listener, final java.lang.String key, final GetV2OrganizationUsersResponse retVal) throws IOException, JsonFormatException {
		boolean keyProcessed = false;

		if ("users".equals(key)) {
			List<com.dravilia.data.model.OrganizationUser> v = null;
			v = com.dravilia.data.model.OrganizationUserGen.parseOrganizationUserList(parser, listener);
			retVal.setUsers(v);

			keyProcessed = true;
		}

		// StatusGen handles the keys this class does not; if it also returns false, parse discards
		// the value.
		if (!keyProcessed) {
			keyProcessed = StatusGen.parseField(parser, listener, key, retVal);
		}

		return keyProcessed;
	}

	public static void writeList(final OutputStream out, final List<? extends GetV2OrganizationUsersResponse> list) throws IOException {
		// The writer is never closed, so the caller keeps the stream; the bytes reach it through
		// the flush calls in the methods below.
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);

		writeList(writer, list);
	}

	public static void writeList(final Writer writer, final List<? extends GetV2OrganizationUsersResponse> list) throws IOException {
		// A null list at this level becomes an empty array, whereas writeListItems writes a
		// literal null.
		if (list == null) {
			writer.write("[]");
			writer.flush();
			return;
		}

		writeListItems(writer, list);
	}

	public static void writeListItems(final Writer writer, final List<? extends GetV2OrganizationUsersResponse> list) throws IOException {
		if (list == null) {
			writer.write("null");
			writer.flush();
			return;
		}

		JsonUtil.startArray(writer);

		int size = list.size();
		for (int i = 0; i < size; i++) {
			GetV2OrganizationUsersResponse target = list.get(i);

			writeObjectBody(writer, target);

			// Separators go only between elements: with three elements, one follows index 0 and
			// one follows index 1.
			if (i + 1 < size) {
				JsonUtil.addSeparator(writer);
			}
		}

		JsonUtil.endArray(writer);
		writer.flush();
	}

	public static void writeObject(final OutputStream out, final GetV2OrganizationUsersResponse v) throws IOException {
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);

		writeObject(writer, v);
	}

	public static void writeObject(final Writer writer, final GetV2OrganizationUsersResponse v) throws IOException {
		if (v == null) {
			writer.write("{}");
			writer.flush();
			return;
		}

		writeObjectBody(writer, v);
	}

	public static void writeObjectBody(final Writer writer, final GetV2OrganizationUsersResponse v) throws IOException {
		// A null element inside a list comes out as null here, not as the empty hash that
		// writeObject writes.
		if (v == null) {
			writer.write("null");
			return;
		}

		JsonUtil.startHash(writer);

		writeFields(writer, v);

		JsonUtil.endHash(writer);
		writer.flush();
	}

	public static boolean writeFields(final Writer writer, final GetV2OrganizationUsersResponse v) throws IOException {
		boolean needComma = false;

		if (StatusGen.writeFields(writer, v)) {
			needComma = true;
		}

		if (needComma) {
			JsonUtil.addSeparator(writer);
		}

		JsonUtil.putKey(writer, "users");
		com.dravilia.data.model.OrganizationUserGen.writeOrganizationUserArray(writer, v.getUsers());

		// Always true because the users key is written every time, which tells a caller that
		// composes these fields that it must add a separator before its own.
		return true;
	}
}
