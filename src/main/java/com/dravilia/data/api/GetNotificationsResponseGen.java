/*
 * Reads and writes GetNotificationsResponse objects as JSON, pairing a pull-parser reader with a
 * JsonUtil-based writer. On the read side, parseList calls parseResponse once per array element.
 * parseResponse loops over keys and lets parseField claim "notifications" for NotificationGen or
 * pass the key to StatusGen, and unclaimed values are discarded. On the write side, the stream and
 * writer overloads converge on writeResponseObject. That method brackets writeFields, which emits
 * the status fields first and then the notifications array.
 */
package com.dravilia.data.api;

import com.dravilia.data.api.DraviliaService.GetNotificationsResponse;
import com.dravilia.data.model.NotificationGen;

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

public class GetNotificationsResponseGen {

	public static List<GetNotificationsResponse> parseList(final JsonPullParser parser)
			throws IOException, JsonFormatException {
		return parseList(parser, null);
	}

	public static List<GetNotificationsResponse> parseList(final JsonPullParser parser,
			final OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		List<GetNotificationsResponse> list = new ArrayList<GetNotificationsResponse>();

		// The parser must sit on '[' or on a null token. A null returns null and still fires the
		// listener once with null.
		final State sHolder = parser.getEventType();
		if (sHolder == State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		} else if (sHolder != State.START_ARRAY) {
			if (sHolder == State.START_HASH) {
				throw new JsonFormatException("not started '['!, Do you want the json hash?");
			} else {
				throw new JsonFormatException("not started '['!");
			}
		}

		// Each iteration parses one element. The closing bracket is only peeked here and is
		// consumed after the loop, leaving the parser just past the array.
		while (parser.lookAhead() != State.END_ARRAY) {
			GetNotificationsResponse target = parseResponse(parser, listener);
			list.add(target);
		}
		parser.getEventType();

		return list;
	}

	public static GetNotificationsResponse parseResponse(final JsonPullParser parser)
			throws IOException, JsonFormatException {
		return parseResponse(parser, null);
	}

	public static GetNotificationsResponse parseResponse(final JsonPullParser parser,
			final OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		// The target is created before the start token is checked and is dropped if the value is
		// null.
		GetNotificationsResponse target = new GetNotificationsResponse();

		final State sHolder = parser.getEventType();
		if (sHolder == State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		} else if (sHolder != State.START_HASH) {
			if (sHolder == State.START_ARRAY) {
				throw new JsonFormatException("not started '{'! Do you want the json array?");
			} else {
				throw new JsonFormatException("not started '{'!");
			}
		}

		// Each pass expects a KEY followed by its value. END_HASH ends the object, and any other
		// token throws, naming the state that was found.
		while (true) {
			final State sh = parser.getEventType();
			if (sh == State.END_HASH) {
				break;
			} else if (sh != State.KEY) {
				throw new JsonFormatException("expect KEY."
						+ " we got unexpected value. " + sh);
			}

			final String key = parser.getValueString();

			var flag = parseField(parser, listener, key, target);

			// An unrecognised key leaves its value unread. discardValue skips it, including nested
			// arrays or objects, so the loop resumes on the next key.
			if (!flag) {
				parser.discardValue();// skip value
			}
		}

		// The listener is notified after the object is complete. The nested NotificationGen parse
		// receives the same listener.
		if (listener != null) {
			listener.onAdd(target);
		}

		return target;
	}

	public static boolean parseField(final JsonPullParser parser,
			final OnJsonObjectAddListener listener,
			final String key, final GetNotificationsResponse target)
			throws IOException, JsonFormatException {
		// "notifications" is checked before the status keys. The empty branch means StatusGen
		// already consumed the value.
		boolean flag = true;
		if ("notifications".equals(key)) {
			target.setNotifications(NotificationGen.parseList(parser, listener));
		} else if (StatusGen.parseField(parser, listener, key, target)) {

		} else {
			flag = false;
		}
		return flag;
	}

	public static void writeList(final OutputStream out,
			final List<? extends GetNotificationsResponse> list) throws IOException {
		// The writer uses the parser's default charset and is not closed here, so the caller keeps
		// ownership of the stream.
		writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET_NAME), list);
	}

	public static void writeList(final Writer out,
			final List<? extends GetNotificationsResponse> list) throws IOException {
		if (list == null) {
			out.write("[]");
			out.flush();
			return;
		}

		writeListItems(out, list);
	}

	public static void writeListItems(final Writer out,
			final List<? extends GetNotificationsResponse> list) throws IOException {
		// Unlike writeList, a null list here produces the literal null rather than an empty array.
		if (list == null) {
			out.write("null");
			out.flush();
			return;
		}

		JsonUtil.startArray(out);

		// count tracks how many items have been written. For two items, one separator is emitted
		// after the first, and none after the second because count equals max.
		int count = 0;
		final int max = list.size();
		for (var object : list) {
			writeResponseObject(out, object);

			count += 1;
			if (count < max) {
				JsonUtil.addSeparator(out);
			}
		}

		JsonUtil.endArray(out);

		out.flush();
	}

	public static void writeResponse(final OutputStream out,
			final GetNotificationsResponse object) throws IOException {
		writeResponse(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET_NAME), object);
	}

	public static void writeResponse(final Writer out, final GetNotificationsResponse object)
			throws IOException {
		// A null response is written as {} and flushed. writeResponseObject would write null and
		// not flush.
		if (object == null) {
			out.write("{}");
			out.flush();
			return;
		}

		writeResponseObject(out, object);
	}

	public static void writeResponseObject(final Writer out,
			final GetNotificationsResponse object) throws IOException {
		if (object == null) {
			out.write("null");
			return;
		}

		JsonUtil.startHash(out);

		writeFields(out, object);

		JsonUtil.endHash(out);

		out.flush();
	}

	public static boolean writeFields(final Writer out, final GetNotificationsResponse object)
			throws IOException {
		var ret = false;
		// The comma before "notifications" appears only if StatusGen wrote fields. "notifications"
		// is always emitted, even when its list is null, leaving NotificationGen to decide what to
		// write.
		if (StatusGen.writeFields(out, object)) {
			JsonUtil.addSeparator(out);
		}
		JsonUtil.putKey(out, "notifications");
		NotificationGen.writeArrayElements(out, object.getNotifications());
		ret = true;

		return ret;
	}
}
