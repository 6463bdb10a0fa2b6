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
 * Reads and writes DraviliaService.PostV2MailVerificationResponse as JSON. Status keys go to
 * StatusGen, and jppHack is the only key handled in this class.
 */
public class PostV2MailVerificationResponseGen {

	/**
	 * JSONをパースして PostV2MailVerificationResponse の配列を返します。
	 * 
	 * @param jpp
	 *            保持している状態で未解析の {@link JsonPullParser}。
	 * @return 生成された PostV2MailVerificationResponse のリスト
	 * @throws IOException
	 *             IO エラーが発生した場合
	 * @throws JsonFormatException
	 *             json フォーマットが壊れている場合
	 */
	public static List<DraviliaService.PostV2MailVerificationResponse> parseList(
			JsonPullParser jpp) throws IOException, JsonFormatException {
		return parseList(jpp, null);
	}

	public static List<DraviliaService.PostV2MailVerificationResponse> parseList(
			JsonPullParser jpp,
			OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		// Returned as null when the input is JSON null, so callers need a null check even though
		// "[]" produces an empty list.
		List<DraviliaService.PostV2MailVerificationResponse> entityList = null;

		List<DraviliaService.PostV2MailVerificationResponse> adapterList = new ArrayList<DraviliaService.PostV2MailVerificationResponse>();

		State state = jpp.getEventType();
		if (state == State.VALUE_NULL) {
			if(listener != null) {
				listener.onAdd(null);
			}
		} else if (state == State.START_ARRAY) {
			// A JSON null element yields null from parseObject and is added as is, keeping the
			// list aligned with the input array.
			while (jpp.lookAhead() != State.END_ARRAY) {
				DraviliaService.PostV2MailVerificationResponse obj = parseObject(jpp, listener);
				adapterList.add(obj);
			}
			jpp.getEventType(); // consume END_ARRAY
			entityList = adapterList;
		} else if (state == State.START_HASH) {
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}
		return entityList;
	}

	/**
	 * JSONをパースして PostV2MailVerificationResponse を返します。
	 * 
	 * @param jpp
	 *            保持している状態で未解析の {@link JsonPullParser}。
	 * @return 生成された PostV2MailVerificationResponse のインスタンス
	 * @throws IOException
	 *             IO エラーが発生した場合
	 * @throws JsonFormatException
	 *             json フォーマットが壊れている場合
	 */
	public static DraviliaService.PostV2MailVerificationResponse parseObject(JsonPullParser jpp) throws IOException,
			JsonFormatException {
		return parseObject(jpp, null);
	}

	public static DraviliaService.PostV2MailVerificationResponse parseObject(JsonPullParser jpp,
			OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		DraviliaService.PostV2MailVerificationResponse inst = null;
		// Made before the first state is checked; replaced by null when the value is JSON null.
		inst = new DraviliaService.PostV2MailVerificationResponse();

		State state = jpp.getEventType();
		if (state == State.VALUE_NULL) {
			if(listener != null) {
				listener.onAdd(null);
			}
			inst = null;
		} else if (state == State.START_HASH) {
			while (true) {
				state = jpp.getEventType();
				if (state == State.END_HASH) {
					break;
				} else if (state == State.KEY) {
					String keyName = jpp.getValueString();
					// On a false result the value is still unread and this loop handles it, so a
					// parseField branch returning false must not have consumed it.
					if(!parseField(jpp, listener, keyName, inst)) {
						// field が見つからなかった時
						// きちんと読み進める
						jpp.discardValue();
					}
				} else {
					// Inside the object only keys and the closing brace are valid; anything else
					// throws and reports the state found.
					throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
				}
			}
			// Runs after the closing brace, so the listener receives a complete instance, after
			// any notifications fired while reading its fields.
			if(listener != null) {
				listener.onAdd(inst);
			}
		} else if (state == State.START_ARRAY) {
			throw new JsonFormatException("not started '{'! Do you want the json array?");
		} else {
			throw new JsonFormatException("not started '{'!");
		}
		return inst;
	}

	/**
	 * JSON内のデータをField単位で取り出します。
	 * 
	 * @param jpp
	 *            保持している状態で未解析の {@link JsonPullParser}。
	 * @return フィールドを処理した場合 true
	 * @throws IOException
	 *             IO エラーが発生した場合
	 * @throws JsonFormatException
	 *             json フォーマットが壊れている場合
	 */
	public static boolean parseField(JsonPullParser jpp,
			OnJsonObjectAddListener listener, String fieldName,
			DraviliaService.PostV2MailVerificationResponse inst) throws IOException,
			JsonFormatException {
		boolean parsed = true;

		// The local key wins over StatusGen because it is tested first. A repeated jppHack key
		// calls the setter again, keeping the last value.
		if ("jppHack".equals(fieldName)) {
			jpp.getEventType();
			inst.setJppHack(jpp.getValueBoolean());
		} else if(!StatusGen.parseField(jpp, listener, fieldName, inst)) {
			// field が見つからなかった時
			parsed = false;
		}
		return parsed;
	}

