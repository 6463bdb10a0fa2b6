package com.dravilia.data.api;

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

/**
 * {@link DraviliaService.PostV2DiagnosisDraviliaStatusResponse} のパーサかJSON生成クラス.
 * 
 */
public class PostV2DiagnosisDraviliaStatusResponseGen {

	/**
	 * {@link JsonPullParser} の現在位置から {@link DraviliaService.PostV2DiagnosisDraviliaStatusResponse} のリストをパースする
	 * 
	 * @param parser
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<DraviliaService.PostV2DiagnosisDraviliaStatusResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
		// Same as parseList(parser, listener) with no listener.
		return parseList(parser, null);
	}

	/**
	 * {@link JsonPullParser} の現在位置から {@link DraviliaService.PostV2DiagnosisDraviliaStatusResponse} のリストをパースする
	 * 
	 * @param parser
	 * @param listener
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<DraviliaService.PostV2DiagnosisDraviliaStatusResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		// A JSON null returns null rather than this list, so callers must handle both null and an
		// empty list, which comes from "[]".
		List<DraviliaService.PostV2DiagnosisDraviliaStatusResponse> result = null;
		result = new ArrayList<DraviliaService.PostV2DiagnosisDraviliaStatusResponse>();
		State event = parser.getEventType();
		// On null the listener still gets one null notification before returning.
		if (event == State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		}
		else if (event == State.START_ARRAY) {
			while (true) {
				event = parser.lookAhead();
				if (event == State.END_ARRAY) {
					break;
				}
				// Each element is parsed with the same listener, so the listener hears every
				// element in array order, and a null element is kept as a null entry.
				result.add(PostV2DiagnosisDraviliaStatusResponseGen.parse(parser, listener));
			}
			parser.getEventType();// ate END_ARRAY
			// end of array
		}
		else if (event == State.START_HASH) {
			// An object where an array was expected gets its own message; any other value fails
			// with the generic one.
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		}
		else {
			throw new JsonFormatException("not started '['!");
		}
		return result;
	}

	/**
	 * {@link JsonPullParser} の現在位置から {@link DraviliaService.PostV2DiagnosisDraviliaStatusResponse} の状態遷移を開始しパースする
	 * 
	 * @param parser
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static DraviliaService.PostV2DiagnosisDraviliaStatusResponse parse(JsonPullParser parser) throws IOException, JsonFormatException {
		return parse(parser, null);
	}

	/**
	 * {@link JsonPullParser} の現在位置から {@link DraviliaService.PostV2DiagnosisDraviliaStatusResponse} の状態遷移を開始しパースする
	 * 
	 * @param parser
	 * @param listener
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static DraviliaService.PostV2DiagnosisDraviliaStatusResponse parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		// The instance exists before the first state is read, but only an object value ever
		// returns it.
		DraviliaService.PostV2DiagnosisDraviliaStatusResponse result = null;
		result = new DraviliaService.PostV2DiagnosisDraviliaStatusResponse();
		State event = parser.getEventType();
		if (event == State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		}
		if (event == State.START_HASH) {
			while (true) {
				event = parser.getEventType();// KEY | END_HASH
				if (event == State.END_HASH) {
					break;
				}
				else if (event == State.KEY) {
				}
				else {
					throw new JsonFormatException("expect KEY. we got unexpected value. " + event);
				}

				// A false result means neither this class nor StatusGen claims the key; only that
				// case calls parser.d().
				boolean parseFlag = PostV2DiagnosisDraviliaStatusResponseGen.parseField(parser, listener, parser.getValueString(), result);
				if (!parseFlag) {
					parser.discardValue();
				}
			}

			// The listener sees this object once, after every key is handled, and never if parsing
			// throws part way.
			if (listener != null) {
				listener.onAdd(result);
			}
			return result;
		}
		else if (event == State.START_ARRAY) {
			throw new JsonFormatException("not started '{'! Do you want the json array?");
		}
		else {
			throw new JsonFormatException("not started '{'!");
		}
	}


	/**
	 * {@link JsonPullParser} の現在位置からフィールド名をパースする
	 * 
	 * @param parser
	 * @param listener
	 * @param name
	 *            すでにパースされたフィールド名
	 * @param src
	 *            {@link DraviliaService.PostV2DiagnosisDraviliaStatusResponse} オブジェクト
	 * @return 指定したフィールド名が存在しなければfalse
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String name, DraviliaService.PostV2DiagnosisDraviliaStatusResponse src) throws IOException, JsonFormatException {
		// jppHack is the only field read here; every other key goes to StatusGen, so this response
		// carries StatusGen's fields plus this one.
		if ("jppHack".equals(name)) {
			parser.getEventType();
			src.setJppHack(parser.getValueBoolean());
			return true;
		}
		else {
			return StatusGen.parseField(parser, listener, name, src);
		}
	}


	/**
	 * {@link PostV2DiagnosisDraviliaStatusResponse} のリストのJSONを書き出す
	 * 
	 * @param out
	 * @param src
	 * @exception IOException
	 */
	public static void writeList(OutputStream out, List<? extends DraviliaService.PostV2DiagnosisDraviliaStatusResponse> src) throws IOException {
		// The wrapping writer is never closed, so the caller's stream stays open; output reaches
		// it only because the write methods flush.
		writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), src);
	}

	/**
	 * {@link PostV2DiagnosisDraviliaStatusResponse} のリストのJSONを書き出す
	 * 
	 * @param out
	 * @param src
	 * @exception IOException
	 */
	public static void writeList(Writer out, List<? extends DraviliaService.PostV2DiagnosisDraviliaStatusResponse> src) throws IOException {
		// Null writes an empty array here, whereas writeList2 writes null; parseList reads that
		// back as an empty list, not null.
		if (src == null) {
			out.write("[]");
			out.flush();
			return;
		}

		writeList2(out, src);
	}

	/**
	 * {@link PostV2DiagnosisDraviliaStatusResponse} のリストのJSONを書き出す
	 * 
	 * @param out
	 * @param src
	 * @exception IOException
	 */
	public static void writeList2(Writer out, List<? extends DraviliaService.PostV2DiagnosisDraviliaStatusResponse> src) throws IOException {
		if (src == null) {
			out.write("null");
			out.flush();
			return;
		}

		JsonUtil.startArray(out);
		int size = src.size();
		// Separators go only between elements: three elements give two separators. A null element
		// is written as null by writeObject2.
		for (int n = 0; n < size; n++) {
			writeObject2(out, src.get(n));
			if (n + 1 < size) {
				JsonUtil.addSeparator(out);
			}
		}
		JsonUtil.endArray(out);

		out.flush();
	}


	/**
	 * {@link PostV2DiagnosisDraviliaStatusResponse} のJSONを書き出す
	 * 
	 * @param out
	 * @param src
	 * @exception IOException
	 */
	public static void writeObject(OutputStream out, DraviliaService.PostV2DiagnosisDraviliaStatusResponse src) throws IOException {
		writeObject(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), src);
	}

	/**
	 * {@link PostV2DiagnosisDraviliaStatusResponse} のJSONを書き出す
	 * 
	 * @param out
	 * @param src
	 * @exception IOException
	 */
	public static void writeObject(Writer out, DraviliaService.PostV2DiagnosisDraviliaStatusResponse src) throws IOException {
		// Null writes an empty object, unlike writeObject2; parsing that back gives a response
		// with no fields set, not null.
		if (src == null) {
			out.write("{}");
			out.flush();
			return;
		}

		writeObject2(out, src);
	}

	/**
	 * {@link PostV2DiagnosisDraviliaStatusResponse} のJSONを書き出す
	 * 
	 * @param out
	 * @param src
	 * @exception IOException
	 */
	public static void writeObject2(Writer out, DraviliaService.PostV2DiagnosisDraviliaStatusResponse src) throws IOException {
		// This null path does not flush. writeObject never reaches it, and writeList2 flushes once
		// after the whole array.
		if (src == null) {
			out.write("null");
			return;
		}

		JsonUtil.startHash(out);

		writeFields(out, src);

		JsonUtil.endHash(out);
		out.flush();
	}


	/**
	 * {@link PostV2DiagnosisDraviliaStatusResponse} のフィールドのJSONを書き出す
	 * 
	 * @param out
	 * @param src
	 * @return
	 * @exception IOException
	 */
	public static boolean writeFields(Writer out, DraviliaService.PostV2DiagnosisDraviliaStatusResponse src) throws IOException {
		boolean comma = false;

		// StatusGen's fields come first, and a separator follows only if it reports writing
		// something, so the output never starts with a separator.
		comma = StatusGen.writeFields(out, src);
		if (comma) {
			JsonUtil.addSeparator(out);
		}

		JsonUtil.putKey(out, "jppHack");
		JsonUtil.put(out, src.isJppHack());
		// jppHack is written on every call, so this always returns true and any caller appending
		// fields must write a separator first.
		comma = true;

		return comma;
	}

}
