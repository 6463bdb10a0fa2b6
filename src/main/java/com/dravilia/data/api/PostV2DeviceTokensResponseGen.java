/*
 * Converts DraviliaService.PostV2DeviceTokensResponse objects to and from JSON with JsonPullParser
 * and JsonUtil. The object has one key of its own, the boolean jppHack, plus the fields StatusGen
 * reads and writes on the same instance. Parsing goes parseList → parse → parseField on a shared
 * parser, each method pulling the tokens it needs. Writing goes writeList → writeArray →
 * writeObject → writeFields, with the status fields always written before jppHack.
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
 * {@link DraviliaService.PostV2DeviceTokensResponse}をpullparserでparse/writeするためのクラス。<br>
 */
public class PostV2DeviceTokensResponseGen {

	public static List<DraviliaService.PostV2DeviceTokensResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseList(parser, null);
	}

	public static List<DraviliaService.PostV2DeviceTokensResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<DraviliaService.PostV2DeviceTokensResponse> result = null;
		DraviliaService.PostV2DeviceTokensResponse tmp = null;

		List<DraviliaService.PostV2DeviceTokensResponse> list = new ArrayList<DraviliaService.PostV2DeviceTokensResponse>();

		// This pull consumes the opening bracket; a hash or any other token throws.
		JsonPullParser.State state = parser.getEventType();
		// JSON null returns null, not an empty list, after the listener gets onAdd(null).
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

		// Peeking leaves each element's opening token for parse; elements that are JSON null
		// become null entries.
		while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
			tmp = parse(parser, listener);
			list.add(tmp);
		}
		// Consumes the END_ARRAY token so the parser is positioned after the array; the state is
		// discarded.
		state = parser.getEventType();

		result = list;
		return result;
	}

	public static DraviliaService.PostV2DeviceTokensResponse parse(JsonPullParser parser) throws IOException, JsonFormatException {
		return parse(parser, null);
	}

	public static DraviliaService.PostV2DeviceTokensResponse parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		DraviliaService.PostV2DeviceTokensResponse result = null;
		DraviliaService.PostV2DeviceTokensResponse tmp = new DraviliaService.PostV2DeviceTokensResponse();

		JsonPullParser.State state = parser.getEventType();
		// JSON null yields a null result; the listener still gets onAdd(null).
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

		// Each pass takes one token: END_HASH stops, KEY leads to reading or discarding exactly
		// one value, and anything else throws. A missing key leaves the target's field as the
		// constructor set it.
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
		// Notification comes after the closing brace, once every key has been applied.
		if (listener != null) {
			listener.onAdd(result);
		}

		return result;
	}

	/** Reads the value of the given key into the target; returns false if the key is unknown. */
	public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String name, DraviliaService.PostV2DeviceTokensResponse target) throws IOException, JsonFormatException {
		// The object's own key is matched first, and all other names go to StatusGen.
		if (("jppHack").equals(name)) {
			// Moves the parser onto the boolean value; the state itself is unused.
			JsonPullParser.State state = parser.getEventType();
			target.setJppHack(parser.getValueBoolean());
			return true;
		} else if (StatusGen.parseField(parser, listener, name, target)) {
			return true;
		}
		return false;
	}

	public static void writeList(OutputStream out, List<? extends DraviliaService.PostV2DeviceTokensResponse> value) throws IOException {
		// Uses the parser's default charset. The stream is not closed here, and bytes reach it
		// through the later flushes.
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeList(writer, value);
	}

	public static void writeList(Writer writer, List<? extends DraviliaService.PostV2DeviceTokensResponse> value) throws IOException {
		// Null is written as an empty array here, but writeArray writes null for it.
		if (value == null) {
			writer.write("[]");
			writer.flush();
		} else {
			writeArray(writer, value);
		}
	}

	public static void writeArray(Writer writer, List<? extends DraviliaService.PostV2DeviceTokensResponse> value) throws IOException {
		if (value == null) {
			writer.write("null");
			writer.flush();
		} else {
			JsonUtil.startArray(writer);

			int i = 0;
			int length = value.size();
			for (i = 0; i < length; i++) {
				DraviliaService.PostV2DeviceTokensResponse val = value.get(i);
				writeObject(writer, val);

				// Separators sit only between elements, so one element gets none and three get
				// two.
				if (i + 1 < length) {
					JsonUtil.addSeparator(writer);
				}
			}

			JsonUtil.endArray(writer);
			writer.flush();
		}
	}

	public static void write(OutputStream out, DraviliaService.PostV2DeviceTokensResponse value) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		write(writer, value);
	}

	public static void write(Writer writer, DraviliaService.PostV2DeviceTokensResponse value) throws IOException {
		// Null is written as an empty object here, but writeObject writes null for it.
		if (value == null) {
			writer.write("{}");
			writer.flush();
		} else {
			writeObject(writer, value);
		}
	}

	public static void writeObject(Writer writer, DraviliaService.PostV2DeviceTokensResponse value) throws IOException {
		// This null path writes without flushing.
		if (value == null) {
			writer.write("null");
		} else {
			JsonUtil.startHash(writer);
			writeFields(writer, value);
			JsonUtil.endHash(writer);
			writer.flush();
		}
	}

	public static boolean writeFields(Writer writer, DraviliaService.PostV2DeviceTokensResponse value) throws IOException {
		// status fields first, separated from the own fields
		if (StatusGen.writeFields(writer, value)) {
			// The comma is added only if StatusGen wrote something, which keeps jppHack from being
			// preceded by a stray separator.
			JsonUtil.addSeparator(writer);
		}
		// jppHack is always written last, after the status fields.
		JsonUtil.putKey(writer, "jppHack");
		JsonUtil.put(writer, value.isJppHack());

		// Always true, since jppHack is always written, so a caller can rely on it to add a
		// separator.
		return true;
	}
}
