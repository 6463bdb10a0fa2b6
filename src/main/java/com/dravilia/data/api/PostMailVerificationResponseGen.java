/*
 * Serialises and deserialises PostMailVerificationResponse with the JSON pull parser. On the read
 * side, parseList loops over array elements with parseObject, which passes each key to parseField;
 * parseField handles "jppHack" and defers all other keys to StatusGen.parseField before reporting
 * them as unknown. On the write side, writeObjectBody wraps writeFields in braces, and writeFields
 * emits StatusGen's fields followed by "jppHack".
 */
package com.dravilia.data.api;

import com.dravilia.data.api.DraviliaService.PostMailVerificationResponse;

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

public class PostMailVerificationResponseGen {

	/**
	 * jsonからパースします。
	 *
	 * @param parser {@link JsonPullParser} 読み込み済みのものを渡してください
	 */
	public static List<PostMailVerificationResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseList(parser, null);
	}


	/**
	 * jsonからパースします。
	 *
	 * @param parser {@link JsonPullParser} 読み込み済みのものを渡してください
	 */
	public static List<PostMailVerificationResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		// Only set for a JSON array; a JSON null leaves it null and tells the listener about a
		// null element.
		List<PostMailVerificationResponse> result = null;
		List<PostMailVerificationResponse> list = new ArrayList<PostMailVerificationResponse>();

		State state = parser.getEventType();
		if (state == VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
		} else if (state == START_ARRAY) {
			// lookAhead does not consume, so each parseObject call still sees its element's
			// opening event; "[]" gives an empty list.
			while(parser.lookAhead() != END_ARRAY) {
				PostMailVerificationResponse element = parseObject(parser, listener);
				list.add(element);
			}
			// consume "]"
			parser.getEventType();

			result = list;
		} else if (state == START_HASH) {
			// A brace where a bracket was expected throws a message that suggests parseObject.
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
	public static PostMailVerificationResponse parseObject(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseObject(parser, null);
	}

	/**
	 * jsonからパースします。
	 *
	 * @param parser {@link JsonPullParser} 読み込み済みのものを渡してください
	 * @param listener {@link net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener} {@link com.dravilia.data.api.DraviliaService.PostMailVerificationResponse} 解析完了時に通知を受けたいハンドラを指定してください
	 */
	public static PostMailVerificationResponse parseObject(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		PostMailVerificationResponse result = null;

		PostMailVerificationResponse target = new PostMailVerificationResponse();

		State state = parser.getEventType();

		if (state == VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
		} else if (state == START_HASH) {
			LOOP:
			while(true) {
				// END_HASH ends the loop, a KEY goes to parseField, and any other event means
				// malformed input and throws.
				state = parser.getEventType();
				if (state == END_HASH) {
					break LOOP;
				} else if (state == KEY) {
					String key = parser.getValueString();

					// parseField leaves an unknown key's value unread, so it is discarded here to
					// reach the next key or the closing brace.
					if ( !parseField(parser, listener, key, target) ) {
						// unknown field, skip its value.
						parser.discardValue();
						continue LOOP;
					}

				} else {
					throw new JsonFormatException("expect KEY. we got unexpected value. "+state);
				}
			}

			// The listener is called once per finished object, after its closing brace has been
			// read.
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
		PostMailVerificationResponse target
	)
		throws IOException, JsonFormatException
	{
		boolean result = true;

		if ("jppHack".equals(key)) {
			// getEventType moves past the key so getValueBoolean reads the value.
			parser.getEventType();
			target.setJppHack(parser.getValueBoolean());
		} else {
			// StatusGen gets the same target for keys not handled here; only if it returns false
			// is the key treated as unknown.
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
	public static void writeList(OutputStream out, List<? extends PostMailVerificationResponse> array) throws IOException {
		// Encodes with the library's default charset; the wrapper stays open and is flushed by the
		// methods it calls.
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeList(writer, array);
	}


	/**
	 * jsonを出力する。
	 *
	 * @param writer 出力先
	 * @param array 出力したいデータ
	 */
	public static void writeList(Writer writer, List<? extends PostMailVerificationResponse> array) throws IOException {
		// A null list becomes "[]" here, but "null" when passed straight to writeArray.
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
	public static void writeArray(Writer writer, List<? extends PostMailVerificationResponse> array) throws IOException {
		// Writes the literal null, so null input stays distinct from an empty list, which writes
		// brackets with nothing between them.
		if (array == null) {
			writer.write("null");
			writer.flush();
			return ;
		}

		JsonUtil.startArray(writer);

		int size = array.size();
		for (int index = 0 ; index < size ; index++) {
			PostMailVerificationResponse element = array.get(index);

			writeObjectBody(writer, element);

			// Separators sit only between elements, e.g. after indexes 0 and 1 for three elements.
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
	public static void writeObject(OutputStream out, PostMailVerificationResponse target) throws IOException {
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeObject(writer, target);
	}


	/**
	 * jsonを出力する。
	 *
	 * @param writer 出力先
	 * @param target 出力したいデータ
	 */
	public static void writeObject(Writer writer, PostMailVerificationResponse target) throws IOException {
		// writeObject turns null into "{}", while writeObjectBody would write "null".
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
	public static void writeObjectBody(Writer writer, PostMailVerificationResponse target) throws IOException {
		// Returns without flushing; when called from writeArray, its final flush covers this
		// output.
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
	public static boolean writeFields(Writer writer, PostMailVerificationResponse target) throws IOException {
		// StatusGen writes its fields first; the comma is added only on a true result, so none
		// leads the object when it returns false.
		if (StatusGen.writeFields(writer, target)) {
			JsonUtil.addSeparator(writer);
		}

		JsonUtil.putKey(writer, "jppHack");
		JsonUtil.put(writer, target.isJppHack());

		// Always true, since "jppHack" is written unconditionally.
		return true;
	}

}
