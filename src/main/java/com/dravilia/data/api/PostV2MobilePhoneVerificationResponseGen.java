/*
 * Reads and writes the phone-verification response as JSON with the pull parser library. On input,
 * parseList walks an array and hands each element to parseObject, which loops over keys and routes
 * them to parseField. parseField sets jppHack directly and passes other keys, with the same
 * object, to StatusGen.parseField. On output, writeList and writeObject choose what null becomes,
 * writeArray and writeHash add the delimiters, and writeFields writes the StatusGen fields
 * followed by jppHack.
 */
package com.dravilia.data.api;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import com.dravilia.data.api.DraviliaService.PostV2MobilePhoneVerificationResponse;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

public class PostV2MobilePhoneVerificationResponseGen {
	public static List<PostV2MobilePhoneVerificationResponse> parseList(
			JsonPullParser p) throws IOException, JsonFormatException {
		return parseList(p, null);
	}

	public static List<PostV2MobilePhoneVerificationResponse> parseList(
			JsonPullParser p, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		List<PostV2MobilePhoneVerificationResponse> rl = null;
		JsonPullParser.State state;

		// The empty list exists before the null check, yet the null branch returns null instead of
		// it.
		rl = new ArrayList<PostV2MobilePhoneVerificationResponse>();

		// This reads the opening event, so the parser must sit right before the array or null
		// value when this is called.
		state = p.getEventType();
		if (state == JsonPullParser.State.VALUE_NULL) {
			// A null value still reaches the listener as onAdd(null).
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		}
		if (state == JsonPullParser.State.START_ARRAY) {
			// lookAhead leaves the element's first event unread for parseObject; when the next
			// event is END_ARRAY, as for "[]", the loop ends without adding anything.
			while (p.lookAhead() != JsonPullParser.State.END_ARRAY) {
				PostV2MobilePhoneVerificationResponse pe = parseObject(p,
						listener);
				rl.add(pe);
			}
			// This consumes the END_ARRAY that lookAhead only peeked, so the parser ends just past
			// the array.
			p.getEventType();
			return rl;
		} else if (state == JsonPullParser.State.START_HASH) {
			throw new JsonFormatException(
					"not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}
	}

	public static PostV2MobilePhoneVerificationResponse parseObject(
			JsonPullParser p) throws IOException, JsonFormatException {
		return parseObject(p, null);
	}

	public static PostV2MobilePhoneVerificationResponse parseObject(
			JsonPullParser p, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		PostV2MobilePhoneVerificationResponse pe = null;
		JsonPullParser.State state;

		pe = new PostV2MobilePhoneVerificationResponse();

		state = p.getEventType();
		if (state == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		}
		if (state == JsonPullParser.State.START_HASH) {
			// Every pass must start on a KEY; its value has to be consumed by parseField or
			// discardValue before the next read, or the loop would see a value and throw.
			for (state = p.getEventType(); state != JsonPullParser.State.END_HASH; state = p
					.getEventType()) {
				if (state != JsonPullParser.State.KEY) {
					throw new JsonFormatException(
							"expect KEY. we got unexpected value. " + state);
				}
				if (parseField(p, listener, p.getValueString(), pe)) {

				} else {
					// Unrecognized keys have their whole value skipped, nested structures
					// included.
					p.discardValue();
				}
			}
			// This runs after END_HASH, so the listener sees every field already set.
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
			PostV2MobilePhoneVerificationResponse pe) throws IOException,
			JsonFormatException {
		if ("jppHack".equals(name)) {
			// This moves from the KEY event onto the value before reading the boolean.
			p.getEventType();
			pe.setJppHack(p.getValueBoolean());
			return true;
		} else if (StatusGen.parseField(p, listener, name, pe)) {
			return true;
		}
		return false;
	}

	public static void writeList(OutputStream os,
			List<? extends PostV2MobilePhoneVerificationResponse> list)
			throws IOException {
		// The writer is left unclosed; data reaches the stream through the flushes in the methods
		// below.
		OutputStreamWriter osw = new OutputStreamWriter(os,
				JsonPullParser.DEFAULT_CHARSET);
		writeList(osw, list);
	}

	public static void writeList(Writer osw,
			List<? extends PostV2MobilePhoneVerificationResponse> list)
			throws IOException {
		// Null here produces "[]", while writeArray writes "null" for a null list.
		if (list == null) {
			osw.write("[]");
			osw.flush();
			return;
		}
		writeArray(osw, list);
	}

	public static void writeArray(Writer osw,
			List<? extends PostV2MobilePhoneVerificationResponse> list)
			throws IOException {
		if (list == null) {
			osw.write("null");
			osw.flush();
			return;
		}

		JsonUtil.startArray(osw);
		int s = list.size();
		// The separator is skipped after the last element: for s equal to 2, only one separator is
		// written, after index 0.
		for (int i = 0; i < s; i++) {
			PostV2MobilePhoneVerificationResponse pe = list.get(i);
			// A null entry becomes the literal null through writeHash.
			writeHash(osw, pe);
			if ((i + 1) < s) {
				JsonUtil.addSeparator(osw);
			}
		}
		JsonUtil.endArray(osw);
		osw.flush();
	}

	public static void writeObject(OutputStream os,
			PostV2MobilePhoneVerificationResponse pe) throws IOException {
		OutputStreamWriter osw = new OutputStreamWriter(os,
				JsonPullParser.DEFAULT_CHARSET);
		writeObject(osw, pe);
	}

	public static void writeObject(Writer osw,
			PostV2MobilePhoneVerificationResponse pe) throws IOException {
		// Null here produces "{}", while writeHash writes "null" for a null object.
		if (pe == null) {
			osw.write("{}");
			osw.flush();
			return;
		}
		writeHash(osw, pe);
	}

	public static void writeHash(Writer osw,
			PostV2MobilePhoneVerificationResponse pe) throws IOException {
		if (pe == null) {
			osw.write("null");
			// There is no flush on this path, unlike the non-null path.
			return;
		}
		JsonUtil.startHash(osw);

		writeFields(osw, pe);

		JsonUtil.endHash(osw);
		// writeArray therefore flushes after each element and once more at the end.
		osw.flush();
	}

	public static boolean writeFields(Writer osw,
			PostV2MobilePhoneVerificationResponse pe) throws IOException {
		boolean acc = false;
		// StatusGen writes first and returns whether it wrote anything; a separator before jppHack
		// is added only in that case.
		if (StatusGen.writeFields(osw, pe)) {
			acc = true;
		}
		if (acc) {
			JsonUtil.addSeparator(osw);
		}
		// jppHack is written unconditionally, so the return value is always true.
		acc = true;

		JsonUtil.putKey(osw, "jppHack");
		JsonUtil.put(osw, pe.isJppHack());
		return acc;
	}

}
