/*
 * Converts Access objects to and from JSON through a pull parser. parseList calls parse for each
 * array element, parse walks the object key by key and hands each key to parseField, and the write
 * methods emit the same five keys in a fixed order through JsonUtil. Readers start just before the
 * value they consume and end after its closing token, which lets parse run once per element inside
 * parseList. An optional listener is told about each finished object, or about a null.
 */
package com.dravilia.data.model;

import com.dravilia.data.api.transform.ISO8601DateConverter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.JsonPullParser.State;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

public class AccessGen {

	public static List<Access> parseList(JsonPullParser p)
	        throws IOException, JsonFormatException {

		return parseList(p, null);
	}

	public static List<Access> parseList(JsonPullParser p,
	        OnJsonObjectAddListener listener)
	        throws IOException, JsonFormatException {

		List<Access> list = null;

		Access entity = null;

		// The list is created before the first token is checked. A JSON null throws it away and
		// returns null, while "[]" returns it empty.
		list = new ArrayList<Access>();
		State state = p.getEventType();
		switch (state) {

		case START_ARRAY:
		{
			while (true) {
				// lookAhead peeks without consuming, so parse still receives the element's own '{'
				// or null token. A null element therefore adds a null entry to the list.
				state = p.lookAhead();

				if (state == State.END_ARRAY) {
					break;
				}

				entity = parse(p, listener);
				list.add(entity);
			}
			// Consumes the END_ARRAY that lookAhead only peeked at. Without this the cursor would
			// stay inside the array.
			p.getEventType();
		}
			break;
		case VALUE_NULL:
		{
			if (listener != null) {
				listener.onAdd(null);
			}
			list = null;
		}
			break;
		case START_HASH:
			throw new JsonFormatException(
			        "not started '['!, Do you want the json hash?");
		default:
			throw new JsonFormatException("not started '['!");
		}

		return list;
	}

	public static Access parse(JsonPullParser p) throws IOException,
	        JsonFormatException {

		return parse(p, null);
	}

	public static Access parse(JsonPullParser p,
	        OnJsonObjectAddListener listener)
	        throws IOException, JsonFormatException {

		Access object = null;

		object = new Access();
		State state = p.getEventType();
		switch (state) {

		case START_HASH:
		{
			while (true) {
				// Each pass must start on a KEY, because parseField or discardValue has already
				// consumed the previous value. The next token can only be another key or the
				// closing brace.
				state = p.getEventType();

				if (state == State.END_HASH) {
					break;
				} else if (state != State.KEY) {
					throw new JsonFormatException(
					        "expect KEY. we got unexpected value. " + state);
				}

				String keyName = p.getValueString();
				boolean matched = parseField(p, listener, keyName, object);
				if (!matched) {
					// Unmatched keys are skipped together with their whole value, nested objects
					// and arrays included, so keys this class does not map do not break parsing.
					p.discardValue();
				}
			}

			if (listener != null) {
				// Fires only after every key has been read, so the listener sees a complete
				// object. A key repeated in the JSON has already overwritten its earlier value by
				// this point.
				listener.onAdd(object);
			}
		}
			break;
		case VALUE_NULL:
		{
			if (listener != null) {
				listener.onAdd(null);
			}
			object = null;
		}
			break;
		case START_ARRAY:
			throw new JsonFormatException(
			        "not started '{'! Do you want the json array?");
		default:
			throw new JsonFormatException("not started '{'!");
		}

		return object;
	}

	/**
	 * Returns true only after reading and storing the value of one of the five mapped keys. On
	 * false nothing has been read, and the caller must skip the value.
	 */
	public static boolean parseField(JsonPullParser p,
	        OnJsonObjectAddListener listener, String keyName, Access object)
	        throws IOException, JsonFormatException {

		if ("id".equals(keyName)) {
			p.getEventType(); // push forward reading cursor, check value type
			long value = p.getValueLong();

			object.setId(value);
			return true;
		} else if ("dravilia_id".equals(keyName)) {
			p.getEventType(); // push forward reading cursor, check value type
			long value = p.getValueLong();

			object.setDraviliaId(value);
			return true;
		} else if ("user_id".equals(keyName)) {
			p.getEventType(); // push forward reading cursor, check value type
			long value = p.getValueLong();

			object.setUserId(value);
			return true;
		} else if ("locked".equals(keyName)) {
			p.getEventType(); // push forward reading cursor, check value type
			boolean value = p.getValueBoolean();

			object.setLocked(value);
			return true;
		} else if ("created_at".equals(keyName)) {

			// No getEventType call comes first here, because the date converter reads the value
			// itself. parse relies on that to land on the next key.
			Date value = ISO8601DateConverter.getInstance().parse(p, listener);
			object.setCreatedAt(value);
			return true;
		}
		return false;
	}

	public static void write(OutputStream os, List<? extends Access> entity)
	        throws IOException {

		Writer writer = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
		writeList(writer, entity);
	}

	public static void writeList(Writer writer, List<? extends Access> entity)
	        throws IOException {

		// A null list is written as an empty array here, whereas writeListBody writes null for it.
		if (entity == null) {
			String body = "[]";
			writer.write(body);
			writer.flush();
			return;
		}

		writeListBody(writer, entity);
	}

	public static void writeListBody(Writer writer,
	        List<? extends Access> entity)
	        throws IOException {

		if (entity == null) {
			String body = "null";
			writer.write(body);
			writer.flush();
			return;
		}

		JsonUtil.startArray(writer);

		int size = entity.size();
		// Separators go between elements only. For three elements, i=0 and i=1 pass i + 1 < size
		// and i=2 does not, which gives two separators.
		for (int i = 0; i < size; i++) {
			Access obj = entity.get(i);
			writeBody(writer, obj);
			if (i + 1 < size) {
				JsonUtil.addSeparator(writer);
			}
		}

		JsonUtil.endArray(writer);
		writer.flush();
	}

	public static void write(OutputStream os, Access entity) throws IOException {

		Writer writer = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
		write(writer, entity);
	}

	public static void write(Writer writer, Access entity) throws IOException {

		// A null entity becomes an empty object here, while writeBody, which writeListBody uses
		// for each element, writes null instead.
		if (entity == null) {
			String body = "{}";
			writer.write(body);
			writer.flush();
			return;
		}

		writeBody(writer, entity);
	}

	public static void writeBody(Writer writer, Access entity)
	        throws IOException {

		if (entity == null) {
			String body = "null";
			writer.write(body);
			return;
		}

		JsonUtil.startHash(writer);

		writeFields(writer, entity);

		JsonUtil.endHash(writer);
		writer.flush();
	}

	/**
	 * Writes all five keys whatever their values, with a separator after each one except the last.
	 * The keys match those parseField accepts, and the result is always true.
	 */
	public static boolean writeFields(Writer writer, Access entity)
	        throws IOException {

		boolean hasPrevious = false;

		JsonUtil.putKey(writer, "id");
		JsonUtil.put(writer, entity.getId());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "dravilia_id");
		JsonUtil.put(writer, entity.getDraviliaId());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "user_id");
		JsonUtil.put(writer, entity.getUserId());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "locked");
		JsonUtil.put(writer, entity.isLocked());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "created_at");
		ISO8601DateConverter.getInstance().encodeNullToNull(writer, entity.getCreatedAt());
		hasPrevious = true;
		return hasPrevious;
	}

}
