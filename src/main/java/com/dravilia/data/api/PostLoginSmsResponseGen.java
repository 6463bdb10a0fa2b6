/*
 * Converts PostLoginSmsResponse objects to and from JSON. parseList hands each array element to
 * parseObject, which loops over keys and calls parseField for each. parseField sets the one key it
 * owns, "jppHack", and passes every other key to StatusGen.parseField. Writing nests the same way:
 * writeList/writeArray → writeObjectBody → writeFields, with StatusGen's fields written before
 * "jppHack" inside the same braces.
 */
package com.dravilia.data.api;

import com.dravilia.data.api.DraviliaService.PostLoginSmsResponse;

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

public class PostLoginSmsResponseGen {

	/**
	 * jsonからパースします。
	 *
	 * @param parser {@link JsonPullParser} 読み込み済みのものを渡してください
	 */
	public static List<PostLoginSmsResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseList(parser, null);
	}


	/**
	 * jsonからパースします。
	 *
	 * @param parser {@link JsonPullParser} 読み込み済みのものを渡してください
	 */
	public static List<PostLoginSmsResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		// Left null for a JSON null input, so callers get null, not an empty list.
		List<PostLoginSmsResponse> result = null;
		List<PostLoginSmsResponse> list = new ArrayList<PostLoginSmsResponse>();

		State state = parser.getEventType();
		if (state == VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
		} else if (state == START_ARRAY) {
			// Peeking with lookAhead leaves each element's opening brace for parseObject to
			// consume; an empty array yields an empty list.
			while(parser.lookAhead() != END_ARRAY) {
				PostLoginSmsResponse element = parseObject(parser, listener);
				list.add(element);
			}
			// consume "]"
			parser.getEventType();

			result = list;
		} else if (state == START_HASH) {
			// An object where an array was expected gets its own message pointing to parseObject.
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
	public static PostLoginSmsResponse parseObject(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseObject(parser, null);
	}

	/**
	 * jsonからパースします。
	 *
	 * @param parser {@link JsonPullParser} 読み込み済みのものを渡してください
	 * @param listener {@link net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener} {@link com.dravilia.data.api.DraviliaService.PostLoginSmsResponse} 解析完了時に通知を受けたいハンドラを指定してください
	 */
	public static PostLoginSmsResponse parseObject(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		PostLoginSmsResponse result = null;

		PostLoginSmsResponse target = new PostLoginSmsResponse();

		State state = parser.getEventType();

		if (state == VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
		} else if (state == START_HASH) {
			LOOP:
			while(true) {
				// Reads the next event: END_HASH finishes the object, KEY begins a field, and any
				// other state throws.
				state = parser.getEventType();
				if (state == END_HASH) {
					break LOOP;
				} else if (state == KEY) {
					String key = parser.getValueString();

					// A false result means the value was left unread, and discarding it keeps the
					// parser aligned on the next key.
					if ( !parseField(parser, listener, key, target) ) {
						// unknown field, skip its value.
						parser.discardValue();
						continue LOOP;
					}

				} else {
					throw new JsonFormatException("expect KEY. we got unexpected value. "+state);
				}
			}

			// Notified only after the whole object, including StatusGen's fields, has been filled.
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
		PostLoginSmsResponse target
	)
		throws IOException, JsonFormatException
	{
		boolean result = true;

		if ("jppHack".equals(key)) {
			// Steps from the key onto its value before reading it as a boolean.
			parser.getEventType();
			target.setJppHack(parser.getValueBoolean());
		} else {
			// Keys other than "jppHack" are tried against StatusGen with this target; false goes
			// back only when it also declines, so the caller skips the value.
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
	public static void writeList(OutputStream out, List<? extends PostLoginSmsResponse> array) throws IOException {
		// Wraps out in the library's default charset; the writer is flushed further down but never
		// closed here.
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeList(writer, array);
	}


	/**
	 * jsonを出力する。
	 *
	 * @param writer 出力先
	 * @param array 出力したいデータ
	 */
	public static void writeList(Writer writer, List<? extends PostLoginSmsResponse> array) throws IOException {
		// Null writes "[]" here, unlike writeArray, which writes "null".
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
	public static void writeArray(Writer writer, List<? extends PostLoginSmsResponse> array) throws IOException {
		if (array == null) {
			writer.write("null");
			writer.flush();
			return ;
		}

		JsonUtil.startArray(writer);

		int size = array.size();
		for (int index = 0 ; index < size ; index++) {
			PostLoginSmsResponse element = array.get(index);

			writeObjectBody(writer, element);

			// Adds a separator after every element but the last, e.g. after indexes 0 and 1 for a
			// list of three.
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
	public static void writeObject(OutputStream out, PostLoginSmsResponse target) throws IOException {
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeObject(writer, target);
	}


	/**
	 * jsonを出力する。
	 *
	 * @param writer 出力先
	 * @param target 出力したいデータ
	 */
	public static void writeObject(Writer writer, PostLoginSmsResponse target) throws IOException {
		// Null writes an empty object "{}", whereas writeObjectBody writes the literal null.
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
	public static void writeObjectBody(Writer writer, PostLoginSmsResponse target) throws IOException {
		// No flush on this path; writeArray flushes after the closing bracket.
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
	public static boolean writeFields(Writer writer, PostLoginSmsResponse target) throws IOException {
		// A separator follows StatusGen's output only when it returns true, which keeps the JSON
		// free of a stray comma.
		if (StatusGen.writeFields(writer, target)) {
			JsonUtil.addSeparator(writer);
		}

		JsonUtil.putKey(writer, "jppHack");
		JsonUtil.put(writer, target.isJppHack());

		// Returns true because "jppHack" is always written.
		return true;
	}

}
