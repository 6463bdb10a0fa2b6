/*
 * Reads and writes GetV2OrganizationsResponse as JSON, using the same scheme as the other response
 * converters in this package. Parsing checks the opening token and then loops over the keys.
 * parseField turns an "organizations" key into a list through OrganizationGen.parseList, sends any
 * other key to StatusGen, and tells the caller whether the value was used. Writing wraps the
 * object in braces and emits the StatusGen fields and then the organizations array. Each path that
 * finishes an array or hash flushes the writer, which the caller still owns.
 */
package com.dravilia.data.api;

import com.dravilia.data.api.DraviliaService.GetV2OrganizationsResponse;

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
 * JSON parsing and writing for {@link DraviliaService.GetV2OrganizationsResponse}.
 */
public class GetV2OrganizationsResponseGen {
	public static List<GetV2OrganizationsResponse> parseList(final JsonPullParser parser) throws IOException, JsonFormatException {
		return parseList(parser, null);
	}

	public static List<GetV2OrganizationsResponse> parseList(final JsonPullParser parser, final OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<GetV2OrganizationsResponse> list = null;

		list = new ArrayList<GetV2OrganizationsResponse>();

		State state = parser.getEventType();

		// The null case returns before START_ARRAY is checked, so a null top-level value never
		// throws.
		if (state == State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}

			return null;
		}

		if (state == State.START_ARRAY) {
			while (true) {
				// Peeking here and not consuming leaves the element's START_HASH for parse to read
				// as its first event.
				state = parser.lookAhead();
				if (state == State.END_ARRAY) {
					break;
				}

				GetV2OrganizationsResponse object = null;
				// parse returns null for a JSON null element, and that null is added to the list
				// as it is.
				object = parse(parser, listener);

				list.add(object);
			}

			state = parser.getEventType();
		} else if (state == State.START_HASH) {
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}

		return list;
	}

	public static GetV2OrganizationsResponse parse(final JsonPullParser parser) throws IOException, JsonFormatException {
		return parse(parser, null);
	}

	public static GetV2OrganizationsResponse parse(final JsonPullParser parser, final OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		GetV2OrganizationsResponse retVal = new GetV2OrganizationsResponse();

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
			// Each pass must land on a KEY or END_HASH; any other event means the value before it
			// was not fully consumed, and parsing fails.
			state = parser.getEventType();

			if (state == State.END_HASH) {
				break;
			}
			if (state == State.KEY) {
				String key = parser.getValueString();
				if (!parseField(parser, listener, key, retVal)) {
					// The value must be consumed either way, or the next getEventType would read
					// it in place of the next key.
					parser.discardValue();
				}
			} else {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
			}
		}

		// The listener is called with the completed object, after all its fields, including the
		// organizations list, are filled in.
		if (listener != null) {
			listener.onAdd(retVal);
		}

		return retVal;
	}

	public static boolean parseField(final JsonPullParser parser, final OnJsonObjectAddListener listener, final java.lang.String key, final GetV2OrganizationsResponse retVal) throws IOException, JsonFormatException {
		boolean keyProcessed = false;

		// The organizations list parser gets the same listener, so listener callbacks from inside
		// it come before the one for this response.
		if ("organizations".equals(key)) {
			List<com.dravilia.data.model.Organization> v = null;
			v = com.dravilia.data.model.OrganizationGen.parseList(parser, listener);
			retVal.setOrganizations(v);

			keyProcessed = true;
		}

		if (!keyProcessed) {
			keyProcessed = StatusGen.parseField(parser, listener, key, retVal);
		}

		return keyProcessed;
	}

	public static void writeList(final OutputStream out, final List<? extends GetV2OrganizationsResponse> list) throws IOException {
		// Encodes the text with the parser's default charset, so output read back through
		// JsonPullParser uses matching bytes.
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);

		writeList(writer, list);
	}

	public static void writeList(final Writer writer, final List<? extends GetV2OrganizationsResponse> list) throws IOException {
		// An absent list is written as "[]" to keep the top-level output a valid array.
		if (list == null) {
			writer.write("[]");
			writer.flush();
			return;
		}

		writeListItems(writer, list);
	}

	public static void writeListItems(final Writer writer, final List<? extends GetV2OrganizationsResponse> list) throws IOException {
		if (list == null) {
			writer.write("null");
			writer.flush();
			return;
		}

		JsonUtil.startArray(writer);

		int size = list.size();
		for (int i = 0; i < size; i++) {
			GetV2OrganizationsResponse target = list.get(i);

			writeObjectBody(writer, target);

			// i + 1 < size holds for every element but the last, so no comma comes before the
			// closing bracket.
			if (i + 1 < size) {
				JsonUtil.addSeparator(writer);
			}
		}

		JsonUtil.endArray(writer);
		writer.flush();
	}

	public static void writeObject(final OutputStream out, final GetV2OrganizationsResponse v) throws IOException {
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);

		writeObject(writer, v);
	}

	public static void writeObject(final Writer writer, final GetV2OrganizationsResponse v) throws IOException {
		// A null response becomes "{}" here, so a top-level call always writes a hash.
		if (v == null) {
			writer.write("{}");
			writer.flush();
			return;
		}

		writeObjectBody(writer, v);
	}

	public static void writeObjectBody(final Writer writer, final GetV2OrganizationsResponse v) throws IOException {
		if (v == null) {
			writer.write("null");
			return;
		}

		JsonUtil.startHash(writer);

		writeFields(writer, v);

		JsonUtil.endHash(writer);
		writer.flush();
	}

	public static boolean writeFields(final Writer writer, final GetV2OrganizationsResponse v) throws IOException {
		boolean needComma = false;

		// The comma follows the status fields only if StatusGen wrote at least one; otherwise the
		// organizations key opens the hash.
		if (StatusGen.writeFields(writer, v)) {
			needComma = true;
		}

		if (needComma) {
			JsonUtil.addSeparator(writer);
		}

		JsonUtil.putKey(writer, "organizations");
		com.dravilia.data.model.OrganizationGen.writeArray(writer, v.getOrganizations());

		return true;
	}
}
