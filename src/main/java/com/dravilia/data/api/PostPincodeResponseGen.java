/*
 * Reads and writes DraviliaService.PostPincodeResponse as JSON through jsonpullparser, with two
 * fields, success and webview_url, and no StatusGen delegation. parseList reads an array of these
 * with parseObject, which passes each key to parseField and discards the value of any other key.
 * On output, writeList, writeArray and writeObject reach writeObjectBody, which wraps the fields
 * from writeFields in braces. The methods are static and share no state.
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
 * Reads and writes DraviliaService.PostPincodeResponse as JSON. Unlike the other responses here, it
 * has no StatusGen fields, only success and webview_url.
 */
public class PostPincodeResponseGen {

	public static List<DraviliaService.PostPincodeResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseList(parser, null);
	}

	/**
	 * A JSON null returns null and calls onAdd(null), '[]' returns an empty list, and a '{' or
	 * other starting token throws JsonFormatException.
	 */
	public static List<DraviliaService.PostPincodeResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<DraviliaService.PostPincodeResponse> ret = null;
		List<DraviliaService.PostPincodeResponse> list = new ArrayList<DraviliaService.PostPincodeResponse>();
		{
			JsonPullParser.State state = parser.getEventType();
			if (state == JsonPullParser.State.VALUE_NULL) {
				if (listener != null) {
					listener.onAdd(null);
				}
			} else if (state == JsonPullParser.State.START_ARRAY) {
				// The peek leaves each element's start token in place for parseObject; a null
				// element is added to the list as null.
				while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
					DraviliaService.PostPincodeResponse value = parseObject(parser, listener);
					list.add(value);
				}
				// pop out of the array
				parser.getEventType();
				ret = list;
			} else if (state == JsonPullParser.State.START_HASH) {
				throw new JsonFormatException("not started '['!, Do you want the json hash?");
			} else {
				throw new JsonFormatException("not started '['!");
			}
		}
		return ret;
	}

	public static DraviliaService.PostPincodeResponse parseObject(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseObject(parser, null);
	}

	/**
	 * Expects '{' or null. The listener hears the built object after END_HASH, or null for a JSON
	 * null, which is also the return value.
	 */
	public static DraviliaService.PostPincodeResponse parseObject(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		DraviliaService.PostPincodeResponse ret = null;
		DraviliaService.PostPincodeResponse obj = new DraviliaService.PostPincodeResponse();
		{
			JsonPullParser.State state = parser.getEventType();
			if (state == JsonPullParser.State.VALUE_NULL) {
				if (listener != null) {
					listener.onAdd(null);
				}
			} else if (state == JsonPullParser.State.START_HASH) {
				while (true) {
					JsonPullParser.State key = parser.getEventType();
					if (key == JsonPullParser.State.END_HASH) {
						break;
					}
					if (key == JsonPullParser.State.KEY) {
						String keyStr = parser.getValueString();
						// Any key other than success or webview_url comes back false, and its
						// value is skipped in full.
						boolean parsed = parseField(parser, listener, keyStr, obj);
						if (!parsed) {
							// 想定していない持ち方の場合は読み飛ばす
							parser.discardValue();
						}
					} else {
						throw new JsonFormatException("expect KEY. we got unexpected value. " + key);
					}
				}
				if (listener != null) {
					listener.onAdd(obj);
				}
				ret = obj;
			} else if (state == JsonPullParser.State.START_ARRAY) {
				throw new JsonFormatException("not started '{'! Do you want the json array?");
			} else {
				throw new JsonFormatException("not started '{'!");
			}
		}
		return ret;
	}

	/**
	 * Only success and webview_url are recognised; every other key returns false, since there is
	 * no fallback parser here.
	 */
	public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String name, DraviliaService.PostPincodeResponse obj) throws IOException, JsonFormatException {
		if ("success".equals(name)) {
			{
				// Moves onto the value token before getValueBoolean reads it.
				JsonPullParser.State value = parser.getEventType();
				obj.setSuccess(parser.getValueBoolean());
			}
		} else if ("webview_url".equals(name)) {
			{
				// Moves onto the value token before getValueString reads it.
				JsonPullParser.State value = parser.getEventType();
				obj.setWebviewUrl(parser.getValueString());
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Encodes with JsonPullParser.DEFAULT_CHARSET and leaves the writer open; bytes reach the
	 * stream through the later flushes.
	 */
	public static void writeListToStream(OutputStream out, List<? extends DraviliaService.PostPincodeResponse> list) throws IOException {
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeList(writer, list);
	}

	/**
	 * Null is written as '[]' here, while writeArray writes 'null'.
	 */
	public static void writeList(Writer out, List<? extends DraviliaService.PostPincodeResponse> list) throws IOException {
		if (list == null) {
			out.write("[]");
			out.flush();
		} else {
			writeArray(out, list);
		}
	}

	public static void writeArray(Writer out, List<? extends DraviliaService.PostPincodeResponse> list) throws IOException {
		if (list == null) {
			out.write("null");
			out.flush();
		} else {
			JsonUtil.startArray(out);
			int count = 0;
			int size = list.size();
			for (DraviliaService.PostPincodeResponse obj : list) {
				writeObjectBody(out, obj);
				// Writes commas only between elements: with size 2, count 0 passes and count 1
				// fails, giving [a,b].
				if (count + 1 < size) {
					// 最後じゃない場合
					JsonUtil.addSeparator(out);
				}
				count++;
			}
			JsonUtil.endArray(out);
			out.flush();
		}
	}

	public static void writeObjectToStream(OutputStream out, DraviliaService.PostPincodeResponse obj) throws IOException {
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeObject(writer, obj);
	}

	/**
	 * A null object is written as '{}' here, while writeObjectBody writes 'null'.
	 */
	public static void writeObject(Writer out, DraviliaService.PostPincodeResponse obj) throws IOException {
		if (obj == null) {
			out.write("{}");
			out.flush();
		} else {
			writeObjectBody(out, obj);
		}
	}

	/**
	 * A null object gives the literal null, as an array element needs; otherwise the object is
	 * written in braces and the writer is flushed.
	 */
	public static void writeObjectBody(Writer out, DraviliaService.PostPincodeResponse obj) throws IOException {
		if (obj == null) {
			out.write("null");
		} else {
			JsonUtil.startHash(out);
			boolean hasPrevious = writeFields(out, obj);
			JsonUtil.endHash(out);
			out.flush();
		}
	}

	/**
	 * Writes both fields in a fixed order without braces. success is always written first, so the
	 * comma check before webview_url always passes, giving {"success":...,"webview_url":...}, and
	 * the method always returns true.
	 */
	public static boolean writeFields(Writer out, DraviliaService.PostPincodeResponse obj) throws IOException {
		boolean hasPrevious = false;
		JsonUtil.putKey(out, "success");
		JsonUtil.put(out, obj.getSuccess());
		hasPrevious = true;

		if (hasPrevious) {
			JsonUtil.addSeparator(out);
		}
		JsonUtil.putKey(out, "webview_url");
		JsonUtil.put(out, obj.getWebviewUrl());
		hasPrevious = true;
		return hasPrevious;
	}
}
