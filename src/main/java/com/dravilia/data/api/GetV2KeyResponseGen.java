package com.dravilia.data.api;

import com.dravilia.data.model.Key3V2Gen;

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
 * Parses and writes JSON for {@link DraviliaService.GetV2KeyResponse}.
 */
public class GetV2KeyResponseGen
{

	/**
	 * Parses List&lt;{@link DraviliaService.GetV2KeyResponse}&gt; JSON.
	 * @param in the target JSON parser
	 * @return maybe null or list of {@link DraviliaService.GetV2KeyResponse}. null if data is 'null'
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<DraviliaService.GetV2KeyResponse> parseList(JsonPullParser in)
			throws IOException, JsonFormatException {
		return parseList(in, null);
	}

	/**
	 * Parses List&lt;{@link DraviliaService.GetV2KeyResponse}&gt; JSON.
	 * @param in the target JSON parser
	 * @param listener the parse listener
	 * @return maybe null or list of {@link DraviliaService.GetV2KeyResponse}. null if data is 'null'
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<DraviliaService.GetV2KeyResponse> parseList(JsonPullParser in, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {

		// Stays null unless a whole array was read, so a JSON null returns null while [] returns
		// an empty list.
		List<DraviliaService.GetV2KeyResponse> objeList = null;
		List<DraviliaService.GetV2KeyResponse> list = new ArrayList<DraviliaService.GetV2KeyResponse>();

		// Only null or an array is accepted here. An object gets its own message so the caller can
		// see that parse fits instead.
		JsonPullParser.State token = in.getEventType();
		if (token == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				// A JSON null is still reported to the listener, as null, before null is returned.
				listener.onAdd(null);
			}

		} else if (token == JsonPullParser.State.START_ARRAY) {
			// read as JSON List

			while (in.lookAhead() != JsonPullParser.State.END_ARRAY) {
				// we expect seeing START_HASH
				DraviliaService.GetV2KeyResponse obje = parse(in, listener);
				// A null element comes back from parse as null and is kept, so the result may hold
				// nulls.
				list.add(obje);
			}
			in.getEventType();
			// The list is published only after the loop ends. A format error partway through
			// throws, and no partial list is returned.
			objeList = list;

		} else if (token == JsonPullParser.State.START_HASH) {
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}

		return objeList;
	}

	/**
	 * Parses {@link DraviliaService.GetV2KeyResponse} JSON.
	 * @param in the target JSON parser
	 * @return maybe null or {@link DraviliaService.GetV2KeyResponse}.
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static DraviliaService.GetV2KeyResponse parse(JsonPullParser in)
			throws IOException, JsonFormatException {
		return parse(in, null);
	}

	/**
	 * Parses {@link DraviliaService.GetV2KeyResponse} JSON.
	 * @param in the target JSON parser
	 * @param listener the parse listener
	 * @return maybe null or {@link DraviliaService.GetV2KeyResponse}.
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static DraviliaService.GetV2KeyResponse parse(JsonPullParser in, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {

		// Remains null on the JSON null path. It is set to the new object only once an opening
		// brace has been confirmed.
		DraviliaService.GetV2KeyResponse objectBeingRead = null;
		DraviliaService.GetV2KeyResponse obje = new DraviliaService.GetV2KeyResponse();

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

		// Every entry must begin with a KEY token. The value after it is consumed by parseField or
		// by the call that follows it.
		while ((token = in.getEventType()) != JsonPullParser.State.END_HASH) {
			if (token != JsonPullParser.State.KEY) {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + token);
			}

			String fieldName = in.getValueString();

			// Keys handled neither here nor by StatusGen fall through, so unknown fields are
			// tolerated rather than rejected.
			if (parseField(in, listener, fieldName, obje)) {
				continue;
			}

			// maybe unknown field
			in.discardValue();
		}

		if (listener != null) {
			// The listener receives the object only after its closing brace, so every field has
			// been read by then.
			listener.onAdd(objectBeingRead);
		}
		return objectBeingRead;
	}

	/**
	 * Reads the value of the given key into the object.
	 * @return true if the key was handled
	 */
	public static boolean parseField(JsonPullParser in
			, OnJsonObjectAddListener listener, String keyName, DraviliaService.GetV2KeyResponse obje)
			throws IOException, JsonFormatException {

		// The own field is checked before StatusGen, so "key" is never offered to StatusGen.
		if ("key".equals(keyName)) {
			// The same listener is passed down to Key3V2Gen.parse for the nested value.
			obje.setKey(Key3V2Gen.parse(in, listener));
			return true;
		}

		// Any other key is offered to StatusGen, which may fill fields on this same object.
		if (StatusGen.parseField(in, listener, keyName, obje)) {
			return true;
		}

		return false;
	}

	/**
	 * Writes List&lt;{@link DraviliaService.GetV2KeyResponse}&gt; JSON to stream.
	 * @param out the target stream
	 * @param list write the {@link DraviliaService.GetV2KeyResponse} list
	 * @throws IOException
	 */
	public static void writeList(OutputStream out, List<? extends DraviliaService.GetV2KeyResponse> list)
			throws IOException {
		// A new writer wraps the stream on each call and is never closed, so the stream stays
		// open. The flush further down pushes the buffered text out.
		writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), list);
	}

	/**
	 * Writes List&lt;{@link DraviliaService.GetV2KeyResponse}&gt; JSON to stream.
	 * @param out the target stream
	 * @param list write the {@link DraviliaService.GetV2KeyResponse} list
	 * @throws IOException
	 */
	public static void writeList(Writer out, List<? extends DraviliaService.GetV2KeyResponse> list)
			throws IOException {

		// A null list is written as [] here, whereas writeListItems writes null for it.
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
	public static void writeListItems(Writer out, List<? extends DraviliaService.GetV2KeyResponse> list)
			throws IOException {

		if (list == null) {
			out.write("null");
			out.flush();
			return;
		}

		JsonUtil.startArray(out);
		int count = list.size();
		for (int i=0; i<count; ++i) {
			// Each element goes through writeResponseObject, so a null element becomes null in the
			// array. With 3 elements, separators follow indexes 0 and 1 only, giving 2.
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
	 * Writes {@link DraviliaService.GetV2KeyResponse} JSON to stream.
	 * @param out the target stream
	 * @param obje write the {@link DraviliaService.GetV2KeyResponse}
	 * @throws IOException
	 */
	public static void writeResponse(OutputStream out, DraviliaService.GetV2KeyResponse obje)
			throws IOException {
		writeResponse(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), obje);
	}

	/**
	 * Writes {@link DraviliaService.GetV2KeyResponse} JSON to stream.
	 * @param out the target stream
	 * @param obje write the {@link DraviliaService.GetV2KeyResponse}
	 * @throws IOException
	 */
	public static void writeResponse(Writer out, DraviliaService.GetV2KeyResponse obje)
			throws IOException {
		// A null object is written as {} here, unlike writeResponseObject, which writes null.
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
	public static void writeResponseObject(Writer out, DraviliaService.GetV2KeyResponse obje)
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
	public static boolean writeFields(Writer out, DraviliaService.GetV2KeyResponse obje)
			throws IOException {

		boolean needComma = false;

		// StatusGen writes first. A separator follows only when it reports having written fields,
		// so no comma ever opens the object.
		if (StatusGen.writeFields(out, obje)) {
			// fields are written.
			// so, let's append a comma
			JsonUtil.addSeparator(out);
		}

		// "key" is written whatever getKey returns, so this method always returns true.
		JsonUtil.putKey(out, "key");
		Key3V2Gen.writeObject(out, obje.getKey());
		needComma = true;

		return needComma;
	}
}
