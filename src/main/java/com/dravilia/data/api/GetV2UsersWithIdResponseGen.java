/*
 * Reads and writes GetV2UsersWithIdResponse as JSON, where the response carries one nested user
 * object alongside status fields. Parsing runs from parseList through parseObject, which loops
 * over keys and gives each to parseField. parseField routes user to UserGen and everything else to
 * StatusGen, and discards keys neither accepts. Writing runs from writeList or writeObject down to
 * writeObjectBody and writeFields, which put the StatusGen fields before user. A listener, when
 * given, is passed to nested parsers and is notified of each completed object or of null.
 */
package com.dravilia.data.api;

import com.dravilia.data.model.UserGen;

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
 * Reads and writes DraviliaService.GetV2UsersWithIdResponse as JSON: one user object plus the
 * StatusGen fields.
 */
public class GetV2UsersWithIdResponseGen {

	public static List<DraviliaService.GetV2UsersWithIdResponse> parseList(JsonPullParser parser) throws IOException,
			JsonFormatException {
		// Without a listener no callbacks fire; the two-argument form guards each call.
		return parseList(parser, null);
	}

	public static List<DraviliaService.GetV2UsersWithIdResponse> parseList(JsonPullParser parser,
			OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<DraviliaService.GetV2UsersWithIdResponse> response = null;
		List<DraviliaService.GetV2UsersWithIdResponse> ary = new ArrayList<DraviliaService.GetV2UsersWithIdResponse>();

		// Reading this event consumes it, so the parser must be positioned right before '[' or
		// null.
		JsonPullParser.State state = parser.getEventType();
		if (state == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			// JSON null gives a null list rather than an empty one, after notifying the listener
			// of null.
			return response;
		} else if (state != JsonPullParser.State.START_ARRAY) {
			if (state == JsonPullParser.State.START_HASH) {
				throw new JsonFormatException("not started '['!, Do you want the json hash?");
			} else {
				throw new JsonFormatException("not started '['!");
			}
		}

		// Peeking keeps END_ARRAY unread, so parseObject always starts on an element's own first
		// event; with [] the loop never runs and the list stays empty.
		while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
			ary.add(parseObject(parser, listener));
		}
		// Consumes the closing bracket so the caller continues after the array.
		parser.getEventType();
		response = ary;

		return response;
	}

	public static DraviliaService.GetV2UsersWithIdResponse parseObject(JsonPullParser parser) throws IOException,
			JsonFormatException {
		return parseObject(parser, null);
	}

	public static DraviliaService.GetV2UsersWithIdResponse parseObject(JsonPullParser parser,
			OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		DraviliaService.GetV2UsersWithIdResponse response = null;
		DraviliaService.GetV2UsersWithIdResponse parsingObj = new DraviliaService.GetV2UsersWithIdResponse();

		// Only START_HASH or VALUE_NULL may start an object; for example, input that begins with
		// '[' fails with the array hint.
		JsonPullParser.State state = parser.getEventType();
		if (state == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return response;
		} else if (state != JsonPullParser.State.START_HASH) {
			if (state == JsonPullParser.State.START_ARRAY) {
				throw new JsonFormatException("not started '{'! Do you want the json array?");
			} else {
				throw new JsonFormatException("not started '{'!");
			}
		}

		// Alternates between reading a KEY and handing off its value until END_HASH, and throws on
		// any event that is neither.
		while (true) {
			state = parser.getEventType();
			if (state == JsonPullParser.State.END_HASH) {
				break;
			} else if (state != JsonPullParser.State.KEY) {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
			}

			String key = parser.getValueString();

			// A false result means the value was not consumed; discardValue skips it whole,
			// including nested structures, so unknown keys are tolerated.
			if (parseField(parser, listener, key, parsingObj)) {
				// nothing to do
			} else {
				// ignore value
				parser.discardValue();
			}
		}

		// Notification happens after all keys are read, so the listener never sees a half-filled
		// object.
		if (listener != null) {
			listener.onAdd(parsingObj);
		}
		response = parsingObj;

		return response;
	}

	public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String key,
			DraviliaService.GetV2UsersWithIdResponse parsingObj) throws IOException, JsonFormatException {
		// user is matched before StatusGen is consulted; UserGen.parseObject reads the nested
		// object, or a null.
		if ("user".equals(key)) {
			{
				parsingObj.setUser(UserGen.parseObject(parser, listener));
			}
		} else if (StatusGen.parseField(parser, listener, key, parsingObj)) {
			// field of the status part
		} else {
			// Signals the caller to discard the unread value.
			return false;
		}

		return true;
	}

	public static void writeList(OutputStream out, List<? extends DraviliaService.GetV2UsersWithIdResponse> list)
			throws IOException {
		// The caller owns the stream: the writer wrapping it with the parser's default charset is
		// flushed but never closed.
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeList(writer, list);
	}

	public static void writeList(Writer writer, List<? extends DraviliaService.GetV2UsersWithIdResponse> list)
			throws IOException {
		// A null list turns into "[]" at this level; writeList2 would emit null instead.
		if (list == null) {
			writer.write("[]");
			writer.flush();
			return;
		}
		writeList2(writer, list);
	}

	public static void writeList2(Writer writer, List<? extends DraviliaService.GetV2UsersWithIdResponse> list)
			throws IOException {
		if (list == null) {
			writer.write("null");
			writer.flush();
			return;
		}
		JsonUtil.startArray(writer);
		int length = list.size();
		// Writes a comma after each element except the last, so two elements give [a,b]; null
		// entries appear as null.
		for (int idx = 0; idx < length; idx++) {
			writeObjectBody(writer, list.get(idx));
			if (idx + 1 < length) {
				JsonUtil.addSeparator(writer);
			}
		}
		JsonUtil.endArray(writer);
		writer.flush();
	}

	public static void writeObject(OutputStream out, DraviliaService.GetV2UsersWithIdResponse obj) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeObject(writer, obj);
	}

	public static void writeObject(Writer writer, DraviliaService.GetV2UsersWithIdResponse obj) throws IOException {
		// A null top-level object becomes "{}", unlike writeObjectBody, which writes null.
		if (obj == null) {
			writer.write("{}");
			writer.flush();
			return;
		}
		writeObjectBody(writer, obj);
	}

	public static void writeObjectBody(Writer writer, DraviliaService.GetV2UsersWithIdResponse obj) throws IOException {
		// The null path skips the flush; inside a list, the list writer's flush at the end covers
		// it.
		if (obj == null) {
			writer.write("null");
			return;
		}
		JsonUtil.startHash(writer);
		writeFields(writer, obj);
		JsonUtil.endHash(writer);
		writer.flush();
	}

	public static boolean writeFields(Writer writer, DraviliaService.GetV2UsersWithIdResponse obj) throws IOException {
		// The comma is written only when StatusGen reports true, keeping the JSON valid whether or
		// not any status fields came out.
		if (StatusGen.writeFields(writer, obj)) {
			JsonUtil.addSeparator(writer);
		}
		JsonUtil.putKey(writer, "user");
		UserGen.writeObjectBody(writer, obj.getUser());
		// Always true, because the user key is always written.
		return true;
	}
}
