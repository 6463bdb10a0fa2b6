/*
 * Maps the revisions-diff response type to and from JSON with a streaming pull parser. On reading,
 * parseList walks an array and calls parseObject for each element. parseObject loops over keys and
 * gives each to parseField, which sets last_revision_id and count itself, offers anything else to
 * StatusGen, and lets the value be discarded when neither claims it. On writing, writeList and
 * writeObject lead through writeListBody and writeObjectBody to writeFields, which puts
 * StatusGen's fields before last_revision_id and count. A listener, if given, receives each
 * finished object, or null for a JSON null.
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
 * Reads and writes DraviliaService.GetV2AkerunsRevisionsDiffResponse. It handles last_revision_id
 * and count, and defers other keys to StatusGen.
 */
public class GetV2AkerunsRevisionsDiffResponseGen {

	public static List<DraviliaService.GetV2AkerunsRevisionsDiffResponse> parseList(JsonPullParser jpp)
			throws IOException, JsonFormatException {
		// With a null listener every onAdd call is skipped.
		return parseList(jpp, null);
	}

	public static List<DraviliaService.GetV2AkerunsRevisionsDiffResponse> parseList(JsonPullParser jpp,
			OnJsonObjectAddListener l) throws IOException, JsonFormatException {
		List<DraviliaService.GetV2AkerunsRevisionsDiffResponse> out = null;
		List<DraviliaService.GetV2AkerunsRevisionsDiffResponse> list = new ArrayList<DraviliaService.GetV2AkerunsRevisionsDiffResponse>();
		// Anything but an array or a JSON null throws JsonFormatException, and the message carries
		// a hint when a hash was found instead.
		JsonPullParser.State event = jpp.getEventType();
		if (event == JsonPullParser.State.VALUE_NULL) { // we skip "null"
			if (l != null) {
				l.onAdd(null);
			}
		} else if (event == JsonPullParser.State.START_ARRAY) { // check "["
			// lookAhead does not consume, so the element's "{" is still there for parseObject. An
			// empty array returns an empty list.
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

	public static DraviliaService.GetV2AkerunsRevisionsDiffResponse parseObject(JsonPullParser jpp)
			throws IOException, JsonFormatException {
		return parseObject(jpp, null);
	}

	public static DraviliaService.GetV2AkerunsRevisionsDiffResponse parseObject(JsonPullParser jpp,
			OnJsonObjectAddListener l) throws IOException, JsonFormatException {
		DraviliaService.GetV2AkerunsRevisionsDiffResponse out = null;
		// The fresh instance is returned only when a "{" starts the value; for a JSON null it is
		// discarded.
		DraviliaService.GetV2AkerunsRevisionsDiffResponse tmp = new DraviliaService.GetV2AkerunsRevisionsDiffResponse();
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
				// parseField consumes the value only when it returns true. On false, discardValue
				// skips it and the loop resumes at the next key; for an unknown "note": {"a":1}
				// the whole nested object is skipped.
				if (parseField(jpp, l, jpp.getValueString(), tmp)) {
					continue; // got field.
				}
				// Unknown field
				jpp.discardValue();
			}
			if (l != null) {
				// Called once the closing brace is read, so the listener gets a complete object,
				// once per array element when reached from parseList.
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
			OnJsonObjectAddListener l, String keyName, DraviliaService.GetV2AkerunsRevisionsDiffResponse tmp)
			throws IOException, JsonFormatException {
		boolean out = false;
		if ("last_revision_id".equals(keyName)) {
			// Moves from the key event to the value event, so that getValueLong reads the number.
			jpp.getEventType();
			tmp.setLastRevisionId(jpp.getValueLong());
			out = true;
		} else if ("count".equals(keyName)) {
			jpp.getEventType();
			// Narrowing to int keeps the low 32 bits, so a count of 4294967296 is stored as 0.
			tmp.setCount((int) jpp.getValueLong());
			out = true;
		} else if (StatusGen.parseField(jpp, l, keyName, tmp)) {
			out = true;
		}
		return out;
	}

	public static void writeList(OutputStream os, List<? extends DraviliaService.GetV2AkerunsRevisionsDiffResponse> objList)
			throws IOException {
		// This wrapper is left unclosed, but every path below flushes, so the output reaches os
		// and os remains open.
		OutputStreamWriter writer = new OutputStreamWriter(os,
				JsonPullParser.DEFAULT_CHARSET);
		writeList(writer, objList);
	}

	public static void writeList(Writer writer, List<? extends DraviliaService.GetV2AkerunsRevisionsDiffResponse> objList)
			throws IOException {
		if (objList == null) {
			// A top-level null list writes "[]", whereas writeListBody writes null.
			writer.write("[]");
			writer.flush();
		} else {
			writeListBody(writer, objList);
		}
	}

	public static void writeListBody(Writer writer, List<? extends DraviliaService.GetV2AkerunsRevisionsDiffResponse> objList)
			throws IOException {
		if (objList == null) {
			writer.write("null");
			writer.flush();
		} else {
			JsonUtil.startArray(writer);
			int length = objList.size();
			for (int idx = 0; idx < length; ++idx) {
				DraviliaService.GetV2AkerunsRevisionsDiffResponse obj = objList.get(idx);
				writeObjectBody(writer, obj);
				// The separator goes only between elements, so a single-element list gets no
				// comma.
				if (idx + 1 < length) {
					JsonUtil.addSeparator(writer);
				}
			}
			JsonUtil.endArray(writer);
			writer.flush();
		}
	}

	public static void writeObject(OutputStream os, DraviliaService.GetV2AkerunsRevisionsDiffResponse obj)
			throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(os,
				JsonPullParser.DEFAULT_CHARSET);
		writeObject(writer, obj);
	}

	public static void writeObject(Writer writer, DraviliaService.GetV2AkerunsRevisionsDiffResponse obj)
			throws IOException {
		if (obj == null) {
			// A top-level null becomes "{}", which parses back as an empty instance rather than
			// null.
			writer.write("{}");
			writer.flush();
		} else {
			writeObjectBody(writer, obj);
		}
	}

	public static void writeObjectBody(Writer writer, DraviliaService.GetV2AkerunsRevisionsDiffResponse obj)
			throws IOException {
		if (obj == null) {
			writer.write("null");
		} else {
			JsonUtil.startHash(writer);
			writeFields(writer, obj);
			JsonUtil.endHash(writer);
			writer.flush();
		}
	}

	public static boolean writeFields(Writer writer, DraviliaService.GetV2AkerunsRevisionsDiffResponse obj)
			throws IOException {
		// The separator follows the status part only when StatusGen wrote at least one field.
		if (StatusGen.writeFields(writer, obj)) {
			JsonUtil.addSeparator(writer);
		}

		// begin field last_revision_id
		JsonUtil.putKey(writer, "last_revision_id");
		JsonUtil.put(writer, obj.getLastRevisionId());
		// count is the last field and is written with no separator after it, so a new field added
		// below needs one placed first.
		JsonUtil.addSeparator(writer);

		// begin field count
		JsonUtil.putKey(writer, "count");
		JsonUtil.put(writer, obj.getCount());

		// Always true because both fields are written every time, so an embedding caller can
		// safely follow them with a separator.
		return true;
	}
}
