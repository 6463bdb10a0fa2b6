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
 * Reads and writes PostV2EncryptedPrepareDraviliaSettingResponse as JSON. The "data" key is
 * converted by EncryptedDataConverter and all other keys go to StatusGen, for both parsing and
 * writing.
 */
public class PostV2EncryptedPrepareDraviliaSettingResponseGen {

	/**
	 * JSON配列をJSONPullParserでロードし、
	 * 
	 * {@link List<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse>} へと格納する。
	 * 
	 * @param jp
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse> parseList(JsonPullParser jp)
			throws IOException, JsonFormatException {
		return parseList(jp, (OnJsonObjectAddListener) null);
	}

	/**
	 * JSON配列をJSONPullParserでロードし、
	 * 
	 * {@link List<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse>} へと格納する。
	 * 
	 * @param jp
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse> parseList(JsonPullParser jp,
			OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		// JSON null returns null, not an empty list, and the listener receives null first. A start
		// other than an array throws, with its own message when the input starts an object.
		List<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse> list = null;
		list = new ArrayList<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse>();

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
				DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse temp = parseObject(jp, listener);
				list.add(temp);
			}

			// pull last END_ARRAY;
			jp.getEventType();
		}

		return list;
	}

	/**
	 * {@link com.dravilia.data.api.DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse}
	 * の生成
	 *
	 * @param jp
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse parseObject(JsonPullParser jp)
			throws IOException, JsonFormatException {
		return parseObject(jp, null);
	}

	/**
	 * {@link com.dravilia.data.api.DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse}
	 * の生成
	 *
	 * @param jp
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse parseObject(JsonPullParser jp,
			OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		// This instance is discarded for JSON null. The listener then gets null and the method
		// returns null.
		DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse obj = null;

		obj = new DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse();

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

			// Each pass must start on a KEY. Any state other than END_HASH throws, naming the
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
				// false means the key matched neither "data" nor any StatusGen key. jp.d() is
				// called before the next key is read.
				if (!result) {
					jp.discardValue();
				}
			}

			// The listener receives obj only after END_HASH, once every parsed field is set. A
			// repeated "data" key calls setData once per occurrence.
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
			DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse output) throws IOException, JsonFormatException {
		// hit stays true for "data". For other keys the StatusGen result decides whether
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
	 * {@link List<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse>} を {@link OutputStream} へとjsonフォーマットで書き込む。
	 * 
	 * @param out
	 * @param list
	 * @throws IOException
	 */
	public static void writeList(OutputStream out, List<? extends DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse> list)
			throws IOException {
		// The wrapping writer is not closed here, so out remains open. Output reaches out through
		// the flushes performed by the Writer overloads.
		writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), list);
	}

	/**
	 * {@link List<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse>} を {@link Writer} へとjsonフォーマットで書き込む。
	 * 
	 * @param out
	 * @param list
	 * @throws IOException
	 */
	public static void writeList(Writer out, List<? extends DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse> list)
			throws IOException {
		// A null list writes "[]" at this level, while writeListBody writes "null" for the same
		// input. Top-level and nested callers therefore differ.
		if (list == null) {
			out.write("[]");
			out.flush();
		} else {
			writeListBody(out, list);
		}
	}

	/**
	 * {@link List<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse>} を {@link Writer} へとjsonフォーマットで書き込む。
	 * 
	 * @param out
	 * @param list
	 * @throws IOException
	 */
	public static void writeListBody(Writer out, List<? extends DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse> list)
			throws IOException {
		if (list == null) {
			out.write("null");
			out.flush();
		} else {
			JsonUtil.startArray(out);

			int index = 0;
			int length = list.size();
			for (; index < length; index++) {
				DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse obj = list.get(index);

				writeBody(out, obj);

				// A separator goes only between elements: three elements get separators after
				// index 0 and index 1, and none after the last. Null elements are written as null
				// by writeBody.
				if (index + 1 < length) {
					JsonUtil.addSeparator(out);
				}
			}

			JsonUtil.endArray(out);
			out.flush();
		}
	}

	/**
	 * {@link DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse} を {@link OutputStream} へとjsonフォーマットで書き込む。
	 * 
	 * @param out
	 * @param self
	 * @throws IOException
	 */
	public static void write(OutputStream out, DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse self)
			throws IOException {
		PostV2EncryptedPrepareDraviliaSettingResponseGen.write(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), self);
	}

	/**
	 * {@link DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse} を {@link Writer} へとjsonフォーマットで書き込む。
	 * 
	 * @param out
	 * @param self
	 * @throws IOException
	 */
	public static void write(Writer out, DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse self) throws IOException {
		// A null object writes "{}" here, whereas writeBody writes "null".
		if (self == null) {
			out.write("{}");
			out.flush();
		} else {
			writeBody(out, self);
		}
	}

	/**
	 * {@link DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse} を {@link Writer} へとjsonフォーマットで書き込む。
	 * 
	 * @param out
	 * @param self
	 * @throws IOException
	 */
	public static void writeBody(Writer out, DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse self)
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
	 * {@link DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse} のフィールドの値のみを {@link Writer} へとjsonフォーマットで書き込む。親オブジェクト書き込み時に使う。
	 * 
	 * @param out
	 * @param self
	 * @return 何かしらの出力があった場合はtrue、無い場合はfalse
	 * @throws IOException
	 */
	public static boolean writeFields(Writer out, DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse self)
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
