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
 * Reads and writes DraviliaService.PostV2ErrorLogResponse as JSON. The Status keys go to StatusGen,
 * and only jppHack is handled in this class.
 */
public class PostV2ErrorLogResponseGen {

	/**
	 * JSONをパースして PostV2ErrorLogResponse の配列を返します。
	 * 
	 * @param jpp
	 *            保持している状態で未解析の {@link JsonPullParser}。
	 * @return 生成された PostV2ErrorLogResponse のリスト
	 * @throws IOException
	 *             IO エラーが発生した場合
	 * @throws JsonFormatException
	 *             json フォーマットが壊れている場合
	 */
	public static List<DraviliaService.PostV2ErrorLogResponse> parseList(
			JsonPullParser jpp) throws IOException, JsonFormatException {
		return parseList(jpp, null);
	}

	public static List<DraviliaService.PostV2ErrorLogResponse> parseList(
			JsonPullParser jpp,
			OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		// Stays null when the input is JSON null, so callers get null rather than an empty list.
		// An input of "[]" gives an empty list.
		List<DraviliaService.PostV2ErrorLogResponse> entityList = null;

		List<DraviliaService.PostV2ErrorLogResponse> adapterList = new ArrayList<DraviliaService.PostV2ErrorLogResponse>();

		State state = jpp.getEventType();
		if (state == State.VALUE_NULL) {
			if(listener != null) {
				listener.onAdd(null);
			}
		} else if (state == State.START_ARRAY) {
			// An element that is JSON null comes back from parseObject as null and is still added,
			// so the list may hold null entries.
			while (jpp.lookAhead() != State.END_ARRAY) {
				DraviliaService.PostV2ErrorLogResponse obj = parseObject(jpp, listener);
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
	 * JSONをパースして PostV2ErrorLogResponse を返します。
	 * 
	 * @param jpp
	 *            保持している状態で未解析の {@link JsonPullParser}。
	 * @return 生成された PostV2ErrorLogResponse のインスタンス
	 * @throws IOException
	 *             IO エラーが発生した場合
	 * @throws JsonFormatException
	 *             json フォーマットが壊れている場合
	 */
	public static DraviliaService.PostV2ErrorLogResponse parseObject(JsonPullParser jpp) throws IOException,
			JsonFormatException {
		return parseObject(jpp, null);
	}

	public static DraviliaService.PostV2ErrorLogResponse parseObject(JsonPullParser jpp,
			OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		DraviliaService.PostV2ErrorLogResponse inst = null;
		// Allocated before the first state is checked, then dropped again when the value is JSON
		// null.
		inst = new DraviliaService.PostV2ErrorLogResponse();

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
					// A false result hands the value back to this loop, so a branch of parseField
					// that returns false must not have read it.
					if(!parseField(jpp, listener, keyName, inst)) {
						// field が見つからなかった時
						// きちんと読み進める
						jpp.discardValue();
					}
				} else {
					// Anything other than a key or the closing brace inside the object aborts the
					// whole parse.
					throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
				}
			}
			// The listener sees the instance only after its closing brace, so notifications raised
			// while its fields were parsed come first.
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
			DraviliaService.PostV2ErrorLogResponse inst) throws IOException,
			JsonFormatException {
		boolean parsed = true;

		// The local key is tested before StatusGen, so a key of this name is never passed on. A
		// repeated key calls the setter again and the last value wins.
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
	 * 与えられた PostV2ErrorLogResponse のリストを JSON に変換します。
	 * 
	 * @param os
	 *            JSONを出力する OutputStream
	 * @param insList
	 *            JSON化したい PostV2ErrorLogResponse のリスト
	 * @throws IOException
	 *             IO エラーが発生した場合
	 */
	public static void writeList(OutputStream os,
			List<? extends DraviliaService.PostV2ErrorLogResponse> insList) throws IOException {
		// The wrapping writer is never closed, so the stream stays open for the caller. Every path
		// reached from here flushes, so no output is left behind in the discarded writer.
		writeList(new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET), insList);
	}

	/**
	 * 与えられた PostV2ErrorLogResponse のリストを JSON に変換します。
	 * 
	 * @param w
	 *            JSONを出力する Writer
	 * @param insList
	 *            JSON化したい PostV2ErrorLogResponse のリスト
	 * @throws IOException
	 *             IO エラーが発生した場合
	 */
	public static void writeList(Writer w,
			List<? extends DraviliaService.PostV2ErrorLogResponse> insList) throws IOException {
		// Null becomes "[]" here but "null" in writeListItems, so this entry point never writes
		// null.
		if (insList == null) {
			w.write("[]");
			w.flush();
		} else {
			writeListItems(w, insList);
		}
	}

	public static void writeListItems(Writer w,
			List<? extends DraviliaService.PostV2ErrorLogResponse> insList) throws IOException {
		if (insList == null) {
			w.write("null");
			w.flush();
		} else {
			JsonUtil.startArray(w);

			int size = insList.size();
			for (int i = 0; i < size; i++) {
				writeObjectBody(w, insList.get(i));
				// JsonUtil.e runs only between items: three items give two calls, and one item
				// gives none.
				if (i + 1 < size) {
					JsonUtil.addSeparator(w);
				}
			}

			JsonUtil.endArray(w);
			w.flush();
		}
	}

	/**
	 * 与えられた PostV2ErrorLogResponse を JSON に変換します。
	 * 
	 * @param os
	 *            JSONを出力する OutputStream
	 * @param inst
	 *            JSON化したい PostV2ErrorLogResponse
	 * @throws IOException
	 *             IO エラーが発生した場合
	 */
	public static void writeObject(OutputStream os, DraviliaService.PostV2ErrorLogResponse inst)
			throws IOException {
		writeObject(new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET), inst);
	}

