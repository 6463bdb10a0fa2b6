/*
 * Reads and writes key response beans as JSON: the "data" value goes through the shared
 * EncryptedDataConverter instance and every other key goes through StatusGen. parseList feeds
 * parseObject, which loops over keys and discards the values that parseField does not take.
 * writeFields writes the status keys, then a separator if any were written, then "data".
 */
package com.dravilia.data.api;

import com.dravilia.data.api.DraviliaService.PostEncryptedKeyResponse;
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

public class PostEncryptedKeyResponseGen {
	
	public static List<PostEncryptedKeyResponse> parseList(JsonPullParser p)
			throws IOException, JsonFormatException {
		return parseList(p, null);
	}
	
	public static List<PostEncryptedKeyResponse> parseList(JsonPullParser p,
			OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		List<PostEncryptedKeyResponse> list = new ArrayList<PostEncryptedKeyResponse>();

		// A JSON null returns null and calls onAdd with null, so a caller may get null instead of
		// an empty list.
		State state = p.getEventType();
		if (state == State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		}
		if (state != State.START_ARRAY) {
			if (state == State.START_HASH) {
				throw new JsonFormatException(
						"not started '['!, Do you want the json hash?");
			} else {
				throw new JsonFormatException("not started '['!");
			}
		}

		// The loop peeks before each element and never consumes; for [] the first lookAhead
		// already sees the end, and an empty list is returned.
		while (p.lookAhead() != State.END_ARRAY) {
			PostEncryptedKeyResponse bean = parseObject(p, listener);
			list.add(bean);
		}
		p.getEventType(); // consume ]

		return list;
	}
	
	public static PostEncryptedKeyResponse parseObject(JsonPullParser p)
			throws IOException, JsonFormatException {
		return parseObject(p, null);
	}
	
	public static PostEncryptedKeyResponse parseObject(JsonPullParser p,
			OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		PostEncryptedKeyResponse bean = new PostEncryptedKeyResponse();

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
			// Reading the key here and its value in parseField keeps the parser on key boundaries;
			// a value or any other token in key position throws.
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
			// discardValue skips a value that nothing consumed, so a key for which parseField
			// returns false keeps the parse in step instead of failing.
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
									 DraviliaService.PostEncryptedKeyResponse bean)
			throws IOException, JsonFormatException {
		boolean parsed = true;

		// The converter receives the listener too, and its result is stored through setData even
		// when it is null.
		if ("data".equals(keyName)) {
            bean.setData(EncryptedDataConverter.getInstance().parse(p, listener));
		} else {
			parsed = StatusGen.parseField(p, listener, keyName, bean);
		}

		return parsed;
	}
	
	public static void writeList(OutputStream out,
			List<? extends PostEncryptedKeyResponse> list) throws IOException {
		// A writer with the parser's default charset wraps the stream; it is not closed here, and
		// the flush further down sends the text on.
		writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), list);
	}
	
	public static void writeList(Writer out,
			List<? extends PostEncryptedKeyResponse> list) throws IOException {
		if (list == null) {
			out.write("[]");
			out.flush();
			return;
		}

		writeListBody(out, list);
	}
	
	public static void writeListBody(Writer out,
			List<? extends PostEncryptedKeyResponse> list) throws IOException {
		// This writes null, while writeList writes [] for the same input, so writeList is the one
		// to use when a null list must still appear as an array.
		if (list == null) {
			out.write("null");
			out.flush();
			return;
		}

		JsonUtil.startArray(out);
		final int size = list.size();
		for (int i = 0; i < size; ++i) {
			PostEncryptedKeyResponse bean = list.get(i);
			writeObjectBody(out, bean);
			
			if (i + 1 < size) {
				JsonUtil.addSeparator(out);
			}
		}
		JsonUtil.endArray(out);

		out.flush();
	}
	
	public static void writeObject(OutputStream out,
			PostEncryptedKeyResponse bean) throws IOException {
		writeObject(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), bean);
	}
	
	public static void writeObject(Writer out, PostEncryptedKeyResponse bean)
			throws IOException {
		if (bean == null) {
			out.write("{}");
			out.flush();
			return;
		}

		writeObjectBody(out, bean);
	}
	
	public static void writeObjectBody(Writer out,
			PostEncryptedKeyResponse bean) throws IOException {
		// A null bean inside a list is written as null with no flush; writeListBody flushes once
		// after the closing bracket.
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
			PostEncryptedKeyResponse bean) throws IOException {
		boolean written = false;

		written |= StatusGen.writeFields(out, bean);
		if (written) {
			JsonUtil.addSeparator(out);
		}

		JsonUtil.putKey(out, "data");
        // encodeNullToNull gets the value whatever it is, so the key is always followed by what it
        // writes, and the method returns true.
        EncryptedDataConverter.getInstance().encodeNullToNull(out, bean.getData());

		return true;
	}
}
