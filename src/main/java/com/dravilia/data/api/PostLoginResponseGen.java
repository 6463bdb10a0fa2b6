/*
 * Converts login responses between JSON and PostLoginResponse objects, reading with a pull parser
 * and writing through JsonUtil. Reading runs parseList → parseObject → parseField. Keys this class
 * does not handle are offered to StatusGen.parseField, and are skipped if that declines too; the
 * nested "user" value goes to UserGen. Writing runs writeList or writeObject → writeObjectBody →
 * writeFields, which writes StatusGen's fields first and then six fixed keys. The parser must sit
 * just before the value each parse method reads.
 */
package com.dravilia.data.api;

import com.dravilia.data.api.DraviliaService.PostLoginResponse;
import com.dravilia.data.model.UserGen;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.JsonPullParser.State;
import net.vvakame.util.jsonpullparser.util.JsonParseUtil;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

import static net.vvakame.util.jsonpullparser.JsonPullParser.State.END_ARRAY;
import static net.vvakame.util.jsonpullparser.JsonPullParser.State.END_HASH;
import static net.vvakame.util.jsonpullparser.JsonPullParser.State.KEY;
import static net.vvakame.util.jsonpullparser.JsonPullParser.State.START_ARRAY;
import static net.vvakame.util.jsonpullparser.JsonPullParser.State.START_HASH;
import static net.vvakame.util.jsonpullparser.JsonPullParser.State.VALUE_NULL;

public class PostLoginResponseGen {

