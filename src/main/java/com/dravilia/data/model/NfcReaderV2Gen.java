/*
 * Converts NfcReaderV2 objects to and from JSON, reading with a pull parser and writing with
 * JsonUtil. parseList walks an array and passes each element to parse. parse loops over keys, lets
 * parseField fill a known field and discards the value of any other key. Writing nests the same
 * way: writeList and writeArrayElements frame an array, writeObjectWithBraces frames an object,
 * and writeFields emits six fixed fields. The version field uses NumberStringConverter for both
 * reading and writing, and an optional listener receives each finished object.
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
import net.vvakame.util.jsonpullparser.JsonPullParser.State;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

public class NfcReaderV2Gen {
	public static List<NfcReaderV2> parseList(JsonPullParser p) throws IOException, JsonFormatException {
		return parseList(p, null);
	}

	public static List<NfcReaderV2> parseList(JsonPullParser p, OnJsonObjectAddListener l) throws IOException, JsonFormatException {
		// Null only for a JSON null input; [] yields an empty list.
		List<NfcReaderV2> ret = null;
		List<NfcReaderV2> list = new ArrayList<NfcReaderV2>();
		State state = p.getEventType();
		if (state == State.VALUE_NULL) {
			ret = null;
			if (l != null) {
				l.onAdd(null);
			}
		} else if (state == State.START_ARRAY) {
			for (;;) {
				// Peeks without consuming, so parse still reads the element's opening token
				// itself.
				state = p.lookAhead();
				if (state == State.END_ARRAY) {
					break;
				}
				list.add(parse(p, l));
			}
			ret = list;
			// Consumes the END_ARRAY left by lookAhead.
			p.getEventType();
		} else if (state == State.START_HASH) {
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}
		return ret;
	}

	public static NfcReaderV2 parse(JsonPullParser p) throws IOException, JsonFormatException {
		return parse(p, null);
	}

	public static NfcReaderV2 parse(JsonPullParser p, OnJsonObjectAddListener l) throws IOException, JsonFormatException {
		NfcReaderV2 ret = null;
		// Allocated before the state check; discarded when the value is JSON null.
		ret = new NfcReaderV2();
		State state = p.getEventType();
		if (state == State.VALUE_NULL) {
			ret = null;
			if (l != null) {
				l.onAdd(null);
			}
			return ret;
		} else if (state == State.START_HASH) {
			// object start, the keys follow
		} else if (state == State.START_ARRAY) {
			throw new JsonFormatException("not started '{'! Do you want the json array?");
		} else {
			throw new JsonFormatException("not started '{'!");
		}
		for (;;) {
			state = p.getEventType();
			if (state == State.END_HASH) {
				break;
			} else if (state != State.KEY) {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
			}
			// A false result means the value has not been read yet, so discardValue skips it,
			// whether it is a scalar, array or object.
			if (parseField(p, l, p.getValueString(), ret)) {
				continue;
			}
			p.discardValue();
		}
		// Called once per completed object, after its closing brace has been read.
		if (l != null) {
			l.onAdd(ret);
		}
		return ret;
	}

	public static boolean parseField(JsonPullParser p, OnJsonObjectAddListener l, String key, NfcReaderV2 ret) throws IOException, JsonFormatException {
			if ("package_id".equals(key)) {
				// Moves from the key to its value token; getValueString reads that token.
				p.getEventType();
				ret.setPackageId(p.getValueString());
				return true;
			} else if ("sales_id".equals(key)) {
				p.getEventType();
				ret.setSalesId(p.getValueString());
				return true;
			} else if ("set_position".equals(key)) {
				p.getEventType();
				ret.setSetPosition(p.getValueString());
				return true;
			} else if ("version".equals(key)) {
				// The converter consumes the value token itself, so no getEventType call comes
				// before it.
				ret.setVersion(NumberStringConverter.getInstance().parse(p, l));
				return true;
			} else if ("battery_voltage".equals(key)) {
				p.getEventType();
				// The cast keeps only the low 32 bits of the long, so a value of 4294967297 would
				// become 1.
				ret.setBatteryVoltage((int)p.getValueLong());
				return true;
			} else if ("battery_level".equals(key)) {
				p.getEventType();
				// Same narrowing to int as battery_voltage.
				ret.setBatteryLevel((int)p.getValueLong());
				return true;
			}
		return false;
	}

	public static void writeList(OutputStream out, List<? extends NfcReaderV2> list) throws IOException {
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		// The OutputStreamWriter is left open; the flush in the called methods pushes the bytes
		// through to out.
		writeList(writer, list);
	}

	public static void writeList(Writer out, List<? extends NfcReaderV2> list) throws IOException {
		// A null list becomes [] here, unlike writeArrayElements, which writes null.
		if (list == null) {
			out.write("[]");
			out.flush();
		} else {
			writeArrayElements(out, list);
		}
	}

	public static void writeArrayElements(Writer out, List<? extends NfcReaderV2> list) throws IOException {
		if (list == null) {
			out.write("null");
			out.flush();
		} else {
			JsonUtil.startArray(out);
			int N = list.size();
			// With N elements, N - 1 separators are written; an empty list gives [].
			for (int i = 0; i < N; ++i) {
				NfcReaderV2 elem = list.get(i);
				writeObjectWithBraces(out, elem);
				if (i + 1 < N) {
					JsonUtil.addSeparator(out);
				}
			}
			JsonUtil.endArray(out);
			out.flush();
		}
	}

	public static void writeObject(OutputStream out, NfcReaderV2 elem) throws IOException {
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeObject(writer, elem);
	}

	public static void writeObject(Writer out, NfcReaderV2 elem) throws IOException {
		if (elem == null) {
			// A top-level null becomes {}, while a null list element becomes null through
			// writeObjectWithBraces.
			out.write("{}");
			out.flush();
		} else {
			writeObjectWithBraces(out, elem);
		}
	}

	public static void writeObjectWithBraces(Writer out, NfcReaderV2 elem) throws IOException {
		if (elem == null) {
			// This branch does not flush; when called from writeArrayElements, the flush after
			// endArray covers it.
			out.write("null");
		} else {
			JsonUtil.startHash(out);
			writeFields(out, elem);
			JsonUtil.endHash(out);
			out.flush();
		}
	}

	/**
	 * Writes package_id, sales_id, set_position, version, battery_voltage and battery_level, in
	 * that order and comma-separated; the result is always true.
	 */
	public static boolean writeFields(Writer out, NfcReaderV2 elem) throws IOException {
		{
			JsonUtil.putKey(out, "package_id");
			JsonUtil.put(out, elem.getPackageId());
		}
		JsonUtil.addSeparator(out);
		{
			JsonUtil.putKey(out, "sales_id");
			JsonUtil.put(out, elem.getSalesId());
		}
		JsonUtil.addSeparator(out);
		{
			JsonUtil.putKey(out, "set_position");
			JsonUtil.put(out, elem.getSetPosition());
		}
		JsonUtil.addSeparator(out);
		{
			JsonUtil.putKey(out, "version");
			NumberStringConverter.getInstance().encodeNullToNull(out, elem.getVersion());
		}
		JsonUtil.addSeparator(out);
		{
			JsonUtil.putKey(out, "battery_voltage");
			JsonUtil.put(out, elem.getBatteryVoltage());
		}
		JsonUtil.addSeparator(out);
		{
			JsonUtil.putKey(out, "battery_level");
			JsonUtil.put(out, elem.getBatteryLevel());
		}
		return true;
	}
}
