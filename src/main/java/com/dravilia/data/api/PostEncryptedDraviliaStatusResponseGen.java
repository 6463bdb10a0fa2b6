/*
 * Converts status response beans between JSON and objects, parsing from a pull parser and writing
 * to a Writer. parseList calls parseObject for each element, and parseObject reads keys until the
 * closing brace and hands each one to parseField; values that nothing takes are discarded. On
 * output, writeList and writeObject deal with a null argument and then call the body methods,
 * which open the array or object and call writeFields for the keys.
 */
package com.dravilia.data.api;

import com.dravilia.data.api.DraviliaService.PostEncryptedDraviliaStatusResponse;
import com.dravilia.data.model.EncryptedDraviliaStatusGen;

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
 * Reads and writes PostEncryptedDraviliaStatusResponse as JSON. The "dravilia" key is handled by
 * EncryptedDraviliaStatusGen and every other key is passed to StatusGen.
 */
public class PostEncryptedDraviliaStatusResponseGen {
	
	public static List<PostEncryptedDraviliaStatusResponse> parseList(
			JsonPullParser p) throws IOException, JsonFormatException {
		return parseList(p, null);
	}
	
	public static List<PostEncryptedDraviliaStatusResponse> parseList(
			JsonPullParser p, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		List<PostEncryptedDraviliaStatusResponse> list = new ArrayList<PostEncryptedDraviliaStatusResponse>();

		State state = p.getEventType();
		if (state == State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		}
		// Only '[' is accepted here; an object start gets a message asking whether a hash was
		// meant, and every other token gets the plain one.
		if (state != State.START_ARRAY) {
			if (state == State.START_HASH) {
				throw new JsonFormatException(
						"not started '['!, Do you want the json hash?");
			} else {
				throw new JsonFormatException("not started '['!");
			}
		}

		while (p.lookAhead() != State.END_ARRAY) {
			PostEncryptedDraviliaStatusResponse bean = parseObject(p, listener);
			list.add(bean);
		}
		p.getEventType(); // consume ]

		return list;
	}
	
	public static PostEncryptedDraviliaStatusResponse parseObject(
			JsonPullParser p) throws IOException, JsonFormatException {
		return parseObject(p, null);
	}
	
	public static PostEncryptedDraviliaStatusResponse parseObject(
			JsonPullParser p, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		// The bean is created before the state check, so on a JSON null it is dropped and null is
		// returned.
		PostEncryptedDraviliaStatusResponse bean = new PostEncryptedDraviliaStatusResponse();

		State state = p.getEventType();
		if (state == State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		}
		if (state != State.START_HASH) {
			if (state == State.START_ARRAY) {
				throw new JsonFormatException(
						"not started '{'! Do you want the json array?");
			} else {
				throw new JsonFormatException("not started '{'!");
			}
		}

		while (true) {
			// Each pass reads one key and leaves its value to parseField or discardValue, so the
			// next read lands on another key or on the closing brace.
			state = p.getEventType(); // should be key
			if (state == State.END_HASH) {
				break; // all key-value was read.
			}

			if (state != State.KEY) {
				throw new JsonFormatException(
						"expect KEY. we got unexpected value. " + state);
			}

			String keyName = p.getValueString();

			boolean parsed = parseField(p, listener, keyName, bean);
			if (!parsed) {
				p.discardValue();
			}
		}

		// onAdd fires once for each finished object, after every field is set, and also once for a
		// JSON null.
		if (listener != null) {
			listener.onAdd(bean);
		}

		return bean;
	}

	/**
	 * The return value tells parseObject whether the value was taken; false leads parseObject to
	 * call discardValue.
	 */
	public static boolean parseField(JsonPullParser p,
									 OnJsonObjectAddListener listener, String keyName,
									 DraviliaService.PostEncryptedDraviliaStatusResponse bean)
			throws IOException, JsonFormatException {
		boolean parsed = true;

		// This key is checked first, so StatusGen is never asked about "dravilia".
		if ("dravilia".equals(keyName)) {
            bean.setDravilia(EncryptedDraviliaStatusGen.parseStatus(p, listener));
		} else {
			parsed = StatusGen.parseField(p, listener, keyName, bean);
		}

		return parsed;
	}

	public static void writeList(OutputStream out,
			List<? extends PostEncryptedDraviliaStatusResponse> list)
			throws IOException {
		// The wrapping writer uses the parser's default charset and is not closed; the flush done
		// further down is what moves the text into the stream.
		writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), list);
	}
	
	public static void writeList(Writer out,
			List<? extends PostEncryptedDraviliaStatusResponse> list)
			throws IOException {
		if (list == null) {
			out.write("[]");
			out.flush();
			return;
		}

		writeListBody(out, list);
	}
	
	public static void writeListBody(Writer out,
			List<? extends PostEncryptedDraviliaStatusResponse> list)
			throws IOException {
		if (list == null) {
			out.write("null");
			out.flush();
			return;
		}

		JsonUtil.startArray(out);
		final int size = list.size();
		// A separator follows every element but the last: with two beans it is written once, after
		// index 0, and an empty list gives just the array start and end.
		for (int i = 0; i < size; ++i) {
			PostEncryptedDraviliaStatusResponse bean = list.get(i);
			writeObjectBody(out, bean);
			
			if (i + 1 < size) {
				JsonUtil.addSeparator(out);
			}
		}
		JsonUtil.endArray(out);

		out.flush();
	}

	public static void writeObject(OutputStream out,
			PostEncryptedDraviliaStatusResponse bean) throws IOException {
		writeObject(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), bean);
	}
	
	public static void writeObject(Writer out,
			PostEncryptedDraviliaStatusResponse bean) throws IOException {
		if (bean == null) {
			out.write("{}");
			out.flush();
			return;
		}

		writeObjectBody(out, bean);
	}
	
	public static void writeObjectBody(Writer out,
			PostEncryptedDraviliaStatusResponse bean) throws IOException {
		// Inside a list a null bean is written as null, not the {} that writeObject uses, and this
		// path does not flush; writeListBody flushes once at its end.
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
			PostEncryptedDraviliaStatusResponse bean) throws IOException {
		boolean written = false;

		// StatusGen writes its keys first, and the comma goes in only if it wrote any, so
		// "dravilia" never follows a stray separator.
		written |= StatusGen.writeFields(out, bean);
		if (written) {
			JsonUtil.addSeparator(out);
		}

		// "dravilia" is emitted even when getDravilia() is null, so the return value is always true.
		JsonUtil.putKey(out, "dravilia");
        EncryptedDraviliaStatusGen.writeStatus2(out, bean.getDravilia());

		return true;
	}
}
