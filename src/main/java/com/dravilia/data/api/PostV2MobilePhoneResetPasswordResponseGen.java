/*
 * Converts the reset-password response type to and from JSON with the pull parser library. Reading
 * runs from parseList through parseObject to parseField, which handles jppHack itself and offers
 * every other key to StatusGen.parseField on the same object. Writing runs from writeList or
 * writeObject, which deal with null, through writeArray and writeHash, which add the delimiters,
 * to writeFields. All methods are static and keep no state, so the parser's position is the only
 * thing shared between calls.
 */
package com.dravilia.data.api;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import com.dravilia.data.api.DraviliaService.PostV2MobilePhoneResetPasswordResponse;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

public class PostV2MobilePhoneResetPasswordResponseGen {
	public static List<PostV2MobilePhoneResetPasswordResponse> parseList(
			JsonPullParser p) throws IOException, JsonFormatException {
		return parseList(p, null);
	}

	public static List<PostV2MobilePhoneResetPasswordResponse> parseList(
			JsonPullParser p, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		List<PostV2MobilePhoneResetPasswordResponse> rl = null;
		JsonPullParser.State state;

		// The list is allocated before the first event is read, but a JSON null still returns null
		// rather than this empty list.
		rl = new ArrayList<PostV2MobilePhoneResetPasswordResponse>();

		// This consumes the opening event, so the caller must leave the parser just before the
		// array or null value.
		state = p.getEventType();
		if (state == JsonPullParser.State.VALUE_NULL) {
			// The listener gets onAdd(null) for a null value, so it sees one callback per value
			// read.
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		}
		if (state == JsonPullParser.State.START_ARRAY) {
			// lookAhead peeks without consuming, so each element's opening event is left for
			// parseObject to read; "[]" exits at once with a zero-size list.
			while (p.lookAhead() != JsonPullParser.State.END_ARRAY) {
				PostV2MobilePhoneResetPasswordResponse pe = parseObject(p,
						listener);
				rl.add(pe);
			}
			// This consumes the END_ARRAY that was peeked above, leaving the parser after the
			// array for whoever reads next.
			p.getEventType();
			return rl;
		} else if (state == JsonPullParser.State.START_HASH) {
			throw new JsonFormatException(
					"not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}
	}

	public static PostV2MobilePhoneResetPasswordResponse parseObject(
			JsonPullParser p) throws IOException, JsonFormatException {
		return parseObject(p, null);
	}

	public static PostV2MobilePhoneResetPasswordResponse parseObject(
			JsonPullParser p, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		PostV2MobilePhoneResetPasswordResponse pe = null;
		JsonPullParser.State state;

		pe = new PostV2MobilePhoneResetPasswordResponse();

		state = p.getEventType();
		if (state == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		}
		if (state == JsonPullParser.State.START_HASH) {
			// Each pass reads one KEY event; parseField or discardValue must consume its value so
			// that the next read lands on the following key or END_HASH.
			for (state = p.getEventType(); state != JsonPullParser.State.END_HASH; state = p
					.getEventType()) {
				if (state != JsonPullParser.State.KEY) {
					throw new JsonFormatException(
							"expect KEY. we got unexpected value. " + state);
				}
				if (parseField(p, listener, p.getValueString(), pe)) {

				} else {
					// This skips the value of a key that neither this class nor StatusGen
					// recognizes, nested arrays and objects included, which keeps the key loop in
					// step.
					p.discardValue();
				}
			}
			// The listener fires only after every key has been read, so it receives a fully
			// populated object.
			if (listener != null) {
				listener.onAdd(pe);
			}
			return pe;
		} else if (state == JsonPullParser.State.START_ARRAY) {
			throw new JsonFormatException(
					"not started '{'! Do you want the json array?");
		} else {
			throw new JsonFormatException("not started '{'!");
		}
	}

	public static boolean parseField(JsonPullParser p,
			OnJsonObjectAddListener listener, String name,
			PostV2MobilePhoneResetPasswordResponse pe) throws IOException,
			JsonFormatException {
		if ("jppHack".equals(name)) {
			// This advances from the KEY to its value event before reading that value as a
			// boolean.
			p.getEventType();
			pe.setJppHack(p.getValueBoolean());
			return true;
		} else if (StatusGen.parseField(p, listener, name, pe)) {
			return true;
		}
		return false;
	}

	public static void writeList(OutputStream os,
			List<? extends PostV2MobilePhoneResetPasswordResponse> list)
			throws IOException {
		// The writer is neither closed nor kept; output reaches the stream only through the
		// flushes made further down.
		OutputStreamWriter osw = new OutputStreamWriter(os,
				JsonPullParser.DEFAULT_CHARSET);
		writeList(osw, list);
	}

	public static void writeList(Writer osw,
			List<? extends PostV2MobilePhoneResetPasswordResponse> list)
			throws IOException {
		// A null list becomes an empty JSON array here, whereas writeArray writes null for it.
		if (list == null) {
			osw.write("[]");
			osw.flush();
			return;
		}
		writeArray(osw, list);
	}

	public static void writeArray(Writer osw,
			List<? extends PostV2MobilePhoneResetPasswordResponse> list)
			throws IOException {
		if (list == null) {
			osw.write("null");
			osw.flush();
			return;
		}

		JsonUtil.startArray(osw);
		int s = list.size();
		// Separators go between elements only; with three elements they follow index 0 and index
		// 1, and none follows the last.
		for (int i = 0; i < s; i++) {
			PostV2MobilePhoneResetPasswordResponse pe = list.get(i);
			// A null element is written as null by writeHash.
			writeHash(osw, pe);
			if ((i + 1) < s) {
				JsonUtil.addSeparator(osw);
			}
		}
		JsonUtil.endArray(osw);
		osw.flush();
	}

	public static void writeObject(OutputStream os,
			PostV2MobilePhoneResetPasswordResponse pe) throws IOException {
		OutputStreamWriter osw = new OutputStreamWriter(os,
				JsonPullParser.DEFAULT_CHARSET);
		writeObject(osw, pe);
	}

	public static void writeObject(Writer osw,
			PostV2MobilePhoneResetPasswordResponse pe) throws IOException {
		// A null object becomes an empty JSON object here, whereas writeHash writes null for it.
		if (pe == null) {
			osw.write("{}");
			osw.flush();
			return;
		}
		writeHash(osw, pe);
	}

	public static void writeHash(Writer osw,
			PostV2MobilePhoneResetPasswordResponse pe) throws IOException {
		if (pe == null) {
			osw.write("null");
			// This path returns without flushing, unlike the non-null path below.
			return;
		}
		JsonUtil.startHash(osw);

		writeFields(osw, pe);

		JsonUtil.endHash(osw);
		// Flushing after every object means writeArray flushes once per element as well as once at
		// the end.
		osw.flush();
	}

	public static boolean writeFields(Writer osw,
			PostV2MobilePhoneResetPasswordResponse pe) throws IOException {
		boolean acc = false;
		// StatusGen writes its fields first and reports whether it wrote any; a separator before
		// jppHack is needed only in that case.
		if (StatusGen.writeFields(osw, pe)) {
			acc = true;
		}
		if (acc) {
			JsonUtil.addSeparator(osw);
		}
		// jppHack is always written, so the method always returns true, telling any caller that
		// adds more fields to put a separator first.
		acc = true;

		JsonUtil.putKey(osw, "jppHack");
		JsonUtil.put(osw, pe.isJppHack());
		return acc;
	}

}
