/*
 * Converts PostDisableAuthAppResponse objects, alone or in lists, between JSON and Java using
 * JsonPullParser for input and JsonUtil for output. On input parseList collects objects built by
 * parse, which reads one object key by key and lets parseField claim each key, first for jppHack
 * and then through StatusGen.parseField, skipping whatever stays unclaimed. On output writeList
 * and write hand off to writeArray and writeObject, and writeObject brackets the pairs written by
 * writeFields, which puts StatusGen's fields before jppHack. Nothing is kept between calls; all
 * state lives in the parser, writer and optional listener the caller supplies.
 */
package com.dravilia.data.api;

import com.dravilia.data.api.DraviliaService.PostDisableAuthAppResponse;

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

public class PostDisableAuthAppResponseGen {

	public PostDisableAuthAppResponseGen() {
	}

	/**
	 * {@link List List&lt;PostDisableAuthAppResponse&gt;} をParseします。
	 * <p>
	 * {@link List List&lt;PostDisableAuthAppResponse&gt;} 内部に別のObjectはない場合pullparserは <br>
	 * [{ "key": "value"}, {"key" : "value"}]
	 * <p>
	 * という文字列を想定しています。
	 * 
	 * @param jpp parsing対象のpullparser。 {@link JsonPullParser#b()}が呼ばない状態で構いません
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<PostDisableAuthAppResponse> parseList(
			JsonPullParser jpp) throws IOException, JsonFormatException {
		return parseList(jpp, null);
	}

	public static List<PostDisableAuthAppResponse> parseList(
			JsonPullParser jpp, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<PostDisableAuthAppResponse> list = new ArrayList<PostDisableAuthAppResponse>();
		
		// This call consumes the token that opens the list, so jpp must stand just before a JSON
		// array or null.
		JsonPullParser.State state = jpp.getEventType();
		List<PostDisableAuthAppResponse> result = null;

		// For a JSON null the method returns null, not an empty list, after reporting null to the
		// listener if there is one.
		if (state == JsonPullParser.State.VALUE_NULL) {
			if(listener != null){
				listener.onAdd(null);
			}
			result = null;
		} else if (state == JsonPullParser.State.START_ARRAY) {

			// lookAhead only peeks, so parse still sees each element's opening token; "[]" ends
			// the loop at once and returns an empty list, and a null element is stored as null.
			while (jpp.lookAhead() != JsonPullParser.State.END_ARRAY) {
				list.add(parse(jpp, listener));
			}

			// Reads the END_ARRAY that the loop condition peeked at; without it the caller's next
			// read would land on that bracket.
			jpp.getEventType();
			result = list;
		} else if (state == JsonPullParser.State.START_HASH) {
			throw new JsonFormatException(
					"not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}
		
		return result;
	}

	/**
	 * {@link PostDisableAuthAppResponse} をParseします。
	 * <p>
	 * pullparserは{"key": "value"}という文字列を想定しています。
	 * 
	 * @param jpp parsing対象のpullparser。 {@link JsonPullParser#b()}が呼ばない状態で構いません
	 * @return {@link PostDisableAuthAppResponse} jsonの内容をparseしたPostDisableAuthAppResponse
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static PostDisableAuthAppResponse parse(JsonPullParser jpp) throws IOException, JsonFormatException{
		return parse(jpp, null);
	}

	public static PostDisableAuthAppResponse parse(JsonPullParser jpp, OnJsonObjectAddListener listener) throws IOException, JsonFormatException{
		PostDisableAuthAppResponse value = null;

		PostDisableAuthAppResponse postDisableAuthAppResponse = new PostDisableAuthAppResponse();
		
		JsonPullParser.State state = jpp.getEventType();

		if (state == JsonPullParser.State.VALUE_NULL) {
			if(listener != null){
				listener.onAdd(null);
			}
			value = null;
		} else if (state == JsonPullParser.State.START_HASH) {
			// One key and its value are consumed per pass. For {"jppHack":false,"jppHack":true}
			// setJppHack runs twice and the object ends with true.
			while (true) {
				state = jpp.getEventType();
				if (state == JsonPullParser.State.END_HASH) {
					break;
				}
	
				// After a value only another key or the closing brace is valid; any other state
				// ends parsing with that state in the message.
				if (state != JsonPullParser.State.KEY) {
					throw new JsonFormatException(
							"expect KEY. we got unexpected value. " + state);
				}
	
				String key = jpp.getValueString();
	
				boolean handled = parseField(jpp, listener, key, postDisableAuthAppResponse);
				if (!handled) {
					// 現在のkeyは処理しないので読み飛ばす
					jpp.discardValue();
				}
			}

			// The callback comes after the closing brace is read, so the listener gets a fully
			// filled object; {} still yields one object with default fields and one callback.
			if(listener != null){
				listener.onAdd(postDisableAuthAppResponse);
			}

			value = postDisableAuthAppResponse;
		} else if (state == JsonPullParser.State.START_ARRAY) {
			throw new JsonFormatException(
					"not started '{'! Do you want the json array?");
		} else {
			throw new JsonFormatException("not started '{'!");
		}
		
		return value;
	}

	/**
	 * {@link PostDisableAuthAppResponse} の一部のFieldをParseします。
	 * <p>
	 * 対応するObjectのparseが出来れば {@code true}, 出来なければ {@code false} を返します。
	 * 
	 * @param jpp parsing対象のpullparser。 現在のNodeがkeyを示している必要があります。
	 * @param listener
	 * @param valueKey
	 * @param postDisableAuthAppResponse
	 * @return 対応するキーがあれば{@code true}, なければ{@code false}
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static boolean parseField(JsonPullParser jpp, OnJsonObjectAddListener listener, String valueKey, PostDisableAuthAppResponse postDisableAuthAppResponse) throws IOException, JsonFormatException {
		boolean handled = false;

		// The match is case-sensitive, and because jppHack is tested before StatusGen, StatusGen
		// is never offered this key.
		if ("jppHack".equals(valueKey)) {
			// Advances from the key token to its value token so that getValueBoolean reads the
			// value rather than the key.
			jpp.getEventType();
			
			boolean jppHack = jpp.getValueBoolean();
			postDisableAuthAppResponse.setJppHack(jppHack);
			handled = true;
		}
		else if(StatusGen.parseField(jpp, listener, valueKey, postDisableAuthAppResponse)){
			handled = true;
		}

		return handled;
	}

	/**
	 * {@link List List&lt;PostDisableAuthAppResponse&gt;} をwriteします。
	 * 
	 * @param os
	 *                   write先のstream
	 * @param postDisableAuthAppResponseList
	 *                   書き出し対象のList
	 * @throws IOException
	 */
	@SuppressWarnings("resource")
	public static void writeList(OutputStream os,
			List<? extends PostDisableAuthAppResponse> postDisableAuthAppResponseList)
			throws IOException {
		// The OutputStreamWriter stays unclosed, keeping os open for the caller; the flushes in
		// writeList and writeArray push the text through to os.
		Writer writer = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);

