/*
 * Serializes and deserializes the phone-call verification response as JSON through the pull parser
 * library. parseList feeds array elements to parseObject, which reads keys one by one and passes
 * each to parseField. parseField handles jppHack and forwards other keys, with the same object, to
 * StatusGen.parseField. For output, writeList and writeObject decide how null is rendered,
 * writeArray and writeHash add the delimiters, and writeFields writes the StatusGen fields and
 * then jppHack.
 */
package com.dravilia.data.api;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import com.dravilia.data.api.DraviliaService.PostV2PhoneCallVerificationResponse;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

public class PostV2PhoneCallVerificationResponseGen {
	public static List<PostV2PhoneCallVerificationResponse> parseList(
			JsonPullParser p) throws IOException, JsonFormatException {
		return parseList(p, null);
	}

	public static List<PostV2PhoneCallVerificationResponse> parseList(
			JsonPullParser p, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		List<PostV2PhoneCallVerificationResponse> rl = null;
		JsonPullParser.State state;

		// The list is created up front, but a JSON null makes the method return null, not this
		// empty list.
		rl = new ArrayList<PostV2PhoneCallVerificationResponse>();

		// This consumes the first event; the parser must be positioned just before the array or
		// null value.
		state = p.getEventType();
		if (state == JsonPullParser.State.VALUE_NULL) {
			// onAdd(null) keeps the listener informed even when the whole value is null.
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		}
		if (state == JsonPullParser.State.START_ARRAY) {
			// Peeking with lookAhead lets parseObject read each element's own opening event; an
			// empty array ends the loop immediately.
			while (p.lookAhead() != JsonPullParser.State.END_ARRAY) {
				PostV2PhoneCallVerificationResponse pe = parseObject(p,
						listener);
				rl.add(pe);
			}
			// This reads past the peeked END_ARRAY so the next caller starts after the array.
			p.getEventType();
			return rl;
		} else if (state == JsonPullParser.State.START_HASH) {
			throw new JsonFormatException(
					"not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}
	}

	public static PostV2PhoneCallVerificationResponse parseObject(
			JsonPullParser p) throws IOException, JsonFormatException {
		return parseObject(p, null);
	}

	public static PostV2PhoneCallVerificationResponse parseObject(
			JsonPullParser p, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		PostV2PhoneCallVerificationResponse pe = null;
		JsonPullParser.State state;

		pe = new PostV2PhoneCallVerificationResponse();

		state = p.getEventType();
		if (state == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		}
		if (state == JsonPullParser.State.START_HASH) {
			// Each iteration expects a KEY, and its value must be consumed before the next read;
			// otherwise the next event would not be a KEY and the check below would throw.
			for (state = p.getEventType(); state != JsonPullParser.State.END_HASH; state = p
					.getEventType()) {
				if (state != JsonPullParser.State.KEY) {
					throw new JsonFormatException(
							"expect KEY. we got unexpected value. " + state);
				}
				if (parseField(p, listener, p.getValueString(), pe)) {

				} else {
					// Values of unknown keys are discarded whole, including nested arrays or
					// objects.
					p.discardValue();
				}
			}
			// The callback comes only after END_HASH, when every field has been filled.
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
			PostV2PhoneCallVerificationResponse pe) throws IOException,
			JsonFormatException {
		if ("jppHack".equals(name)) {
			// This steps from the KEY event to the value event before getValueBoolean reads it.
			p.getEventType();
			pe.setJppHack(p.getValueBoolean());
			return true;
		} else if (StatusGen.parseField(p, listener, name, pe)) {
			return true;
		}
		return false;
	}

	public static void writeList(OutputStream os,
			List<? extends PostV2PhoneCallVerificationResponse> list)
			throws IOException {
		// No close is done here; the stream receives output through the flush calls in the methods
		// below.
		OutputStreamWriter osw = new OutputStreamWriter(os,
				JsonPullParser.DEFAULT_CHARSET);
		writeList(osw, list);
	}

	public static void writeList(Writer osw,
			List<? extends PostV2PhoneCallVerificationResponse> list)
			throws IOException {
		// A null list becomes "[]" here, but writeArray would write "null" for it.
		if (list == null) {
			osw.write("[]");
			osw.flush();
			return;
		}
		writeArray(osw, list);
	}

	public static void writeArray(Writer osw,
			List<? extends PostV2PhoneCallVerificationResponse> list)
			throws IOException {
		if (list == null) {
			osw.write("null");
			osw.flush();
			return;
		}

		JsonUtil.startArray(osw);
		int s = list.size();
		// A separator is written only when another element follows: with one element there is
		// none, and with four there are three.
		for (int i = 0; i < s; i++) {
			PostV2PhoneCallVerificationResponse pe = list.get(i);
			// writeHash renders a null entry as null.
			writeHash(osw, pe);
			if ((i + 1) < s) {
				JsonUtil.addSeparator(osw);
			}
		}
		JsonUtil.endArray(osw);
		osw.flush();
	}

	public static void writeObject(OutputStream os,
			PostV2PhoneCallVerificationResponse pe) throws IOException {
		OutputStreamWriter osw = new OutputStreamWriter(os,
				JsonPullParser.DEFAULT_CHARSET);
		writeObject(osw, pe);
	}

	public static void writeObject(Writer osw,
			PostV2PhoneCallVerificationResponse pe) throws IOException {
		// A null object becomes "{}" here, but writeHash would write "null" for it.
		if (pe == null) {
			osw.write("{}");
			osw.flush();
			return;
		}
		writeHash(osw, pe);
	}

	public static void writeHash(Writer osw,
			PostV2PhoneCallVerificationResponse pe) throws IOException {
		if (pe == null) {
			osw.write("null");
			// This path does not flush, in contrast to the non-null path.
			return;
		}
		JsonUtil.startHash(osw);

		writeFields(osw, pe);

		JsonUtil.endHash(osw);
		// Because each object flushes, writeArray flushes once per element and again after the
		// closing delimiter.
		osw.flush();
	}

	public static boolean writeFields(Writer osw,
			PostV2PhoneCallVerificationResponse pe) throws IOException {
		boolean acc = false;
		// StatusGen writes its fields first and reports whether any were written; that result
		// decides whether jppHack needs a leading separator.
		if (StatusGen.writeFields(osw, pe)) {
			acc = true;
		}
		if (acc) {
			JsonUtil.addSeparator(osw);
		}
		// jppHack is always present, so the method always reports that it wrote fields.
		acc = true;

		JsonUtil.putKey(osw, "jppHack");
		JsonUtil.put(osw, pe.isJppHack());
		return acc;
	}

}
