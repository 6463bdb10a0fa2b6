/*
 * Converts PostDeviceTokensResponse objects, alone or in lists, to and from JSON with the
 * JsonPullParser library. Reading runs parseList into parse, which walks one object's keys and
 * hands each to parseField. parseField fills jppHack itself and passes any other key to
 * StatusGen.parseField, and parse skips keys that neither of them claims. Writing runs writeList
 * into writeArray into writeObject, which wraps writeFields in braces, and writeFields writes
 * StatusGen's fields first and jppHack last. All methods are static and share no state beyond the
 * parser or writer passed in, and an optional listener is told of each object once it is complete.
 */
package com.dravilia.data.api;

import com.dravilia.data.api.DraviliaService.PostDeviceTokensResponse;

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

public class PostDeviceTokensResponseGen {

	public PostDeviceTokensResponseGen() {
	}

	/**
	 * {@link List List&lt;PostDeviceTokensResponse&gt;} をParseします。
	 * <p>
	 * {@link List List&lt;PostDeviceTokensResponse&gt;} 内部に別のObjectはない場合pullparserは <br>
	 * [{ "key": "value"}, {"key" : "value"}]
	 * <p>
	 * という文字列を想定しています。
	 * 
	 * @param jpp parsing対象のpullparser。 {@link JsonPullParser#b()}が呼ばない状態で構いません
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<PostDeviceTokensResponse> parseList(
			JsonPullParser jpp) throws IOException, JsonFormatException {
		return parseList(jpp, null);
	}

	public static List<PostDeviceTokensResponse> parseList(
			JsonPullParser jpp, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<PostDeviceTokensResponse> list = new ArrayList<PostDeviceTokensResponse>();
		
		// This first getEventType consumes the opening token, so the next event in jpp must be the
		// array start or a null value.
		JsonPullParser.State state = jpp.getEventType();
		List<PostDeviceTokensResponse> result = null;

		// A JSON null yields null rather than an empty list, and the listener, if given, receives
		// onAdd(null).
		if (state == JsonPullParser.State.VALUE_NULL) {
			if(listener != null){
				listener.onAdd(null);
			}
			result = null;
		} else if (state == JsonPullParser.State.START_ARRAY) {

			// lookAhead peeks without consuming, so parse reads each element from its first token;
			// a null element becomes a null list entry, and for "[]" the loop never runs and an
			// empty list is returned.
			while (jpp.lookAhead() != JsonPullParser.State.END_ARRAY) {
				list.add(parse(jpp, listener));
			}

			// Consumes the END_ARRAY that lookAhead only peeked at, leaving the parser just past
			// the array for the caller.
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
	 * {@link PostDeviceTokensResponse} をParseします。
	 * <p>
	 * pullparserは{"key": "value"}という文字列を想定しています。
	 * 
	 * @param jpp parsing対象のpullparser。 {@link JsonPullParser#b()}が呼ばない状態で構いません
	 * @return {@link PostDeviceTokensResponse} jsonの内容をparseしたPostDeviceTokensResponse
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static PostDeviceTokensResponse parse(JsonPullParser jpp) throws IOException, JsonFormatException{
		return parse(jpp, null);
	}

	public static PostDeviceTokensResponse parse(JsonPullParser jpp, OnJsonObjectAddListener listener) throws IOException, JsonFormatException{
		PostDeviceTokensResponse value = null;

		PostDeviceTokensResponse postDeviceTokensResponse = new PostDeviceTokensResponse();
		
		JsonPullParser.State state = jpp.getEventType();

		if (state == JsonPullParser.State.VALUE_NULL) {
			if(listener != null){
				listener.onAdd(null);
			}
			value = null;
		} else if (state == JsonPullParser.State.START_HASH) {
			// Each pass consumes one key and its value, so a repeated jppHack key is set twice and
			// the later value wins. Example {"jppHack":true,"other":1}: jppHack becomes true,
			// "other" is discarded unless StatusGen claims it, then END_HASH ends the loop.
			while (true) {
				state = jpp.getEventType();
				if (state == JsonPullParser.State.END_HASH) {
					break;
				}
	
				// Only a key or the closing brace may follow a finished value; anything else stops
				// parsing with the offending state in the message.
				if (state != JsonPullParser.State.KEY) {
					throw new JsonFormatException(
							"expect KEY. we got unexpected value. " + state);
				}
	
				String key = jpp.getValueString();
	
				boolean handled = parseField(jpp, listener, key, postDeviceTokensResponse);
				if (!handled) {
					// 現在のkeyは処理しないので読み飛ばす
					jpp.discardValue();
				}
			}

			// The listener runs only after every key is read, so it sees the filled object; an
			// empty {} still gives an object with default field values and one callback.
			if(listener != null){
				listener.onAdd(postDeviceTokensResponse);
			}

			value = postDeviceTokensResponse;
		} else if (state == JsonPullParser.State.START_ARRAY) {
			throw new JsonFormatException(
					"not started '{'! Do you want the json array?");
		} else {
			throw new JsonFormatException("not started '{'!");
		}
		
		return value;
	}

	/**
	 * {@link PostDeviceTokensResponse} の一部のFieldをParseします。
	 * <p>
	 * 対応するObjectのparseが出来れば {@code true}, 出来なければ {@code false} を返します。
	 * 
	 * @param jpp parsing対象のpullparser。 現在のNodeがkeyを示している必要があります。
	 * @param listener
	 * @param valueKey
	 * @param postDeviceTokensResponse
	 * @return 対応するキーがあれば{@code true}, なければ{@code false}
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static boolean parseField(JsonPullParser jpp, OnJsonObjectAddListener listener, String valueKey, PostDeviceTokensResponse postDeviceTokensResponse) throws IOException, JsonFormatException {
		boolean handled = false;

		// String.equals makes the match case-sensitive, and because this test comes first
		// StatusGen is never asked about jppHack.
		if ("jppHack".equals(valueKey)) {
			// Moves the parser from the key to its value, which getValueBoolean then reads, so
			// this call must come first.
			jpp.getEventType();
			
			boolean jppHack = jpp.getValueBoolean();
			postDeviceTokensResponse.setJppHack(jppHack);
			handled = true;
		}
		else if(StatusGen.parseField(jpp, listener, valueKey, postDeviceTokensResponse)){
			handled = true;
		}

		return handled;
	}

	/**
	 * {@link List List&lt;PostDeviceTokensResponse&gt;} をwriteします。
	 * 
	 * @param os
	 *                   write先のstream
	 * @param postDeviceTokensResponseList
	 *                   書き出し対象のList
	 * @throws IOException
	 */
	@SuppressWarnings("resource")
	public static void writeList(OutputStream os,
			List<? extends PostDeviceTokensResponse> postDeviceTokensResponseList)
			throws IOException {
		// The writer is not closed, so os stays open for the caller, and bytes reach os because
		// the write paths below flush before returning.
		Writer writer = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);

