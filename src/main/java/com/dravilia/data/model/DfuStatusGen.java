/*
 * Converts DfuStatus objects to and from JSON with JsonPullParser. It maps "draviliaId" to
 * setKey/getKey, "status" to setStatusCode/getStatusCode and "fwVersion" to
 * setFwVersion/getFwVersion. Parsing runs from parseList through parseObject to parseField, which
 * reads each known key's value and leaves unknown ones for parseObject to discard. Writing goes
 * through writeListOrEmpty or writeObjectOrEmpty to writeJsonObject, which wraps writeFields in
 * braces and flushes. Keys may arrive in any order when reading, but writing always emits the
 * three keys in one fixed order.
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
 * Generated JSON reader and writer for DfuStatus with the keys "draviliaId", "status" and
 * "fwVersion".
 */
public class DfuStatusGen {

	//*** Parsing methods

	public static List<DfuStatus> parseList(String json) throws IOException, JsonFormatException {
		// A new parser over the whole string, so the text has to start with '[' or null.
		return parseList(JsonPullParser.newParser(json), null);
	}

	public static List<DfuStatus> parseList(JsonPullParser pullParser)
			throws IOException, JsonFormatException {
		return parseList(pullParser, null);
	}

	public static List<DfuStatus> parseList(JsonPullParser pullParser, OnJsonObjectAddListener l)
			throws IOException, JsonFormatException {
		List<DfuStatus> list = new ArrayList<DfuStatus>();
		JsonPullParser.State match = pullParser.getEventType();

		// Null input returns null instead of an empty list, and the listener receives null once.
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

		// lookAhead leaves the element's first token unconsumed. Null elements are stored as null
		// entries, and "[]" yields an empty list.
		while (pullParser.lookAhead() != JsonPullParser.State.END_ARRAY) {
			DfuStatus impl = parseObject(pullParser, l);
			list.add(impl);
		}

		pullParser.getEventType();// pull ']'.

		return list;
	}

	public static DfuStatus parseObject(JsonPullParser pullParser) throws IOException, JsonFormatException {
		return parseObject(pullParser, null);
	}

	public static DfuStatus parseObject(JsonPullParser pullParser, OnJsonObjectAddListener l)
			throws IOException, JsonFormatException {
		// Built before the null check, so for a JSON null this instance is dropped.
		DfuStatus impl = new DfuStatus();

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
				// An unmapped key has its value discarded in full, which keeps the next read on a
				// KEY or END_HASH.
				if(!parseField(pullParser, l, keyName, impl)){
					pullParser.discardValue();
				}
			} else {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + tempMatch);
			}
		}

		if (l != null) {
			l.onAdd(impl);
		}
		return impl;
	}

	/** Field mapper */
	public static boolean parseField(
			JsonPullParser pullParser,
			OnJsonObjectAddListener l,
			String keyName,
			DfuStatus impl) throws IOException, JsonFormatException {
		// Each matched key overwrites its property, so a key repeated within one object keeps its
		// last value.
		if ("draviliaId".equals(keyName)) {
			long tmp_value;
			// Moves from the KEY token to its value. Without this pull, the following read would
			// see the key instead of the value.
			pullParser.getEventType();// pull VALUE
			tmp_value = pullParser.getValueLong();
			impl.setKey(tmp_value);
			return true;
		} else if ("status".equals(keyName)) {
			int tmp_value;
			pullParser.getEventType();// pull VALUE
			// The cast keeps only the low 32 bits of the long: 5 stays 5, but 4294967301 also
			// becomes 5.
			tmp_value = (int) pullParser.getValueLong();
			impl.setStatusCode(tmp_value);
			return true;
		} else if ("fwVersion".equals(keyName)) {
			String tmp_value;
			pullParser.getEventType();// pull VALUE
			tmp_value = pullParser.getValueString();
			impl.setFwVersion(tmp_value);
			return true;
		}
		return false;// unknown key
	}

	//*** Writing methods

	public static void writeObject(OutputStream out, List<? extends DfuStatus> jsonValList)
			throws IOException {

		// The writer is flushed by the methods below but not closed, so out stays open for the
		// caller.
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);

		writeListOrEmpty(writer, jsonValList);
	}

	public static void writeList(Writer writer, List<? extends DfuStatus> jsonValList) throws IOException {
		writeListOrEmpty(writer, jsonValList);
	}

	/**
	 * A null list becomes "[]". Only writeJsonArray turns a null list into "null".
	 */
	public static void writeListOrEmpty(Writer writer, List<? extends DfuStatus> jsonValList) throws IOException {
		if (jsonValList == null) {
			writer.write("[]");
			writer.flush();
		} else {
			writeJsonArray(writer, jsonValList);
		}
	}

	public static void writeJsonArray(Writer writer, List<? extends DfuStatus> jsonValList) throws IOException {
		if (jsonValList == null) {
			writer.write("null");
			writer.flush();
		} else {
			JsonUtil.startArray(writer);
			int size = jsonValList.size();
			for (int i = 0; i < size; i++) {
				DfuStatus val = jsonValList.get(i);
				writeJsonObject(writer, val);

				// Separators go only between objects, so for three objects they follow indexes 0
				// and 1.
				if (i + 1 < size) {
					JsonUtil.addSeparator(writer);
				}
			}
			JsonUtil.endArray(writer);
			writer.flush();
		}
	}

	public static void writeObject(OutputStream out, DfuStatus jsonVal)
			throws IOException {
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);

		writeObjectOrEmpty(writer, jsonVal);
	}

	public static void writeObjectOrEmpty(Writer writer, DfuStatus jsonVal)
			throws IOException {

		if (jsonVal == null) {
			writer.write("{}");
			writer.flush();
		} else {
			writeJsonObject(writer, jsonVal);
		}
	}

	public static void writeJsonObject(Writer writer, DfuStatus jsonVal)
			throws IOException {
		if (jsonVal == null) {
			// No flush here; inside an array, writeJsonArray's closing flush covers it.
			writer.write("null");
			return;
		}

		JsonUtil.startHash(writer);

		writeFields(writer, jsonVal);

		JsonUtil.endHash(writer);
		writer.flush();
	}

	public static boolean writeFields(Writer writer, DfuStatus jsonVal) throws IOException {
		JsonUtil.putKey(writer, "draviliaId");
		JsonUtil.put(writer, jsonVal.getKey());
		// Two separators join the three pairs, one after each of the first two and none after the
		// last. A new field appended here would need its own separator before it.
		JsonUtil.addSeparator(writer);

		JsonUtil.putKey(writer, "status");
		JsonUtil.put(writer, jsonVal.getStatusCode());
		JsonUtil.addSeparator(writer);

		JsonUtil.putKey(writer, "fwVersion");
		JsonUtil.put(writer, jsonVal.getFwVersion());

		// Always true, with all three keys written on every call.
		return true;
	}
}
