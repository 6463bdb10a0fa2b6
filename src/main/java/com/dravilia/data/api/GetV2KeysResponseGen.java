package com.dravilia.data.api;

import com.dravilia.data.model.Key2V2Gen;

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
 * Parses and writes JSON for {@link DraviliaService.GetV2KeysResponse}.
 */
public class GetV2KeysResponseGen
{

	/**
	 * Parses List&lt;{@link DraviliaService.GetV2KeysResponse}&gt; JSON.
	 * @param in the target JSON parser
	 * @return maybe null or list of {@link DraviliaService.GetV2KeysResponse}. null if data is 'null'
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<DraviliaService.GetV2KeysResponse> parseList(JsonPullParser in)
			throws IOException, JsonFormatException {
		return parseList(in, null);
	}

	/**
	 * Parses List&lt;{@link DraviliaService.GetV2KeysResponse}&gt; JSON.
	 * @param in the target JSON parser
	 * @param listener the parse listener
	 * @return maybe null or list of {@link DraviliaService.GetV2KeysResponse}. null if data is 'null'
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<DraviliaService.GetV2KeysResponse> parseList(JsonPullParser in, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {

		// Stays null unless a whole array was read: a JSON null gives null, [] gives an empty
		// list.
		List<DraviliaService.GetV2KeysResponse> objeList = null;
		List<DraviliaService.GetV2KeysResponse> list = new ArrayList<DraviliaService.GetV2KeysResponse>();

		// Only null or an array is accepted. An object gets a separate message pointing the caller
		// toward parse.
		JsonPullParser.State token = in.getEventType();
		if (token == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				// A JSON null is still reported to the listener, as null.
				listener.onAdd(null);
			}

		} else if (token == JsonPullParser.State.START_ARRAY) {
			// read as JSON List

			while (in.lookAhead() != JsonPullParser.State.END_ARRAY) {
				// we expect seeing START_HASH
				DraviliaService.GetV2KeysResponse obje = parse(in, listener);
				// Null array elements come back from parse as null and are kept in the list.
				list.add(obje);
			}
			in.getEventType();
			// Assigned only after the loop completes, so a format error midway throws instead of
			// returning a partial list.
			objeList = list;

		} else if (token == JsonPullParser.State.START_HASH) {
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}

		return objeList;
	}

	/**
	 * Parses {@link DraviliaService.GetV2KeysResponse} JSON.
	 * @param in the target JSON parser
	 * @return maybe null or {@link DraviliaService.GetV2KeysResponse}.
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static DraviliaService.GetV2KeysResponse parse(JsonPullParser in)
			throws IOException, JsonFormatException {
		return parse(in, null);
	}

	/**
	 * Parses {@link DraviliaService.GetV2KeysResponse} JSON.
	 * @param in the target JSON parser
	 * @param listener the parse listener
	 * @return maybe null or {@link DraviliaService.GetV2KeysResponse}.
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static DraviliaService.GetV2KeysResponse parse(JsonPullParser in, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {

		// Remains null on the JSON null path. It takes the new object only once an opening brace
		// is confirmed.
		DraviliaService.GetV2KeysResponse objectBeingRead = null;
		DraviliaService.GetV2KeysResponse obje = new DraviliaService.GetV2KeysResponse();

		JsonPullParser.State token = in.getEventType();

		if (token == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return objectBeingRead;

		} else if (token == JsonPullParser.State.START_ARRAY) {
			throw new JsonFormatException("not started '{'! Do you want the json array?");

		} else if (token != JsonPullParser.State.START_HASH) {
			throw new JsonFormatException("not started '{'!");
		}

		objectBeingRead = obje;

		// Each entry must start with a KEY token. The value after it is consumed by parseField or
		// by the call after it.
		while ((token = in.getEventType()) != JsonPullParser.State.END_HASH) {
			if (token != JsonPullParser.State.KEY) {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + token);
			}

			String fieldName = in.getValueString();

			// Keys handled neither here nor by StatusGen fall through, so unknown fields do not
			// cause an error.
			if (parseField(in, listener, fieldName, obje)) {
				continue;
			}

			// maybe unknown field
			in.discardValue();
		}

		if (listener != null) {
			// The listener sees the object only after its closing brace, when all fields have been
			// read.
			listener.onAdd(objectBeingRead);
		}
		return objectBeingRead;
	}

	/**
	 * Reads the value of the given key into the object.
	 * @return true if the key was handled
	 */
	public static boolean parseField(JsonPullParser in
			, OnJsonObjectAddListener listener, String keyName, DraviliaService.GetV2KeysResponse obje)
			throws IOException, JsonFormatException {

		// The own field is tested before StatusGen, so "keys" never reaches StatusGen.
		if ("keys".equals(keyName)) {
			// The nested list is parsed by Key2V2Gen.parseList with the same listener passed down.
			obje.setKeys(Key2V2Gen.parseList(in, listener));
			return true;
		}

		// Any other key is offered to StatusGen, which may fill fields on this same object.
		if (StatusGen.parseField(in, listener, keyName, obje)) {
			return true;
		}

		return false;
	}

