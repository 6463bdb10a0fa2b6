/*
 * Converts the pincode response to and from JSON with the pull parser library, covering only the
 * success and webview_url fields. Reading goes from parseList to parseObject to parseField, and
 * any key other than those two is discarded. Writing goes from writeList or writeObject, which
 * handle null, through writeArray and writeHash, which add the delimiters, to writeFields. Nothing
 * is delegated to StatusGen here, so writeFields writes one fixed separator between the two
 * fields.
 */
package com.dravilia.data.api;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import com.dravilia.data.api.DraviliaService.PostV2PincodeResponse;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

public class PostV2PincodeResponseGen {
	public static List<PostV2PincodeResponse> parseList(final JsonPullParser p)
			throws IOException, JsonFormatException {
		return parseList(p, null);
	}

	public static List<PostV2PincodeResponse> parseList(final JsonPullParser p,
			final OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		// The list is built before the null check, but a JSON null returns null, not this empty
		// list.
		final List<PostV2PincodeResponse> rl = new ArrayList<PostV2PincodeResponse>();
		final JsonPullParser.State state = p.getEventType();
		// The listener still receives onAdd(null) when the value is a JSON null.
		if (state == JsonPullParser.State.VALUE_NULL) {
			if (listener != null)
				listener.onAdd(null);
			return null;
		}
		if (state == JsonPullParser.State.START_ARRAY) {
			// lookAhead only peeks, leaving each element's opening event for parseObject; for "[]"
			// the loop never runs.
			while (p.lookAhead() != JsonPullParser.State.END_ARRAY) {
				final PostV2PincodeResponse pe = parseObject(p, listener);
				rl.add(pe);
			}
			// This consumes the END_ARRAY that lookAhead peeked, so the parser ends up after the
			// array.
			p.getEventType();
			return rl;
		}
		if (state == JsonPullParser.State.START_HASH)
			throw new JsonFormatException(
					"not started '['!, Do you want the json hash?");
		throw new JsonFormatException("not started '['!");
	}

	public static PostV2PincodeResponse parseObject(final JsonPullParser p)
			throws IOException, JsonFormatException {
		return parseObject(p, null);
	}

	public static PostV2PincodeResponse parseObject(final JsonPullParser p,
			final OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		final PostV2PincodeResponse pe = new PostV2PincodeResponse();
		final JsonPullParser.State state = p.getEventType();
		if (state == JsonPullParser.State.VALUE_NULL) {
			if (listener != null)
				listener.onAdd(null);
			return null;
		}
		if (state == JsonPullParser.State.START_HASH) {
			// Each pass reads a KEY, and its value must be consumed by parseField or discardValue
			// so that the next read is the following key or END_HASH.
			for (JsonPullParser.State s = p.getEventType(); s != JsonPullParser.State.END_HASH; s = p.getEventType()) {
				if (s != JsonPullParser.State.KEY)
					throw new JsonFormatException(
							"expect KEY. we got unexpected value. " + s);
				// Any key other than success or webview_url has its value skipped, nested
				// structures included.
				if (!parseField(p, listener, p.getValueString(), pe))
					p.discardValue();
			}
			// The listener runs only after END_HASH, so it sees both fields as parsed.
			if (listener != null)
				listener.onAdd(pe);
			return pe;
		}
		if (state == JsonPullParser.State.START_ARRAY)
			throw new JsonFormatException(
					"not started '{'! Do you want the json array?");
		throw new JsonFormatException("not started '{'!");
	}

	public static boolean parseField(final JsonPullParser p,
			final OnJsonObjectAddListener listener, final String name,
			final PostV2PincodeResponse pe) throws IOException,
			JsonFormatException {
		if ("success".equals(name)) {
			// This advances from the KEY to its value before the value is read.
			p.getEventType();
			pe.setSuccess(p.getValueBoolean());
			return true;
		}
		if ("webview_url".equals(name)) {
			p.getEventType();
			pe.setWebviewUrl(p.getValueString());
			return true;
		}
		return false;
	}

	public static void writeList(final OutputStream os,
			final List<? extends PostV2PincodeResponse> list)
			throws IOException {
		// The wrapping writer is not closed; output reaches the stream through the flushes in the
		// methods below.
		writeList(new OutputStreamWriter(os,
				JsonPullParser.DEFAULT_CHARSET),
				list);
	}

	public static void writeList(final Writer osw,
			final List<? extends PostV2PincodeResponse> list)
			throws IOException {
		// A null list gives "[]" here, whereas writeArray writes "null" for it.
		if (list == null) {
			osw.write("[]");
			osw.flush();
			return;
		}
		writeArray(osw, list);
	}

	public static void writeArray(final Writer osw,
			final List<? extends PostV2PincodeResponse> list)
			throws IOException {
		if (list == null) {
			osw.write("null");
			osw.flush();
			return;
		}
		JsonUtil.startArray(osw);
		final int s = list.size();
		for (int i = 0; i < s; ++i) {
			final PostV2PincodeResponse pe = list
					.get(i);
			writeHash(osw, pe);
			// Separators go only between elements; for three elements they follow index 0 and
			// index 1.
			if (i + 1 < s)
				JsonUtil.addSeparator(osw);
		}
		JsonUtil.endArray(osw);
		osw.flush();
	}

	public static void writeObject(final OutputStream os,
			final PostV2PincodeResponse pe) throws IOException {
		writeObject(new OutputStreamWriter(os,
				JsonPullParser.DEFAULT_CHARSET), pe);
	}

	public static void writeObject(final Writer osw,
			final PostV2PincodeResponse pe) throws IOException {
		// A null object gives "{}" here, whereas writeHash writes "null" for it.
		if (pe == null) {
			osw.write("{}");
			osw.flush();
			return;
		}
		writeHash(osw, pe);
	}

	public static void writeHash(final Writer osw,
			final PostV2PincodeResponse pe) throws IOException {
		if (pe == null) {
			osw.write("null");
			// This path returns without flushing.
			return;
		}
		JsonUtil.startHash(osw);
		writeFields(osw, pe);
		JsonUtil.endHash(osw);
		// writeArray therefore flushes after every element as well as at the end.
		osw.flush();
	}

	public static boolean writeFields(final Writer osw,
			final PostV2PincodeResponse pe) throws IOException {
		JsonUtil.putKey(osw, "success");
		JsonUtil.put(osw, pe.isSuccess());
		// Both fields are always written, so the separator between them is unconditional.
		JsonUtil.addSeparator(osw);
		JsonUtil.putKey(osw, "webview_url");
		JsonUtil.put(osw, pe.getWebviewUrl());
		// A return of true tells any caller that adds more fields to put a separator first.
		return true;
	}
}
