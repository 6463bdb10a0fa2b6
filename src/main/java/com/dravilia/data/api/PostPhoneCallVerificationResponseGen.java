/*
 * Maps DraviliaService.PostPhoneCallVerificationResponse to and from JSON with jsonpullparser.
 * parseList walks an array and calls parseObject for each element, and parseObject sends each key
 * to parseField, which reads jppHack and otherwise calls StatusGen.parseField, so the value of a
 * key neither accepts is discarded. The write methods end in writeObjectBody, which wraps
 * writeFields in braces, and writeFields writes StatusGen's fields before jppHack. Each call works
 * only on the parser or writer it is given.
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
 * Reads and writes DraviliaService.PostPhoneCallVerificationResponse as JSON. StatusGen handles the
 * shared fields, and only jppHack is handled here.
 */
public class PostPhoneCallVerificationResponseGen {

	public static List<DraviliaService.PostPhoneCallVerificationResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseList(parser, null);
	}

	/**
	 * A JSON null gives a null result and listener.onAdd(null), and an empty array gives an empty
	 * list. If the input starts with '{' or anything else, JsonFormatException is thrown.
	 */
	public static List<DraviliaService.PostPhoneCallVerificationResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<DraviliaService.PostPhoneCallVerificationResponse> ret = null;
		List<DraviliaService.PostPhoneCallVerificationResponse> list = new ArrayList<DraviliaService.PostPhoneCallVerificationResponse>();
		{
			JsonPullParser.State state = parser.getEventType();
			if (state == JsonPullParser.State.VALUE_NULL) {
				if (listener != null) {
					listener.onAdd(null);
				}
			} else if (state == JsonPullParser.State.START_ARRAY) {
				// lookAhead only peeks, so each element's '{' or null is left for parseObject to
				// consume; null elements end up in the list as null.
				while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
					DraviliaService.PostPhoneCallVerificationResponse value = parseObject(parser, listener);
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

	public static DraviliaService.PostPhoneCallVerificationResponse parseObject(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseObject(parser, null);
	}

	/**
	 * Starts at '{' or null. A finished object goes to listener.onAdd after END_HASH; a JSON null
	 * sends null to the listener and returns null.
	 */
	public static DraviliaService.PostPhoneCallVerificationResponse parseObject(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		DraviliaService.PostPhoneCallVerificationResponse ret = null;
		DraviliaService.PostPhoneCallVerificationResponse obj = new DraviliaService.PostPhoneCallVerificationResponse();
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
						// If parseField declines the key, the value is discarded whole, so unknown
						// keys do not stop parsing.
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
	 * jppHack is matched before delegating, so StatusGen.parseField handles only other names; a
	 * false from it is returned so parseObject skips the value.
	 */
	public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String name, DraviliaService.PostPhoneCallVerificationResponse obj) throws IOException, JsonFormatException {
		if ("jppHack".equals(name)) {
			{
				// Advances from the key onto its value so getValueBoolean reads the right token.
				JsonPullParser.State value = parser.getEventType();
				obj.setJppHack(parser.getValueBoolean());
			}
		} else {
			boolean ret = StatusGen.parseField(parser, listener, name, obj);
			if (ret == false) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Uses JsonPullParser.DEFAULT_CHARSET and does not close the writer; data reaches the stream
	 * through the flushes in writeList and writeArray.
	 */
	public static void writeListToStream(OutputStream out, List<? extends DraviliaService.PostPhoneCallVerificationResponse> list) throws IOException {
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeList(writer, list);
	}

	/**
	 * Writes '[]' for a null list, while writeArray writes 'null'.
	 */
	public static void writeList(Writer out, List<? extends DraviliaService.PostPhoneCallVerificationResponse> list) throws IOException {
		if (list == null) {
			out.write("[]");
			out.flush();
		} else {
			writeArray(out, list);
		}
	}

	public static void writeArray(Writer out, List<? extends DraviliaService.PostPhoneCallVerificationResponse> list) throws IOException {
		if (list == null) {
			out.write("null");
			out.flush();
		} else {
			JsonUtil.startArray(out);
			int count = 0;
			int size = list.size();
			for (DraviliaService.PostPhoneCallVerificationResponse obj : list) {
				writeObjectBody(out, obj);
				// Adds a separator after each element except the last: a single element gives
				// count 0 and 0+1<1 is false, so [a] has no comma.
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

	public static void writeObjectToStream(OutputStream out, DraviliaService.PostPhoneCallVerificationResponse obj) throws IOException {
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeObject(writer, obj);
	}

	/**
	 * Writes '{}' for null, where writeObjectBody writes 'null'.
	 */
	public static void writeObject(Writer out, DraviliaService.PostPhoneCallVerificationResponse obj) throws IOException {
		if (obj == null) {
			out.write("{}");
			out.flush();
		} else {
			writeObjectBody(out, obj);
		}
	}

	/**
	 * For null, only the literal null is written, which suits array elements; otherwise it writes
	 * braces around writeFields and flushes.
	 */
	public static void writeObjectBody(Writer out, DraviliaService.PostPhoneCallVerificationResponse obj) throws IOException {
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
	 * Writes the fields without braces, and only puts a comma before jppHack when
	 * StatusGen.writeFields returned true. Always returns true, since jppHack is always present in
	 * the output.
	 */
	public static boolean writeFields(Writer out, DraviliaService.PostPhoneCallVerificationResponse obj) throws IOException {
		boolean hasPrevious = false;
		if (StatusGen.writeFields(out, obj)) {
			hasPrevious = true;
		}
		if (hasPrevious) {
			JsonUtil.addSeparator(out);
		}
		JsonUtil.putKey(out, "jppHack");
		JsonUtil.put(out, obj.isJppHack());
		hasPrevious = true;
		return hasPrevious;
	}
}
