/*
 * Turns the latest-revision response type into JSON and back using a streaming pull parser.
 * Reading goes from parseList, which loops over an array, to parseObject, which feeds each key to
 * parseField. Only revision_id is read there; other keys go to StatusGen, and values no one takes
 * are discarded. Writing goes from writeList or writeObject through the body methods to
 * writeFields, which writes StatusGen's fields and then revision_id. A listener, when present,
 * gets each finished object, or null for a JSON null.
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
 * Reads and writes DraviliaService.GetV2AkerunsRevisionsLatestResponse. It handles only revision_id
 * and passes every other key to StatusGen.
 */
public class GetV2AkerunsRevisionsLatestResponseGen {

	public static List<DraviliaService.GetV2AkerunsRevisionsLatestResponse> parseList(JsonPullParser jpp)
			throws IOException, JsonFormatException {
		// A null listener means no onAdd callbacks are made.
		return parseList(jpp, null);
	}

	public static List<DraviliaService.GetV2AkerunsRevisionsLatestResponse> parseList(JsonPullParser jpp,
			OnJsonObjectAddListener l) throws IOException, JsonFormatException {
		List<DraviliaService.GetV2AkerunsRevisionsLatestResponse> out = null;
		List<DraviliaService.GetV2AkerunsRevisionsLatestResponse> list = new ArrayList<DraviliaService.GetV2AkerunsRevisionsLatestResponse>();
		// A JSON null returns null instead of a list; a hash or scalar throws JsonFormatException.
		JsonPullParser.State event = jpp.getEventType();
		if (event == JsonPullParser.State.VALUE_NULL) { // we skip "null"
			if (l != null) {
				l.onAdd(null);
			}
		} else if (event == JsonPullParser.State.START_ARRAY) { // check "["
			// lookAhead peeks without consuming, so parseObject reads "{" itself. "[]" gives an
			// empty list.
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

	public static DraviliaService.GetV2AkerunsRevisionsLatestResponse parseObject(JsonPullParser jpp)
			throws IOException, JsonFormatException {
		return parseObject(jpp, null);
	}

	public static DraviliaService.GetV2AkerunsRevisionsLatestResponse parseObject(JsonPullParser jpp,
			OnJsonObjectAddListener l) throws IOException, JsonFormatException {
		DraviliaService.GetV2AkerunsRevisionsLatestResponse out = null;
		// The instance is returned only if the value starts with "{"; a JSON null yields null.
		DraviliaService.GetV2AkerunsRevisionsLatestResponse tmp = new DraviliaService.GetV2AkerunsRevisionsLatestResponse();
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
				// A known key has its value consumed by parseField. Otherwise discardValue skips
				// the value, so the next getEventType lands on a key or "}".
				if (parseField(jpp, l, jpp.getValueString(), tmp)) {
					continue; // got field.
				}
				// Unknown field
				jpp.discardValue();
			}
			if (l != null) {
				// Fires after "}", so the object is complete when the listener sees it.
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
			OnJsonObjectAddListener l, String keyName, DraviliaService.GetV2AkerunsRevisionsLatestResponse tmp)
			throws IOException, JsonFormatException {
		boolean out = false;
		if ("revision_id".equals(keyName)) {
			// Advances past the key so the parser sits on the number and getValueLong reads the
			// value.
			jpp.getEventType();
			tmp.setRevisionId(jpp.getValueLong());
			out = true;
		} else if (StatusGen.parseField(jpp, l, keyName, tmp)) {
			out = true;
		}
		return out;
	}

	public static void writeList(OutputStream os, List<? extends DraviliaService.GetV2AkerunsRevisionsLatestResponse> objList)
			throws IOException {
		// The wrapper is never closed. The flushes below ensure the output reaches os, and os
		// stays open.
		OutputStreamWriter writer = new OutputStreamWriter(os,
				JsonPullParser.DEFAULT_CHARSET);
		writeList(writer, objList);
	}

	public static void writeList(Writer writer, List<? extends DraviliaService.GetV2AkerunsRevisionsLatestResponse> objList)
			throws IOException {
		if (objList == null) {
			// A top-level null list is written as "[]", while writeListBody writes null.
			writer.write("[]");
			writer.flush();
		} else {
			writeListBody(writer, objList);
		}
	}

	public static void writeListBody(Writer writer, List<? extends DraviliaService.GetV2AkerunsRevisionsLatestResponse> objList)
			throws IOException {
		if (objList == null) {
			writer.write("null");
			writer.flush();
		} else {
			JsonUtil.startArray(writer);
			int length = objList.size();
			for (int idx = 0; idx < length; ++idx) {
				DraviliaService.GetV2AkerunsRevisionsLatestResponse obj = objList.get(idx);
				writeObjectBody(writer, obj);
				// Commas go only between elements: n elements get n-1 commas.
				if (idx + 1 < length) {
					JsonUtil.addSeparator(writer);
				}
			}
			JsonUtil.endArray(writer);
			writer.flush();
		}
	}

	public static void writeObject(OutputStream os, DraviliaService.GetV2AkerunsRevisionsLatestResponse obj)
			throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(os,
				JsonPullParser.DEFAULT_CHARSET);
		writeObject(writer, obj);
	}

	public static void writeObject(Writer writer, DraviliaService.GetV2AkerunsRevisionsLatestResponse obj)
			throws IOException {
		if (obj == null) {
			// A null object becomes "{}", which reads back as an instance with no fields set, not
			// as null.
			writer.write("{}");
			writer.flush();
		} else {
			writeObjectBody(writer, obj);
		}
	}

	public static void writeObjectBody(Writer writer, DraviliaService.GetV2AkerunsRevisionsLatestResponse obj)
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

	public static boolean writeFields(Writer writer, DraviliaService.GetV2AkerunsRevisionsLatestResponse obj)
			throws IOException {
		if (StatusGen.writeFields(writer, obj)) {
			// The comma is added only when StatusGen wrote something, so revision_id is never
			// preceded by a stray comma.
			JsonUtil.addSeparator(writer);
		}

		JsonUtil.putKey(writer, "revision_id");
		// revision_id is last and gets no trailing separator, so a field added after it needs one
		// before its key.
		JsonUtil.put(writer, obj.getRevisionId());

		// Always true because revision_id is always written, so an embedding caller can add its
		// separator after these fields.
		return true;
	}

}
