/*
 * Turns response beans into JSON text and back, reading through a pull parser and writing to a
 * Writer. Reading runs parseList to parseObject to parseField, and a key that parseField does not
 * take is skipped so the parser stays on key boundaries. Writing runs writeList or writeObject to
 * the body methods and then writeFields, which puts the status keys before the setting key. Each
 * parse call expects the parser to sit on the first token of the value.
 */
package com.dravilia.data.api;

import com.dravilia.data.api.DraviliaService.PostEncryptedDraviliaSettingResponse;
import com.dravilia.data.model.EncryptedDraviliaSettingGen;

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
 * Reads and writes PostEncryptedDraviliaSettingResponse as JSON. The "dravilia" key goes through
 * EncryptedDraviliaSettingGen and every other key goes to StatusGen.
 */
public class PostEncryptedDraviliaSettingResponseGen {
	
	public static List<PostEncryptedDraviliaSettingResponse> parseList(
			JsonPullParser p) throws IOException, JsonFormatException {
		return parseList(p, null);
	}
	
	public static List<PostEncryptedDraviliaSettingResponse> parseList(
			JsonPullParser p, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		List<PostEncryptedDraviliaSettingResponse> list = new ArrayList<PostEncryptedDraviliaSettingResponse>();

		// A JSON null gives back null, not an empty list, and the listener still gets an onAdd
		// call with null.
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

		// lookAhead peeks without consuming, so each element's first token is left for parseObject
		// to read. For [{},null] the loop runs twice and the list holds a bean and then null.
		while (p.lookAhead() != State.END_ARRAY) {
			PostEncryptedDraviliaSettingResponse bean = parseObject(p, listener);
			list.add(bean);
		}
		// The closing bracket was only peeked at, so it is read here to leave the parser just past
		// the array.
		p.getEventType(); // consume ]

		return list;
	}
	
	public static PostEncryptedDraviliaSettingResponse parseObject(
			JsonPullParser p) throws IOException, JsonFormatException {
		return parseObject(p, null);
	}
	
	public static PostEncryptedDraviliaSettingResponse parseObject(
			JsonPullParser p, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		PostEncryptedDraviliaSettingResponse bean = new PostEncryptedDraviliaSettingResponse();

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
			state = p.getEventType(); // should be key
			if (state == State.END_HASH) {
				break; // all key-value was read.
			}

			if (state != State.KEY) {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
			}

		 	String keyName = p.getValueString();

			// On false nothing has consumed the value, so discardValue skips it; without that, the
			// next getEventType would meet a value instead of a key and throw.
			boolean parsed = parseField(p, listener, keyName, bean);
			if (!parsed) {
				p.discardValue();
			}
		}

		// The bean is reported only after its closing brace has been read, so anything nested that
		// reports to the same listener does so before it.
		if (listener != null) {
			listener.onAdd(bean);
		}

		return bean;
	}

	/**
	 * Returns true for "dravilia" and StatusGen's answer for any other key; parseObject uses that
	 * result to decide whether to skip the value.
	 */
	public static boolean parseField(JsonPullParser p,
									 OnJsonObjectAddListener listener, String keyName,
									 DraviliaService.PostEncryptedDraviliaSettingResponse bean)
			throws IOException, JsonFormatException {
		boolean parsed = true;

		// "dravilia" is matched before delegating, so StatusGen never receives that key.
		if ("dravilia".equals(keyName)) {
            bean.setDravilia(EncryptedDraviliaSettingGen.parseSetting(p, listener));
		} else {
			parsed = StatusGen.parseField(p, listener, keyName, bean);
		}

		return parsed;
	}
	
	public static void writeList(OutputStream out,
			List<? extends PostEncryptedDraviliaSettingResponse> list)
			throws IOException {
		writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), list);
	}
	
	public static void writeList(Writer out,
			List<? extends PostEncryptedDraviliaSettingResponse> list)
			throws IOException {
		// A null list is written as [] here, while writeListBody writes null for the same input,
		// so the caller picks the method by the form it needs.
		if (list == null) {
			out.write("[]");
			out.flush();
			return;
		}

		writeListBody(out, list);
	}
	
	public static void writeListBody(Writer out,
			List<? extends PostEncryptedDraviliaSettingResponse> list)
			throws IOException {
		if (list == null) {
			out.write("null");
			out.flush();
			return;
		}

		JsonUtil.startArray(out);
		final int size = list.size();
		for (int i = 0; i < size; ++i) {
			PostEncryptedDraviliaSettingResponse bean = list.get(i);
			writeObjectBody(out, bean);
			
			if (i + 1 < size) {
				JsonUtil.addSeparator(out);
			}
		}
		JsonUtil.endArray(out);

		out.flush();
	}
	
	public static void writeObject(OutputStream out,
			PostEncryptedDraviliaSettingResponse bean) throws IOException {
		writeObject(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), bean);
	}
	
	public static void writeObject(Writer out,
			PostEncryptedDraviliaSettingResponse bean) throws IOException {
		if (bean == null) {
			out.write("{}");
			out.flush();
			return;
		}

		writeObjectBody(out, bean);
	}
	
	public static void writeObjectBody(Writer out,
			PostEncryptedDraviliaSettingResponse bean) throws IOException {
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
			PostEncryptedDraviliaSettingResponse bean) throws IOException {
		boolean written = false;

		// The separator is added only when StatusGen wrote at least one field, so an empty status
		// part leaves no comma in front of the key.
		written |= StatusGen.writeFields(out, bean);
		if (written) {
			JsonUtil.addSeparator(out);
		}

		// The key is written whatever getDravilia() returns, which is why this method always returns
		// true.
		JsonUtil.putKey(out, "dravilia");
        EncryptedDraviliaSettingGen.writeSetting2(out, bean.getDravilia());

		return true;
	}
}
