package com.dravilia.data.api;

import com.dravilia.data.api.transform.EncryptedDataConverter;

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
 * Reads and writes PostV2EncryptedCurrentDraviliaSettingResponse as JSON. The "data" key goes
 * through EncryptedDataConverter and every other key goes through StatusGen, on both the read and
 * write paths.
 */
public class PostV2EncryptedCurrentDraviliaSettingResponseGen {

	/**
	 * JSON配列をJSONPullParserでロードし、 {@link List<DraviliaService.PostV2EncryptedCurrentDraviliaSettingResponse>
	 * } へと格納する。
	 * 
	 * @param jp
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<DraviliaService.PostV2EncryptedCurrentDraviliaSettingResponse> parseList(JsonPullParser jp)
			throws IOException, JsonFormatException {
		return parseList(jp, (OnJsonObjectAddListener) null);
	}

	/**
	 * JSON配列をJSONPullParserでロードし、 {@link List<DraviliaService.PostV2EncryptedCurrentDraviliaSettingResponse>
	 * } へと格納する。
	 * 
	 * @param jp
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<DraviliaService.PostV2EncryptedCurrentDraviliaSettingResponse> parseList(JsonPullParser jp,
			OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		// A JSON null returns null rather than an empty list, and the listener is called with
		// null. Any start other than an array throws, with a separate message when the input
		// starts an object.
		List<DraviliaService.PostV2EncryptedCurrentDraviliaSettingResponse> list = null;
		list = new ArrayList<DraviliaService.PostV2EncryptedCurrentDraviliaSettingResponse>();

		JsonPullParser.State state = jp.getEventType();
		if (state == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			list = null;
		} else {
			if (state == JsonPullParser.State.START_ARRAY) {
				// valid
			} else if (state == JsonPullParser.State.START_HASH) {
				throw new JsonFormatException("not started '['!, Do you want the json hash?");
			} else {
				throw new JsonFormatException("not started '['!");
			}

			// The loop ends only when jp.a() reports END_ARRAY, and each other pass parses one
			// element. A null element in the array becomes a null entry in the list.
			while (true) {
				if (jp.lookAhead() == JsonPullParser.State.END_ARRAY) {
					break;
				}
				DraviliaService.PostV2EncryptedCurrentDraviliaSettingResponse temp = parseObject(jp, listener);
				list.add(temp);
			}

			// pull last END_ARRAY;
			jp.getEventType();
		}
		return list;
	}

	/**
	 * {@link PostV2EncryptedCurrentDraviliaSettingResponse} の生成
	 *
	 * @param jp
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static DraviliaService.PostV2EncryptedCurrentDraviliaSettingResponse parseObject(JsonPullParser jp)
			throws IOException, JsonFormatException {
		return parseObject(jp, null);
	}

	/**
	 * {@link PostV2EncryptedCurrentDraviliaSettingResponse} の生成
	 *
	 * @param jp
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static DraviliaService.PostV2EncryptedCurrentDraviliaSettingResponse parseObject(JsonPullParser jp,
			OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		// The new instance is dropped when the input is JSON null. The method then returns null
		// after passing null to the listener.
		DraviliaService.PostV2EncryptedCurrentDraviliaSettingResponse obj = null;

		obj = new DraviliaService.PostV2EncryptedCurrentDraviliaSettingResponse();

		JsonPullParser.State state = jp.getEventType();
		if (state == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			obj = null;
		} else {
			if (state == JsonPullParser.State.START_HASH) {
				// valid
			} else if (state == JsonPullParser.State.START_ARRAY) {
				throw new JsonFormatException("not started '{'! Do you want the json array?");
			} else {
				throw new JsonFormatException("not started '{'!");
			}

			// Each pass must start on a KEY. Any other state except END_HASH throws, and the
			// message names that state.
			while (true) {
				state = jp.getEventType();
				if (state == JsonPullParser.State.END_HASH) {
					break;
				} else if (state == JsonPullParser.State.KEY) {
					// valid
				} else {
					throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
				}

				String key = jp.getValueString();
				boolean result = parseField(jp, listener, key, obj);
				// A false result means neither "data" nor a StatusGen key matched. In that case
				// jp.d() runs before the next key is read.
				if (!result) {
					jp.discardValue();
				}
			}

			// The listener receives obj only after END_HASH, so every parsed field is already set.
			// A repeated "data" key calls setData once per occurrence.
			if (listener != null) {
				listener.onAdd(obj);
			}
		}

		return obj;
	}

	/**
	 * フィールド1件をJSONPullParserから読み取り格納する。
	 * 
	 * @param jp
	 * @param listener
	 * @param key
	 * @param output
	 * @return 該当するフィールドがあった場合はtrue、無い場合はfalse
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static boolean parseField(JsonPullParser jp, OnJsonObjectAddListener listener, String key,
			DraviliaService.PostV2EncryptedCurrentDraviliaSettingResponse output) throws IOException, JsonFormatException {
		// hit stays true for "data". For any other key, StatusGen's result decides whether
		// parseObject treats the key as matched.
		boolean hit = true;

		hit = true;
		if ("data".equals(key)) {
			output.setData(EncryptedDataConverter.getInstance().parse(jp, listener));
		} else {
			hit = StatusGen.parseField(jp, listener, key, output);
		}

		return hit;
	}

	/**
	 * {@link List<DraviliaService.PostV2EncryptedCurrentDraviliaSettingResponse>} を
	 * {@link OutputStream}
	 * へとjsonフォーマットで書き込む。
	 * 
	 * @param out
	 * @param list
	 * @throws IOException
	 */
	public static void writeList(OutputStream out, List<? extends DraviliaService.PostV2EncryptedCurrentDraviliaSettingResponse> list)
			throws IOException {
		// The wrapping writer is not closed here, so out stays open. Bytes reach out through the
		// flush calls made by the Writer overloads.
		writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), list);
	}

	/**
	 * {@link List<DraviliaService.PostV2EncryptedCurrentDraviliaSettingResponse>} を
	 * {@link Writer} へとjsonフォーマットで書き込む。
	 * 
	 * @param out
	 * @param list
	 * @throws IOException
	 */
	public static void writeList(Writer out, List<? extends DraviliaService.PostV2EncryptedCurrentDraviliaSettingResponse> list)
			throws IOException {
		// A null list writes "[]" here, whereas writeListBody writes "null" for the same input.
		// Top-level callers get an empty array and nested callers get null.
		if (list == null) {
			out.write("[]");
			out.flush();
		} else {
			writeListBody(out, list);
		}
	}

	/**
	 * {@link List<DraviliaService.PostV2EncryptedCurrentDraviliaSettingResponse>} を
	 * {@link Writer}
	 * へとjsonフォーマットで書き込む。
	 * 
	 * @param out
	 * @param list
	 * @throws IOException
	 */
	public static void writeListBody(Writer out, List<? extends DraviliaService.PostV2EncryptedCurrentDraviliaSettingResponse> list)
			throws IOException {
		if (list == null) {
			out.write("null");
			out.flush();
		} else {
			JsonUtil.startArray(out);

			int index = 0;
			int length = list.size();
			for (; index < length; index++) {
				DraviliaService.PostV2EncryptedCurrentDraviliaSettingResponse obj = list.get(index);

				writeBody(out, obj);

				// A separator goes only between elements: three elements get one after index 0 and
				// one after index 1, and none after the last. Null elements are written as null by
				// writeBody.
				if (index + 1 < length) {
					JsonUtil.addSeparator(out);
				}
			}

			JsonUtil.endArray(out);
			out.flush();
		}
	}

	/**
	 * {@link DraviliaService.PostV2EncryptedCurrentDraviliaSettingResponse} を
	 * {@link OutputStream} へとjsonフォーマットで書き込む。
	 * 
	 * @param out
	 * @param self
	 * @throws IOException
	 */
	public static void write(OutputStream out, DraviliaService.PostV2EncryptedCurrentDraviliaSettingResponse self)
			throws IOException {
		PostV2EncryptedCurrentDraviliaSettingResponseGen.write(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), self);
	}

	/**
	 * {@link DraviliaService.PostV2EncryptedCurrentDraviliaSettingResponse} を
	 * {@link Writer} へとjsonフォーマットで書き込む。
	 * 
	 * @param out
	 * @param self
	 * @throws IOException
	 */
	public static void write(Writer out, DraviliaService.PostV2EncryptedCurrentDraviliaSettingResponse self) throws IOException {
		// A null object writes "{}" here, while writeBody writes "null" for the same input.
		if (self == null) {
			out.write("{}");
			out.flush();
		} else {
			writeBody(out, self);
		}
	}

	/**
	 * {@link DraviliaService.PostV2EncryptedCurrentDraviliaSettingResponse} を
	 * {@link Writer} へとjsonフォーマットで書き込む。
	 * 
	 * @param out
	 * @param self
	 * @throws IOException
	 */
	public static void writeBody(Writer out, DraviliaService.PostV2EncryptedCurrentDraviliaSettingResponse self)
			throws IOException {
		if (self == null) {
			out.write("null");
		} else {
			JsonUtil.startHash(out);

			writeFields(out, self);

			JsonUtil.endHash(out);
			out.flush();
		}
	}

	/**
	 * {@link DraviliaService.PostV2EncryptedCurrentDraviliaSettingResponse} のフィールドの値のみを
	 * {@link Writer}
	 * へとjsonフォーマットで書き込む。親オブジェクト書き込み時に使う。
	 * 
	 * @param out
	 * @param self
	 * @return 何かしらの出力があった場合はtrue、無い場合はfalse
	 * @throws IOException
	 */
	public static boolean writeFields(Writer out, DraviliaService.PostV2EncryptedCurrentDraviliaSettingResponse self)
			throws IOException {
		// The separator is written only when StatusGen wrote something, so an empty status part
		// leaves no stray separator before "data".
		boolean hasWriteParameter = false;
		if (StatusGen.writeFields(out, self)) {
			hasWriteParameter = true;
			JsonUtil.addSeparator(out);
		}
		// "data" is always written, even when getData() returns null, so this method always
		// returns true.
		JsonUtil.putKey(out, "data");
		EncryptedDataConverter.getInstance().encodeNullToNull(out, self.getData());
		hasWriteParameter = true;

		return hasWriteParameter;
	}
}
