/*
 * Converts DraviliaService.PostV2DiagnosisDraviliaSettingsResponse objects to and from JSON with
 * JsonPullParser and JsonUtil. The object carries one key of its own, the boolean jppHack,
 * alongside the status fields that StatusGen parses and writes on the same instance. parseList
 * hands each array element to parse, which sends each key to parseField; all three pull tokens
 * from one parser in sequence. On output, writeList and write handle a null top-level value, while
 * writeArray and writeObject lay out brackets, braces and separators, and writeFields emits
 * StatusGen's fields first.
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
 * {@link DraviliaService.PostV2DiagnosisDraviliaSettingsResponse}をpullparserでparse/writeするためのクラス。<br>
 */
public class PostV2DiagnosisDraviliaSettingsResponseGen {

	public static List<DraviliaService.PostV2DiagnosisDraviliaSettingsResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseList(parser, null);
	}

	public static List<DraviliaService.PostV2DiagnosisDraviliaSettingsResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<DraviliaService.PostV2DiagnosisDraviliaSettingsResponse> result = null;
		DraviliaService.PostV2DiagnosisDraviliaSettingsResponse tmp = null;

		List<DraviliaService.PostV2DiagnosisDraviliaSettingsResponse> list = new ArrayList<DraviliaService.PostV2DiagnosisDraviliaSettingsResponse>();

		// Pulling this token consumes the opening bracket; only null or an array gets past the
		// checks below.
		JsonPullParser.State state = parser.getEventType();
		// A JSON null array returns null rather than an empty list and reports onAdd(null).
		if (state == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return result;
		} else if (state == JsonPullParser.State.START_ARRAY) {
			// nop
		} else if (state == JsonPullParser.State.START_HASH) {
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}

		// Because lookAhead does not consume, parse reads each element from its opening token;
		// null elements are kept as null entries.
		while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
			tmp = parse(parser, listener);
			list.add(tmp);
		}
		// Consumes the closing bracket that lookAhead only saw, so the parser moves past the
		// array; the value is not used.
		state = parser.getEventType();

		result = list;
		return result;
	}

	public static DraviliaService.PostV2DiagnosisDraviliaSettingsResponse parse(JsonPullParser parser) throws IOException, JsonFormatException {
		return parse(parser, null);
	}

	public static DraviliaService.PostV2DiagnosisDraviliaSettingsResponse parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		DraviliaService.PostV2DiagnosisDraviliaSettingsResponse result = null;
		DraviliaService.PostV2DiagnosisDraviliaSettingsResponse tmp = new DraviliaService.PostV2DiagnosisDraviliaSettingsResponse();

		JsonPullParser.State state = parser.getEventType();
		// JSON null gives null, and the instance created above goes unused.
		if (state == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return result;
		} else if (state == JsonPullParser.State.START_HASH) {
			// nop
		} else if (state == JsonPullParser.State.START_ARRAY) {
			throw new JsonFormatException("not started '{'! Do you want the json array?");
		} else {
			throw new JsonFormatException("not started '{'!");
		}

		// One token per pass: END_HASH ends the loop, KEY is followed by exactly one value,
		// consumed by parseField or discardValue, and any other token throws. An unconsumed value
		// would be read as the next key and throw.
		while (true) {
			state = parser.getEventType();
			if (state == JsonPullParser.State.END_HASH) {
				break;
			}
			if (state != JsonPullParser.State.KEY) {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
			}

			String name = parser.getValueString();
			boolean parsed = parseField(parser, listener, name, tmp);
			if (parsed == false) {
				// skip the value of an unknown key
				parser.discardValue();
			}
		}

		result = tmp;
		// The listener hears about the object only after all of its keys have been applied.
		if (listener != null) {
			listener.onAdd(result);
		}

		return result;
	}

	/** Reads the value of the given key into the target; returns false if the key is unknown. */
	public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String name, DraviliaService.PostV2DiagnosisDraviliaSettingsResponse target) throws IOException, JsonFormatException {
		// The object's own key is checked before StatusGen gets the name.
		if (("jppHack").equals(name)) {
			// Advances onto the boolean token; the state is not used.
			JsonPullParser.State state = parser.getEventType();
			target.setJppHack(parser.getValueBoolean());
			return true;
		} else if (StatusGen.parseField(parser, listener, name, target)) {
			return true;
		}
		return false;
	}

	public static void writeList(OutputStream out, List<? extends DraviliaService.PostV2DiagnosisDraviliaSettingsResponse> value) throws IOException {
		// Encodes with the parser's default charset. The writer is not closed, so the caller keeps
		// control of the stream, and the flushes below deliver the output.
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeList(writer, value);
	}

	public static void writeList(Writer writer, List<? extends DraviliaService.PostV2DiagnosisDraviliaSettingsResponse> value) throws IOException {
		// A null list becomes an empty array, whereas writeArray would write null.
		if (value == null) {
			writer.write("[]");
			writer.flush();
		} else {
			writeArray(writer, value);
		}
	}

	public static void writeArray(Writer writer, List<? extends DraviliaService.PostV2DiagnosisDraviliaSettingsResponse> value) throws IOException {
		if (value == null) {
			writer.write("null");
			writer.flush();
		} else {
			JsonUtil.startArray(writer);

			int i = 0;
			int length = value.size();
			for (i = 0; i < length; i++) {
				DraviliaService.PostV2DiagnosisDraviliaSettingsResponse val = value.get(i);
				writeObject(writer, val);

				// The separator is skipped after the last element; for a list of one the output is
				// just the object between brackets.
				if (i + 1 < length) {
					JsonUtil.addSeparator(writer);
				}
			}

			JsonUtil.endArray(writer);
			writer.flush();
		}
	}

	public static void write(OutputStream out, DraviliaService.PostV2DiagnosisDraviliaSettingsResponse value) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		write(writer, value);
	}

	public static void write(Writer writer, DraviliaService.PostV2DiagnosisDraviliaSettingsResponse value) throws IOException {
		// A null value becomes an empty object, whereas writeObject would write null.
		if (value == null) {
			writer.write("{}");
			writer.flush();
		} else {
			writeObject(writer, value);
		}
	}

	public static void writeObject(Writer writer, DraviliaService.PostV2DiagnosisDraviliaSettingsResponse value) throws IOException {
		// This branch writes null and does not flush.
		if (value == null) {
			writer.write("null");
		} else {
			JsonUtil.startHash(writer);
			writeFields(writer, value);
			JsonUtil.endHash(writer);
			writer.flush();
		}
	}

	public static boolean writeFields(Writer writer, DraviliaService.PostV2DiagnosisDraviliaSettingsResponse value) throws IOException {
		// status fields first, separated from the own fields
		if (StatusGen.writeFields(writer, value)) {
			// Written only when StatusGen reports that it wrote fields, so jppHack never follows a
			// stray comma.
			JsonUtil.addSeparator(writer);
		}
		// jppHack always comes after the status fields on output, while parsing accepts either
		// order.
		JsonUtil.putKey(writer, "jppHack");
		JsonUtil.put(writer, value.isJppHack());

		// Always true, because jppHack is written on every call.
		return true;
	}
}
