/*
 * Serializes PostAccessTokenResponse to and from JSON: two string tokens, a nested user object and
 * the status fields. parseList reads an array by calling parseObject for each element. parseObject
 * reads key after key and hands each to parseField, which stores access_token and refresh_token as
 * strings, delegates user to UserGen and other keys to StatusGen, and leaves anything unclaimed to
 * be discarded. On output, writeFields emits status fields, then access_token, refresh_token and
 * user in that fixed order. The optional listener is threaded into the nested user parsing and
 * told of each finished response, or of null.
 */
package com.dravilia.data.api;

import com.dravilia.data.model.UserGen;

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
 * Reads and writes DraviliaService.PostAccessTokenResponse as JSON: access_token, refresh_token,
 * user and the StatusGen fields.
 */
public class PostAccessTokenResponseGen {

	public static List<DraviliaService.PostAccessTokenResponse> parseList(JsonPullParser parser) throws IOException,
			JsonFormatException {
		// A null listener disables callbacks, since every use is null-checked.
		return parseList(parser, null);
	}

	public static List<DraviliaService.PostAccessTokenResponse> parseList(JsonPullParser parser,
			OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<DraviliaService.PostAccessTokenResponse> response = null;
		List<DraviliaService.PostAccessTokenResponse> ary = new ArrayList<DraviliaService.PostAccessTokenResponse>();

		// The opening event is consumed here, so the parser must be right before '[' or null.
		JsonPullParser.State state = parser.getEventType();
		if (state == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			// A JSON null returns null instead of an empty list.
			return response;
		} else if (state != JsonPullParser.State.START_ARRAY) {
			if (state == JsonPullParser.State.START_HASH) {
				throw new JsonFormatException("not started '['!, Do you want the json hash?");
			} else {
				throw new JsonFormatException("not started '['!");
			}
		}

		// lookAhead does not consume, so END_ARRAY is still pending when the loop exits and each
		// element starts fresh in parseObject; [] yields an empty list.
		while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
			ary.add(parseObject(parser, listener));
		}
		// Reads the pending END_ARRAY so the parser ends up past the closing bracket.
		parser.getEventType();
		response = ary;

