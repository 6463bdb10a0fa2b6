/*
 * Converts DfuNotification objects to and from JSON with JsonPullParser. The object's single long
 * is stored under "draviliaId" and is reached through getValue and setValue. Parsing runs from
 * parseList to parseObject to parseField, and keys other than "draviliaId" are discarded. Writing
 * runs from the OutputStream entry points through writeListOrEmpty or writeObjectOrEmpty down to
 * writeJsonObject and writeFields. Each parse step consumes exactly the tokens of the value it
 * handles, so calls can be chained on one parser.
 */
package com.dravilia.data.model;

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
 * Generated JSON reader and writer for DfuNotification, whose only field is the long "draviliaId".
 */
public class DfuNotificationGen {

	//*** Parsing methods

	public static List<DfuNotification> parseList(String json) throws IOException, JsonFormatException {
		// Builds a new parser over the whole string, so the text must begin with the array itself
		// or with null.
		return parseList(JsonPullParser.newParser(json), null);
	}

	public static List<DfuNotification> parseList(JsonPullParser pullParser)
			throws IOException, JsonFormatException {
		return parseList(pullParser, null);
	}

	public static List<DfuNotification> parseList(JsonPullParser pullParser, OnJsonObjectAddListener l)
			throws IOException, JsonFormatException {
		List<DfuNotification> list = new ArrayList<DfuNotification>();
		JsonPullParser.State match = pullParser.getEventType();

		// Null input returns null rather than an empty list, after telling the listener once with
		// null.
		if (match == JsonPullParser.State.VALUE_NULL) {
			if (l != null) {
				l.onAdd(null);
			}
			return null;
		}

		if (match == JsonPullParser.State.START_ARRAY) {
			// OK
		} else if (match == JsonPullParser.State.START_HASH) {
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}

		// Peeking leaves each element's opening token for parseObject. Input "[]" skips the loop
		// and returns an empty list.
		while (pullParser.lookAhead() != JsonPullParser.State.END_ARRAY) {
			DfuNotification impl = parseObject(pullParser, l);
			list.add(impl);
		}

		pullParser.getEventType();// pull ']'.

		return list;
	}

	public static DfuNotification parseObject(JsonPullParser pullParser) throws IOException, JsonFormatException {
		return parseObject(pullParser, null);
	}

	public static DfuNotification parseObject(JsonPullParser pullParser, OnJsonObjectAddListener l)
			throws IOException, JsonFormatException {
		// impl is created before the null check, so for a JSON null it is dropped and null is
		// returned.
		DfuNotification impl = new DfuNotification();

		JsonPullParser.State match = pullParser.getEventType();

		if (match == JsonPullParser.State.VALUE_NULL) {
			if (l != null) {
				l.onAdd(null);
			}
			return null;
		}

		if (match == JsonPullParser.State.START_HASH) {
			// OK
		} else if (match == JsonPullParser.State.START_ARRAY) {
			throw new JsonFormatException("not started '{'! Do you want the json array?");
		} else {
			throw new JsonFormatException("not started '{'!");
		}

		while (true) {
			JsonPullParser.State tempMatch = pullParser.getEventType();

			if (tempMatch == JsonPullParser.State.END_HASH) {
				break;
			} else if (tempMatch == JsonPullParser.State.KEY) {
				String keyName = pullParser.getValueString();
				// The whole value of an unmapped key is discarded, which keeps the parser on the
				// next KEY or END_HASH.
				if(!parseField(pullParser, l, keyName, impl)){
					pullParser.discardValue();
				}
			} else {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + tempMatch);
			}
		}

		if (l != null) {
			// Called only after END_HASH, so the listener never sees a half-filled object.
			l.onAdd(impl);
		}
		return impl;
	}

	/** Field mapper */
	public static boolean parseField(
			JsonPullParser pullParser,
			OnJsonObjectAddListener l,
			String keyName,
			DfuNotification impl) throws IOException, JsonFormatException {
		if ("draviliaId".equals(keyName)) {
			long tmp_value;
			// The parser still sits on the KEY token. This pull moves it to the number, so
			// getValueLong reads the value rather than the key.
			pullParser.getEventType();// pull VALUE
			tmp_value = pullParser.getValueLong();
			impl.setValue(tmp_value);
			return true;
		}
		return false;// unknown key
	}

	//*** Writing methods

	public static void writeObject(OutputStream out, List<? extends DfuNotification> jsonValList)
			throws IOException {

		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);

		writeListOrEmpty(writer, jsonValList);
	}

	/**
	 * Same as writeListOrEmpty: a null list becomes "[]". Only writeJsonArray writes "null" for a
	 * null list.
	 */
	public static void writeList(Writer writer, List<? extends DfuNotification> jsonValList) throws IOException {
		writeListOrEmpty(writer, jsonValList);
	}

	public static void writeListOrEmpty(Writer writer, List<? extends DfuNotification> jsonValList) throws IOException {
		if (jsonValList == null) {
			writer.write("[]");
			writer.flush();
		} else {
			writeJsonArray(writer, jsonValList);
		}
	}

	public static void writeJsonArray(Writer writer, List<? extends DfuNotification> jsonValList) throws IOException {
		if (jsonValList == null) {
			writer.write("null");
			writer.flush();
		} else {
			JsonUtil.startArray(writer);
			int size = jsonValList.size();
			for (int i = 0; i < size; i++) {
				DfuNotification val = jsonValList.get(i);
				writeJsonObject(writer, val);

				// Separators go only between entries: for two entries, one separator follows index
				// 0. Null entries are written as "null".
				if (i + 1 < size) {
					JsonUtil.addSeparator(writer);
				}
			}
			JsonUtil.endArray(writer);
			writer.flush();
		}
	}

	public static void writeObject(OutputStream out, DfuNotification jsonVal)
			throws IOException {
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);

		writeObjectOrEmpty(writer, jsonVal);
	}

	public static void writeObjectOrEmpty(Writer writer, DfuNotification jsonVal)
			throws IOException {

		// A null object becomes the empty object "{}", whereas writeJsonObject writes "null" for
		// it.
		if (jsonVal == null) {
			writer.write("{}");
			writer.flush();
		} else {
			writeJsonObject(writer, jsonVal);
		}
	}

	public static void writeJsonObject(Writer writer, DfuNotification jsonVal)
			throws IOException {
		// Does not flush here; when this runs inside an array, writeJsonArray flushes at the end.
		if (jsonVal == null) {
			writer.write("null");
			return;
		}

		JsonUtil.startHash(writer);

		writeFields(writer, jsonVal);

		JsonUtil.endHash(writer);
		writer.flush();
	}

	public static boolean writeFields(Writer writer, DfuNotification jsonVal) throws IOException {
		JsonUtil.putKey(writer, "draviliaId");
		JsonUtil.put(writer, jsonVal.getValue());

		// Always true; the single key is written on every call.
		return true;
	}
}
