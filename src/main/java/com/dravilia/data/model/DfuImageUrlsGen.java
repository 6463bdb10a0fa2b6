/*
 * Converts DfuImageUrls objects to and from JSON with a streaming JsonPullParser that reads one
 * token at a time. Parsing runs from parseList to parseObject to parseField. parseField maps the
 * "dravilia" key onto the object through UriConverter and reports any other key so that
 * parseObject can skip it. Writing runs from the OutputStream entry points down to
 * writeJsonObject, which wraps writeFields in braces and flushes. Each parse method expects the
 * parser to sit just before the value it consumes, and leaves it just past that value.
 */
package com.dravilia.data.model;

import com.dravilia.data.api.transform.UriConverter;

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
 * Generated JSON reader and writer for DfuImageUrls, built on JsonPullParser. Its one field is
 * stored under the key "dravilia".
 */
public class DfuImageUrlsGen {

	//*** Parsing methods

	public static List<DfuImageUrls> parseList(JsonPullParser pullParser)
			throws IOException, JsonFormatException {
		return parseList(pullParser, null);
	}

	/**
	 * A JSON null gives a null list rather than an empty one, and the listener is told once with
	 * null. Any token other than '[' throws, and the message adds a hint when '{' was found
	 * instead.
	 */
	public static List<DfuImageUrls> parseList(JsonPullParser pullParser, OnJsonObjectAddListener l)
			throws IOException, JsonFormatException {
		List<DfuImageUrls> list = new ArrayList<DfuImageUrls>();
		JsonPullParser.State match = pullParser.getEventType();

		if (match == JsonPullParser.State.VALUE_NULL) {
			if (l != null) {
				l.onAdd(null);
			}
			return null;
		}

		if (match == JsonPullParser.State.START_ARRAY) {
			// OK
		} else if (match == JsonPullParser.State.START_HASH) {
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}

		// lookAhead only peeks, so each element's first token is left for parseObject. A null
		// element comes back as null and is still added, so "[null,{}]" gives two entries.
		while (pullParser.lookAhead() != JsonPullParser.State.END_ARRAY) {
			DfuImageUrls impl = parseObject(pullParser, l);
			list.add(impl);
		}

		// Consumes the END_ARRAY that lookAhead only peeked at.
		pullParser.getEventType();// pull ']'.

		return list;
	}

	public static DfuImageUrls parseObject(JsonPullParser pullParser) throws IOException, JsonFormatException {
		return parseObject(pullParser, null);
	}

	/**
	 * The listener gets each object only after its closing brace, so inside a list it sees the
	 * elements in document order.
	 */
	public static DfuImageUrls parseObject(JsonPullParser pullParser, OnJsonObjectAddListener l)
			throws IOException, JsonFormatException {
		DfuImageUrls impl = new DfuImageUrls();

		JsonPullParser.State match = pullParser.getEventType();

		if (match == JsonPullParser.State.VALUE_NULL) {
			if (l != null) {
				l.onAdd(null);
			}
			return null;
		}

		if (match == JsonPullParser.State.START_HASH) {
			// OK
		} else if (match == JsonPullParser.State.START_ARRAY) {
			throw new JsonFormatException("not started '{'! Do you want the json array?");
		} else {
			throw new JsonFormatException("not started '{'!");
		}

		while (true) {
			JsonPullParser.State tempMatch = pullParser.getEventType();

			if (tempMatch == JsonPullParser.State.END_HASH) {
				break;
			} else if (tempMatch == JsonPullParser.State.KEY) {
				String keyName = pullParser.getValueString();
				// For an unmapped key, its whole value is discarded, however deeply nested, so the
				// loop next meets a KEY or END_HASH.
				if(!parseField(pullParser, l, keyName, impl)){
					pullParser.discardValue();
				}
			} else {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + tempMatch);
			}
		}

		if (l != null) {
			l.onAdd(impl);
		}
		return impl;
	}

	/** Field mapper */
	public static boolean parseField(
			JsonPullParser pullParser,
			OnJsonObjectAddListener l,
			String keyName,
			DfuImageUrls impl) throws IOException, JsonFormatException {
		if ("dravilia".equals(keyName)) {
			// UriConverter consumes the value token itself, so this branch does not pull it first.
			impl.setDraviliaUrl(UriConverter.getInstance().parse(pullParser, l));
			return true;
		}
		return false;// unknown key
	}

	//*** Writing methods

	public static void writeObject(OutputStream out, List<? extends DfuImageUrls> jsonValList)
			throws IOException {

		// The methods below flush this writer but never close it, so the caller still owns out.
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);

		writeList(writer, jsonValList);
	}

	/**
	 * A null list is written as "[]", while writeListOrEmpty writes "null" for null, so
	 * writeObject above emits "[]".
	 */
	public static void writeList(Writer writer, List<? extends DfuImageUrls> jsonValList) throws IOException {
		if (jsonValList == null) {
			writer.write("[]");
			writer.flush();
		} else {
			writeListOrEmpty(writer, jsonValList);
		}
	}

	public static void writeListOrEmpty(Writer writer, List<? extends DfuImageUrls> jsonValList)
			throws IOException {
		if (jsonValList == null) {
			writer.write("null");
			writer.flush();
		} else {
			JsonUtil.startArray(writer);
			int size = jsonValList.size();
			for (int i = 0; i < size; i++) {
				DfuImageUrls val = jsonValList.get(i);
				writeJsonObject(writer, val);

				// Separators go only between elements: with three entries they follow indexes 0
				// and 1, and none follows 2.
				if (i + 1 < size) {
					JsonUtil.addSeparator(writer);
				}
			}
			JsonUtil.endArray(writer);
			writer.flush();
		}
	}

	public static void writeObject(OutputStream out, DfuImageUrls jsonVal)
			throws IOException {
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);

		writeObjectOrEmpty(writer, jsonVal);
	}

	public static void writeObjectOrEmpty(Writer writer, DfuImageUrls jsonVal)
			throws IOException {

		if (jsonVal == null) {
			writer.write("{}");
			writer.flush();
		} else {
			writeJsonObject(writer, jsonVal);
		}
	}

	public static void writeJsonObject(Writer writer, DfuImageUrls jsonVal)
			throws IOException {
		// Writes "null" without flushing; inside an array, the final flush in writeListOrEmpty
		// covers it.
		if (jsonVal == null) {
			writer.write("null");
			return;
		}

		JsonUtil.startHash(writer);

		writeFields(writer, jsonVal);

		JsonUtil.endHash(writer);
		writer.flush();
	}

	public static boolean writeFields(Writer writer, DfuImageUrls jsonVal) throws IOException {
		JsonUtil.putKey(writer, "dravilia");
		UriConverter.getInstance().encodeNullToNull(writer, jsonVal.getDraviliaUrl());

		// Always true, and the single pair needs no trailing separator.
		return true;
	}
}
