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
 * Reads and writes PostV2EncryptedForceRotationResponse as JSON. "data" is handled by
 * EncryptedDataConverter and all other keys are handled by StatusGen, both when parsing and when
 * writing.
 */
public class PostV2EncryptedForceRotationResponseGen {

	/**
	 * JSON配列をJSONPullParserでロードし、
	 * 
	 * {@link List<DraviliaService.PostV2EncryptedForceRotationResponse>} へと格納する。
	 * 
	 * @param jp
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<DraviliaService.PostV2EncryptedForceRotationResponse> parseList(JsonPullParser jp) throws IOException,
			JsonFormatException {
		return parseList(jp, (OnJsonObjectAddListener) null);
	}

	/**
	 * JSON配列をJSONPullParserでロードし、
	 * 
	 * {@link List<DraviliaService.PostV2EncryptedForceRotationResponse>} へと格納する。
	 * 
	 * @param jp
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<DraviliaService.PostV2EncryptedForceRotationResponse> parseList(JsonPullParser jp,
			OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		// JSON null yields null, not an empty list, after the listener is called with null. Input
		// that does not start an array throws, with a distinct message for an object start.
		List<DraviliaService.PostV2EncryptedForceRotationResponse> list = null;
		list = new ArrayList<DraviliaService.PostV2EncryptedForceRotationResponse>();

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

			// The loop exits only when jp.a() reports END_ARRAY, and every other pass parses one
			// element. A JSON null element is stored as a null entry.
			while (true) {
				if (jp.lookAhead() == JsonPullParser.State.END_ARRAY) {
					break;
				}
				DraviliaService.PostV2EncryptedForceRotationResponse temp = parseObject(jp, listener);
				list.add(temp);
			}

			// pull last END_ARRAY;
			jp.getEventType();
		}

		return list;
	}

	/**
	 * {@link com.dravilia.data.api.DraviliaService.PostV2EncryptedForceRotationResponse} の生成
	 *
	 * @param jp
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static DraviliaService.PostV2EncryptedForceRotationResponse parseObject(JsonPullParser jp) throws IOException,
			JsonFormatException {
		return parseObject(jp, null);
	}

	/**
	 * {@link com.dravilia.data.api.DraviliaService.PostV2EncryptedForceRotationResponse} の生成
	 *
	 * @param jp
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static DraviliaService.PostV2EncryptedForceRotationResponse parseObject(JsonPullParser jp,
			OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		// For JSON null the new instance is discarded, the listener gets null, and null is
		// returned.
		DraviliaService.PostV2EncryptedForceRotationResponse obj = null;

		obj = new DraviliaService.PostV2EncryptedForceRotationResponse();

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

			// Only KEY or END_HASH may start a pass. Any other state throws with the state in the
			// message.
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
				// false means the key was neither "data" nor a StatusGen key. jp.d() is then
				// called before the next key is read.
				if (!result) {
					jp.discardValue();
				}
			}

			// The listener sees obj only once END_HASH is reached, with all parsed fields set. A
			// repeated "data" key calls setData again.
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
			DraviliaService.PostV2EncryptedForceRotationResponse output) throws IOException, JsonFormatException {
		// A "data" key always counts as a hit. For other keys the StatusGen result is returned
		// unchanged.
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
	 * {@link List<DraviliaService.PostV2EncryptedForceRotationResponse>} を
	 * {@link OutputStream} へとjsonフォーマットで書き込む。
	 * 
	 * @param out
	 * @param list
	 * @throws IOException
	 */
	public static void writeList(OutputStream out, List<? extends DraviliaService.PostV2EncryptedForceRotationResponse> list)
			throws IOException {
		// The wrapping writer is never closed here, so out stays open. Output reaches it through
		// the flushes in the Writer overloads.
		writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), list);
	}

	/**
	 * {@link List<DraviliaService.PostV2EncryptedForceRotationResponse>} を {@link Writer} へとjsonフォーマットで書き込む。
	 * 
	 * @param out
	 * @param list
	 * @throws IOException
	 */
	public static void writeList(Writer out, List<? extends DraviliaService.PostV2EncryptedForceRotationResponse> list)
			throws IOException {
		// Null gives "[]" at this level but "null" from writeListBody, so nested and top-level
		// callers see different output.
		if (list == null) {
			out.write("[]");
			out.flush();
		} else {
			writeListBody(out, list);
		}
	}

	/**
	 * {@link List < DraviliaService.PostV2EncryptedForceRotationResponse >} を {@link Writer} へとjsonフォーマットで書き込む。
	 * 
	 * @param out
	 * @param list
	 * @throws IOException
	 */
	public static void writeListBody(Writer out, List<? extends DraviliaService.PostV2EncryptedForceRotationResponse> list)
			throws IOException {
		if (list == null) {
			out.write("null");
			out.flush();
		} else {
			JsonUtil.startArray(out);

			int index = 0;
			int length = list.size();
			for (; index < length; index++) {
				DraviliaService.PostV2EncryptedForceRotationResponse obj = list.get(index);

				writeBody(out, obj);

				// Separators go between elements only: a two-element list gets one separator after
				// index 0. Null elements are written as null.
				if (index + 1 < length) {
					JsonUtil.addSeparator(out);
				}
			}

			JsonUtil.endArray(out);
			out.flush();
		}
	}

	/**
	 * {@link DraviliaService.PostV2EncryptedForceRotationResponse} を {@link OutputStream} へとjsonフォーマットで書き込む。
	 * 
	 * @param out
	 * @param self
	 * @throws IOException
	 */
	public static void write(OutputStream out, DraviliaService.PostV2EncryptedForceRotationResponse self) throws IOException {
		PostV2EncryptedForceRotationResponseGen.write(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), self);
	}

	/**
	 * {@link DraviliaService.PostV2EncryptedForceRotationResponse} を {@link Writer} へとjsonフォーマットで書き込む。
	 * 
	 * @param out
	 * @param self
	 * @throws IOException
	 */
	public static void write(Writer out, DraviliaService.PostV2EncryptedForceRotationResponse self) throws IOException {
		// Null writes "{}" here, whereas writeBody writes "null" for the same input.
		if (self == null) {
			out.write("{}");
			out.flush();
		} else {
			writeBody(out, self);
		}
	}

	/**
	 * {@link DraviliaService.PostV2EncryptedForceRotationResponse} を {@link Writer} へとjsonフォーマットで書き込む。
	 * 
	 * @param out
	 * @param self
	 * @throws IOException
	 */
	public static void writeBody(Writer out, DraviliaService.PostV2EncryptedForceRotationResponse self) throws IOException {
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
	 * {@link DraviliaService.PostV2EncryptedForceRotationResponse} のフィールドの値のみを {@link Writer} へとjsonフォーマットで書き込む。親オブジェクト書き込み時に使う。
	 * 
	 * @param out
	 * @param self
	 * @return 何かしらの出力があった場合はtrue、無い場合はfalse
	 * @throws IOException
	 */
	public static boolean writeFields(Writer out, DraviliaService.PostV2EncryptedForceRotationResponse self) throws IOException {
		// A separator follows the status part only when StatusGen wrote something, so the object
		// never gets a stray separator before "data".
		boolean hasWriteParameter = false;
		if (StatusGen.writeFields(out, self)) {
			hasWriteParameter = true;
			JsonUtil.addSeparator(out);
		}
		// The "data" key is written unconditionally, even when getData() returns null, so the
		// result is always true.
		JsonUtil.putKey(out, "data");
		EncryptedDataConverter.getInstance().encodeNullToNull(out, self.getData());
		hasWriteParameter = true;

		return hasWriteParameter;
	}
}
