/*
 * Serialises Wakarun objects to JSON and back with jsonpullparser's pull parser and the JsonUtil
 * writer. Each parse method takes the shared parser at the event where its value begins and leaves
 * it just after that value, which is what lets parseList, parseObject and parseField nest. The
 * version field goes through NumberStringConverter in both directions, sales_id is a plain string,
 * and the two battery numbers are read as long and cast to int. Output methods write through a
 * Writer and flush it without closing it.
 */
package com.dravilia.data.model;

import com.dravilia.data.api.transform.NumberStringConverter;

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
public class WakarunGen {

	public static List<Wakarun> parseList(final JsonPullParser jpp) throws IOException, JsonFormatException {
		return parseList(jpp, null);
	}

	/**
	 * A JSON null gives null after onAdd(null), and an array gives a list. An object or any other
	 * value at the top throws JsonFormatException.
	 */
	public static List<Wakarun> parseList(final JsonPullParser jpp, final OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<Wakarun> out = null;

		final List<Wakarun> list = new ArrayList<Wakarun>();

		final JsonPullParser.State firstState = jpp.getEventType();
		if (firstState == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
		} else if (firstState == JsonPullParser.State.START_ARRAY) {
			while (jpp.lookAhead() != JsonPullParser.State.END_ARRAY) {
				final Wakarun object = parseObject(jpp, listener);
				list.add(object);
			}
			// Needed so the parser moves past the closing bracket; without it the caller would
			// still see END_ARRAY.
			jpp.getEventType();
			out = list;
		} else if (firstState == JsonPullParser.State.START_HASH) {
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}

		return out;
	}

	public static Wakarun parseObject(final JsonPullParser jpp) throws IOException, JsonFormatException {
		return parseObject(jpp, null);
	}

	public static Wakarun parseObject(final JsonPullParser jpp, final OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		Wakarun out = null;

		final Wakarun wakarun = new Wakarun();

		// VALUE_NULL gives null and START_HASH gives a filled object; START_ARRAY and any other
		// start throw.
		final JsonPullParser.State firstState = jpp.getEventType();
		if (firstState == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
		} else if (firstState == JsonPullParser.State.START_HASH) {
			while (true) {
				final JsonPullParser.State state = jpp.getEventType();
				if (state == JsonPullParser.State.END_HASH) {
					break;
				} else if (state == JsonPullParser.State.KEY) {
					//read next field
					final String field = jpp.getValueString();
					if (parseField(jpp, listener, field, wakarun)) {
						continue;
					}
					//skip unknown entry
					jpp.discardValue();
				} else {
					throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
				}
			}
			// The listener sees the object only after END_HASH, so every field read from the input
			// is already set.
			if (listener != null) {
				listener.onAdd(wakarun);
			}
			out = wakarun;
		} else if (firstState == JsonPullParser.State.START_ARRAY) {
			throw new JsonFormatException("not started '{'! Do you want the json array?");
		} else {
			throw new JsonFormatException("not started '{'!");
		}

		return out;
	}

	public static boolean parseField(final JsonPullParser jpp, final OnJsonObjectAddListener listener, final String field, final Wakarun wakarun) throws IOException, JsonFormatException {
		if ("sales_id".equals(field)) {
			jpp.getEventType();
			wakarun.setSalesId(jpp.getValueString());
		} else if ("version".equals(field)) {
			// The converter is handed the parser still on the key event and reads the version
			// value itself; writeFields encodes it with the same converter.
			final NumberStringConverter keyConverter = NumberStringConverter.getInstance();
			wakarun.setVersion(keyConverter.parse(jpp, listener));
		} else if ("battery_voltage".equals(field)) {
			jpp.getEventType();
			// Narrowing cast: a value beyond int range wraps, for example 2147483648 becomes
			// -2147483648.
			wakarun.setBatteryVoltage((int)jpp.getValueLong());
		} else if ("battery_level".equals(field)) {
			jpp.getEventType();
			wakarun.setBatteryLevel((int)jpp.getValueLong());
		} else {
			return false;
		}
		return true;
	}



	public static void writeList(final OutputStream out, final List<? extends Wakarun> list) throws IOException {
		final Writer isw = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);

		writeList(isw, list);
	}

	/**
	 * A null list becomes [], while writeArray would write null; non-null lists, including empty
	 * ones, are passed on.
	 */
	public static void writeList(final Writer isw, final List<? extends Wakarun> list) throws IOException {
		if (list == null) {
			isw.write("[]");
			isw.flush();
		} else {
			writeArray(isw, list);
		}
	}




	/**
	 * Entries are written in list order by writeObjectBody, with separators only between them,
	 * then the array is closed and flushed once. A list of one Wakarun gets no separator.
	 */
	public static void writeArray(final Writer isw, final List<? extends Wakarun> list) throws IOException {
		if (list == null) {
			isw.write("null");
			isw.flush();
		} else {
			JsonUtil.startArray(isw);
			final int size = list.size();
			for (int i = 0; i < size; i++) {
				final Wakarun entry = list.get(i);
				writeObjectBody(isw, entry);
				if (i + 1 < size) {
					JsonUtil.addSeparator(isw);
				}
			}
			JsonUtil.endArray(isw);
			isw.flush();
		}
	}

	/**
	 * A new writer with the parser's default charset is made on each call and is only flushed,
	 * never closed, so the stream stays open for the caller.
	 */
	public static void writeObject(final OutputStream out, final Wakarun object) throws IOException {
		final Writer isw = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);

		writeObject(isw, object);
	}

	public static void writeObject(final Writer isw, final Wakarun object) throws IOException {
		if (object == null) {
			isw.write("{}");
			isw.flush();
		} else {
			writeObjectBody(isw, object);
		}
	}

	public static void writeObjectBody(final Writer isw, final Wakarun wakarun) throws IOException {
		if (wakarun == null) {
			isw.write("null");
		} else {
			JsonUtil.startHash(isw);
			writeFields(isw, wakarun);
			JsonUtil.endHash(isw);
			isw.flush();
		}
	}

	/**
	 * Writes the four keys in a fixed order with a separator between each pair; a missing version
	 * is encoded as null.
	 */
	public static boolean writeFields(final Writer isw, final Wakarun wakarun) throws IOException {
		{
			JsonUtil.putKey(isw, "sales_id");
			JsonUtil.put(isw, wakarun.getSalesId());
		}
		JsonUtil.addSeparator(isw);
		{
			JsonUtil.putKey(isw, "version");
			final NumberStringConverter value = NumberStringConverter.getInstance();
			value.encodeNullToNull(isw, wakarun.getVersion());
		}
		JsonUtil.addSeparator(isw);
		{
			JsonUtil.putKey(isw, "battery_voltage");
			JsonUtil.put(isw, wakarun.getBatteryVoltage());
		}
		JsonUtil.addSeparator(isw);
		{
			JsonUtil.putKey(isw, "battery_level");
			JsonUtil.put(isw, wakarun.getBatteryLevel());
		}
		return true;
	}

}
