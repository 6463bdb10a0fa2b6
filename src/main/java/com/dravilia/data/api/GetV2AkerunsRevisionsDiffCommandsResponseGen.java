/*
 * Converts the diff-commands response type between JSON and objects over a streaming pull parser.
 * parseList steps through an array and calls parseObject for each element, which reads keys one by
 * one and passes each to parseField. parseField fills last_revision_id, count and the commands
 * string list, and hands other keys to StatusGen; keys nobody accepts are skipped. The write path
 * goes from writeList or writeObject to writeFields, which emits StatusGen's fields, then
 * last_revision_id, count and commands in that fixed order. An optional listener is called with
 * each completed object, or with null for a JSON null.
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
import net.vvakame.util.jsonpullparser.util.JsonParseUtil;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * Reads and writes DraviliaService.GetV2AkerunsRevisionsDiffCommandsResponse. It owns
 * last_revision_id, count and commands, and every other key goes to StatusGen.
 */
public class GetV2AkerunsRevisionsDiffCommandsResponseGen {

	public static List<DraviliaService.GetV2AkerunsRevisionsDiffCommandsResponse> parseList(
			JsonPullParser jpp) throws IOException, JsonFormatException {
		// A null listener turns off all onAdd calls in the two-argument form.
		return parseList(jpp, null);
	}

	public static List<DraviliaService.GetV2AkerunsRevisionsDiffCommandsResponse> parseList(
			JsonPullParser jpp, OnJsonObjectAddListener l) throws IOException,
			JsonFormatException {
		List<DraviliaService.GetV2AkerunsRevisionsDiffCommandsResponse> out = null;
		List<DraviliaService.GetV2AkerunsRevisionsDiffCommandsResponse> list = new ArrayList<DraviliaService.GetV2AkerunsRevisionsDiffCommandsResponse>();
		// Only an array is accepted here. A JSON null gives back null after the listener is told,
		// and a hash or scalar throws JsonFormatException.
		JsonPullParser.State event = jpp.getEventType();
		if (event == JsonPullParser.State.VALUE_NULL) { // we skip "null"
			if (l != null) {
				l.onAdd(null);
			}
		} else if (event == JsonPullParser.State.START_ARRAY) { // check "["
			// Peeking with lookAhead leaves "{" for parseObject to consume. For "[]" the loop
			// never runs and an empty list is returned.
			while (jpp.lookAhead() != JsonPullParser.State.END_ARRAY) {
				list.add(parseObject(jpp, l));
			}
			jpp.getEventType(); // eat "]"
			out = list;
		} else if (event == JsonPullParser.State.START_HASH) {
			throw new JsonFormatException(
					"not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}
		return out;
	}

	public static DraviliaService.GetV2AkerunsRevisionsDiffCommandsResponse parseObject(
			JsonPullParser jpp) throws IOException, JsonFormatException {
		return parseObject(jpp, null);
	}

	public static DraviliaService.GetV2AkerunsRevisionsDiffCommandsResponse parseObject(
			JsonPullParser jpp, OnJsonObjectAddListener l) throws IOException,
			JsonFormatException {
		DraviliaService.GetV2AkerunsRevisionsDiffCommandsResponse out = null;
		// tmp is created up front but returned only on the "{" branch, so a JSON null returns
		// null.
		DraviliaService.GetV2AkerunsRevisionsDiffCommandsResponse tmp = new DraviliaService.GetV2AkerunsRevisionsDiffCommandsResponse();
		JsonPullParser.State event = jpp.getEventType(); // get "{"
		if (event == JsonPullParser.State.VALUE_NULL) { // we skip null.
			if (l != null) {
				l.onAdd(null);
			}
		} else if (event == JsonPullParser.State.START_HASH) { // check "{"
			while (true) {
				event = jpp.getEventType();
				if (event == JsonPullParser.State.END_HASH) { // it is end "}"
					break;
				}
				if (event != JsonPullParser.State.KEY) {
					throw new JsonFormatException(
							"expect KEY. we got unexpected value. " + event);
				}
				// A true result means the value was consumed. False leaves it unread, so
				// discardValue can drop it and keep the parser aligned on the next key or the
				// closing brace.
				if (parseField(jpp, l, jpp.getValueString(), tmp)) {
					continue; // got field.
				}
				// Unknown field
				jpp.discardValue();
			}
			if (l != null) {
				// The listener is called after the closing brace, so it never sees a half-filled
				// object.
				l.onAdd(tmp);
			}
			out = tmp;
		} else if (event == JsonPullParser.State.START_ARRAY) {
			throw new JsonFormatException(
					"not started '{'! Do you want the json array?");
		} else {
			throw new JsonFormatException("not started '{'!");
		}
		return out;
	}

	public static boolean parseField(JsonPullParser jpp,
			OnJsonObjectAddListener l, String keyName,
			DraviliaService.GetV2AkerunsRevisionsDiffCommandsResponse tmp) throws IOException,
			JsonFormatException {
		boolean out = false;
		if ("last_revision_id".equals(keyName)) {
			// getEventType advances from the key to the number, so getValueLong reads the value
			// and not the key.
			jpp.getEventType();
			tmp.setLastRevisionId(jpp.getValueLong());
			out = true;
		} else if ("count".equals(keyName)) {
			jpp.getEventType();
			// The long is narrowed to int, so only the low 32 bits survive: 4294967297 becomes 1.
			tmp.setCount((int) jpp.getValueLong());
			out = true;
		} else if ("commands".equals(keyName)) {
			// parserStringList reads the whole array, including its opening event, so unlike the
			// number fields there is no getEventType call before it.
			tmp.setCommands(JsonParseUtil.parserStringList(jpp));
			out = true;
		} else if (StatusGen.parseField(jpp, l, keyName, tmp)) {
			out = true;
		}
		return out;
	}

	public static void writeList(OutputStream os,
			List<? extends DraviliaService.GetV2AkerunsRevisionsDiffCommandsResponse> objList)
			throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(os,
				JsonPullParser.DEFAULT_CHARSET);
		// Every path below ends in a flush, so the output reaches os although this wrapper is
		// never closed and os stays open.
		writeList(writer, objList);
	}

	public static void writeList(Writer writer,
			List<? extends DraviliaService.GetV2AkerunsRevisionsDiffCommandsResponse> objList)
			throws IOException {
		// A top-level null is written as "[]", while writeListBody writes null; the two read back
		// differently, as an empty list and as null.
		if (objList == null) {
			writer.write("[]");
			writer.flush();
		} else {
			writeListBody(writer, objList);
		}
	}

	public static void writeListBody(Writer writer,
			List<? extends DraviliaService.GetV2AkerunsRevisionsDiffCommandsResponse> objList)
			throws IOException {
		if (objList == null) {
			writer.write("null");
			writer.flush();
		} else {
			JsonUtil.startArray(writer);
			int length = objList.size();
			for (int idx = 0; idx < length; ++idx) {
				DraviliaService.GetV2AkerunsRevisionsDiffCommandsResponse obj = objList.get(idx);
				writeObjectBody(writer, obj);
				// Commas go between elements only: for two elements there is one comma, after
				// index 0.
				if (idx + 1 < length) {
					JsonUtil.addSeparator(writer);
				}
			}
			JsonUtil.endArray(writer);
			writer.flush();
		}
	}

	public static void writeObject(OutputStream os,
			DraviliaService.GetV2AkerunsRevisionsDiffCommandsResponse obj) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(os,
				JsonPullParser.DEFAULT_CHARSET);
		writeObject(writer, obj);
	}