	/**
	 * Writes List&lt;{@link DraviliaService.GetV2KeysResponse}&gt; JSON to stream.
	 * @param out the target stream
	 * @param list write the {@link DraviliaService.GetV2KeysResponse} list
	 * @throws IOException
	 */
	public static void writeList(OutputStream out, List<? extends DraviliaService.GetV2KeysResponse> list)
			throws IOException {
		// A new writer wraps the stream on every call and is never closed, leaving the stream
		// open. The flush further down pushes the buffered text out.
		writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), list);
	}

	/**
	 * Writes List&lt;{@link DraviliaService.GetV2KeysResponse}&gt; JSON to stream.
	 * @param out the target stream
	 * @param list write the {@link DraviliaService.GetV2KeysResponse} list
	 * @throws IOException
	 */
	public static void writeList(Writer out, List<? extends DraviliaService.GetV2KeysResponse> list)
			throws IOException {

		// A null list becomes [] here, while writeListItems writes null for the same input.
		if (list == null) {
			out.write("[]");
			out.flush();
		} else {
			writeListItems(out, list);
		}
	}

	/**
	 * Writes the list as a JSON array, or null if the list is null.
	 */
	public static void writeListItems(Writer out, List<? extends DraviliaService.GetV2KeysResponse> list)
			throws IOException {

		if (list == null) {
			out.write("null");
			out.flush();
			return;
		}

		JsonUtil.startArray(out);
		int count = list.size();
		for (int i=0; i<count; ++i) {
			// Elements go through writeResponseObject, so a null element is written as null. For 4
			// elements, separators follow indexes 0, 1 and 2 only, giving 3.
			writeResponseObject(out, list.get(i));
			if (i + 1 < count) {
				// comma separated
				JsonUtil.addSeparator(out);
			}
		}
		JsonUtil.endArray(out);
		out.flush();
	}

	/**
	 * Writes {@link DraviliaService.GetV2KeysResponse} JSON to stream.
	 * @param out the target stream
	 * @param obje write the {@link DraviliaService.GetV2KeysResponse}
	 * @throws IOException
	 */
	public static void writeResponse(OutputStream out, DraviliaService.GetV2KeysResponse obje)
			throws IOException {
		writeResponse(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), obje);
	}

	/**
	 * Writes {@link DraviliaService.GetV2KeysResponse} JSON to stream.
	 * @param out the target stream
	 * @param obje write the {@link DraviliaService.GetV2KeysResponse}
	 * @throws IOException
	 */
	public static void writeResponse(Writer out, DraviliaService.GetV2KeysResponse obje)
			throws IOException {
		// A null object is written as {} here, whereas writeResponseObject writes null.
		if (obje == null) {
			out.write("{}");
			out.flush();
		} else {
			writeResponseObject(out, obje);
		}
	}

	/**
	 * Writes the object as a JSON hash, or null if the object is null.
	 */
	public static void writeResponseObject(Writer out, DraviliaService.GetV2KeysResponse obje)
			throws IOException {
		if (obje == null) {
			out.write("null");
			return;
		}

		JsonUtil.startHash(out);
		writeFields(out, obje);
		JsonUtil.endHash(out);
		out.flush();
	}

	/**
	 * Writes the fields of the object without the enclosing braces.
	 */
	public static boolean writeFields(Writer out, DraviliaService.GetV2KeysResponse obje)
			throws IOException {

		boolean needComma = false;

		// StatusGen writes first. A separator is added only if it reports having written fields,
		// so the object never opens with a comma.
		if (StatusGen.writeFields(out, obje)) {
			// fields are written.
			// so, let's append a comma
			JsonUtil.addSeparator(out);
		}

		// "keys" is written whatever getKeys returns, so this method always returns true.
		JsonUtil.putKey(out, "keys");
		Key2V2Gen.writeArray(out, obje.getKeys());
		needComma = true;

		return needComma;
	}
}
