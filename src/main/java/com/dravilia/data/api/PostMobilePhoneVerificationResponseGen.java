/*
 * Converts DraviliaService.PostMobilePhoneVerificationResponse to and from JSON with
 * jsonpullparser. Reading runs parseList into parseObject into parseField, which takes jppHack
 * itself and passes any other key to StatusGen.parseField; keys neither one accepts are discarded.
 * Writing runs through writeList/writeArray or writeObject to writeObjectBody, which puts braces
 * around writeFields, where StatusGen's fields come before jppHack. Nothing is kept between calls
 * beyond the parser or writer passed in.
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
 * Reads and writes DraviliaService.PostMobilePhoneVerificationResponse as JSON. StatusGen handles
 * the shared fields, and only jppHack is handled here.
 */
public class PostMobilePhoneVerificationResponseGen {

	public static List<DraviliaService.PostMobilePhoneVerificationResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseList(parser, null);
	}

	/**
	 * A JSON null returns null, not an empty list, after calling listener.onAdd(null), while '[]'
	 * returns an empty list. A '{' or any other token throws JsonFormatException.
	 */
	public static List<DraviliaService.PostMobilePhoneVerificationResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<DraviliaService.PostMobilePhoneVerificationResponse> ret = null;
		List<DraviliaService.PostMobilePhoneVerificationResponse> list = new ArrayList<DraviliaService.PostMobilePhoneVerificationResponse>();
		{
			JsonPullParser.State state = parser.getEventType();
			if (state == JsonPullParser.State.VALUE_NULL) {
				if (listener != null) {
					listener.onAdd(null);
				}
			} else if (state == JsonPullParser.State.START_ARRAY) {
				// lookAhead peeks without consuming, which leaves each element's opening token for
				// parseObject; [{...},null] gives two entries, the second one null.
				while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
					DraviliaService.PostMobilePhoneVerificationResponse value = parseObject(parser, listener);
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

	public static DraviliaService.PostMobilePhoneVerificationResponse parseObject(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseObject(parser, null);
	}

	/**
	 * Reads one object starting at its '{' token. The listener gets the finished object after
	 * END_HASH, or null for a JSON null, which is also what is returned; called from parseList, it
	 * hears each element in array order.
	 */
	public static DraviliaService.PostMobilePhoneVerificationResponse parseObject(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		DraviliaService.PostMobilePhoneVerificationResponse ret = null;
		DraviliaService.PostMobilePhoneVerificationResponse obj = new DraviliaService.PostMobilePhoneVerificationResponse();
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
						// False means neither this class nor StatusGen knows the key, so its value
						// is skipped, however deeply it is nested.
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
	 * jppHack is tested first, so StatusGen.parseField never sees that key. A false from StatusGen
	 * leaves the value unread for parseObject to discard.
	 */
	public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String name, DraviliaService.PostMobilePhoneVerificationResponse obj) throws IOException, JsonFormatException {
		if ("jppHack".equals(name)) {
			{
				// Moves from the key to its value token, so that getValueBoolean reads the value.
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
	 * The writer is never closed, which leaves the stream open for the caller; output reaches it
	 * through the flushes further down.
	 */
	public static void writeListToStream(OutputStream out, List<? extends DraviliaService.PostMobilePhoneVerificationResponse> list) throws IOException {
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeList(writer, list);
	}

	/**
	 * A null list becomes '[]' here, while writeArray writes 'null'.
	 */
	public static void writeList(Writer out, List<? extends DraviliaService.PostMobilePhoneVerificationResponse> list) throws IOException {
		if (list == null) {
			out.write("[]");
			out.flush();
		} else {
			writeArray(out, list);
		}
	}

	public static void writeArray(Writer out, List<? extends DraviliaService.PostMobilePhoneVerificationResponse> list) throws IOException {
		if (list == null) {
			out.write("null");
			out.flush();
		} else {
			JsonUtil.startArray(out);
			int count = 0;
			int size = list.size();
			for (DraviliaService.PostMobilePhoneVerificationResponse obj : list) {
				writeObjectBody(out, obj);
				// A separator follows every element but the last: with size 3 it is written after
				// counts 0 and 1, giving [a,b,c].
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

	public static void writeObjectToStream(OutputStream out, DraviliaService.PostMobilePhoneVerificationResponse obj) throws IOException {
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeObject(writer, obj);
	}

	public static void writeObject(Writer out, DraviliaService.PostMobilePhoneVerificationResponse obj) throws IOException {
		if (obj == null) {
			out.write("{}");
			out.flush();
		} else {
			writeObjectBody(out, obj);
		}
	}

	/**
	 * A null object is written as the literal null, as an array element needs; writeObject writes
	 * '{}' instead.
	 */
	public static void writeObjectBody(Writer out, DraviliaService.PostMobilePhoneVerificationResponse obj) throws IOException {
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
	 * Writes the fields without braces. A comma comes before jppHack only when
	 * StatusGen.writeFields reports that it wrote something; if it wrote nothing, the result is
	 * {"jppHack":false}. Always returns true, because jppHack is always written.
	 */
	public static boolean writeFields(Writer out, DraviliaService.PostMobilePhoneVerificationResponse obj) throws IOException {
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