	public static void writeObject(Writer writer,
			DraviliaService.GetV2AkerunsRevisionsDiffCommandsResponse obj) throws IOException {
		if (obj == null) {
			// A null top-level object is written as "{}", so reading it back yields an instance
			// with nothing set instead of null.
			writer.write("{}");
			writer.flush();
		} else {
			writeObjectBody(writer, obj);
		}
	}

	public static void writeObjectBody(Writer writer,
			DraviliaService.GetV2AkerunsRevisionsDiffCommandsResponse obj) throws IOException {
		if (obj == null) {
			writer.write("null");
		} else {
			JsonUtil.startHash(writer);
			writeFields(writer, obj);
			JsonUtil.endHash(writer);
			writer.flush();
		}
	}

	public static boolean writeFields(Writer writer,
			DraviliaService.GetV2AkerunsRevisionsDiffCommandsResponse obj) throws IOException {
		// The comma after the status part appears only if StatusGen wrote something, so the object
		// never opens with a stray comma.
		if (StatusGen.writeFields(writer, obj)) {
			JsonUtil.addSeparator(writer);
		}

		// begin field last_revision_id
		JsonUtil.putKey(writer, "last_revision_id");
		JsonUtil.put(writer, obj.getLastRevisionId());
		// Each field but the last is followed by a separator. commands is last and gets none, so a
		// field added after it must put one before its key.
		JsonUtil.addSeparator(writer);

		// begin field count
		JsonUtil.putKey(writer, "count");
		JsonUtil.put(writer, obj.getCount());
		JsonUtil.addSeparator(writer);

		// begin field commands
		JsonUtil.putKey(writer, "commands");
		JsonUtil.putStringList(writer, obj.getCommands());

		// Always true since these three fields are written every time, letting an embedding caller
		// add its own separator.
		return true;
	}
}
