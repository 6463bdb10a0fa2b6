/*
 * Reads and writes DraviliaService.PostOrganizationUserNfcResponse as JSON through jsonpullparser.
 * On input, parseList hands each array element to parseObject, whose keys go to parseField;
 * jppHack is read here, the rest goes to StatusGen.parseField, and anything left unclaimed is
 * discarded. On output, writeList, writeArray and writeObject all reach writeObjectBody, which
 * brackets the writeFields output, where StatusGen's fields are written before jppHack. The
 * methods are static and share no state.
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
 * Reads and writes DraviliaService.PostOrganizationUserNfcResponse as JSON. StatusGen handles the
 * shared fields, and only jppHack is handled here.
 */
public class PostOrganizationUserNfcResponseGen {

	public static List<DraviliaService.PostOrganizationUserNfcResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseList(parser, null);
	}

	/**
	 * Returns null for a JSON null, after reporting onAdd(null) to the listener, and an empty list
	 * for '[]'. Input starting with '{' or anything else throws JsonFormatException.
	 */
	public static List<DraviliaService.PostOrganizationUserNfcResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<DraviliaService.PostOrganizationUserNfcResponse> ret = null;
		List<DraviliaService.PostOrganizationUserNfcResponse> list = new ArrayList<DraviliaService.PostOrganizationUserNfcResponse>();
		{
			JsonPullParser.State state = parser.getEventType();
			if (state == JsonPullParser.State.VALUE_NULL) {
				if (listener != null) {
					listener.onAdd(null);
				}
			} else if (state == JsonPullParser.State.START_ARRAY) {
				// The peek does not consume END_ARRAY or an element's start, so parseObject reads
				// the '{' or null itself; a null element is added to the list as null.
				while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
					DraviliaService.PostOrganizationUserNfcResponse value = parseObject(parser, listener);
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

	public static DraviliaService.PostOrganizationUserNfcResponse parseObject(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseObject(parser, null);
	}

	/**
	 * Expects the parser just before '{' or null. After END_HASH the listener receives the filled
	 * object; for a JSON null it receives null and null is returned, even though obj was already
	 * built.
	 */
	public static DraviliaService.PostOrganizationUserNfcResponse parseObject(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		DraviliaService.PostOrganizationUserNfcResponse ret = null;
		DraviliaService.PostOrganizationUserNfcResponse obj = new DraviliaService.PostOrganizationUserNfcResponse();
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
						// Unknown keys return false and their whole value, nested or not, is
						// skipped before the next key.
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
	 * Reads jppHack here and tries StatusGen.parseField for every other name, passing on its false
	 * result so the caller discards the value.
	 */
	public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String name, DraviliaService.PostOrganizationUserNfcResponse obj) throws IOException, JsonFormatException {
		if ("jppHack".equals(name)) {
			{
				// Steps from the key onto the value, which getValueBoolean then reads.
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
	 * Encodes with JsonPullParser.DEFAULT_CHARSET; the writer stays open and depends on the later
	 * flushes to push bytes into the stream.
	 */
	public static void writeListToStream(OutputStream out, List<? extends DraviliaService.PostOrganizationUserNfcResponse> list) throws IOException {
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeList(writer, list);
	}

	/**
	 * Null is written as '[]' here but as 'null' by writeArray.
	 */
	public static void writeList(Writer out, List<? extends DraviliaService.PostOrganizationUserNfcResponse> list) throws IOException {
		if (list == null) {
			out.write("[]");
			out.flush();
		} else {
			writeArray(out, list);
		}
	}

	public static void writeArray(Writer out, List<? extends DraviliaService.PostOrganizationUserNfcResponse> list) throws IOException {
		if (list == null) {
			out.write("null");
			out.flush();
		} else {
			JsonUtil.startArray(out);
			int count = 0;
			int size = list.size();
			for (DraviliaService.PostOrganizationUserNfcResponse obj : list) {
				writeObjectBody(out, obj);
				// Writes commas only between elements: for two elements, count 0 passes 0+1<2 and
				// count 1 fails, so the result is [a,b].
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

	public static void writeObjectToStream(OutputStream out, DraviliaService.PostOrganizationUserNfcResponse obj) throws IOException {
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeObject(writer, obj);
	}

	/**
	 * A null object becomes '{}' here, while writeObjectBody writes 'null'.
	 */
	public static void writeObject(Writer out, DraviliaService.PostOrganizationUserNfcResponse obj) throws IOException {
		if (obj == null) {
			out.write("{}");
			out.flush();
		} else {
			writeObjectBody(out, obj);
		}
	}

	/**
	 * Null gives the bare literal null for use inside arrays; otherwise braces go around
	 * writeFields and the writer is flushed.
	 */
	public static void writeObjectBody(Writer out, DraviliaService.PostOrganizationUserNfcResponse obj) throws IOException {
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
	 * Emits the fields with no braces. The comma before jppHack depends on whether
	 * StatusGen.writeFields returned true, so no leading comma appears when it wrote nothing. The
	 * result is always true, since jppHack is always written.
	 */
	public static boolean writeFields(Writer out, DraviliaService.PostOrganizationUserNfcResponse obj) throws IOException {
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
