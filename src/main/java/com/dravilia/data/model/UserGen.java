/*
 * Maps User objects to and from JSON with jsonpullparser, using the same read and write pipeline
 * as the other model types. Reading goes parseList, parseObject, parseField on one shared parser,
 * each step consuming exactly the events of the value it handles. Writing goes writeList,
 * writeArray, writeObjectBody, writeFields on one writer. Besides plain string and number fields,
 * a User carries an image URL handled by UriConverter and a nested nfcs list that is handed to
 * NfcGen in both directions.
 */
package com.dravilia.data.model;

import com.dravilia.data.api.transform.UriConverter;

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

@SuppressWarnings("unused")
public class UserGen {

	public static List<User> parseList(final JsonPullParser jpp) throws IOException, JsonFormatException {
		return parseList(jpp, null);
	}

	/**
	 * The listener is passed down to every element, so it gets each User as that User is finished.
	 * For a JSON null it gets null instead, and the method returns null.
	 */
	public static List<User> parseList(final JsonPullParser jpp, final OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<User> out = null;

		final List<User> list = new ArrayList<User>();

		final JsonPullParser.State firstState = jpp.getEventType();
		if (firstState == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
		} else if (firstState == JsonPullParser.State.START_ARRAY) {
			// Peeking leaves each element's opening event unread for parseObject. An element that
			// is JSON null comes back as null and is still added to the list.
			while (jpp.lookAhead() != JsonPullParser.State.END_ARRAY) {
				final User object = parseObject(jpp, listener);
				list.add(object);
			}
			jpp.getEventType();
			out = list;
		} else if (firstState == JsonPullParser.State.START_HASH) {
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}

		return out;
	}

	public static User parseObject(final JsonPullParser jpp) throws IOException, JsonFormatException {
		return parseObject(jpp, null);
	}

	public static User parseObject(final JsonPullParser jpp, final OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		User out = null;

		final User user = new User();

		final JsonPullParser.State firstState = jpp.getEventType();
		if (firstState == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
		} else if (firstState == JsonPullParser.State.START_HASH) {
			// Loops until END_HASH. Unknown keys fall through to discardValue, which skips their
			// whole value, so extra keys in the input are tolerated.
			while (true) {
				final JsonPullParser.State state = jpp.getEventType();
				if (state == JsonPullParser.State.END_HASH) {
					break;
				} else if (state == JsonPullParser.State.KEY) {
					//read next field
					final String field = jpp.getValueString();
					if (parseField(jpp, listener, field, user)) {
						continue;
					}
					//skip unknown entry
					jpp.discardValue();
				} else {
					// Reached when a value sits where a key was expected, for example when a
					// field's value was left unread.
					throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
				}
			}
			if (listener != null) {
				listener.onAdd(user);
			}
			out = user;
		} else if (firstState == JsonPullParser.State.START_ARRAY) {
			throw new JsonFormatException("not started '{'! Do you want the json array?");
		} else {
			throw new JsonFormatException("not started '{'!");
		}

		return out;
	}

	public static boolean parseField(final JsonPullParser jpp, final OnJsonObjectAddListener listener, final String field, final User user) throws IOException, JsonFormatException {
		// The JSON key id is stored through setUserId, while writeFields reads it back with getId.
		if ("id".equals(field)) {
			jpp.getEventType();
			user.setUserId(jpp.getValueLong());
		} else if ("full_name".equals(field)) {
			// Each of the three string fields first advances onto its value event, then reads it
			// with getValueString.
			jpp.getEventType();
			user.setFullName(jpp.getValueString());
		} else if ("mail".equals(field)) {
			jpp.getEventType();
			user.setMail(jpp.getValueString());
		} else if ("mobile_phone".equals(field)) {
			jpp.getEventType();
			user.setMobilePhone(jpp.getValueString());
		} else if ("image_url".equals(field)) {
			final UriConverter keyConverter = UriConverter.getInstance();
			user.setImageUrl(keyConverter.parse(jpp, listener));
		} else if ("nfcs".equals(field)) {
			// No getEventType call comes first: NfcGen.parseList starts from the nested array's
			// own opening event and reads that array's events itself.
			user.setNfcs(NfcGen.parseList(jpp, listener));
		} else {
			return false;
		}
		return true;
	}



	public static void writeList(final OutputStream out, final List<? extends User> list) throws IOException {
		final Writer isw = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);

		writeList(isw, list);
	}

	/**
	 * A null list is written as [] rather than null. Non-null lists, even empty ones, go to
	 * writeArray, which writes [] for size zero.
	 */
	public static void writeList(final Writer isw, final List<? extends User> list) throws IOException {
		if (list == null) {
			isw.write("[]");
			isw.flush();
		} else {
			writeArray(isw, list);
		}
	}




	public static void writeArray(final Writer isw, final List<? extends User> list) throws IOException {
		if (list == null) {
			isw.write("null");
			isw.flush();
		} else {
			JsonUtil.startArray(isw);
			final int size = list.size();
			for (int i = 0; i < size; i++) {
				final User entry = list.get(i);
				writeObjectBody(isw, entry);
				if (i + 1 < size) {
					JsonUtil.addSeparator(isw);
				}
			}
			JsonUtil.endArray(isw);
			isw.flush();
		}
	}

	public static void writeObject(final OutputStream out, final User object) throws IOException {
		final Writer isw = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);

		writeObject(isw, object);
	}

	/**
	 * A null User is written as {} here, while writeObjectBody writes null for the same input.
	 */
	public static void writeObject(final Writer isw, final User object) throws IOException {
		if (object == null) {
			isw.write("{}");
			isw.flush();
		} else {
			writeObjectBody(isw, object);
		}
	}

	public static void writeObjectBody(final Writer isw, final User user) throws IOException {
		if (user == null) {
			isw.write("null");
		} else {
			JsonUtil.startHash(isw);
			writeFields(isw, user);
			JsonUtil.endHash(isw);
			isw.flush();
		}
	}

	/**
	 * Writes six keys in a fixed order, with a separator before each key but the first. nfcs comes
	 * last and is written by NfcGen.writeArray, the counterpart of the parse call above.
	 */
	public static boolean writeFields(final Writer isw, final User user) throws IOException {
		{
			JsonUtil.putKey(isw, "id");
			JsonUtil.put(isw, user.getId());
		}
		JsonUtil.addSeparator(isw);
		{
			JsonUtil.putKey(isw, "full_name");
			JsonUtil.put(isw, user.getFullName());
		}
		JsonUtil.addSeparator(isw);
		{
			JsonUtil.putKey(isw, "mail");
			JsonUtil.put(isw, user.getMail());
		}
		JsonUtil.addSeparator(isw);
		{
			JsonUtil.putKey(isw, "mobile_phone");
			JsonUtil.put(isw, user.getMobilePhone());
		}
		JsonUtil.addSeparator(isw);
		{
			JsonUtil.putKey(isw, "image_url");
			final UriConverter value = UriConverter.getInstance();
			value.encodeNullToNull(isw, user.getImageUrl());
		}
		JsonUtil.addSeparator(isw);
		{
			JsonUtil.putKey(isw, "nfcs");
			NfcGen.writeArray(isw, user.getNfcs());
		}
		return true;
	}

}
