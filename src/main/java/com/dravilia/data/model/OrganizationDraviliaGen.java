package com.dravilia.data.model;

import com.dravilia.data.api.transform.NumberStringConverter;
import com.dravilia.data.api.transform.ParcelUuidConverter;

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
 * Reads and writes OrganizationDravilia as JSON. parseField and writeFields must use the same key
 * names and the same converter per field, or output will not parse back into equal values.
 */
@SuppressWarnings("unused")
public class OrganizationDraviliaGen {

	/**
	 * parse json array into List of OrganizationDravilia.
	 *
	 * @param parser
	 *            JsonPullParser
	 * @return List of OrganizationDravilia
	 * @throws java.io.IOException
	 * @throws net.vvakame.util.jsonpullparser.JsonFormatException
	 */
	public static List<OrganizationDravilia> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseList(parser, null);
	}

	/**
	 * parse json array into List of OrganizationDravilia.
	 *
	 * @param parser
	 *            JsonPullParser
	 * @return List of OrganizationDravilia
	 * @throws java.io.IOException
	 * @throws net.vvakame.util.jsonpullparser.JsonFormatException
	 */
	public static List<OrganizationDravilia> parseList(JsonPullParser parser, OnJsonObjectAddListener onJsonObjectAddListener) throws IOException, JsonFormatException {
		// This is left null for a JSON null input, so callers get null rather than an empty list.
		List<OrganizationDravilia> list = null;

		List<OrganizationDravilia> tmpList = new ArrayList<OrganizationDravilia>();

		JsonPullParser.State state = parser.getEventType();
		if (state == JsonPullParser.State.VALUE_NULL) {
			if (onJsonObjectAddListener != null) {
				onJsonObjectAddListener.onAdd(null);
			}
		} else if (state == JsonPullParser.State.START_ARRAY) {
			// An empty array yields an empty list. Each element must be a hash or null, or
			// parseObject throws.
			while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
				tmpList.add(parseObject(parser, onJsonObjectAddListener));
			}
			// This runs once after END_ARRAY has been seen, before the list is returned.
			parser.getEventType();

			list = tmpList;
		} else if (state == JsonPullParser.State.START_HASH) {
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}

		return list;
	}

	/**
	 * parse json hash into a OrganizationDravilia object.
	 *
	 * @param parser
	 *            JsonPullParser
	 * @return OrganizationDravilia object
	 * @throws java.io.IOException
	 * @throws net.vvakame.util.jsonpullparser.JsonFormatException
	 */
	public static OrganizationDravilia parseObject(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseObject(parser, null);
	}

	/**
	 * parse json hash into a OrganizationDravilia object.
	 *
	 * @param parser
	 *            JsonPullParser
	 * @return OrganizationDravilia object
	 * @throws java.io.IOException
	 * @throws net.vvakame.util.jsonpullparser.JsonFormatException
	 */
	public static OrganizationDravilia parseObject(JsonPullParser parser, OnJsonObjectAddListener onJsonObjectAddListener) throws IOException, JsonFormatException {
		OrganizationDravilia target = null;

		OrganizationDravilia tmpTarget = new OrganizationDravilia();

		JsonPullParser.State state = parser.getEventType();
		// A JSON null returns null after calling the listener, if any, with null.
		if (state == JsonPullParser.State.VALUE_NULL) {
			if (onJsonObjectAddListener != null) {
				onJsonObjectAddListener.onAdd(null);
			}
		} else if (state == JsonPullParser.State.START_HASH) {
			while (true) {
				state = parser.getEventType();

				if (state == JsonPullParser.State.END_HASH) {
					break;
				}

				// Anything but a KEY or END_HASH between entries throws and discards the partly
				// filled object.
				if (state != JsonPullParser.State.KEY) {
					throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
				}
				String key = parser.getValueString();
				// If a key repeats, its setter runs again for each occurrence.
				boolean isOwnProcessedField = parseField(parser, onJsonObjectAddListener, key, tmpTarget);

				// Keys not matched by parseField are passed to d(), so they never set a field.
				if (!isOwnProcessedField) {
					parser.discardValue();
				}
			}

			// The listener is called only once all keys are read, so list elements are reported in
			// input order.
			if (onJsonObjectAddListener != null) {
				onJsonObjectAddListener.onAdd(tmpTarget);
			}

			return tmpTarget;
		} else if (state == JsonPullParser.State.START_ARRAY) {
			throw new JsonFormatException("not started '{'! Do you want the json array?");
		} else {
			throw new JsonFormatException("not started '{'!");
		}

		return target;
	}

	/**
	 * process fields.
	 *
	 * @param parser
	 *            JsonPullParser
	 * @param onJsonObjectAddListener
	 *            OnjsonObjectAddListener
	 * @param key
	 *            json key
	 * @param target
	 *            target object
	 * @return if we process a(n) parse target, we returns true
	 * @throws java.io.IOException
	 * @throws net.vvakame.util.jsonpullparser.JsonFormatException
	 */
	public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener onJsonObjectAddListener, String key, OrganizationDravilia target) throws IOException, JsonFormatException {
		// The "literal".equals(key) form is false for a null key, which then reaches the final
		// branch.
		if ("id".equals(key)) {
			parser.getEventType();
			target.setId(parser.getValueLong());
		} else if ("uuid".equals(key)) {
			target.setUuid(ParcelUuidConverter.getInstance().parse(parser, onJsonObjectAddListener));
		} else if ("sales_id".equals(key)) {
			parser.getEventType();
			target.setSalesId(parser.getValueString());
		} else if ("version".equals(key)) {
			// version and firmware_version go through NumberStringConverter here and in
			// writeFields. Changing one side alone breaks round trips.
			target.setVersion(NumberStringConverter.getInstance().parse(parser, onJsonObjectAddListener));
		} else if ("property".equals(key)) {
			// The nested property hash is read by OrganizationPropertyGen, which gets the same
			// listener.
			target.setProperty(OrganizationPropertyGen.parseOrganizationProperty(parser, onJsonObjectAddListener));
		} else if ("firmware_version".equals(key)) {
			target.setFirmwareVersion(NumberStringConverter.getInstance().parse(parser, onJsonObjectAddListener));
		} else if ("device_model".equals(key)) {
			parser.getEventType();
			target.setDeviceModel(parser.getValueString());
		} else {
			return false;
		}

		return true;
	}

	/**
	 * write List of OrganizationDravilia to JSON.
	 *
	 * @param out
	 *            OutputStream
	 * @param writeTarget
	 *            write target List of OrganizationDravilia
	 * @throws java.io.IOException
	 */
	public static void writeList(OutputStream out, List<? extends OrganizationDravilia> writeTarget) throws IOException {
		// The wrapping writer is not closed, so the caller's stream stays open. Each path below
		// ends in a flush so buffered output reaches the stream.
		writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), writeTarget);
	}

	/**
	 * write List of OrganizationDravilia to JSON.
	 *
	 * @param out
	 *            Writer
	 * @param writeTarget
	 *            write target List of OrganizationDravilia
	 * @throws java.io.IOException
	 */
	public static void writeList(Writer out, List<? extends OrganizationDravilia> writeTarget) throws IOException {
		// A null list is written as [] here, but writeArray writes null.
		if (writeTarget == null) {
			out.write("[]");
			out.flush();
			return;
		}

		writeArray(out, writeTarget);
	}

	/**
	 * write List of OrganizationDravilia to JSON.
	 *
	 * @param out
	 *            Writer
	 * @param writeTarget
	 *            write target List of OrganizationDravilia
	 * @throws java.io.IOException
	 */
	public static void writeArray(Writer out, List<? extends OrganizationDravilia> writeTarget) throws IOException {
		if (writeTarget == null) {
			out.write("null");
			out.flush();
			return;
		}

		JsonUtil.startArray(out);
		int length = writeTarget.size();
		for (int idx = 0; idx < length; idx++) {
			OrganizationDravilia entry = writeTarget.get(idx);

			// Null entries are written as null inside the array.
			writeObjectBody(out, entry);

			// e(out) runs between entries only. Five entries give four calls.
			if (idx + 1 < length) {
				JsonUtil.addSeparator(out);
			}
		}
		JsonUtil.endArray(out);
		out.flush();
	}

	/**
	 * write OrganizationDravilia to JSON.
	 *
	 * @param out
	 *            OutputStream
	 * @param writeTarget
	 *            write target OrganizationDravilia
	 * @throws java.io.IOException
	 */
	public static void writeObject(OutputStream out, OrganizationDravilia writeTarget) throws IOException {
		writeObject(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), writeTarget);
	}

	/**
	 * write OrganizationDravilia to JSON.
	 *
	 * @param out
	 *            Writer
	 * @param writeTarget
	 *            write target OrganizationDravilia
	 * @throws java.io.IOException
	 */
	public static void writeObject(Writer out, OrganizationDravilia writeTarget) throws IOException {
		// A null object becomes {} here, but writeObjectBody writes null.
		if (writeTarget == null) {
			out.write("{}");
			out.flush();
			return;
		}

		writeObjectBody(out, writeTarget);
	}

	/**
	 * write OrganizationDravilia to JSON.
	 *
	 * @param out
	 *            Writer
	 * @param writeTarget
	 *            write target OrganizationDravilia
	 * @throws java.io.IOException
	 */
	public static void writeObjectBody(Writer out, OrganizationDravilia writeTarget) throws IOException {
		// This null branch does not flush. When called from writeArray, the flush after the loop
		// covers it.
		if (writeTarget == null) {
			out.write("null");
			return;
		}

		JsonUtil.startHash(out);
		writeFields(out, writeTarget);
		JsonUtil.endHash(out);
		out.flush();
	}

	/**
	 * write the fields of OrganizationDravilia to JSON, without the enclosing braces.
	 *
	 * @param out
	 *            Writer
	 * @param writeTarget
	 *            write target OrganizationDravilia
	 * @return always true
	 * @throws java.io.IOException
	 */
	public static boolean writeFields(Writer out, OrganizationDravilia writeTarget) throws IOException {
		// Every field is written on each call in this order. e(out) follows all but the last, so a
		// field appended at the end needs an e(out) before it.
		JsonUtil.putKey(out, "id");
		JsonUtil.put(out, writeTarget.getId());
		JsonUtil.addSeparator(out);
		JsonUtil.putKey(out, "uuid");
		ParcelUuidConverter.getInstance().encodeNullToNull(out, writeTarget.getUuid());
		JsonUtil.addSeparator(out);
		JsonUtil.putKey(out, "sales_id");
		JsonUtil.put(out, writeTarget.getSalesId());
		JsonUtil.addSeparator(out);
		JsonUtil.putKey(out, "version");
		NumberStringConverter.getInstance().encodeNullToNull(out, writeTarget.getVersion());
		JsonUtil.addSeparator(out);
		JsonUtil.putKey(out, "property");
		// The nested property is written by OrganizationPropertyGen, matching the reader in
		// parseField.
		OrganizationPropertyGen.writeOrganizationPropertyObject(out, writeTarget.getProperty());
		JsonUtil.addSeparator(out);
		JsonUtil.putKey(out, "firmware_version");
		NumberStringConverter.getInstance().encodeNullToNull(out, writeTarget.getFirmwareVersion());
		JsonUtil.addSeparator(out);
		JsonUtil.putKey(out, "device_model");
		JsonUtil.put(out, writeTarget.getDeviceModel());
		// Always true.
		return true;
	}
}
