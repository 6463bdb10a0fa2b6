/*
 * Converts Dravilia2Settings objects to and from JSON with a pull parser. parseList walks an array
 * and calls parse for each element, parse reads key by key and hands each key to parseField, and
 * writeFields writes eighteen keys in one fixed order. Booleans and numbers are read inline. The
 * unlock direction, autolock type, door-open timeout and the two dates go through converter
 * singletons, and the day list goes through JsonParseUtil, each of which consumes its own value.
 * The writers are layered: write and writeList turn a null argument into an empty object or array,
 * while writeBody and writeListBody write null.
 */
package com.dravilia.data.model;

import com.dravilia.data.api.transform.AutoLockTypeConverter;
import com.dravilia.data.api.transform.DoorOpenNotificationTimeOutConverter;
import com.dravilia.data.api.transform.ISO8601DateConverter;
import com.dravilia.data.api.transform.UnlockDirection2Converter;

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
import net.vvakame.util.jsonpullparser.util.JsonParseUtil;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * Reads and writes Dravilia2Settings as JSON. Each reader leaves the cursor just past its own value,
 * so readers can nest.
 */
public class Dravilia2SettingsGen {

	public static List<Dravilia2Settings> parseList(JsonPullParser p)
	        throws IOException, JsonFormatException {

		return parseList(p, null);
	}