		return response;
	}

	public static DraviliaService.PostAccessTokenResponse parseObject(JsonPullParser parser) throws IOException,
			JsonFormatException {
		return parseObject(parser, null);
	}

	public static DraviliaService.PostAccessTokenResponse parseObject(JsonPullParser parser,
			OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		DraviliaService.PostAccessTokenResponse response = null;
		DraviliaService.PostAccessTokenResponse parsingObj = new DraviliaService.PostAccessTokenResponse();

		// Requires START_HASH or VALUE_NULL as the first event, and names the array case
		// separately in its message.
		JsonPullParser.State state = parser.getEventType();
		if (state == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return response;
		} else if (state != JsonPullParser.State.START_HASH) {
			if (state == JsonPullParser.State.START_ARRAY) {
				throw new JsonFormatException("not started '{'! Do you want the json array?");
			} else {
				throw new JsonFormatException("not started '{'!");
			}
		}

		// Each iteration handles one key and its value; anything other than KEY or END_HASH aborts
		// with a JsonFormatException that names the state.
		while (true) {
			state = parser.getEventType();
			if (state == JsonPullParser.State.END_HASH) {
				break;
			} else if (state != JsonPullParser.State.KEY) {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
			}

			String key = parser.getValueString();

			// Unclaimed keys still have their value pending, and discardValue skips that whole
			// value, so extra fields from the server don't stop parsing.
			if (parseField(parser, listener, key, parsingObj)) {
				// nothing to do
			} else {
				// ignore value
				parser.discardValue();
			}
		}

		// The listener is called once the closing brace is read, so it receives a complete
		// response.
		if (listener != null) {
			listener.onAdd(parsingObj);
		}
		response = parsingObj;

		return response;
	}

	public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String key,
			DraviliaService.PostAccessTokenResponse parsingObj) throws IOException, JsonFormatException {
		if ("access_token".equals(key)) {
			{
				// The key event was already consumed by parseObject; this call advances onto the
				// value so that getValueString reads the token's text.
				parser.getEventType();
				parsingObj.setAccessToken(parser.getValueString());
			}
		} else if ("refresh_token".equals(key)) {
			{
				// Same two-step read as access_token: advance to the value, then take its string.
				parser.getEventType();
				parsingObj.setRefreshToken(parser.getValueString());
			}
		} else if ("user".equals(key)) {
			{
				// UserGen.parseObject reads the nested object, or a null, and receives the same
				// listener.
				parsingObj.setUser(UserGen.parseObject(parser, listener));
			}
		} else if (StatusGen.parseField(parser, listener, key, parsingObj)) {
			// field of the status part
		} else {
			// Tells parseObject to discard the still-unread value.
			return false;
		}

		return true;
	}

	public static void writeList(OutputStream out, List<? extends DraviliaService.PostAccessTokenResponse> list)
			throws IOException {
		// The stream is wrapped with the parser's default charset and left open; flushing happens
		// inside the delegated writers.
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeList(writer, list);
	}

	public static void writeList(Writer writer, List<? extends DraviliaService.PostAccessTokenResponse> list)
			throws IOException {
		// A null list prints "[]" here, whereas writeList2 prints null.
		if (list == null) {
			writer.write("[]");
			writer.flush();
			return;
		}
		writeList2(writer, list);
	}

	public static void writeList2(Writer writer, List<? extends DraviliaService.PostAccessTokenResponse> list)
			throws IOException {
		if (list == null) {
			writer.write("null");
			writer.flush();
			return;
		}
		JsonUtil.startArray(writer);
		int length = list.size();
		// Commas go only between elements: with three responses, idx 0 and 1 get one and idx 2
		// does not.
		for (int idx = 0; idx < length; idx++) {
			writeObjectBody(writer, list.get(idx));
			if (idx + 1 < length) {
				JsonUtil.addSeparator(writer);
			}
		}
		JsonUtil.endArray(writer);
		writer.flush();
	}

	public static void writeObject(OutputStream out, DraviliaService.PostAccessTokenResponse obj) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeObject(writer, obj);
	}

	public static void writeObject(Writer writer, DraviliaService.PostAccessTokenResponse obj) throws IOException {
		// A null response prints "{}" at top level, while writeObjectBody prints null.
		if (obj == null) {
			writer.write("{}");
			writer.flush();
			return;
		}
		writeObjectBody(writer, obj);
	}

	public static void writeObjectBody(Writer writer, DraviliaService.PostAccessTokenResponse obj) throws IOException {
		// No flush on the null path; inside a list, the final flush in writeList2 covers it.
		if (obj == null) {
			writer.write("null");
			return;
		}
		JsonUtil.startHash(writer);
		writeFields(writer, obj);
		JsonUtil.endHash(writer);
		writer.flush();
	}

	public static boolean writeFields(Writer writer, DraviliaService.PostAccessTokenResponse obj) throws IOException {
		// The leading comma is written only when StatusGen returns true, so output like
		// {"access_token":...} stays valid when no status fields are written.
		if (StatusGen.writeFields(writer, obj)) {
			JsonUtil.addSeparator(writer);
		}
		// The three local fields follow in a fixed order, each joined by a separator, so the
		// result reads ..."access_token":"a","refresh_token":"r","user":{...}.
		JsonUtil.putKey(writer, "access_token");
		JsonUtil.put(writer, obj.getAccessToken());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "refresh_token");
		JsonUtil.put(writer, obj.getRefreshToken());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "user");
		UserGen.writeObjectBody(writer, obj.getUser());
		// Always true, because these fields are written unconditionally.
		return true;
	}
}
