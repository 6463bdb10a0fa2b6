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
 * Reads and writes PostV2EncryptedKeyResponse as JSON. The "data" key uses EncryptedDataConverter
 * and every other key uses StatusGen, on both paths.
 */
public class PostV2EncryptedKeyResponseGen {

	/**
	 * JSON配列をJSONPullParserでロードし、 {@link List<DraviliaService.PostV2EncryptedKeyResponse>} へと格納する。
	 * 
	 * @param jp
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<DraviliaService.PostV2EncryptedKeyResponse> parseList(JsonPullParser jp) throws IOException,
			JsonFormatException {
		return parseList(jp, (OnJsonObjectAddListener) null);
	}

	/**
	 * JSON配列をJSONPullParserでロードし、 {@link List<DraviliaService.PostV2EncryptedKeyResponse>} へと格納する。
	 * 
	 * @param jp
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<DraviliaService.PostV2EncryptedKeyResponse> parseList(JsonPullParser jp,
			OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		// JSON null returns null instead of an empty list, and the listener is called with null. A
		// non-array start throws, with a separate message for an object start.
		List<DraviliaService.PostV2EncryptedKeyResponse> list = null;
		list = new ArrayList<DraviliaService.PostV2EncryptedKeyResponse>();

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

			// The loop stops only when jp.a() reports END_ARRAY, and each other pass adds one
			// parsed element. A null element is added as null.
			while (true) {
				if (jp.lookAhead() == JsonPullParser.State.END_ARRAY) {
					break;
				}
				DraviliaService.PostV2EncryptedKeyResponse temp = parseObject(jp, listener);
				list.add(temp);
			}

			// pull last END_ARRAY;
			jp.getEventType();
		}
		return list;
	}

	/**
	 * {@link PostV2EncryptedKeyResponse} の生成
	 *
	 * @param jp
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static DraviliaService.PostV2EncryptedKeyResponse parseObject(JsonPullParser jp) throws IOException,
			JsonFormatException {
		return parseObject(jp, null);
	}

	/**
	 * {@link PostV2EncryptedKeyResponse} の生成
	 *
	 * @param jp
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static DraviliaService.PostV2EncryptedKeyResponse parseObject(JsonPullParser jp, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		// When the input is JSON null, this instance is thrown away and null is returned after the
		// listener gets null.
		DraviliaService.PostV2EncryptedKeyResponse obj = null;

		obj = new DraviliaService.PostV2EncryptedKeyResponse();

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

			// Every pass must begin on a KEY. Any state other than END_HASH throws and names that
			// state.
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
				// Unmatched keys, neither "data" nor a StatusGen key, lead to jp.d() before the
				// next key is read.
				if (!result) {
					jp.discardValue();
				}
			}

			// The listener is called with obj only after END_HASH, so all parsed fields are
			// already set. A duplicate "data" key calls setData again.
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
			DraviliaService.PostV2EncryptedKeyResponse output) throws IOException, JsonFormatException {
		// hit is true for "data". Any other key returns what StatusGen reports.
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
	 * {@link List<DraviliaService.PostV2EncryptedKeyResponse>} を {@link OutputStream} へとjsonフォーマットで書き込む。
	 * 
	 * @param out
	 * @param list
	 * @throws IOException
	 */
	public static void writeList(OutputStream out, List<? extends DraviliaService.PostV2EncryptedKeyResponse> list)
			throws IOException {
		// The wrapping writer is left open along with out. Bytes arrive through the flush calls in
		// the Writer overloads.
		writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), list);
	}

	/**
	 * {@link List<DraviliaService.PostV2EncryptedKeyResponse>} を {@link Writer} へとjsonフォーマットで書き込む。
	 * 
	 * @param out
	 * @param list
	 * @throws IOException
	 */
	public static void writeList(Writer out, List<? extends DraviliaService.PostV2EncryptedKeyResponse> list) throws IOException {
		// A null list writes "[]" here but "null" through writeListBody, which is the nested form.
		if (list == null) {
			out.write("[]");
			out.flush();
		} else {
			writeListBody(out, list);
		}
	}

	/**
	 * {@link List<DraviliaService.PostV2EncryptedKeyResponse>} を {@link Writer} へとjsonフォーマットで書き込む。
	 * 
	 * @param out
	 * @param list
	 * @throws IOException
	 */
	public static void writeListBody(Writer out, List<? extends DraviliaService.PostV2EncryptedKeyResponse> list)
			throws IOException {
		if (list == null) {
			out.write("null");
			out.flush();
		} else {
			JsonUtil.startArray(out);

			int index = 0;
			int length = list.size();
			for (; index < length; index++) {
				DraviliaService.PostV2EncryptedKeyResponse obj = list.get(index);

				writeBody(out, obj);

				// Separators appear only between elements: three elements yield two separators,
				// after index 0 and index 1. Null elements are written as null.
				if (index + 1 < length) {
					JsonUtil.addSeparator(out);
				}
			}

			JsonUtil.endArray(out);
			out.flush();
		}
	}

	/**
	 * {@link DraviliaService.PostV2EncryptedKeyResponse} を {@link OutputStream} へとjsonフォーマットで書き込む。
	 * 
	 * @param out
	 * @param self
	 * @throws IOException
	 */
	public static void write(OutputStream out, DraviliaService.PostV2EncryptedKeyResponse self) throws IOException {
		PostV2EncryptedKeyResponseGen.write(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), self);
	}

	/**
	 * {@link DraviliaService.PostV2EncryptedKeyResponse} を {@link Writer} へとjsonフォーマットで書き込む。
	 * 
	 * @param out
	 * @param self
	 * @throws IOException
	 */
	public static void write(Writer out, DraviliaService.PostV2EncryptedKeyResponse self) throws IOException {
		// Null gives "{}" here, but writeBody gives "null" for the same input.
		if (self == null) {
			out.write("{}");
			out.flush();
		} else {
			writeBody(out, self);
		}
	}

	/**
	 * {@link DraviliaService.PostV2EncryptedKeyResponse} を {@link Writer} へとjsonフォーマットで書き込む。
	 * 
	 * @param out
	 * @param self
	 * @throws IOException
	 */
	public static void writeBody(Writer out, DraviliaService.PostV2EncryptedKeyResponse self) throws IOException {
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
	 * {@link DraviliaService.PostV2EncryptedKeyResponse} のフィールドの値のみを {@link Writer} へとjsonフォーマットで書き込む。親オブジェクト書き込み時に使う。
	 * 
	 * @param out
	 * @param self
	 * @return 何かしらの出力があった場合はtrue、無い場合はfalse
	 * @throws IOException
	 */
	public static boolean writeFields(Writer out, DraviliaService.PostV2EncryptedKeyResponse self) throws IOException {
		// The separator is written only if StatusGen produced output, so there is never a stray
		// separator before "data".
		boolean hasWriteParameter = false;
		if (StatusGen.writeFields(out, self)) {
			hasWriteParameter = true;
			JsonUtil.addSeparator(out);
		}
		// "data" is written even when getData() returns null, so the method always returns true.
		JsonUtil.putKey(out, "data");
		EncryptedDataConverter.getInstance().encodeNullToNull(out, self.getData());
		hasWriteParameter = true;

		return hasWriteParameter;
	}
}