	/**
	 * jsonからパースします。
	 *
	 * @param parser {@link JsonPullParser} 読み込み済みのものを渡してください
	 */
	public static List<PostLoginResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseList(parser, null);
	}


	/**
	 * jsonからパースします。
	 *
	 * @param parser {@link JsonPullParser} 読み込み済みのものを渡してください
	 */
	public static List<PostLoginResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		// Stays null unless the input is an array, so a JSON null returns null rather than an
		// empty list.
		List<PostLoginResponse> result = null;
		List<PostLoginResponse> list = new ArrayList<PostLoginResponse>();

		State state = parser.getEventType();
		if (state == VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
		} else if (state == START_ARRAY) {
			// lookAhead peeks without consuming, so parseObject still reads each element's opening
			// event; for "[]" the loop never runs and an empty list is returned.
			while(parser.lookAhead() != END_ARRAY) {
				PostLoginResponse element = parseObject(parser, listener);
				list.add(element);
			}
			// consume "]"
			parser.getEventType();

			result = list;
		} else if (state == START_HASH) {
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}

		return result;
	}


	/**
	 * jsonからパースします。
	 *
	 * @param parser {@link JsonPullParser} 読み込み済みのものを渡してください
	 */
	public static PostLoginResponse parseObject(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseObject(parser, null);
	}

	/**
	 * jsonからパースします。
	 *
	 * @param parser {@link JsonPullParser} 読み込み済みのものを渡してください
	 * @param listener {@link net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener} {@link com.dravilia.data.api.DraviliaService.PostLoginResponse} 解析完了時に通知を受けたいハンドラを指定してください
	 */
	public static PostLoginResponse parseObject(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		PostLoginResponse result = null;

		PostLoginResponse target = new PostLoginResponse();

		State state = parser.getEventType();

		if (state == VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
		} else if (state == START_HASH) {
			LOOP:
			while(true) {
				// One event per pass: END_HASH ends the object, KEY starts a field, and anything
				// else aborts with the offending state in the message.
				state = parser.getEventType();
				if (state == END_HASH) {
					break LOOP;
				} else if (state == KEY) {
					String key = parser.getValueString();

					// When parseField returns false the value is still unread, so it must be
					// discarded or the next pass would see a value instead of a KEY.
					if ( !parseField(parser, listener, key, target) ) {
						// unknown field, skip its value.
						parser.discardValue();
						continue LOOP;
					}

				} else {
					throw new JsonFormatException("expect KEY. we got unexpected value. "+state);
				}
			}

			// The listener fires only after the closing brace, so calls made while parsing nested
			// values such as "user" come before this one.
			if (listener != null) {
				listener.onAdd(target);
			}

			result = target;
		} else if (state == START_ARRAY) {
			throw new JsonFormatException("not started '{'! Do you want the json array?");
		} else {
			throw new JsonFormatException("not started '{'!");
		}

		return result;
	}


	/**
	 * フィールド単位で解析する。
	 *
	 * @return 対象のフィールドが処理できた場合true
	 */
	public static boolean parseField(
		JsonPullParser parser,
		OnJsonObjectAddListener listener,
		String key,
		PostLoginResponse target
	)
		throws IOException, JsonFormatException
	{
		boolean result = true;

		if ("access_token".equals(key)) {
			// Moves from the KEY event onto the value, so getValueString returns the value rather
			// than the key name.
			parser.getEventType();
			target.setAccessToken(parser.getValueString());
		} else if ("refresh_token".equals(key)) {
			parser.getEventType();
			target.setRefreshToken(parser.getValueString());
		} else if ("user".equals(key)) {
			// No getEventType here, because UserGen.parseObject reads the value's first event (a
			// brace or null) itself, using the same listener.
			target.setUser(UserGen.parseObject(parser, listener));
		} else if ("mfa_token".equals(key)) {
			parser.getEventType();
			target.setMfaToken(parser.getValueString());
		} else if ("auth_types".equals(key)) {
			target.setAuthTypes(JsonParseUtil.parserIntegerList(parser));
		} else if ("mobile_phone".equals(key)) {
			parser.getEventType();
			target.setMobilePhone(parser.getValueString());
		} else {
			// Unlisted keys go to StatusGen.parseField with this same target, so the fields it
			// handles land on this object; false is returned only if it also declines.
			if (StatusGen.parseField(parser, listener, key, target)) {
				return true;
			}
			result = false;
		}

		return result;
	}


	/**
	 * jsonを出力する。
	 *
	 * @param out 出力先
	 * @param array 出力したいデータ
	 */
	public static void writeList(OutputStream out, List<? extends PostLoginResponse> array) throws IOException {
		// The writer is not closed here; later methods flush it so the bytes reach out, and
		// closing out is left to the caller.
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeList(writer, array);
	}


	/**
	 * jsonを出力する。
	 *
	 * @param writer 出力先
	 * @param array 出力したいデータ
	 */
	public static void writeList(Writer writer, List<? extends PostLoginResponse> array) throws IOException {
		// A null list becomes "[]" here, whereas writeArray writes "null" for the same input.
		if (array == null) {
			writer.write("[]");
			writer.flush();
			return ;
		}

		writeArray(writer, array);
	}


	/**
	 * jsonを出力する。
	 *
	 * @param writer 出力先
	 * @param array 出力したいデータ
	 */
	public static void writeArray(Writer writer, List<? extends PostLoginResponse> array) throws IOException {
		if (array == null) {
			writer.write("null");
			writer.flush();
			return ;
		}

		JsonUtil.startArray(writer);

		int size = array.size();
		for (int index = 0 ; index < size ; index++) {
			PostLoginResponse element = array.get(index);

			writeObjectBody(writer, element);

			// Separators go only between elements: for three elements they follow indexes 0 and 1,
			// and none is written for zero or one element.
			if (index + 1 < size) {
				JsonUtil.addSeparator(writer);
			}
		}

		JsonUtil.endArray(writer);


		writer.flush();
	}


	/**
	 * jsonを出力する。
	 *
	 * @param out 出力先
	 * @param target 出力したいデータ
	 */
	public static void writeObject(OutputStream out, PostLoginResponse target) throws IOException {
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeObject(writer, target);
	}


	/**
	 * jsonを出力する。
	 *
	 * @param writer 出力先
	 * @param target 出力したいデータ
	 */
	public static void writeObject(Writer writer, PostLoginResponse target) throws IOException {
		// A null object is written as "{}" here, while writeObjectBody writes "null" for the same
		// input.
		if (target == null) {
			writer.write("{}");
			writer.flush();
			return ;
		}

		writeObjectBody(writer, target);
	}


	/**
	 * jsonを出力する。
	 *
	 * @param writer 出力先
	 * @param target 出力したいデータ
	 */
	public static void writeObjectBody(Writer writer, PostLoginResponse target) throws IOException {
		// This path does not flush; inside writeArray, the flush at the end of the array covers
		// it.
		if (target == null) {
			writer.write("null");
			return ;
		}

		JsonUtil.startHash(writer);

		writeFields(writer, target);


		JsonUtil.endHash(writer);

		writer.flush();
	}


	/**
	 * jsonの各フィールドを出力する。
	 */
	public static boolean writeFields(Writer writer, PostLoginResponse target) throws IOException {
		// StatusGen's fields share these braces; the separator is added only when it returns true,
		// so a false result leaves no leading comma.
		if (StatusGen.writeFields(writer, target)) {
			JsonUtil.addSeparator(writer);
		}

		JsonUtil.putKey(writer, "access_token");
		JsonUtil.put(writer, target.getAccessToken());

		JsonUtil.addSeparator(writer);

		JsonUtil.putKey(writer, "refresh_token");
		JsonUtil.put(writer, target.getRefreshToken());

		JsonUtil.addSeparator(writer);

		JsonUtil.putKey(writer, "user");
		// Written through UserGen.writeObjectBody so the user nests as a JSON object under its
		// key.
		UserGen.writeObjectBody(writer, target.getUser());

		JsonUtil.addSeparator(writer);

		JsonUtil.putKey(writer, "mfa_token");
		JsonUtil.put(writer, target.getMfaToken());

		JsonUtil.addSeparator(writer);

		JsonUtil.putKey(writer, "auth_types");
		JsonUtil.putIntegerList(writer, target.getAuthTypes());

		JsonUtil.addSeparator(writer);

		JsonUtil.putKey(writer, "mobile_phone");
		JsonUtil.put(writer, target.getMobilePhone());

		// Always true, matching how the StatusGen result above is used to decide on a separator.
		return true;
	}

}
