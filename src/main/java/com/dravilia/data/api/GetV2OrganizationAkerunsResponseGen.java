package com.dravilia.data.api;

import com.dravilia.data.model.OrganizationDraviliaGen;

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
 * Parses and writes JSON for {@link DraviliaService.GetV2OrganizationAkerunsResponse}.
 */
public class GetV2OrganizationAkerunsResponseGen
{

	/**
	 * Parses List&lt;{@link DraviliaService.GetV2OrganizationAkerunsResponse}&gt; JSON.
	 * @param in the target JSON parser
	 * @return maybe null or list of {@link DraviliaService.GetV2OrganizationAkerunsResponse}. null if data is 'null'
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<DraviliaService.GetV2OrganizationAkerunsResponse> parseList(JsonPullParser in)
			throws IOException, JsonFormatException {
		return parseList(in, null);
	}

	/**
	 * Parses List&lt;{@link DraviliaService.GetV2OrganizationAkerunsResponse}&gt; JSON.
	 * @param in the target JSON parser
	 * @param listener the parse listener
	 * @return maybe null or list of {@link DraviliaService.GetV2OrganizationAkerunsResponse}. null if data is 'null'
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<DraviliaService.GetV2OrganizationAkerunsResponse> parseList(JsonPullParser in, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {

		// Stays null unless a whole array was read: a JSON null gives null, and [] gives an empty
		// list.
		List<DraviliaService.GetV2OrganizationAkerunsResponse> objeList = null;
		List<DraviliaService.GetV2OrganizationAkerunsResponse> list = new ArrayList<DraviliaService.GetV2OrganizationAkerunsResponse>();

		// Only null or an array is accepted here. An object gets a separate message pointing the
		// caller toward parse.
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
				DraviliaService.GetV2OrganizationAkerunsResponse obje = parse(in, listener);
				// A null element comes back from parse as null and is kept, so the result may
				// contain nulls.
				list.add(obje);
			}
			in.getEventType();
			// Published only after the loop ends. A format error partway through throws, and no
			// partial list is returned.
			objeList = list;

		} else if (token == JsonPullParser.State.START_HASH) {
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}

		return objeList;
	}

	/**
	 * Parses {@link DraviliaService.GetV2OrganizationAkerunsResponse} JSON.
	 * @param in the target JSON parser
	 * @return maybe null or {@link DraviliaService.GetV2OrganizationAkerunsResponse}.
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static DraviliaService.GetV2OrganizationAkerunsResponse parse(JsonPullParser in)
			throws IOException, JsonFormatException {
		return parse(in, null);
	}

	/**
	 * Parses {@link DraviliaService.GetV2OrganizationAkerunsResponse} JSON.
	 * @param in the target JSON parser
	 * @param listener the parse listener
	 * @return maybe null or {@link DraviliaService.GetV2OrganizationAkerunsResponse}.
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static DraviliaService.GetV2OrganizationAkerunsResponse parse(JsonPullParser in, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {

		// Remains null on the JSON null path. It is set to the new object only once an opening
		// brace is confirmed.
		DraviliaService.GetV2OrganizationAkerunsResponse objectBeingRead = null;
		DraviliaService.GetV2OrganizationAkerunsResponse obje = new DraviliaService.GetV2OrganizationAkerunsResponse();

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

		// Each entry must begin with a KEY token. The value after it is consumed by parseField or
		// by the call after it.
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
			// The listener receives the object only after its closing brace, when every field has
			// been read.
			listener.onAdd(objectBeingRead);
		}
		return objectBeingRead;
	}

	/**
	 * Reads the value of the given key into the object.
	 * @return true if the key was handled
	 */
	public static boolean parseField(JsonPullParser in
			, OnJsonObjectAddListener listener, String keyName, DraviliaService.GetV2OrganizationAkerunsResponse obje)
			throws IOException, JsonFormatException {

		// The own field is checked before StatusGen, so "akeruns" never reaches StatusGen.
		if ("akeruns".equals(keyName)) {
			// The nested list is parsed by OrganizationDraviliaGen.parseList with the same listener
			// passed down.
			obje.setAkeruns(OrganizationDraviliaGen
				.parseList(in, listener));
			return true;
		}

		// Any other key is offered to StatusGen, which may fill fields on this same object.
		if (StatusGen.parseField(in, listener, keyName, obje)) {
			return true;
		}

		return false;
	}

