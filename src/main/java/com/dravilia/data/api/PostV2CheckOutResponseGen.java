/*
 * Converts DraviliaService.PostV2CheckOutResponse objects to and from JSON, using JsonPullParser
 * to read and JsonUtil to write. Reading runs parseList → parse → parseField on one shared parser.
 * Each step pulls tokens in turn, so each method expects the parser to stand just before the value
 * it handles and leaves it just after. Writing runs writeList → writeArray → writeObject →
 * writeFields on one writer. The object has two keys: success, a boolean, and webview_url, which
 * UriConverter turns into an android.net.Uri and back.
 */
package com.dravilia.data.api;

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
 * {@link DraviliaService.PostV2CheckOutResponse}をpullparserでparse/writeするためのクラス。<br>
 */
public class PostV2CheckOutResponseGen {

	public static List<DraviliaService.PostV2CheckOutResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseList(parser, null);
	}

	public static List<DraviliaService.PostV2CheckOutResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<DraviliaService.PostV2CheckOutResponse> result = null;
		DraviliaService.PostV2CheckOutResponse tmp = null;

		List<DraviliaService.PostV2CheckOutResponse> list = new ArrayList<DraviliaService.PostV2CheckOutResponse>();

		// getEventType pulls the next token, so this call consumes the array's opening bracket.
		JsonPullParser.State state = parser.getEventType();
		// A JSON null array returns null, not an empty list, after reporting onAdd(null) to the
		// listener.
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

		// lookAhead only peeks, so each element's opening token is left for parse to read. An
		// element that is JSON null is added to the list as null.
		while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
			tmp = parse(parser, listener);
			list.add(tmp);
		}
		// Consumes the END_ARRAY that lookAhead only peeked at, so the parser ends up past the
		// array; the state read here is not used.
		state = parser.getEventType();

		result = list;
		return result;
	}

	public static DraviliaService.PostV2CheckOutResponse parse(JsonPullParser parser) throws IOException, JsonFormatException {
		return parse(parser, null);
	}

	public static DraviliaService.PostV2CheckOutResponse parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		DraviliaService.PostV2CheckOutResponse result = null;
		DraviliaService.PostV2CheckOutResponse tmp = new DraviliaService.PostV2CheckOutResponse();

		JsonPullParser.State state = parser.getEventType();
		// A JSON null object returns null; the instance made above is dropped.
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

		// Each pass pulls one token. END_HASH ends the object, a KEY names a field whose value
		// parseField or discardValue then consumes, and any other token throws. Keys may come in
		// any order, and a repeated key calls its setter again.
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
		// The listener is told about an object only after its closing brace is read, so within
		// parseList it hears about one element at a time.
		if (listener != null) {
			listener.onAdd(result);
		}

		return result;
	}

	/** Reads the value of the given key into the target; returns false if the key is unknown. */
	public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String name, DraviliaService.PostV2CheckOutResponse target) throws IOException, JsonFormatException {
		if (("success").equals(name)) {
			// This call moves the parser onto the value token before it is read; the returned
			// state is not used.
			JsonPullParser.State state = parser.getEventType();
			target.setSuccess(parser.getValueBoolean());
			return true;
		} else if (("webview_url").equals(name)) {
			android.net.Uri tmp = null;
			// UriConverter pulls and converts the value token itself, and it is given the listener
			// too.
			tmp = UriConverter.getInstance().parse(parser, listener);
			target.setWebviewUrl(tmp);
			return true;
		}
		// False makes parse discard the value, so unknown keys are skipped without error.
		return false;
	}

	public static void writeList(OutputStream out, List<? extends DraviliaService.PostV2CheckOutResponse> value) throws IOException {
		// The writer is not closed, so the stream stays open for the caller; output reaches it
		// through the flush calls further down.
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeList(writer, value);
	}

	public static void writeList(Writer writer, List<? extends DraviliaService.PostV2CheckOutResponse> value) throws IOException {
		// A null list is written as an empty array, whereas writeArray writes null for it.
		if (value == null) {
			writer.write("[]");
			writer.flush();
		} else {
			writeArray(writer, value);
		}
	}

	public static void writeArray(Writer writer, List<? extends DraviliaService.PostV2CheckOutResponse> value) throws IOException {
		if (value == null) {
			writer.write("null");
			writer.flush();
		} else {
			JsonUtil.startArray(writer);

			int i = 0;
			int length = value.size();
			// A separator follows every element but the last; for three elements, commas come
			// after indexes 0 and 1 only.
			for (i = 0; i < length; i++) {
				DraviliaService.PostV2CheckOutResponse val = value.get(i);
				writeObject(writer, val);

				if (i + 1 < length) {
					JsonUtil.addSeparator(writer);
				}
			}

			JsonUtil.endArray(writer);
			writer.flush();
		}
	}

	public static void write(OutputStream out, DraviliaService.PostV2CheckOutResponse value) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		write(writer, value);
	}

	public static void write(Writer writer, DraviliaService.PostV2CheckOutResponse value) throws IOException {
		// A null value becomes an empty object here, while writeObject writes null for it.
		if (value == null) {
			writer.write("{}");
			writer.flush();
		} else {
			writeObject(writer, value);
		}
	}

	public static void writeObject(Writer writer, DraviliaService.PostV2CheckOutResponse value) throws IOException {
		// This branch does not flush; within writeArray, the flush after the closing bracket
		// covers it.
		if (value == null) {
			writer.write("null");
		} else {
			JsonUtil.startHash(writer);
			writeFields(writer, value);
			JsonUtil.endHash(writer);
			writer.flush();
		}
	}

	public static boolean writeFields(Writer writer, DraviliaService.PostV2CheckOutResponse value) throws IOException {
		// Keys always go out in this order, success then webview_url, with one separator between
		// them.
		JsonUtil.putKey(writer, "success");
		JsonUtil.put(writer, value.isSuccess());

		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "webview_url");
		android.net.Uri tmp = value.getWebviewUrl();
		UriConverter.getInstance().encodeNullToNull(writer, tmp);

		// True tells a caller that fields were written, which is the signal the other writers in
		// this package take from StatusGen.writeFields before adding a separator.
		return true;
	}
}
