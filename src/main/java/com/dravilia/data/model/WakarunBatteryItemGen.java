/*
 * Reads and writes WakarunBatteryItem values as JSON through jsonpullparser, with an extra entry
 * point that builds a parser straight from a JSON string. Parsing descends from list to object to
 * single fields on one shared parser. Writing descends from list to array, object body and fields
 * on one writer, flushing after each finished array or object. The JSON key uuid is bound to the
 * item's name property, and the voltage and level numbers are narrowed to int.
 */
package com.dravilia.data.model;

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

@SuppressWarnings("unused")
public class WakarunBatteryItemGen {

	/**
	 * Builds a fresh parser over the whole string, so the text must begin with an array or null;
	 * no listener is used.
	 */
	public static List<WakarunBatteryItem> parseList(final String json) throws IOException, JsonFormatException {
		final JsonPullParser jpp = JsonPullParser.newParser(json);

		return parseList(jpp, null);
	}

	public static List<WakarunBatteryItem> parseList(final JsonPullParser jpp) throws IOException, JsonFormatException {
		return parseList(jpp, null);
	}

	public static List<WakarunBatteryItem> parseList(final JsonPullParser jpp, final OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<WakarunBatteryItem> out = null;

		final List<WakarunBatteryItem> list = new ArrayList<WakarunBatteryItem>();

		final JsonPullParser.State firstState = jpp.getEventType();
		// A JSON null returns null at once, after the onAdd(null) notice, and never reaches the
		// array branch.
		if (firstState == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return out;
		} else if (firstState == JsonPullParser.State.START_ARRAY) {
			// Each pass handles one element: parseObject consumes it through its END_HASH, so the
			// next peek sees either the next element or END_ARRAY.
			while (jpp.lookAhead() != JsonPullParser.State.END_ARRAY) {
				final WakarunBatteryItem object = parseObject(jpp, listener);
				list.add(object);
			}
			// Reads the END_ARRAY that the loop only peeked at.
			jpp.getEventType();
			out = list;
		} else if (firstState == JsonPullParser.State.START_HASH) {
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}

		return out;
	}

	public static WakarunBatteryItem parseObject(final JsonPullParser jpp) throws IOException, JsonFormatException {
		return parseObject(jpp, null);
	}

	public static WakarunBatteryItem parseObject(final JsonPullParser jpp, final OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		WakarunBatteryItem out = null;

		final WakarunBatteryItem object = new WakarunBatteryItem();

		final JsonPullParser.State firstState = jpp.getEventType();
		if (firstState == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return out;
		} else if (firstState == JsonPullParser.State.START_HASH) {
			// Keys are handled in input order. A key repeated in the input is parsed again, and
			// its later value overwrites the earlier one.
			while (true) {
				final JsonPullParser.State state = jpp.getEventType();
				if (state == JsonPullParser.State.END_HASH) {
					break;
				} else if (state == JsonPullParser.State.KEY) {
					//read next field
					final String field = jpp.getValueString();
					if (parseField(jpp, listener, field, object)) {
						continue;
					}
					//skip unknown entry
					jpp.discardValue();
				} else {
					throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
				}
			}
			if (listener != null) {
				listener.onAdd(object);
			}
			out = object;
		} else if (firstState == JsonPullParser.State.START_ARRAY) {
			throw new JsonFormatException("not started '{'! Do you want the json array?");
		} else {
			throw new JsonFormatException("not started '{'!");
		}

		return out;
	}

	public static boolean parseField(final JsonPullParser jpp, final OnJsonObjectAddListener listener, final String field, final WakarunBatteryItem object) throws IOException, JsonFormatException {
		// The uuid key fills the name property, and writeFields writes getName back under the same
		// key, so both directions agree.
		if ("uuid".equals(field)) {
			jpp.getEventType();
			object.setName(jpp.getValueString());
		} else if ("version".equals(field)) {
			jpp.getEventType();
			object.setVersion(jpp.getValueString());
		} else if ("voltage".equals(field)) {
			jpp.getEventType();
			// The long is narrowed by a plain cast that keeps the low 32 bits, for example
			// 4294967297 becomes 1.
			object.setVoltage((int)jpp.getValueLong());
		} else if ("level".equals(field)) {
			jpp.getEventType();
			object.setLevel((int)jpp.getValueLong());
		} else {
			return false;
		}
		return true;
	}

	public static void writeList(final OutputStream out, final List<? extends WakarunBatteryItem> list) throws IOException {
		final Writer isw = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);

		writeList2(isw, list);
	}

	/**
	 * Both writeList overloads lead to writeList2, which holds the null check.
	 */
	public static void writeList(final Writer isw, final List<? extends WakarunBatteryItem> list) throws IOException {
		writeList2(isw, list);
	}

	public static void writeList2(final Writer isw, final List<? extends WakarunBatteryItem> list) throws IOException {
		// A null list is written as [], not null, so callers of writeList always get an array.
		if (list == null) {
			isw.write("[]");
			isw.flush();
		} else {
			writeArray(isw, list);
		}
	}

	public static void writeArray(final Writer isw, final List<? extends WakarunBatteryItem> list) throws IOException {
		if (list == null) {
			isw.write("null");
			isw.flush();
		} else {
			JsonUtil.startArray(isw);
			final int size = list.size();
			for (int i = 0; i < size; i++) {
				final WakarunBatteryItem entry = list.get(i);
				writeObjectBody(isw, entry);
				if (i + 1 < size) {
					JsonUtil.addSeparator(isw);
				}
			}
			JsonUtil.endArray(isw);
			isw.flush();
		}
	}

	public static void writeObject(final OutputStream out, final WakarunBatteryItem object) throws IOException {
		final Writer isw = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);

		writeObject(isw, object);
	}

	public static void writeObject(final Writer isw, final WakarunBatteryItem object) throws IOException {
		if (object == null) {
			isw.write("{}");
			isw.flush();
		} else {
			writeObjectBody(isw, object);
		}
	}

	/**
	 * Serves both array entries and single objects. For a null entry it writes null and skips the
	 * flush.
	 */
	public static void writeObjectBody(final Writer isw, final WakarunBatteryItem object) throws IOException {
		if (object == null) {
			isw.write("null");
		} else {
			JsonUtil.startHash(isw);
			writeFields(isw, object);
			JsonUtil.endHash(isw);
			isw.flush();
		}
	}

	/**
	 * Writes all four keys in a fixed order, with voltage and level as ints; the result is always
	 * true.
	 */
	public static boolean writeFields(final Writer isw, final WakarunBatteryItem object) throws IOException {
		{
			JsonUtil.putKey(isw, "uuid");
			JsonUtil.put(isw, object.getName());
		}
		JsonUtil.addSeparator(isw);
		{
			JsonUtil.putKey(isw, "version");
			JsonUtil.put(isw, object.getVersion());
		}
		JsonUtil.addSeparator(isw);
		{
			JsonUtil.putKey(isw, "voltage");
			JsonUtil.put(isw, object.getVoltage());
		}
		JsonUtil.addSeparator(isw);
		{
			JsonUtil.putKey(isw, "level");
			JsonUtil.put(isw, object.getLevel());
		}
		return true;
	}

}
