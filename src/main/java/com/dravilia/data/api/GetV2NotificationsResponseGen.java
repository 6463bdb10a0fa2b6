package com.dravilia.data.api;

import com.dravilia.data.model.NotificationGen;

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
 * Parses and writes JSON for {@link DraviliaService.GetV2NotificationsResponse}.
 */
public class GetV2NotificationsResponseGen
{

	/**
	 * Parses List&lt;{@link DraviliaService.GetV2NotificationsResponse}&gt; JSON.
	 * @param in the target JSON parser
	 * @return maybe null or list of {@link DraviliaService.GetV2NotificationsResponse}. null if data is 'null'
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<DraviliaService.GetV2NotificationsResponse> parseList(JsonPullParser in)
			throws IOException, JsonFormatException {
		return parseList(in, null);
	}

	/**
	 * Parses List&lt;{@link DraviliaService.GetV2NotificationsResponse}&gt; JSON.
	 * @param in the target JSON parser
	 * @param listener the parse listener
	 * @return maybe null or list of {@link DraviliaService.GetV2NotificationsResponse}. null if data is 'null'
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<DraviliaService.GetV2NotificationsResponse> parseList(JsonPullParser in, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {

		// Stays null unless a complete array was read, so a JSON null returns null and [] returns
		// an empty list.
		List<DraviliaService.GetV2NotificationsResponse> objeList = null;
		List<DraviliaService.GetV2NotificationsResponse> list = new ArrayList<DraviliaService.GetV2NotificationsResponse>();

		// Only null or an array is accepted. An object gets its own message so the caller can tell
		// that parse is the matching method.
		JsonPullParser.State token = in.getEventType();
		if (token == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				// A JSON null is still passed to the listener, as null, before returning.
				listener.onAdd(null);
			}

		} else if (token == JsonPullParser.State.START_ARRAY) {
			// read as JSON List

			while (in.lookAhead() != JsonPullParser.State.END_ARRAY) {
				// we expect seeing START_HASH
				DraviliaService.GetV2NotificationsResponse obje = parse(in, listener);
				// A null element is returned by parse as null and added as is, so the list may
				// contain nulls.
				list.add(obje);
			}
			in.getEventType();
			// Set only after the loop finishes. A format error inside any element throws, so no
			// partial list escapes.
			objeList = list;

		} else if (token == JsonPullParser.State.START_HASH) {
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}

		return objeList;
	}

	/**
	 * Parses {@link DraviliaService.GetV2NotificationsResponse} JSON.
	 * @param in the target JSON parser
	 * @return maybe null or {@link DraviliaService.GetV2NotificationsResponse}.
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static DraviliaService.GetV2NotificationsResponse parse(JsonPullParser in)
			throws IOException, JsonFormatException {
		return parse(in, null);
	}

	/**
	 * Parses {@link DraviliaService.GetV2NotificationsResponse} JSON.
	 * @param in the target JSON parser
	 * @param listener the parse listener
	 * @return maybe null or {@link DraviliaService.GetV2NotificationsResponse}.
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static DraviliaService.GetV2NotificationsResponse parse(JsonPullParser in, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {

		// Remains null on the JSON null path. It is given the new object only after an opening
		// brace is confirmed.
		DraviliaService.GetV2NotificationsResponse objectBeingRead = null;
		DraviliaService.GetV2NotificationsResponse obje = new DraviliaService.GetV2NotificationsResponse();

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

		// Every entry must start with a KEY token. The value after it is consumed by parseField or
		// by the call that follows it.
		while ((token = in.getEventType()) != JsonPullParser.State.END_HASH) {
			if (token != JsonPullParser.State.KEY) {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + token);
			}

			String fieldName = in.getValueString();

			// Keys handled neither here nor by StatusGen fall through, so unknown fields are
			// tolerated.
			if (parseField(in, listener, fieldName, obje)) {
				continue;
			}

			// maybe unknown field
			in.discardValue();
		}

		if (listener != null) {
			// The listener gets the object only after its closing brace, so all of its fields have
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
			, OnJsonObjectAddListener listener, String keyName, DraviliaService.GetV2NotificationsResponse obje)
			throws IOException, JsonFormatException {

		// The own field is tested before StatusGen, so "notifications" is never offered to
		// StatusGen.
		if ("notifications".equals(keyName)) {
			// The nested list is parsed by NotificationGen.parseList, with the same listener
			// passed down.
			obje.setNotifications(NotificationGen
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
	 * Writes List&lt;{@link DraviliaService.GetV2NotificationsResponse}&gt; JSON to stream.
	 * @param out the target stream
	 * @param list write the {@link DraviliaService.GetV2NotificationsResponse} list
	 * @throws IOException
	 */
	public static void writeList(OutputStream out, List<? extends DraviliaService.GetV2NotificationsResponse> list)
			throws IOException {
		// A new writer wraps the stream on each call and is never closed, so the stream stays
		// open. The flush further down pushes the buffered text out.
		writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), list);
	}

	/**
	 * Writes List&lt;{@link DraviliaService.GetV2NotificationsResponse}&gt; JSON to stream.
	 * @param out the target stream
	 * @param list write the {@link DraviliaService.GetV2NotificationsResponse} list
	 * @throws IOException
	 */
	public static void writeList(Writer out, List<? extends DraviliaService.GetV2NotificationsResponse> list)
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
	public static void writeListItems(Writer out, List<? extends DraviliaService.GetV2NotificationsResponse> list)
			throws IOException {

		if (list == null) {
			out.write("null");
			out.flush();
			return;
		}

		JsonUtil.startArray(out);
		int count = list.size();
		for (int i=0; i<count; ++i) {
			// Each element goes through writeResponseObject, so a null element appears as null.
			// With 2 elements, one separator follows index 0 and none follows index 1.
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
	 * Writes {@link DraviliaService.GetV2NotificationsResponse} JSON to stream.
	 * @param out the target stream
	 * @param obje write the {@link DraviliaService.GetV2NotificationsResponse}
	 * @throws IOException
	 */
	public static void writeResponse(OutputStream out, DraviliaService.GetV2NotificationsResponse obje)
			throws IOException {
		writeResponse(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), obje);
	}

	/**
	 * Writes {@link DraviliaService.GetV2NotificationsResponse} JSON to stream.
	 * @param out the target stream
	 * @param obje write the {@link DraviliaService.GetV2NotificationsResponse}
	 * @throws IOException
	 */
	public static void writeResponse(Writer out, DraviliaService.GetV2NotificationsResponse obje)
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
	public static void writeResponseObject(Writer out, DraviliaService.GetV2NotificationsResponse obje)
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
	public static boolean writeFields(Writer out, DraviliaService.GetV2NotificationsResponse obje)
			throws IOException {

		boolean needComma = false;

		// StatusGen writes first. A separator follows only when it reports having written fields,
		// so the object never begins with a comma.
		if (StatusGen.writeFields(out, obje)) {
			// fields are written.
			// so, let's append a comma
			JsonUtil.addSeparator(out);
		}

		// "notifications" is written whatever getNotifications returns, with
		// NotificationGen.writeArrayElements producing its value, so this method always returns
		// true.
		JsonUtil.putKey(out, "notifications");
		NotificationGen.writeArrayElements(out, obje.getNotifications());
		needComma = true;

		return needComma;
	}
}
