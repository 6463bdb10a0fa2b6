/*
 * Maps Dravilia2 objects to and from JSON with a pull parser. parseList runs parse for each array
 * element, parse loops over the keys and passes each one to parseField, and writeFields writes
 * five keys in a fixed order. The uuid and last_accessed_at values pass through converter
 * singletons in both directions, so those converters decide their text form. Every other field is
 * read or written inline with JsonUtil and the parser's typed getters.
 */
package com.dravilia.data.model;

import android.os.ParcelUuid;

import com.dravilia.data.api.transform.ISO8601DateConverter;
import com.dravilia.data.api.transform.ParcelUuidConverter;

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

/**
 * Reads and writes Dravilia2 as JSON. Each reader leaves the cursor just past its value, so it can
 * be nested inside other readers.
 */
public class Dravilia2Gen {

	public static List<Dravilia2> parseList(JsonPullParser p)
	        throws IOException, JsonFormatException {

		return parseList(p, null);
	}

	public static List<Dravilia2> parseList(JsonPullParser p,
	        OnJsonObjectAddListener listener)
	        throws IOException, JsonFormatException {

		List<Dravilia2> list = null;

		Dravilia2 entity = null;

		// Created before the token is checked. A top-level JSON null discards it and returns null,
		// and an empty array returns it with no entries.
		list = new ArrayList<Dravilia2>();
		State state = p.getEventType();
		switch (state) {

		case START_ARRAY:
		{
			while (true) {
				// Peeking leaves the element's first token for parse to consume. An element that
				// is a JSON null therefore adds a null entry.
				state = p.lookAhead();

				if (state == State.END_ARRAY) {
					break;
				}

				entity = parse(p, listener);
				list.add(entity);
			}
			// Consumes the END_ARRAY that was only peeked at above.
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

	public static Dravilia2 parse(JsonPullParser p) throws IOException,
	        JsonFormatException {

		return parse(p, null);
	}

	public static Dravilia2 parse(JsonPullParser p,
	        OnJsonObjectAddListener listener)
	        throws IOException, JsonFormatException {

		Dravilia2 object = null;

		object = new Dravilia2();
		// Anything other than '{' or null throws, and a '[' gets a separate message that points to
		// parseList.
		State state = p.getEventType();
		switch (state) {

		case START_HASH:
		{
			while (true) {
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
					// Keys that parseField does not map are skipped along with their entire value.
					p.discardValue();
				}
			}

			if (listener != null) {
				// Called once for each finished object, after all of its keys have been read.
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
	 * Key names match exactly and case-sensitively through equals. True means the value was
	 * consumed and stored, and false leaves the value unread for parse to discard.
	 */
	public static boolean parseField(JsonPullParser p,
	        OnJsonObjectAddListener listener, String keyName, Dravilia2 object)
	        throws IOException, JsonFormatException {

		if ("id".equals(keyName)) {
			p.getEventType(); // push forward reading cursor, check value type
			long value = p.getValueLong();

			object.setId(value);
			return true;
		} else if ("sales_id".equals(keyName)) {
			p.getEventType(); // push forward reading cursor, check value type
			String value = p.getValueString();

			object.setSalesId(value);
			return true;
		} else if ("uuid".equals(keyName)) {

			// The converter reads the value itself, so no getEventType call comes before it,
			// unlike the scalar branches.
			ParcelUuid value = ParcelUuidConverter.getInstance().parse(p, listener);
			object.setUuid(value);
			return true;
		} else if ("is_locked".equals(keyName)) {
			p.getEventType(); // push forward reading cursor, check value type
			boolean value = p.getValueBoolean();

			object.setLocked(value);
			return true;
		} else if ("last_accessed_at".equals(keyName)) {

			Date value = ISO8601DateConverter.getInstance().parse(p, listener);
			object.setLastAccessedAt(value);
			return true;
		}
		return false;
	}

	public static void write(OutputStream os, List<? extends Dravilia2> entity)
	        throws IOException {

		Writer writer = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
		writeList(writer, entity);
	}

	public static void writeList(Writer writer, List<? extends Dravilia2> entity)
	        throws IOException {

		// A null list becomes "[]" at this level, while writeListBody writes null for the same
		// input.
		if (entity == null) {
			String body = "[]";
			writer.write(body);
			writer.flush();
			return;
		}

		writeListBody(writer, entity);
	}

	public static void writeListBody(Writer writer, List<? extends Dravilia2> entity)
	        throws IOException {

		if (entity == null) {
			String body = "null";
			writer.write(body);
			writer.flush();
			return;
		}

		JsonUtil.startArray(writer);

		int size = entity.size();
		for (int i = 0; i < size; i++) {
			Dravilia2 obj = entity.get(i);
			writeBody(writer, obj);
			// No separator follows the last element: a one-element list gets none, and n elements
			// get n - 1.
			if (i + 1 < size) {
				JsonUtil.addSeparator(writer);
			}
		}

		JsonUtil.endArray(writer);
		writer.flush();
	}

	public static void write(OutputStream os, Dravilia2 entity) throws IOException {

		Writer writer = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
		write(writer, entity);
	}

	public static void write(Writer writer, Dravilia2 entity) throws IOException {

		if (entity == null) {
			String body = "{}";
			writer.write(body);
			writer.flush();
			return;
		}

		writeBody(writer, entity);
	}

	public static void writeBody(Writer writer, Dravilia2 entity)
	        throws IOException {

		if (entity == null) {
			// This null path does not flush. Inside a list, the flush at the end of writeListBody
			// covers it.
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
	 * Writes the same five keys that parseField reads, in the same order. The result is always
	 * true once all five are written.
	 */
	public static boolean writeFields(Writer writer, Dravilia2 entity)
	        throws IOException {

		boolean hasPrevious = false;

		JsonUtil.putKey(writer, "id");
		JsonUtil.put(writer, entity.getId());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "sales_id");
		JsonUtil.put(writer, entity.getSalesId());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "uuid");
		ParcelUuidConverter.getInstance().encodeNullToNull(writer, entity.getUuid());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "is_locked");
		JsonUtil.put(writer, entity.isLocked());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "last_accessed_at");
		ISO8601DateConverter.getInstance().encodeNullToNull(writer, entity.getLastAccessedAt());
		hasPrevious = true;
		return hasPrevious;
	}

}