	/**
	 * 与えられた PostV2ErrorLogResponse を JSON に変換します。
	 * 
	 * @param w
	 *            JSONを出力する Writer
	 * @param inst
	 *            JSON化したい PostV2ErrorLogResponse
	 * @throws IOException
	 *             IO エラーが発生した場合
	 */
	public static void writeObject(Writer w, DraviliaService.PostV2ErrorLogResponse inst)
			throws IOException {
		// Null becomes "{}" here but "null" in writeObjectBody.
		if (inst == null) {
			w.write("{}");
			w.flush();
		} else {
			writeObjectBody(w, inst);
		}
	}

	/**
	 * 与えられた PostV2ErrorLogResponse をJSONに変換します。
	 * 
	 * @param w
	 *            JSONを出力する Writer
	 * @param inst
	 *            JSON化したい PostV2ErrorLogResponse
	 * @throws IOException
	 *             IO エラーが発生した場合
	 */
	public static void writeObjectBody(Writer w, DraviliaService.PostV2ErrorLogResponse inst)
			throws IOException {
		if (inst == null) {
			// This branch does not flush. writeObject never reaches it, and writeListItems flushes
			// once the array is closed.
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
	 *            JSON化したい PostV2ErrorLogResponse
	 * @return 1つでもFieldを追加した場合 true, otherwise false
	 * @throws IOException
	 *             IO エラーが発生した場合
	 */
	public static boolean writeFields(Writer w, DraviliaService.PostV2ErrorLogResponse inst)
			throws IOException {
		boolean has = false;

		// JsonUtil.e runs before jppHack only when StatusGen reported writing a field, following
		// the between-items rule of writeListItems.
		if(StatusGen.writeFields(w, inst)) {
			JsonUtil.addSeparator(w);
		}
		JsonUtil.putKey(w, "jppHack"); JsonUtil.put(w, inst.isJppHack());
		// jppHack is written unconditionally, so the result is always true whatever its value.
		has = true;

		return has;
	}
}
