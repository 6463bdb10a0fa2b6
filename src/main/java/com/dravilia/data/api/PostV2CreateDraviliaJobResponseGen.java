/*
 * Converts DraviliaService.PostV2CreateDraviliaJobResponse objects to and from JSON with
 * JsonPullParser and JsonUtil. Besides its own pubnub_auth_key string, the object carries the
 * fields that StatusGen handles. parseField passes any other key to StatusGen.parseField on the
 * same target, and writeFields writes StatusGen's fields ahead of its own. Reading runs parseList
 * → parse → parseField, each pulling tokens from one shared parser, and writing runs writeList →
 * writeArray → writeObject → writeFields on one writer.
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
 * {@link DraviliaService.PostV2CreateDraviliaJobResponse}をpullparserでparse/writeするためのクラス。<br>
 */
public class PostV2CreateDraviliaJobResponseGen {

	public static List<DraviliaService.PostV2CreateDraviliaJobResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseList(parser, null);
	}

	public static List<DraviliaService.PostV2CreateDraviliaJobResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<DraviliaService.PostV2CreateDraviliaJobResponse> result = null;
		DraviliaService.PostV2CreateDraviliaJobResponse tmp = null;

		List<DraviliaService.PostV2CreateDraviliaJobResponse> list = new ArrayList<DraviliaService.PostV2CreateDraviliaJobResponse>();

		// Pulling this token consumes the opening bracket; only null or an array is accepted here.
		JsonPullParser.State state = parser.getEventType();
		// A JSON null array yields null rather than an empty list, and the listener gets
		// onAdd(null).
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

		// lookAhead does not consume, so parse still sees each element's opening token. A null
		// element is stored in the list as null.
		while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
			tmp = parse(parser, listener);
			list.add(tmp);
		}
		// Consumes the closing bracket so the caller's next read starts after the array; the value
		// is not kept.
		state = parser.getEventType();

		result = list;
		return result;
	}

	public static DraviliaService.PostV2CreateDraviliaJobResponse parse(JsonPullParser parser) throws IOException, JsonFormatException {
		return parse(parser, null);
	}

	public static DraviliaService.PostV2CreateDraviliaJobResponse parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		DraviliaService.PostV2CreateDraviliaJobResponse result = null;
		DraviliaService.PostV2CreateDraviliaJobResponse tmp = new DraviliaService.PostV2CreateDraviliaJobResponse();

		JsonPullParser.State state = parser.getEventType();
		// JSON null gives a null result and the fresh instance above is unused.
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

		// The loop reads key after key until END_HASH. Each key's value must be consumed, either
		// by parseField or by discardValue, before the next pass pulls a token; otherwise the
		// value would be read as a key and trigger the exception below.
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
		// The listener is notified after the whole object, including the status fields, has been
		// read.
		if (listener != null) {
			listener.onAdd(result);
		}

		return result;
	}

	/** Reads the value of the given key into the target; returns false if the key is unknown. */
	public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String name, DraviliaService.PostV2CreateDraviliaJobResponse target) throws IOException, JsonFormatException {
		// The object's own key is tested before StatusGen, so this branch handles it even if
		// StatusGen knew the same name.
		if (("pubnub_auth_key").equals(name)) {
			// This call advances onto the value token; the state is not used.
			JsonPullParser.State state = parser.getEventType();
			target.setPubnubAuthKey(parser.getValueString());
			return true;
		} else if (StatusGen.parseField(parser, listener, name, target)) {
			return true;
		}
		return false;
	}

	public static void writeList(OutputStream out, List<? extends DraviliaService.PostV2CreateDraviliaJobResponse> value) throws IOException {
		// The writer wraps the stream in the parser's default charset and is left open; the
		// flushes inside push the bytes out.
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeList(writer, value);
	}

	public static void writeList(Writer writer, List<? extends DraviliaService.PostV2CreateDraviliaJobResponse> value) throws IOException {
		// A null list is written as an empty array, unlike writeArray, which writes null.
		if (value == null) {
			writer.write("[]");
			writer.flush();
		} else {
			writeArray(writer, value);
		}
	}

	public static void writeArray(Writer writer, List<? extends DraviliaService.PostV2CreateDraviliaJobResponse> value) throws IOException {
		if (value == null) {
			writer.write("null");
			writer.flush();
		} else {
			JsonUtil.startArray(writer);

			int i = 0;
			int length = value.size();
			for (i = 0; i < length; i++) {
				DraviliaService.PostV2CreateDraviliaJobResponse val = value.get(i);
				writeObject(writer, val);

				// Commas go only between elements: a list of two gets one separator, after index
				// 0.
				if (i + 1 < length) {
					JsonUtil.addSeparator(writer);
				}
			}

			JsonUtil.endArray(writer);
			writer.flush();
		}
	}

	public static void write(OutputStream out, DraviliaService.PostV2CreateDraviliaJobResponse value) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		write(writer, value);
	}

	public static void write(Writer writer, DraviliaService.PostV2CreateDraviliaJobResponse value) throws IOException {
		// A null value becomes an empty object, unlike writeObject, which writes null.
		if (value == null) {
			writer.write("{}");
			writer.flush();
		} else {
			writeObject(writer, value);
		}
	}

	public static void writeObject(Writer writer, DraviliaService.PostV2CreateDraviliaJobResponse value) throws IOException {
		// No flush happens in this branch.
		if (value == null) {
			writer.write("null");
		} else {
			JsonUtil.startHash(writer);
			writeFields(writer, value);
			JsonUtil.endHash(writer);
			writer.flush();
		}
	}

	public static boolean writeFields(Writer writer, DraviliaService.PostV2CreateDraviliaJobResponse value) throws IOException {
		// status fields first, separated from the own fields
		if (StatusGen.writeFields(writer, value)) {
			// Added only when StatusGen reports that it wrote fields, so if it wrote none the
			// object starts directly with pubnub_auth_key and has no stray comma.
			JsonUtil.addSeparator(writer);
		}
		// On output the object's own key always comes after the status fields, though parse
		// accepts keys in any order.
		JsonUtil.putKey(writer, "pubnub_auth_key");
		JsonUtil.put(writer, value.getPubnubAuthKey());

		// Always true, because pubnub_auth_key is written on every call.
		return true;
	}
}