	/**
	 * Writes List&lt;{@link DraviliaService.GetV2OrganizationAkerunsResponse}&gt; JSON to stream.
	 * @param out the target stream
	 * @param list write the {@link DraviliaService.GetV2OrganizationAkerunsResponse} list
	 * @throws IOException
	 */
	public static void writeList(OutputStream out, List<? extends DraviliaService.GetV2OrganizationAkerunsResponse> list)
			throws IOException {
		// A new writer wraps the stream on every call and is never closed, so the stream stays
		// open for the caller. The flush further down pushes the buffered text out.
		writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), list);
	}

	/**
	 * Writes List&lt;{@link DraviliaService.GetV2OrganizationAkerunsResponse}&gt; JSON to stream.
	 * @param out the target stream
	 * @param list write the {@link DraviliaService.GetV2OrganizationAkerunsResponse} list
	 * @throws IOException
	 */
	public static void writeList(Writer out, List<? extends DraviliaService.GetV2OrganizationAkerunsResponse> list)
			throws IOException {

		// A null list is written as [] here, while writeListItems writes null for the same input.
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
	public static void writeListItems(Writer out, List<? extends DraviliaService.GetV2OrganizationAkerunsResponse> list)
			throws IOException {

		if (list == null) {
			out.write("null");
			out.flush();
			return;
		}

		JsonUtil.startArray(out);
		int count = list.size();
		for (int i=0; i<count; ++i) {
			// Elements go through writeResponseObject, so a null element is written as null. For 3
			// elements, separators follow indexes 0 and 1 only, giving 2. A single element gets
			// none.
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
	 * Writes {@link DraviliaService.GetV2OrganizationAkerunsResponse} JSON to stream.
	 * @param out the target stream
	 * @param obje write the {@link DraviliaService.GetV2OrganizationAkerunsResponse}
	 * @throws IOException
	 */
	public static void writeResponse(OutputStream out, DraviliaService.GetV2OrganizationAkerunsResponse obje)
			throws IOException {
		writeResponse(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), obje);
	}

	/**
	 * Writes {@link DraviliaService.GetV2OrganizationAkerunsResponse} JSON to stream.
	 * @param out the target stream
	 * @param obje write the {@link DraviliaService.GetV2OrganizationAkerunsResponse}
	 * @throws IOException
	 */
	public static void writeResponse(Writer out, DraviliaService.GetV2OrganizationAkerunsResponse obje)
			throws IOException {
		// A null object becomes {} here, whereas writeResponseObject writes null.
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
	public static void writeResponseObject(Writer out, DraviliaService.GetV2OrganizationAkerunsResponse obje)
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
	public static boolean writeFields(Writer out, DraviliaService.GetV2OrganizationAkerunsResponse obje)
			throws IOException {

		boolean needComma = false;

		// StatusGen writes first. A separator is added only if it reports having written fields,
		// so no comma ever opens the object.
		if (StatusGen.writeFields(out, obje)) {
			// fields are written.
			// so, let's append a comma
			JsonUtil.addSeparator(out);
		}

		// "akeruns" is written whatever getAkeruns returns, with OrganizationDraviliaGen.writeArray
		// producing the value, so this method always returns true.
		JsonUtil.putKey(out, "akeruns");
		OrganizationDraviliaGen.writeArray(out, obje.getAkeruns());
		needComma = true;

		return needComma;
	}
}
