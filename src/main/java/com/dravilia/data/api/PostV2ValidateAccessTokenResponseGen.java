/*
 * Converts validate-access-token responses between JSON and objects, reading with a JsonPullParser
 * and writing through JsonUtil. Parsing runs parseList → parseObject → parseField. parseField
 * fills access_token, refresh_token and the nested user, hands other keys to StatusGen.parseField,
 * and keys neither claims are skipped. Writing runs writeList → writeListItems → writeObjectBody →
 * writeFields, emitting StatusGen's fields before this type's three.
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
 * Reads and writes {@link DraviliaService.PostV2ValidateAccessTokenResponse} as JSON.
 */
public class PostV2ValidateAccessTokenResponseGen {

	public static List<DraviliaService.PostV2ValidateAccessTokenResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseList(parser, null);
	}

	/**
	 * A JSON null returns null rather than an empty list, after notifying the listener. A '{' or
	 * any other non-array start throws, and "[]" yields an empty list.
	 */
	public static List<DraviliaService.PostV2ValidateAccessTokenResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws JsonFormatException, IOException {
		List<DraviliaService.PostV2ValidateAccessTokenResponse> list = null;
		List<DraviliaService.PostV2ValidateAccessTokenResponse> realList = new ArrayList<DraviliaService.PostV2ValidateAccessTokenResponse>();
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
			DraviliaService.PostV2ValidateAccessTokenResponse object;
			// lookAhead only peeks, leaving each element's first token for parseObject to consume.
			while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
				object = PostV2ValidateAccessTokenResponseGen.parseObject(parser, listener);
				realList.add(object);
			}
			// consume the closing bracket
			parser.getEventType();
			list = realList;
		}
		return list;
	}

	public static DraviliaService.PostV2ValidateAccessTokenResponse parseObject(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseObject(parser, null);
	}

	/**
	 * The instance is created before the first token is read and dropped if the value is null.
	 * Inside the hash only KEY events are accepted until '}'. The listener hears about the object
	 * after all its fields, including the nested user, are read.
	 */
	public static DraviliaService.PostV2ValidateAccessTokenResponse parseObject(JsonPullParser parser, OnJsonObjectAddListener listener) throws JsonFormatException, IOException {
		DraviliaService.PostV2ValidateAccessTokenResponse object = null;
		object = new DraviliaService.PostV2ValidateAccessTokenResponse();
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
				// When parseField returns false the value is still unread, so discardValue must
				// skip it; otherwise the next loop turn would see a value where a key belongs.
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
	 * Returns false only when neither this method nor StatusGen.parseField knows the key. For the
	 * string fields, getEventType first steps from the key onto its value so getValueString can
	 * read it.
	 */
	public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String key, DraviliaService.PostV2ValidateAccessTokenResponse object) throws JsonFormatException, IOException {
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
			// The nested user value is parsed by UserGen.parseObject with the same listener.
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
	 * The writer is flushed downstream but never closed, leaving the stream open for the caller.
	 */
	public static void writeList(OutputStream os, List<? extends DraviliaService.PostV2ValidateAccessTokenResponse> list) throws IOException {
		Writer writer = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
		writeList(writer, list);
	}

	/**
	 * A null list is written as "[]" here, unlike the "null" that writeListItems writes.
	 */
	public static void writeList(Writer writer, List<? extends DraviliaService.PostV2ValidateAccessTokenResponse> list) throws IOException {
		if (list == null) {
			writer.write("[]");
			writer.flush();
			return;
		}
		writeListItems(writer, list);
	}

	public static void writeListItems(Writer writer, List<? extends DraviliaService.PostV2ValidateAccessTokenResponse> list) throws IOException {
		if (list == null) {
			writer.write("null");
			writer.flush();
			return;
		}
		JsonUtil.startArray(writer);
		int size = list.size();
		DraviliaService.PostV2ValidateAccessTokenResponse object;
		for (int i = 0; i < size; i++) {
			object = list.get(i);
			writeObjectBody(writer, object);

			// Separators go only between items: with three items they follow indexes 0 and 1,
			// never the last.
			if (i + 1 < size) {
				JsonUtil.addSeparator(writer);
			}
		}
		JsonUtil.endArray(writer);
		writer.flush();
	}

	public static void writeObject(OutputStream os, DraviliaService.PostV2ValidateAccessTokenResponse object) throws IOException {
		Writer writer = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
		writeObject(writer, object);
	}

	public static void writeObject(Writer writer, DraviliaService.PostV2ValidateAccessTokenResponse object) throws IOException {
		if (object == null) {
			writer.write("{}");
			writer.flush();
			return;
		}
		writeObjectBody(writer, object);
	}

	/**
	 * A null object is written as "null" without flushing, while writeObject turns null into "{}".
	 */
	public static void writeObjectBody(Writer writer, DraviliaService.PostV2ValidateAccessTokenResponse object) throws IOException {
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
	 * Always returns true. A separator follows StatusGen's fields only when StatusGen.writeFields
	 * returns true, and one follows each of the first two keys. "user" comes last with none, so
	 * the object has no trailing comma.
	 */
	public static boolean writeFields(Writer writer, DraviliaService.PostV2ValidateAccessTokenResponse object) throws IOException {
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
