/*
 * Maps validate-access-token responses to and from JSON. A JsonPullParser is read through
 * parseList, parseObject and parseField, and JsonUtil writes through writeList, writeListItems,
 * writeObjectBody and writeFields. parseField and writeFields handle access_token, refresh_token
 * and user directly and leave the remaining keys to StatusGen, whose fields are written first. An
 * optional listener is passed down every parse call.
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
 * Reads and writes {@link DraviliaService.PostValidateAccessTokenResponse} as JSON.
 */
public class PostValidateAccessTokenResponseGen {

	public static List<DraviliaService.PostValidateAccessTokenResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseList(parser, null);
	}

	/**
	 * A null input gives back null, not an empty list, and the listener is told about it. A hash
	 * or any other non-array token throws JsonFormatException. Each element up to ']' goes through
	 * parseObject.
	 */
	public static List<DraviliaService.PostValidateAccessTokenResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws JsonFormatException, IOException {
		List<DraviliaService.PostValidateAccessTokenResponse> list = null;
		List<DraviliaService.PostValidateAccessTokenResponse> realList = new ArrayList<DraviliaService.PostValidateAccessTokenResponse>();
		JsonPullParser.State state = parser.getEventType();
		if (state == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
		} else {
			if (state != JsonPullParser.State.START_ARRAY) {
				if (state == JsonPullParser.State.START_HASH) {
					throw new JsonFormatException("not started '['!, Do you want the json hash?");
				}
				throw new JsonFormatException("not started '['!");
			}
			DraviliaService.PostValidateAccessTokenResponse object;
			// Peeking with lookAhead keeps the element's opening token for parseObject.
			while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
				object = PostValidateAccessTokenResponseGen.parseObject(parser, listener);
				realList.add(object);
			}
			// consume the closing bracket
			parser.getEventType();
			list = realList;
		}
		return list;
	}

	public static DraviliaService.PostValidateAccessTokenResponse parseObject(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseObject(parser, null);
	}

	/**
	 * Accepts a JSON null, returning null, or a hash; an array or scalar throws. Inside the hash,
	 * a non-KEY token where a name is expected throws. The listener is called once the object is
	 * complete, and also for null.
	 */
	public static DraviliaService.PostValidateAccessTokenResponse parseObject(JsonPullParser parser, OnJsonObjectAddListener listener) throws JsonFormatException, IOException {
		DraviliaService.PostValidateAccessTokenResponse object = null;
		object = new DraviliaService.PostValidateAccessTokenResponse();
		JsonPullParser.State state = parser.getEventType();
		if (state != JsonPullParser.State.VALUE_NULL) {
			if (state != JsonPullParser.State.START_HASH) {
				if (state == JsonPullParser.State.START_ARRAY) {
					throw new JsonFormatException("not started '{'! Do you want the json array?");
				}
				throw new JsonFormatException("not started '{'!");
			}
			while ((state = parser.getEventType()) != JsonPullParser.State.END_HASH) {
				if (state != JsonPullParser.State.KEY) {
					throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
				}
				String key = parser.getValueString();
				// An unrecognised key leaves its value unconsumed, so it is discarded here to keep
				// the parser aligned on the next key.
				if (!parseField(parser, listener, key, object)) {
					parser.discardValue();
				}
			}
		} else {
			object = null;
		}
		if (listener != null) {
			listener.onAdd(object);
		}
		return object;
	}

	/**
	 * The result is true when this method or StatusGen.parseField consumed the value, false
	 * otherwise. getEventType advances from the key onto its value before the string is read.
	 */
	public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String key, DraviliaService.PostValidateAccessTokenResponse object) throws JsonFormatException, IOException {
		boolean result = true;
		if ("access_token".equals(key)) {
			parser.getEventType();
			String string = parser.getValueString();
			object.setAccessToken(string);
		} else if ("refresh_token".equals(key)) {
			parser.getEventType();
			String string = parser.getValueString();
			object.setRefreshToken(string);
		} else if ("user".equals(key)) {
			object.setUser(UserGen.parseObject(parser, listener));
		} else {
			boolean superResult = StatusGen.parseField(parser, listener, key, object);
			if (!superResult) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Encodes with JsonPullParser.DEFAULT_CHARSET; the stream is left open, and flushing happens
	 * in the callee.
	 */
	public static void writeList(OutputStream os, List<? extends DraviliaService.PostValidateAccessTokenResponse> list) throws IOException {
		Writer writer = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
		writeList(writer, list);
	}

	/**
	 * Null becomes "[]" at this level but "null" in writeListItems.
	 */
	public static void writeList(Writer writer, List<? extends DraviliaService.PostValidateAccessTokenResponse> list) throws IOException {
		if (list == null) {
			writer.write("[]");
			writer.flush();
			return;
		}
		writeListItems(writer, list);
	}

	public static void writeListItems(Writer writer, List<? extends DraviliaService.PostValidateAccessTokenResponse> list) throws IOException {
		if (list == null) {
			writer.write("null");
			writer.flush();
			return;
		}
		JsonUtil.startArray(writer);
		int size = list.size();
		DraviliaService.PostValidateAccessTokenResponse object;
		for (int i = 0; i < size; i++) {
			object = list.get(i);
			writeObjectBody(writer, object);

			// The i + 1 < size test writes a separator after every item but the last, so a
			// two-item list gets exactly one.
			if (i + 1 < size) {
				JsonUtil.addSeparator(writer);
			}
		}
		JsonUtil.endArray(writer);
		writer.flush();
	}

	public static void writeObject(OutputStream os, DraviliaService.PostValidateAccessTokenResponse object) throws IOException {
		Writer writer = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
		writeObject(writer, object);
	}

	/**
	 * Null is written as "{}" and flushed; writeObjectBody would write "null" instead, unflushed.
	 */
	public static void writeObject(Writer writer, DraviliaService.PostValidateAccessTokenResponse object) throws IOException {
		if (object == null) {
			writer.write("{}");
			writer.flush();
			return;
		}
		writeObjectBody(writer, object);
	}

	public static void writeObjectBody(Writer writer, DraviliaService.PostValidateAccessTokenResponse object) throws IOException {
		if (object == null) {
			writer.write("null");
			return;
		}
		JsonUtil.startHash(writer);
		writeFields(writer, object);
		JsonUtil.endHash(writer);
		writer.flush();
	}

	/**
	 * The result is always true. StatusGen.writeFields runs first, and a separator follows only if
	 * it returns true. access_token and refresh_token are each followed by a separator, and user
	 * closes the object without one.
	 */
	public static boolean writeFields(Writer writer, DraviliaService.PostValidateAccessTokenResponse object) throws IOException {
		boolean result = true;
		boolean superResult = StatusGen.writeFields(writer, object);
		if (superResult) {
			JsonUtil.addSeparator(writer);
		}
		{
			JsonUtil.putKey(writer, "access_token");
			JsonUtil.put(writer, object.getAccessToken());
			JsonUtil.addSeparator(writer);
		}
		{
			JsonUtil.putKey(writer, "refresh_token");
			JsonUtil.put(writer, object.getRefreshToken());
			JsonUtil.addSeparator(writer);
		}
		{
			JsonUtil.putKey(writer, "user");
			UserGen.writeObjectBody(writer, object.getUser());
		}
		return result;
	}
}
