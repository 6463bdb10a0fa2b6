/*
 * Maps PostMobilePhoneResetPasswordResponse to and from JSON. Parsing descends parseList →
 * parseObject → parseField; parseField reads the "jppHack" boolean itself and lets
 * StatusGen.parseField try any other key before the caller skips it. Writing descends
 * writeList/writeObject → writeObjectBody → writeFields, which puts StatusGen's fields and then
 * "jppHack" in one object. Each parse method expects the parser positioned just before the value
 * it reads.
 */
package com.dravilia.data.api;

import com.dravilia.data.api.DraviliaService.PostMobilePhoneResetPasswordResponse;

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

import static net.vvakame.util.jsonpullparser.JsonPullParser.State.END_ARRAY;
import static net.vvakame.util.jsonpullparser.JsonPullParser.State.END_HASH;
import static net.vvakame.util.jsonpullparser.JsonPullParser.State.KEY;
import static net.vvakame.util.jsonpullparser.JsonPullParser.State.START_ARRAY;
import static net.vvakame.util.jsonpullparser.JsonPullParser.State.START_HASH;
import static net.vvakame.util.jsonpullparser.JsonPullParser.State.VALUE_NULL;

public class PostMobilePhoneResetPasswordResponseGen {

	/**
	 * jsonからパースします。
	 *
	 * @param parser {@link JsonPullParser} 読み込み済みのものを渡してください
	 */
	public static List<PostMobilePhoneResetPasswordResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseList(parser, null);
	}


	/**
	 * jsonからパースします。
	 *
	 * @param parser {@link JsonPullParser} 読み込み済みのものを渡してください
	 */
	public static List<PostMobilePhoneResetPasswordResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		// Remains null unless an array is read, so JSON null comes back as null.
		List<PostMobilePhoneResetPasswordResponse> result = null;
		List<PostMobilePhoneResetPasswordResponse> list = new ArrayList<PostMobilePhoneResetPasswordResponse>();

		State state = parser.getEventType();
		if (state == VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
		} else if (state == START_ARRAY) {
			// The peek leaves each element's start for parseObject; when the next event is the
			// closing bracket, the loop stops and the consume below reads it.
			while(parser.lookAhead() != END_ARRAY) {
				PostMobilePhoneResetPasswordResponse element = parseObject(parser, listener);
				list.add(element);
			}
			// consume "]"
			parser.getEventType();

			result = list;
		} else if (state == START_HASH) {
			// Reports a hash found where an array belongs, hinting at parseObject.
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
	public static PostMobilePhoneResetPasswordResponse parseObject(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseObject(parser, null);
	}

	/**
	 * jsonからパースします。
	 *
	 * @param parser {@link JsonPullParser} 読み込み済みのものを渡してください
	 * @param listener {@link net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener} {@link com.dravilia.data.api.DraviliaService.PostMobilePhoneResetPasswordResponse} 解析完了時に通知を受けたいハンドラを指定してください
	 */
	public static PostMobilePhoneResetPasswordResponse parseObject(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		PostMobilePhoneResetPasswordResponse result = null;

		PostMobilePhoneResetPasswordResponse target = new PostMobilePhoneResetPasswordResponse();

		State state = parser.getEventType();

		// A JSON null returns null and notifies the listener with null; target is discarded.
		if (state == VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
		} else if (state == START_HASH) {
			LOOP:
			while(true) {
				// Pulls events until END_HASH; anything besides a KEY between fields throws with
				// the state it saw.
				state = parser.getEventType();
				if (state == END_HASH) {
					break LOOP;
				} else if (state == KEY) {
					String key = parser.getValueString();

					// An unrecognised key leaves its value pending, so it is discarded, keeping
					// the next read on a key or the end of the object.
					if ( !parseField(parser, listener, key, target) ) {
						// unknown field, skip its value.
						parser.discardValue();
						continue LOOP;
					}

				} else {
					throw new JsonFormatException("expect KEY. we got unexpected value. "+state);
				}
			}

			// Fires after the whole object, including StatusGen's fields, has been read.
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
		PostMobilePhoneResetPasswordResponse target
	)
		throws IOException, JsonFormatException
	{
		boolean result = true;

		if ("jppHack".equals(key)) {
			// The extra getEventType advances from the key to the boolean value before it is read.
			parser.getEventType();
			target.setJppHack(parser.getValueBoolean());
		} else {
			// Defers other keys to StatusGen with this same target; a false from it makes the
			// caller discard the value.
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
	public static void writeList(OutputStream out, List<? extends PostMobilePhoneResetPasswordResponse> array) throws IOException {
		// Uses the library's default charset; this method neither closes the writer nor out.
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeList(writer, array);
	}


	/**
	 * jsonを出力する。
	 *
	 * @param writer 出力先
	 * @param array 出力したいデータ
	 */
	public static void writeList(Writer writer, List<? extends PostMobilePhoneResetPasswordResponse> array) throws IOException {
		// Here null yields "[]", whereas writeArray writes "null" for it.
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
	public static void writeArray(Writer writer, List<? extends PostMobilePhoneResetPasswordResponse> array) throws IOException {
		// Null is written as the literal null rather than as an empty array.
		if (array == null) {
			writer.write("null");
			writer.flush();
			return ;
		}

		JsonUtil.startArray(writer);

		int size = array.size();
		for (int index = 0 ; index < size ; index++) {
			PostMobilePhoneResetPasswordResponse element = array.get(index);

			writeObjectBody(writer, element);

			// Commas go only between elements, so a two-element list gets one, after index 0.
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
	public static void writeObject(OutputStream out, PostMobilePhoneResetPasswordResponse target) throws IOException {
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeObject(writer, target);
	}


	/**
	 * jsonを出力する。
	 *
	 * @param writer 出力先
	 * @param target 出力したいデータ
	 */
	public static void writeObject(Writer writer, PostMobilePhoneResetPasswordResponse target) throws IOException {
		// A null target gives "{}" here, while writeObjectBody writes "null".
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
	public static void writeObjectBody(Writer writer, PostMobilePhoneResetPasswordResponse target) throws IOException {
		// Skips the flush; writeArray's closing flush still pushes this text out.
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
	public static boolean writeFields(Writer writer, PostMobilePhoneResetPasswordResponse target) throws IOException {
		// StatusGen's fields are written first, followed by a comma only when it returns true, so
		// no stray comma appears.
		if (StatusGen.writeFields(writer, target)) {
			JsonUtil.addSeparator(writer);
		}

		JsonUtil.putKey(writer, "jppHack");
		JsonUtil.put(writer, target.isJppHack());

		// Returns true because at least "jppHack" has been written.
		return true;
	}

}