	/**
	 * 与えられた PostV2MailVerificationResponse のリストを JSON に変換します。
	 * 
	 * @param os
	 *            JSONを出力する OutputStream
	 * @param insList
	 *            JSON化したい PostV2MailVerificationResponse のリスト
	 * @throws IOException
	 *             IO エラーが発生した場合
	 */
	public static void writeList(OutputStream os,
			List<? extends DraviliaService.PostV2MailVerificationResponse> insList)
			throws IOException {
		// The wrapping writer is never closed, so the stream stays usable by the caller. Every
		// path below flushes before returning, so no bytes remain in the discarded writer.
		writeList(new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET), insList);
	}

	/**
	 * 与えられた PostV2MailVerificationResponse のリストを JSON に変換します。
	 * 
	 * @param w
	 *            JSONを出力する Writer
	 * @param insList
	 *            JSON化したい PostV2MailVerificationResponse のリスト
	 * @throws IOException
	 *             IO エラーが発生した場合
	 */
	public static void writeList(Writer w,
			List<? extends DraviliaService.PostV2MailVerificationResponse> insList)
			throws IOException {
		// Null is written as "[]" here but as "null" by writeListItems, so this method never
		// writes null.
		if (insList == null) {
			w.write("[]");
			w.flush();
		} else {
			writeListItems(w, insList);
		}
	}

	public static void writeListItems(Writer w,
			List<? extends DraviliaService.PostV2MailVerificationResponse> insList)
			throws IOException {
		if (insList == null) {
			w.write("null");
			w.flush();
		} else {
			JsonUtil.startArray(w);

			int size = insList.size();
			for (int i = 0; i < size; i++) {
				writeObjectBody(w, insList.get(i));
				// JsonUtil.e is called only between entries: two entries give one call, and one
				// entry gives none.
				if (i + 1 < size) {
					JsonUtil.addSeparator(w);
				}
			}

			JsonUtil.endArray(w);
			w.flush();
		}
	}

	/**
	 * 与えられた PostV2MailVerificationResponse を JSON に変換します。
	 * 
	 * @param os
	 *            JSONを出力する OutputStream
	 * @param inst
	 *            JSON化したい PostV2MailVerificationResponse
	 * @throws IOException
	 *             IO エラーが発生した場合
	 */
	public static void writeObject(OutputStream os, DraviliaService.PostV2MailVerificationResponse inst)
			throws IOException {
		writeObject(new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET), inst);
	}

	/**
	 * 与えられた PostV2MailVerificationResponse を JSON に変換します。
	 * 
	 * @param w
	 *            JSONを出力する Writer
	 * @param inst
	 *            JSON化したい PostV2MailVerificationResponse
	 * @throws IOException
	 *             IO エラーが発生した場合
	 */
	public static void writeObject(Writer w, DraviliaService.PostV2MailVerificationResponse inst)
			throws IOException {
		// Null is written as "{}" here but as "null" by writeObjectBody.
		if (inst == null) {
			w.write("{}");
			w.flush();
		} else {
			writeObjectBody(w, inst);
		}
	}

	/**
	 * 与えられた PostV2MailVerificationResponse をJSONに変換します。
	 * 
	 * @param w
	 *            JSONを出力する Writer
	 * @param inst
	 *            JSON化したい PostV2MailVerificationResponse
	 * @throws IOException
	 *             IO エラーが発生した場合
	 */
	public static void writeObjectBody(Writer w, DraviliaService.PostV2MailVerificationResponse inst)
			throws IOException {
		if (inst == null) {
			// This branch skips the flush. writeObject never reaches it with null, and
			// writeListItems flushes after closing the array.
			w.write("null");
		} else {
			JsonUtil.startHash(w);

			writeFields(w, inst);

			JsonUtil.endHash(w);
			w.flush();
		}
	}

	/**
	 * FieldのみJSON出力します。
	 * 
	 * @param w
	 *            JSONを出力する Writer
	 * @param inst
	 *            JSON化したい PostV2MailVerificationResponse
	 * @return 1つでもFieldを追加した場合 true, otherwise false
	 * @throws IOException
	 *             IO エラーが発生した場合
	 */
	public static boolean writeFields(Writer w, DraviliaService.PostV2MailVerificationResponse inst)
			throws IOException {
		boolean has = false;

		// JsonUtil.e precedes jppHack only when StatusGen.writeFields returned true.
		if(StatusGen.writeFields(w, inst)) {
			JsonUtil.addSeparator(w);
		}
		JsonUtil.putKey(w, "jppHack"); JsonUtil.put(w, inst.isJppHack());
		// jppHack is always written, so this method always returns true regardless of its value.
		has = true;

		return has;
	}
}