	public static List<Dravilia2Settings> parseList(JsonPullParser p,
	        OnJsonObjectAddListener listener) throws IOException,
	        JsonFormatException {

		List<Dravilia2Settings> list = null;

		Dravilia2Settings entity = null;

		// Created before the first token is checked, so a JSON null discards it and returns null,
		// and "[]" yields an empty list.
		list = new ArrayList<Dravilia2Settings>();
		State state = p.getEventType();
		switch (state) {

		case START_ARRAY: {
			while (true) {
				// lookAhead only peeks, which leaves the element's '{' or null for parse to
				// consume. Null elements become null entries in the list.
				state = p.lookAhead();

				if (state == State.END_ARRAY) {
					break;
				}

				entity = parse(p, listener);
				list.add(entity);
			}
			// Consumes the END_ARRAY that the loop only peeked at, so the cursor ends up past the
			// array.
			p.getEventType();
		}
			break;
		case VALUE_NULL: {
			// The listener hears about a null array here. Objects inside a non-null array are
			// reported one by one by parse.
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

	public static Dravilia2Settings parse(JsonPullParser p) throws IOException,
	        JsonFormatException {

		return parse(p, null);
	}

	/**
	 * A JSON null returns null. Keys the JSON omits leave the fields of the new Dravilia2Settings at
	 * their defaults, and a repeated key keeps its last value.
	 */
	public static Dravilia2Settings parse(JsonPullParser p,
	        OnJsonObjectAddListener listener) throws IOException,
	        JsonFormatException {

		Dravilia2Settings object = null;

		object = new Dravilia2Settings();
		State state = p.getEventType();
		switch (state) {

		case START_HASH: {
			while (true) {
				// Every pass starts on a KEY or END_HASH, because the previous value has already
				// been consumed by parseField or discardValue.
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
					// An unmatched key's value is skipped whole, even when it is an object or
					// array, so unmapped keys do not break parsing.
					p.discardValue();
				}
			}

			if (listener != null) {
				// Runs only after the closing brace, so the listener always sees the object with
				// all of its keys applied.
				listener.onAdd(object);
			}
		}
			break;
		case VALUE_NULL: {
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
	 * Returns true when keyName is one of the eighteen mapped keys and its value has been
	 * consumed. Otherwise nothing is read, and parse skips the value.
	 */
	public static boolean parseField(JsonPullParser p,
	        OnJsonObjectAddListener listener, String keyName,
	        Dravilia2Settings object) throws IOException, JsonFormatException {

		if ("id".equals(keyName)) {
			p.getEventType(); // push forward reading cursor, check value type
			long value = p.getValueLong();

			object.setId(value);
			return true;
		} else if ("unlock_direction".equals(keyName)) {

			// Converter branches do not advance the parser first, because the converter reads the
			// value itself. parse depends on this to find the next key.
			UnlockDirection2 value = UnlockDirection2Converter.getInstance().parse(p,
			        listener);
			object.setUnlockDirection(value);
			return true;
		} else if ("autolock_type".equals(keyName)) {

			AutoLockType value = AutoLockTypeConverter.getInstance().parse(p,
			        listener);
			object.setAutolockType(value);
			return true;
		} else if ("autolock_disable_start_date".equals(keyName)) {

			// The start and end dates are parsed independently, and nothing here checks which one
			// comes first.
			Date value = ISO8601DateConverter.getInstance().parse(p, listener);
			object.setAutolockDisableStartDate(value);
			return true;
		} else if ("autolock_disable_end_date".equals(keyName)) {

			Date value = ISO8601DateConverter.getInstance().parse(p, listener);
			object.setAutolockDisableEndDate(value);
			return true;
		} else if ("autolock_disable_days_of_week".equals(keyName)) {

			// JsonParseUtil reads the whole integer array, so the parser is past it afterwards.
			// Nothing here restricts the values in the list.
			List<Integer> value = JsonParseUtil.parserIntegerList(p);
			object.setAutolockDisableDaysOfWeek(value);
			return true;
		} else if ("open_alert_enabled".equals(keyName)) {
			p.getEventType(); // push forward reading cursor, check value type
			boolean value = p.getValueBoolean();

			object.setOpenAlertEnabled(value);
			return true;
		} else if ("door_open_notification_timeout".equals(keyName)) {

			DoorOpenNotificationTimeOut value = DoorOpenNotificationTimeOutConverter
			        .getInstance().parse(p, listener);
			object.setDoorOpenNotificationTimeout(value);
			return true;
		} else if ("locked_degree2".equals(keyName)) {
			p.getEventType(); // push forward reading cursor, check value type
			// The number is read as a long and narrowed to int, which keeps only the low 32 bits:
			// 4294967297 becomes 1, and 2147483648 becomes -2147483648.
			int value = (int) p.getValueLong();

			object.setLockedDegree2(value);
			return true;
		} else if ("unlocked_degree2".equals(keyName)) {
			p.getEventType(); // push forward reading cursor, check value type
			int value = (int) p.getValueLong();

			object.setUnlockedDegree2(value);
			return true;
		} else if ("push_open_enabled".equals(keyName)) {
			p.getEventType(); // push forward reading cursor, check value type
			boolean value = p.getValueBoolean();

			object.setPushOpenEnabled(value);
			return true;
		} else if ("normal_sound_volume".equals(keyName)) {
			p.getEventType(); // push forward reading cursor, check value type
			// The volume values are narrowed from long in the same way, and no range check happens
			// here.
			int value = (int) p.getValueLong();

			object.setNormalSoundVolume(value);
			return true;
		} else if ("warning_sound_volume".equals(keyName)) {
			p.getEventType(); // push forward reading cursor, check value type
			int value = (int) p.getValueLong();

			object.setWarningSoundVolume(value);
			return true;
		} else if ("np_outside_open_enabled".equals(keyName)) {
			p.getEventType(); // push forward reading cursor, check value type
			// The four np_ flags are independent booleans, and each one is set only when its own
			// key appears.
			boolean value = p.getValueBoolean();

			object.setNpOutsideOpenEnabled(value);
			return true;
		} else if ("np_outside_close_enabled".equals(keyName)) {
			p.getEventType(); // push forward reading cursor, check value type
			boolean value = p.getValueBoolean();

			object.setNpOutsideCloseEnabled(value);
			return true;
		} else if ("np_inside_open_enabled".equals(keyName)) {
			p.getEventType(); // push forward reading cursor, check value type
			boolean value = p.getValueBoolean();

			object.setNpInsideOpenEnabled(value);
			return true;
		} else if ("np_inside_close_enabled".equals(keyName)) {
			p.getEventType(); // push forward reading cursor, check value type
			boolean value = p.getValueBoolean();

			object.setNpInsideCloseEnabled(value);
			return true;
		} else if ("dfu_required".equals(keyName)) {
			p.getEventType(); // push forward reading cursor, check value type
			boolean value = p.getValueBoolean();

			object.setDfuRequired(value);
			return true;
		}
		return false;
	}

	/**
	 * The OutputStreamWriter uses the parser's default charset and is flushed by the inner methods
	 * but never closed, so the caller still owns the stream.
	 */
	public static void write(OutputStream os,
	        List<? extends Dravilia2Settings> entity) throws IOException {

		Writer writer = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
		writeList(writer, entity);
	}

	public static void writeList(Writer writer,
	        List<? extends Dravilia2Settings> entity) throws IOException {

		// A null list is written as "[]" here, while writeListBody writes null for the same input.
		if (entity == null) {
			String body = "[]";
			writer.write(body);
			writer.flush();
			return;
		}

		writeListBody(writer, entity);
	}

	public static void writeListBody(Writer writer,
	        List<? extends Dravilia2Settings> entity) throws IOException {

		if (entity == null) {
			String body = "null";
			writer.write(body);
			writer.flush();
			return;
		}

		JsonUtil.startArray(writer);

		int size = entity.size();
		for (int i = 0; i < size; i++) {
			Dravilia2Settings obj = entity.get(i);
			writeBody(writer, obj);
			// The separator is written only while another element follows, so n elements produce n
			// - 1 separators.
			if (i + 1 < size) {
				JsonUtil.addSeparator(writer);
			}
		}

		JsonUtil.endArray(writer);
		writer.flush();
	}

	public static void write(OutputStream os, Dravilia2Settings entity)
	        throws IOException {

		Writer writer = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
		write(writer, entity);
	}

	public static void write(Writer writer, Dravilia2Settings entity)
	        throws IOException {

		// A null entity becomes "{}" here, whereas writeBody writes null.
		if (entity == null) {
			String body = "{}";
			writer.write(body);
			writer.flush();
			return;
		}

		writeBody(writer, entity);
	}

	public static void writeBody(Writer writer, Dravilia2Settings entity)
	        throws IOException {

		if (entity == null) {
			// This path returns without flushing. Inside a list, the flush in writeListBody covers
			// it.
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
	 * Writes all eighteen keys in the same order parseField checks them, whatever their values,
	 * and always returns true.
	 */
	public static boolean writeFields(Writer writer, Dravilia2Settings entity)
	        throws IOException {

		boolean hasPrevious = false;

		JsonUtil.putKey(writer, "id");
		JsonUtil.put(writer, entity.getId());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "unlock_direction");
		UnlockDirection2Converter.getInstance().encodeNullToNull(writer, entity.getUnlockDirection());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "autolock_type");
		AutoLockTypeConverter.getInstance().encodeNullToNull(writer, entity.getAutolockType());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "autolock_disable_start_date");
		ISO8601DateConverter.getInstance().encodeNullToNull(writer, entity.getAutolockDisableStartDate());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "autolock_disable_end_date");
		ISO8601DateConverter.getInstance().encodeNullToNull(writer, entity.getAutolockDisableEndDate());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "autolock_disable_days_of_week");
		JsonUtil.put(writer, entity.getAutolockDisableDaysOfWeek());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "open_alert_enabled");
		JsonUtil.put(writer, entity.isOpenAlertEnabled());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "door_open_notification_timeout");
		DoorOpenNotificationTimeOutConverter.getInstance().encodeNullToNull(writer, entity.getDoorOpenNotificationTimeout());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "locked_degree2");
		JsonUtil.put(writer, entity.getLockedDegree2());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "unlocked_degree2");
		JsonUtil.put(writer, entity.getUnlockedDegree2());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "push_open_enabled");
		JsonUtil.put(writer, entity.isPushOpenEnabled());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "normal_sound_volume");
		JsonUtil.put(writer, entity.getNormalSoundVolume());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "warning_sound_volume");
		JsonUtil.put(writer, entity.getWarningSoundVolume());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "np_outside_open_enabled");
		JsonUtil.put(writer, entity.isNpOutsideOpenEnabled());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "np_outside_close_enabled");
		JsonUtil.put(writer, entity.isNpOutsideCloseEnabled());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "np_inside_open_enabled");
		JsonUtil.put(writer, entity.isNpInsideOpenEnabled());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "np_inside_close_enabled");
		JsonUtil.put(writer, entity.isNpInsideCloseEnabled());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "dfu_required");
		// The last field has no separator after it. A new field added after dfu_required needs a
		// separator written before its key.
		JsonUtil.put(writer, entity.isDfuRequired());
		hasPrevious = true;
		return hasPrevious;
	}

}
