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
 * Reads and writes DraviliaService.PostV2KeysResponse as JSON. Status keys are delegated to
 * StatusGen, and id is handled in this class.
 */
public class PostV2KeysResponseGen {

	/**
	 * JSONをパースして PostV2KeysResponse の配列を返します。
	 * 
	 * @param jpp
	 *            保持している状態で未解析の {@link JsonPullParser}。
	 * @return 生成された PostV2KeysResponse のリスト
	 * @throws IOException
	 *             IO エラーが発生した場合
	 * @throws JsonFormatException
	 *             json フォーマットが壊れている場合
	 */
	public static List<DraviliaService.PostV2KeysResponse> parseList(
			JsonPullParser jpp) throws IOException, JsonFormatException {
		return parseList(jpp, null);
	}

	public static List<DraviliaService.PostV2KeysResponse> parseList(
			JsonPullParser jpp,
			OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		// A JSON null input leaves this null, so the caller gets null, not an empty list; "[]"
		// yields an empty list.
		List<DraviliaService.PostV2KeysResponse> entityList = null;

		List<DraviliaService.PostV2KeysResponse> adapterList = new ArrayList<DraviliaService.PostV2KeysResponse>();

		State state = jpp.getEventType();
		if (state == State.VALUE_NULL) {
			if(listener != null) {
				listener.onAdd(null);
			}
		} else if (state == State.START_ARRAY) {
			// Elements that are JSON null are added as null, so the result may contain null
			// entries.
			while (jpp.lookAhead() != State.END_ARRAY) {
				DraviliaService.PostV2KeysResponse obj = parseObject(jpp, listener);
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
	 * JSONをパースして PostV2KeysResponse を返します。
	 * 
	 * @param jpp
	 *            保持している状態で未解析の {@link JsonPullParser}。
	 * @return 生成された PostV2KeysResponse のインスタンス
	 * @throws IOException
	 *             IO エラーが発生した場合
	 * @throws JsonFormatException
	 *             json フォーマットが壊れている場合
	 */
	public static DraviliaService.PostV2KeysResponse parseObject(JsonPullParser jpp) throws IOException,
			JsonFormatException {
		return parseObject(jpp, null);
	}

	public static DraviliaService.PostV2KeysResponse parseObject(JsonPullParser jpp,
			OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		DraviliaService.PostV2KeysResponse inst = null;
		// Built before the state is examined and thrown away when the value is JSON null.
		inst = new DraviliaService.PostV2KeysResponse();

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
					// A false return means the value has not been read yet and this loop handles
					// it, so parseField must leave it unread in that case.
					if(!parseField(jpp, listener, keyName, inst)) {
						// field が見つからなかった時
						// きちんと読み進める
						jpp.discardValue();
					}
				} else {
					// A state other than a key or the closing brace inside the object ends the
					// parse with an exception naming that state.
					throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
				}
			}
			// The listener is told only after the closing brace, after any notifications that came
			// from field parsing.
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
			DraviliaService.PostV2KeysResponse inst) throws IOException,
			JsonFormatException {
		boolean parsed = true;

		// Tested before StatusGen, so StatusGen never sees an "id" key. A repeated "id" key
		// overwrites the earlier value.
		if ("id".equals(fieldName)) {
			jpp.getEventType();
			inst.setId(jpp.getValueLong());
		} else if(!StatusGen.parseField(jpp, listener, fieldName, inst)) {
			// field が見つからなかった時
			parsed = false;
		}
		return parsed;
	}

	/**
	 * 与えられた PostV2KeysResponse のリストを JSON に変換します。
	 * 
	 * @param os
	 *            JSONを出力する OutputStream
	 * @param insList
	 *            JSON化したい PostV2KeysResponse のリスト
	 * @throws IOException
	 *             IO エラーが発生した場合
	 */
	public static void writeList(OutputStream os,
			List<? extends DraviliaService.PostV2KeysResponse> insList) throws IOException {
		// The OutputStreamWriter is not closed, so the underlying stream remains the caller's.
		// Each path from here flushes, so nothing stays buffered in the dropped writer.
		writeList(new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET), insList);
	}

	/**
	 * 与えられた PostV2KeysResponse のリストを JSON に変換します。
	 * 
	 * @param w
	 *            JSONを出力する Writer
	 * @param insList
	 *            JSON化したい PostV2KeysResponse のリスト
	 * @throws IOException
	 *             IO エラーが発生した場合
	 */
	public static void writeList(Writer w,
			List<? extends DraviliaService.PostV2KeysResponse> insList) throws IOException {
		// A null list is written as "[]" here, whereas writeListItems would write "null".
		if (insList == null) {
			w.write("[]");
			w.flush();
		} else {
			writeListItems(w, insList);
		}
	}

	public static void writeListItems(Writer w,
			List<? extends DraviliaService.PostV2KeysResponse> insList) throws IOException {
		if (insList == null) {
			w.write("null");
			w.flush();
		} else {
			JsonUtil.startArray(w);

			int size = insList.size();
			for (int i = 0; i < size; i++) {
				writeObjectBody(w, insList.get(i));
				// JsonUtil.e comes only between items: four items give three calls, and a single
				// item gives none.
				if (i + 1 < size) {
					JsonUtil.addSeparator(w);
				}
			}

			JsonUtil.endArray(w);
			w.flush();
		}
	}

	/**
	 * 与えられた PostV2KeysResponse を JSON に変換します。
	 * 
	 * @param os
	 *            JSONを出力する OutputStream
	 * @param inst
	 *            JSON化したい PostV2KeysResponse
	 * @throws IOException
	 *             IO エラーが発生した場合
	 */
	public static void writeObject(OutputStream os, DraviliaService.PostV2KeysResponse inst)
			throws IOException {
		writeObject(new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET), inst);
	}

	/**
	 * 与えられた PostV2KeysResponse を JSON に変換します。
	 * 
	 * @param w
	 *            JSONを出力する Writer
	 * @param inst
	 *            JSON化したい PostV2KeysResponse
	 * @throws IOException
	 *             IO エラーが発生した場合
	 */
	public static void writeObject(Writer w, DraviliaService.PostV2KeysResponse inst)
			throws IOException {
		// A null instance is written as "{}" here, whereas writeObjectBody writes "null".
		if (inst == null) {
			w.write("{}");
			w.flush();
		} else {
			writeObjectBody(w, inst);
		}
	}

	/**
	 * 与えられた PostV2KeysResponse をJSONに変換します。
	 * 
	 * @param w
	 *            JSONを出力する Writer
	 * @param inst
	 *            JSON化したい PostV2KeysResponse
	 * @throws IOException
	 *             IO エラーが発生した場合
	 */
	public static void writeObjectBody(Writer w, DraviliaService.PostV2KeysResponse inst)
			throws IOException {
		if (inst == null) {
			// No flush here. writeObject filters null out, and writeListItems flushes once the
			// array ends.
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
	 *            JSON化したい PostV2KeysResponse
	 * @return 1つでもFieldを追加した場合 true, otherwise false
	 * @throws IOException
	 *             IO エラーが発生した場合
	 */
	public static boolean writeFields(Writer w, DraviliaService.PostV2KeysResponse inst)
			throws IOException {
		boolean has = false;

		// JsonUtil.e is called ahead of id only when StatusGen wrote at least one field.
		if(StatusGen.writeFields(w, inst)) {
			JsonUtil.addSeparator(w);
		}
		JsonUtil.putKey(w, "id"); JsonUtil.put(w, inst.getId());
		// id is written on every call, so the result is always true.
		has = true;

		return has;
	}
}
