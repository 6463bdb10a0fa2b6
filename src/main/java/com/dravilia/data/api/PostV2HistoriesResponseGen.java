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
import net.vvakame.util.jsonpullparser.JsonPullParser.State;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * Reads and writes DraviliaService.PostV2HistoriesResponse as JSON. The Status keys go to StatusGen,
 * and only data is handled in this class, through EncryptedDataConverter.
 */
public class PostV2HistoriesResponseGen {

	/**
	 * JSONをパースして PostV2HistoriesResponse の配列を返します。
	 * 
	 * @param jpp
	 *            保持している状態で未解析の {@link JsonPullParser}。
	 * @return 生成された PostV2HistoriesResponse のリスト
	 * @throws IOException
	 *             IO エラーが発生した場合
	 * @throws JsonFormatException
	 *             json フォーマットが壊れている場合
	 */
	public static List<DraviliaService.PostV2HistoriesResponse> parseList(
			JsonPullParser jpp) throws IOException, JsonFormatException {
		return parseList(jpp, null);
	}

	public static List<DraviliaService.PostV2HistoriesResponse> parseList(
			JsonPullParser jpp,
			OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		// Stays null for a JSON null input, so callers must tell "null" apart from "[]", which
		// yields an empty list.
		List<DraviliaService.PostV2HistoriesResponse> entityList = null;

		List<DraviliaService.PostV2HistoriesResponse> adapterList = new ArrayList<DraviliaService.PostV2HistoriesResponse>();

		State state = jpp.getEventType();
		if (state == State.VALUE_NULL) {
			if(listener != null) {
				listener.onAdd(null);
			}
		} else if (state == State.START_ARRAY) {
			// JSON null elements come back from parseObject as null and are kept, so list
			// positions match the input array.
			while (jpp.lookAhead() != State.END_ARRAY) {
				DraviliaService.PostV2HistoriesResponse obj = parseObject(jpp, listener);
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
	 * JSONをパースして PostV2HistoriesResponse を返します。
	 * 
	 * @param jpp
	 *            保持している状態で未解析の {@link JsonPullParser}。
	 * @return 生成された PostV2HistoriesResponse のインスタンス
	 * @throws IOException
	 *             IO エラーが発生した場合
	 * @throws JsonFormatException
	 *             json フォーマットが壊れている場合
	 */
	public static DraviliaService.PostV2HistoriesResponse parseObject(JsonPullParser jpp) throws IOException,
			JsonFormatException {
		return parseObject(jpp, null);
	}

	public static DraviliaService.PostV2HistoriesResponse parseObject(JsonPullParser jpp,
			OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		DraviliaService.PostV2HistoriesResponse inst = null;
		// Created before the state is known; discarded when the value turns out to be JSON null.
		inst = new DraviliaService.PostV2HistoriesResponse();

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
					// When parseField returns false the value is still unread and this loop deals
					// with it, so no false-returning branch may read it first.
					if(!parseField(jpp, listener, keyName, inst)) {
						// field が見つからなかった時
						// きちんと読み進める
						jpp.discardValue();
					}
				} else {
					// Only keys and the closing brace are accepted inside the object; any other
					// state fails the parse and names that state.
					throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
				}
			}
			// Called after the closing brace, so the listener gets a fully populated instance,
			// after any notifications made while parsing its fields.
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
			DraviliaService.PostV2HistoriesResponse inst) throws IOException,
			JsonFormatException {
		boolean parsed = true;

		// Checked ahead of StatusGen, so a "data" key is never offered to it. A duplicate key
		// replaces the earlier value.
		if ("data".equals(fieldName)) {
			// No jpp.b() call precedes this, unlike single-value fields. The converter gets the
			// parser in the position parseField received it, together with the listener.
			inst.setData(EncryptedDataConverter.getInstance().parse(jpp, listener));
		} else if(!StatusGen.parseField(jpp, listener, fieldName, inst)) {
			// field が見つからなかった時
			parsed = false;
		}
		return parsed;
	}

	/**
	 * 与えられた PostV2HistoriesResponse のリストを JSON に変換します。
	 * 
	 * @param os
	 *            JSONを出力する OutputStream
	 * @param insList
	 *            JSON化したい PostV2HistoriesResponse のリスト
	 * @throws IOException
	 *             IO エラーが発生した場合
	 */
	public static void writeList(OutputStream os,
			List<? extends DraviliaService.PostV2HistoriesResponse> insList)
			throws IOException {
		// The writer wrapping the stream is left open, so the caller keeps ownership of the
		// stream. All paths from here flush before returning.
		writeList(new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET), insList);
	}