		writeList(writer, postDisableAuthAppResponseList);
	}

	/**
	 * {@link List List&lt;PostDisableAuthAppResponse&gt;} をwriteします。
	 * 
	 * @param writer
	 *                   write先のwriter
	 * @param postDisableAuthAppResponseList
	 *                   書き出し対象のList
	 * @throws IOException
	 */
	public static void writeList(Writer writer,
			List<? extends PostDisableAuthAppResponse> postDisableAuthAppResponseList)
			throws IOException {
		
		// A null list still produces valid JSON, an empty array, whereas writeArray writes null
		// for the same input.
		if (postDisableAuthAppResponseList == null) {
			writer.write("[]");
			writer.flush();
		} else {
			writeArray(writer, postDisableAuthAppResponseList);
		}
	}
	
	/**
	 * {@link List List&lt;PostDisableAuthAppResponse&gt;} をwriteします。
	 * @param writer write先のwriter
	 * @param postDisableAuthAppResponseList 書き出し対象のList
	 * @throws IOException
	 */
	public static void writeArray(Writer writer, List<? extends PostDisableAuthAppResponse> postDisableAuthAppResponseList) throws IOException {


		if(postDisableAuthAppResponseList == null){
			writer.write("null");
			writer.flush();
		}else{
			
			JsonUtil.startArray(writer);

			// size is taken once before the loop. With two elements one separator is written after
			// index 0, and none after index 1 because i+1 < 2 is false there.
			for(int i=0,size=postDisableAuthAppResponseList.size();i<size;i++){
				PostDisableAuthAppResponse postDisableAuthAppResponse = postDisableAuthAppResponseList.get(i);

				// A null entry reaches writeObject and is written as null between the brackets.
				writeObject(writer, postDisableAuthAppResponse);

				if(i+1 < size){
					JsonUtil.addSeparator(writer);
				}
			}

			JsonUtil.endArray(writer);
			writer.flush();
		}
	}

	/**
	 * {@link PostDisableAuthAppResponse} をwriteします。
	 * 
	 * @param os                   write先のoutputstream
	 * @param postDisableAuthAppResponse 書き出し対象のPostDisableAuthAppResponse
	 * @throws IOException
	 */
	@SuppressWarnings("resource")
	public static void write(OutputStream os, PostDisableAuthAppResponse postDisableAuthAppResponse)
			throws IOException {
		// The writer wraps os without closing it, and the write path flushes before returning so
		// the bytes reach os.
		Writer writer = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);

		write(writer, postDisableAuthAppResponse);
	}

	public static void write(Writer writer, PostDisableAuthAppResponse postDisableAuthAppResponse) throws IOException {
		// Null input becomes an empty object "{}" here, but writeObject writes null for it, so
		// callers choose the null behaviour by choosing the method.
		if (postDisableAuthAppResponse == null) {
			writer.write("{}");
			writer.flush();
		} else {
			writeObject(writer, postDisableAuthAppResponse);
		}
		
	}

	public static void writeObject(Writer writer, PostDisableAuthAppResponse postDisableAuthAppResponse)
			throws IOException {

		if(postDisableAuthAppResponse == null){
			// Unlike the other branch, this one does not flush; within writeArray the flush after
			// the closing bracket covers it.
			writer.write("null");
		}else{
			JsonUtil.startHash(writer);
			writeFields(writer, postDisableAuthAppResponse);
			JsonUtil.endHash(writer);
			writer.flush();
		}
	}

	/**
	 * {@link PostDisableAuthAppResponse} のJsonObjectのKey-Valueを書き出します。
	 * 
	 * @param writer に書き込むwriter
	 * @param postDisableAuthAppResponse 書き出し対象のPostDisableAuthAppResponse
	 * @return 常に{@code true}
	 * @throws IOException
	 */
	public static boolean writeFields(Writer writer, PostDisableAuthAppResponse postDisableAuthAppResponse) throws IOException {
		// StatusGen writes its pairs first, and the separator is added only when it returns true,
		// so no separator is written if StatusGen wrote nothing.
		if (StatusGen.writeFields(writer, postDisableAuthAppResponse)) {
			JsonUtil.addSeparator(writer);
		}
		JsonUtil.putKey(writer, "jppHack");
		JsonUtil.put(writer, postDisableAuthAppResponse.isJppHack());

		// jppHack is written in every call, so there is always at least one pair and true is
		// returned to any caller chaining field writers.
		return true;
	}
}