		writeList(writer, postDeviceTokensResponseList);
	}

	/**
	 * {@link List List&lt;PostDeviceTokensResponse&gt;} をwriteします。
	 * 
	 * @param writer
	 *                   write先のwriter
	 * @param postDeviceTokensResponseList
	 *                   書き出し対象のList
	 * @throws IOException
	 */
	public static void writeList(Writer writer,
			List<? extends PostDeviceTokensResponse> postDeviceTokensResponseList)
			throws IOException {
		
		// A null list is written as an empty array, whereas writeArray writes null for it.
		if (postDeviceTokensResponseList == null) {
			writer.write("[]");
			writer.flush();
		} else {
			writeArray(writer, postDeviceTokensResponseList);
		}
	}
	
	/**
	 * {@link List List&lt;PostDeviceTokensResponse&gt;} をwriteします。
	 * @param writer write先のwriter
	 * @param postDeviceTokensResponseList 書き出し対象のList
	 * @throws IOException
	 */
	public static void writeArray(Writer writer, List<? extends PostDeviceTokensResponse> postDeviceTokensResponseList) throws IOException {


		if(postDeviceTokensResponseList == null){
			writer.write("null");
			writer.flush();
		}else{
			
			JsonUtil.startArray(writer);

			// size is read once; with three elements a separator follows indexes 0 and 1 only,
			// since i+1 < 3 fails at index 2, so no trailing separator appears.
			for(int i=0,size=postDeviceTokensResponseList.size();i<size;i++){
				PostDeviceTokensResponse postDeviceTokensResponse = postDeviceTokensResponseList.get(i);

				// A null element goes through writeObject and appears as null inside the array.
				writeObject(writer, postDeviceTokensResponse);

				if(i+1 < size){
					JsonUtil.addSeparator(writer);
				}
			}

			JsonUtil.endArray(writer);
			writer.flush();
		}
	}

	/**
	 * {@link PostDeviceTokensResponse} をwriteします。
	 * 
	 * @param os                   write先のoutputstream
	 * @param postDeviceTokensResponse 書き出し対象のPostDeviceTokensResponse
	 * @throws IOException
	 */
	@SuppressWarnings("resource")
	public static void write(OutputStream os, PostDeviceTokensResponse postDeviceTokensResponse)
			throws IOException {
		// As with writeList, the wrapping writer is left open and the flushes below carry the
		// bytes to os.
		Writer writer = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);

		write(writer, postDeviceTokensResponse);
	}

	public static void write(Writer writer, PostDeviceTokensResponse postDeviceTokensResponse) throws IOException {
		// A null object here becomes "{}", while writeObject writes null for it, so the two
		// methods differ on null input.
		if (postDeviceTokensResponse == null) {
			writer.write("{}");
			writer.flush();
		} else {
			writeObject(writer, postDeviceTokensResponse);
		}
		
	}

	public static void writeObject(Writer writer, PostDeviceTokensResponse postDeviceTokensResponse)
			throws IOException {

		if(postDeviceTokensResponse == null){
			// This branch does not flush; inside writeArray the flush after the closing bracket
			// covers it.
			writer.write("null");
		}else{
			JsonUtil.startHash(writer);
			writeFields(writer, postDeviceTokensResponse);
			JsonUtil.endHash(writer);
			writer.flush();
		}
	}

	/**
	 * {@link PostDeviceTokensResponse} のJsonObjectのKey-Valueを書き出します。
	 * 
	 * @param writer に書き込むwriter
	 * @param postDeviceTokensResponse 書き出し対象のPostDeviceTokensResponse
	 * @return 常に{@code true}
	 * @throws IOException
	 */
	public static boolean writeFields(Writer writer, PostDeviceTokensResponse postDeviceTokensResponse) throws IOException {
		// The separator is added only when StatusGen reports that it wrote something, so no stray
		// separator precedes jppHack when it wrote nothing.
		if (StatusGen.writeFields(writer, postDeviceTokensResponse)) {
			JsonUtil.addSeparator(writer);
		}
		JsonUtil.putKey(writer, "jppHack");
		JsonUtil.put(writer, postDeviceTokensResponse.isJppHack());

		// jppHack is written unconditionally, so the object never lacks a field and true is
		// returned to any caller chaining field writers.
		return true;
	}
}