	/**
	 * 与えられた PostV2HistoriesResponse のリストを JSON に変換します。
	 * 
	 * @param w
	 *            JSONを出力する Writer
	 * @param insList
	 *            JSON化したい PostV2HistoriesResponse のリスト
	 * @throws IOException
	 *             IO エラーが発生した場合
	 */
	public static void writeList(Writer w,
			List<? extends DraviliaService.PostV2HistoriesResponse> insList)
			throws IOException {
		// A null list is written as "[]" here, whereas writeListItems writes "null".
		if (insList == null) {
			w.write("[]");
			w.flush();
		} else {
			writeListItems(w, insList);
		}
	}

	public static void writeListItems(Writer w,
			List<? extends DraviliaService.PostV2HistoriesResponse> insList)
			throws IOException {
		if (insList == null) {
			w.write("null");
			w.flush();
		} else {
			JsonUtil.startArray(w);

			int size = insList.size();
			for (int i = 0; i < size; i++) {
				writeObjectBody(w, insList.get(i));
				// JsonUtil.e goes only between elements, so n items produce n - 1 calls, and an
				// empty list produces none.
				if (i + 1 < size) {
					JsonUtil.addSeparator(w);
				}
			}

			JsonUtil.endArray(w);
			w.flush();
		}
	}

	/**
	 * 与えられた PostV2HistoriesResponse を JSON に変換します。
	 * 
	 * @param os
	 *            JSONを出力する OutputStream
	 * @param inst
	 *            JSON化したい PostV2HistoriesResponse
	 * @throws IOException
	 *             IO エラーが発生した場合
	 */
	public static void writeObject(OutputStream os, DraviliaService.PostV2HistoriesResponse inst)
			throws IOException {
		writeObject(new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET), inst);
	}

	/**
	 * 与えられた PostV2HistoriesResponse を JSON に変換します。
	 * 
	 * @param w
	 *            JSONを出力する Writer
	 * @param inst
	 *            JSON化したい PostV2HistoriesResponse
	 * @throws IOException
	 *             IO エラーが発生した場合
	 */
	public static void writeObject(Writer w, DraviliaService.PostV2HistoriesResponse inst)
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
	 * 与えられた PostV2HistoriesResponse をJSONに変換します。
	 * 
	 * @param w
	 *            JSONを出力する Writer
	 * @param inst
	 *            JSON化したい PostV2HistoriesResponse
	 * @throws IOException
	 *             IO エラーが発生した場合
	 */
	public static void writeObjectBody(Writer w, DraviliaService.PostV2HistoriesResponse inst)
			throws IOException {
		if (inst == null) {
			// No flush on this branch. writeObject never passes null here, and writeListItems
			// flushes after the array.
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
	 *            JSON化したい PostV2HistoriesResponse
	 * @return 1つでもFieldを追加した場合 true, otherwise false
	 * @throws IOException
	 *             IO エラーが発生した場合
	 */
	public static boolean writeFields(Writer w, DraviliaService.PostV2HistoriesResponse inst)
			throws IOException {
		boolean has = false;

		// JsonUtil.e precedes data only when StatusGen reports that it wrote something.
		if(StatusGen.writeFields(w, inst)) {
			JsonUtil.addSeparator(w);
		}
		JsonUtil.putKey(w, "data"); EncryptedDataConverter.getInstance().encodeNullToNull(w, inst.getData());
		// data goes to the converter on every call, null or not, so the result is always true.
		has = true;

		return has;
	}
}
