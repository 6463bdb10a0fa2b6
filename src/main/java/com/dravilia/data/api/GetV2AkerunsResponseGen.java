/*
 * Converts the response type between JSON and objects using a streaming pull parser, reading one
 * object or an array of them and writing them back out. Parsing runs from parseList to
 * parseObject, which hands each key to parseField. parseField fills the "dravilia" field through
 * DraviliaGen and gives all other keys to StatusGen; a key neither accepts has its value skipped.
 * Writing runs from writeList or writeObject down to writeFields, which puts StatusGen's fields
 * first and "dravilia" last. The optional listener is told of every finished object, or of null
 * when the input is a JSON null.
 */
package com.dravilia.data.api;

import com.dravilia.data.model.DraviliaGen;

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
 * Reads and writes DraviliaService.GetV2AkerunsResponse as JSON. It handles the "dravilia" key itself
 * and passes every other key to StatusGen.
 */
public class GetV2AkerunsResponseGen {

	public static List<DraviliaService.GetV2AkerunsResponse> parseList(JsonPullParser jpp)
			throws IOException, JsonFormatException {
		// Passing a null listener makes the two-argument form skip every onAdd call.
		return parseList(jpp, null);
	}

	public static List<DraviliaService.GetV2AkerunsResponse> parseList(JsonPullParser jpp,
			OnJsonObjectAddListener l) throws IOException, JsonFormatException {
		List<DraviliaService.GetV2AkerunsResponse> out = null;
		List<DraviliaService.GetV2AkerunsResponse> list = new ArrayList<DraviliaService.GetV2AkerunsResponse>();
		// A JSON null yields a null list after the listener is told. A hash or any other value in
		// place of an array is rejected with JsonFormatException.
		JsonPullParser.State event = jpp.getEventType();
		if (event == JsonPullParser.State.VALUE_NULL) { // we skip "null"
			if (l != null) {
				l.onAdd(null);
			}
		} else if (event == JsonPullParser.State.START_ARRAY) { // check "["
			// lookAhead only peeks, so parseObject still reads the opening brace itself. An empty
			// array "[]" never enters the loop and returns an empty list rather than null.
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

	public static DraviliaService.GetV2AkerunsResponse parseObject(JsonPullParser jpp)
			throws IOException, JsonFormatException {
		return parseObject(jpp, null);
	}

	public static DraviliaService.GetV2AkerunsResponse parseObject(JsonPullParser jpp,
			OnJsonObjectAddListener l) throws IOException, JsonFormatException {
		DraviliaService.GetV2AkerunsResponse out = null;
		// The instance is built before the first event is read but is returned only on the "{"
		// path. For a JSON null it is dropped and null comes back.
		DraviliaService.GetV2AkerunsResponse tmp = new DraviliaService.GetV2AkerunsResponse();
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
				// parseField must consume the value whenever it returns true. On false the value
				// is still pending and discardValue skips it, so an unknown key such as "extra":
				// [1,2] is ignored whole and the loop resumes at the next key.
				if (parseField(jpp, l, jpp.getValueString(), tmp)) {
					continue; // got field.
				}
				// Unknown field
				jpp.discardValue();
			}
			if (l != null) {
				// The listener sees the object only after its closing brace, so it always gets a
				// fully filled instance. When reached from parseList it fires once per element, in
				// array order.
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
			OnJsonObjectAddListener l, String keyName, DraviliaService.GetV2AkerunsResponse tmp)
			throws IOException, JsonFormatException {
		boolean out = false;
		// Own keys are tested before StatusGen, so a key named "dravilia" never reaches
		// StatusGen.parseField.
		if ("dravilia".equals(keyName)) { // begin object dravilia
			// DraviliaGen reads the nested value itself, including its opening event, so no
			// getEventType call comes first here.
			tmp.setDravilia(DraviliaGen.parseDravilia(jpp, l));
			out = true;
		} else if (StatusGen.parseField(jpp, l, keyName, tmp)) {
			out = true;
		}
		return out;
	}

	public static void writeList(OutputStream os,
			List<? extends DraviliaService.GetV2AkerunsResponse> objList) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(os,
				JsonPullParser.DEFAULT_CHARSET);
		// Every path from writeList down ends in a flush, so the bytes reach os even though this
		// wrapper is never closed, and os stays open for the caller.
		writeList(writer, objList);
	}

	public static void writeList(Writer writer,
			List<? extends DraviliaService.GetV2AkerunsResponse> objList) throws IOException {
		// A null list at top level is written as an empty array, while writeListBody writes the
		// literal null. Reading "[]" back gives an empty list, not null.
		if (objList == null) {
			writer.write("[]");
			writer.flush();
		} else {
			writeListBody(writer, objList);
		}
	}

	public static void writeListBody(Writer writer,
			List<? extends DraviliaService.GetV2AkerunsResponse> objList) throws IOException {
		if (objList == null) {
			writer.write("null");
			writer.flush();
		} else {
			JsonUtil.startArray(writer);
			int length = objList.size();
			for (int idx = 0; idx < length; ++idx) {
				DraviliaService.GetV2AkerunsResponse obj = objList.get(idx);
				writeObjectBody(writer, obj);
				// The separator goes only between elements: with three elements, commas follow
				// index 0 and 1 but not 2. A null element is written as null by writeObjectBody,
				// and the flush after the closing bracket covers it.
				if (idx + 1 < length) {
					JsonUtil.addSeparator(writer);
				}
			}
			JsonUtil.endArray(writer);
			writer.flush();
		}
	}

	public static void writeObject(OutputStream os, DraviliaService.GetV2AkerunsResponse obj)
			throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(os,
				JsonPullParser.DEFAULT_CHARSET);
		writeObject(writer, obj);
	}

	public static void writeObject(Writer writer, DraviliaService.GetV2AkerunsResponse obj)
			throws IOException {
		if (obj == null) {
			// A top-level null becomes an empty object, unlike writeObjectBody, which writes null.
			// Parsing "{}" back yields a new instance with no fields set rather than null.
			writer.write("{}");
			writer.flush();
		} else {
			writeObjectBody(writer, obj);
		}
	}

	public static void writeObjectBody(Writer writer, DraviliaService.GetV2AkerunsResponse obj)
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

	public static boolean writeFields(Writer writer, DraviliaService.GetV2AkerunsResponse obj)
			throws IOException {
		// StatusGen reports whether it wrote anything, and the comma follows only then, so an
		// empty status part leaves no leading comma before "dravilia".
		if (StatusGen.writeFields(writer, obj)) {
			JsonUtil.addSeparator(writer);
		}

		// begin object dravilia
		JsonUtil.putKey(writer, "dravilia");
		// "dravilia" is the last field and gets no trailing JsonUtil.e. A field added after it needs
		// one before its key.
		DraviliaGen.writeDraviliaObject(writer, obj.getDravilia());
		// Always true because "dravilia" is always written, which lets a caller that embeds these
		// fields add its own separator after them.
		return true;
	}

}
