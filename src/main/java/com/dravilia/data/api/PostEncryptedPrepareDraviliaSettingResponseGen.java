/*
 * Maps response beans to and from JSON, using a pull parser for input and a Writer for output.
 * Parsing flows from parseList into parseObject into parseField, and any value that parseField
 * does not take is skipped with discardValue. Writing flows from writeList or writeObject into the
 * body methods and writeFields, with the status keys first and "data" last. Null arguments get
 * fixed output: [] or {} from the top-level writers, and null from the body writers.
 */
package com.dravilia.data.api;

import com.dravilia.data.api.DraviliaService.PostEncryptedPrepareDraviliaSettingResponse;
import com.dravilia.data.api.transform.EncryptedDataConverter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.JsonPullParser.State;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * Reads and writes PostEncryptedPrepareDraviliaSettingResponse as JSON. The "data" key is converted
 * by the EncryptedDataConverter instance and all other keys are delegated to StatusGen.
 */
public class PostEncryptedPrepareDraviliaSettingResponseGen {
	
	public static List<PostEncryptedPrepareDraviliaSettingResponse> parseList(
			JsonPullParser p) throws IOException, JsonFormatException {
		return parseList(p, null);
	}
	
	public static List<PostEncryptedPrepareDraviliaSettingResponse> parseList(
			JsonPullParser p, OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		List<PostEncryptedPrepareDraviliaSettingResponse> list = new ArrayList<PostEncryptedPrepareDraviliaSettingResponse>();

		State state = p.getEventType();
		if (state == State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		}
		// Any token but '[' throws; an object start is told apart so that the message hints a hash
		// was passed where an array was expected.
		if (state != State.START_ARRAY) {
			if (state == State.START_HASH) {
				throw new JsonFormatException(
						"not started '['!, Do you want the json hash?");
			} else {
				throw new JsonFormatException("not started '['!");
			}
		}

		// Each element, object or null, goes through parseObject. With [null,{}] the list gets
		// null first and then a bean, and a given listener is called for both.
		while (p.lookAhead() != State.END_ARRAY) {
			PostEncryptedPrepareDraviliaSettingResponse bean = parseObject(p, listener);
			list.add(bean);
		}
		// Reading the peeked ']' here leaves the parser just after the array, ready for whatever
		// follows it.
		p.getEventType(); // consume ]

		return list;
	}
	
	public static PostEncryptedPrepareDraviliaSettingResponse parseObject(
			JsonPullParser p) throws IOException, JsonFormatException {
		return parseObject(p, null);
	}
	
	public static PostEncryptedPrepareDraviliaSettingResponse parseObject(
			JsonPullParser p, OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		PostEncryptedPrepareDraviliaSettingResponse bean = new PostEncryptedPrepareDraviliaSettingResponse();

		State state = p.getEventType();
		if (state == State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		}
		// Only '{' starts an object here; an array start gets its own hint in the message.
		if (state != State.START_HASH) {
			if (state == State.START_ARRAY) {
				throw new JsonFormatException(
						"not started '{'! Do you want the json array?");
			} else {
				throw new JsonFormatException("not started '{'!");
			}
		}

		while (true) {
			state = p.getEventType(); // should be key
			if (state == State.END_HASH) {
				break; // all key-value was read.
			}

			if (state != State.KEY) {
				throw new JsonFormatException(
						"expect KEY. we got unexpected value. " + state);
			}

			String keyName = p.getValueString();

			// parseField both reads the value and reports whether it did; on false, discardValue
			// skips the value so that the next getEventType finds a key.
			boolean parsed = parseField(p, listener, keyName, bean);
			if (!parsed) {
				p.discardValue();
			}
		}

		if (listener != null) {
			listener.onAdd(bean);
		}

		return bean;
	}

	public static boolean parseField(JsonPullParser p,
									 OnJsonObjectAddListener listener, String keyName,
									 DraviliaService.PostEncryptedPrepareDraviliaSettingResponse bean)
			throws IOException, JsonFormatException {
		boolean parsed = true;

		// The key is matched before StatusGen is asked, so StatusGen never handles "data".
		if ("data".equals(keyName)) {
            bean.setData(EncryptedDataConverter.getInstance().parse(p, listener));
		} else {
			parsed = StatusGen.parseField(p, listener, keyName, bean);
		}

		return parsed;
	}

	public static void writeList(OutputStream out,
			List<? extends PostEncryptedPrepareDraviliaSettingResponse> list)
			throws IOException {
		writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), list);
	}
	
	public static void writeList(Writer out,
			List<? extends PostEncryptedPrepareDraviliaSettingResponse> list)
			throws IOException {
		// A null list becomes [] and is flushed, whereas writeListBody on its own would write
		// null.
		if (list == null) {
			out.write("[]");
			out.flush();
			return;
		}

		writeListBody(out, list);
	}
	
	public static void writeListBody(Writer out,
			List<? extends PostEncryptedPrepareDraviliaSettingResponse> list)
			throws IOException {
		if (list == null) {
			out.write("null");
			out.flush();
			return;
		}

		JsonUtil.startArray(out);
		final int size = list.size();
		for (int i = 0; i < size; ++i) {
			PostEncryptedPrepareDraviliaSettingResponse bean = list.get(i);
			writeObjectBody(out, bean);
			
			// No separator follows the last element, so three beans give two separators.
			if (i + 1 < size) {
				JsonUtil.addSeparator(out);
			}
		}
		JsonUtil.endArray(out);

		out.flush();
	}
	
	public static void writeObject(OutputStream out,
			PostEncryptedPrepareDraviliaSettingResponse bean) throws IOException {
		writeObject(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), bean);
	}
	
	public static void writeObject(Writer out,
			PostEncryptedPrepareDraviliaSettingResponse bean) throws IOException {
		// A null bean is written as {} and flushed, so the top-level output is still an object.
		if (bean == null) {
			out.write("{}");
			out.flush();
			return;
		}

		writeObjectBody(out, bean);
	}
	
	public static void writeObjectBody(Writer out,
			PostEncryptedPrepareDraviliaSettingResponse bean) throws IOException {
		if (bean == null) {
			out.write("null");
			return;
		}

		JsonUtil.startHash(out);

		writeFields(out, bean);

		JsonUtil.endHash(out);

		out.flush();
	}
	
	public static boolean writeFields(Writer out,
			PostEncryptedPrepareDraviliaSettingResponse bean) throws IOException {
		boolean written = false;

		// written starts false and takes StatusGen's result, so the separator appears only when a
		// status key is already on the output.
		written |= StatusGen.writeFields(out, bean);
		if (written) {
			JsonUtil.addSeparator(out);
		}

		JsonUtil.putKey(out, "data");
        // The data value is passed on even when it is null, and the method returns true because
        // "data" is always written.
        EncryptedDataConverter.getInstance().encodeNullToNull(out, bean.getData());

		return true;
	}
}
