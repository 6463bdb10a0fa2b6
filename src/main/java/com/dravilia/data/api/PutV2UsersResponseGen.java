/*
 * Serializes PutV2UsersResponse objects and lists to JSON and parses them back with a pull parser.
 * Writing runs write or writeList, then writeBody, then writeFields; writeFields first emits the
 * fields shared with Status through StatusGen.writeFields and then appends jppHack. Parsing runs
 * parseList, then parse, then parseField, which handles jppHack itself and hands every other key
 * to StatusGen.parseField. A full object therefore reads and writes as
 * {"success":…,"code":…,"messages":[…],"jppHack":…}.
 */
package com.dravilia.data.api;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import com.dravilia.data.api.DraviliaService.PutV2UsersResponse;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.JsonPullParser.State;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * PutV2UsersResponse の JSON 読み書き用クラス。<br>
 */
public class PutV2UsersResponseGen {

	/* writer */
	public static void writeList(OutputStream out, List<? extends PutV2UsersResponse> list) throws IOException {
		// Wraps the stream in a writer that uses the parser's default charset; the wrapper is
		// flushed but never closed, so the caller still owns and closes out.
		PutV2UsersResponseGen.writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), list);
	}

	public static void writeList(Writer writer, List<? extends PutV2UsersResponse> list) throws IOException {
		// A null list at top level becomes an empty array "[]", whereas writeListBody writes the
		// literal null, so only writeListBody keeps null distinct from empty.
		if(list == null){
			/* listがnullなら[]だけはく */
			writer.write("[]");
			writer.flush();
		} else {
			writeListBody(writer, list);
		}
	}

	public static void writeListBody(Writer writer, List<? extends PutV2UsersResponse> list) throws IOException {
		if(list == null){
			/* listがnullの場合nullはく */
			writer.write("null");
			writer.flush();
		} else {
			/* listがあれば[]に中を詰めてく */
			JsonUtil.startArray(writer);

			int size = list.size();
			// For three elements the separator is written after indexes 0 and 1 only, giving
			// [a,b,c] with no trailing comma; an empty list yields [].
			for (int i = 0; i < size; i++) {
				// A null element is written as null by writeBody rather than skipped.
				writeBody(writer, list.get(i));
				// 最後の要素でなければ','を書く
				if(i+1 < size){
					JsonUtil.addSeparator(writer);
				}
			}

			JsonUtil.endArray(writer);
			writer.flush();
		}
	}

	public static void write(OutputStream out, PutV2UsersResponse obj) throws IOException {
		PutV2UsersResponseGen.write(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), obj);

	}

	public static void write(Writer writer, PutV2UsersResponse obj) throws IOException {
		// Mirrors writeList: a null top-level object becomes "{}", while writeBody would write
		// null.
		if(obj == null){
			writer.write("{}");
			writer.flush();
		} else {
			writeBody(writer, obj);
		}
	}

	public static void writeBody(Writer writer, PutV2UsersResponse obj) throws IOException {
		if(obj == null){
			// This branch does not flush, so the text stays buffered until the caller or an
			// enclosing writeListBody flushes.
			writer.write("null");
		} else {
			JsonUtil.startHash(writer);

			writeFields(writer, obj);

			JsonUtil.endHash(writer);
			writer.flush();
		}
	}

	public static boolean writeFields(Writer writer, PutV2UsersResponse obj) throws IOException {
		// StatusGen.writeFields returns true, so the separator before jppHack is written; a false
		// return would skip it.
		boolean needClose = StatusGen.writeFields(writer, obj);
		if(needClose){
			JsonUtil.addSeparator(writer);
		}

		JsonUtil.putKey(writer, "jppHack");

		JsonUtil.put(writer, obj.isJppHack());

		// Returning true tells a caller that appends more fields that it must write a separator
		// first.
		return true;
	}
	/* parser */
	public static List<PutV2UsersResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseList(parser, null);
	}

	public static List<PutV2UsersResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<PutV2UsersResponse> list = new ArrayList<PutV2UsersResponse>();
		// This first getEventType consumes the opening token, so the parser must not have read it
		// yet.
		State state = parser.getEventType();
		switch (state) {
		case VALUE_NULL:// リストのnullが渡される場合がある
			if(listener != null){
				listener.onAdd(null);
			}
			// A JSON null list gives null rather than an empty list, after the listener is told
			// about the null.
			return null;
		case START_ARRAY:// 普通の配列はこっち
			break;
		case START_HASH:// JSON配列が渡されるべきところなのに違う要素が来た
			throw new JsonFormatException("not started '['!"
					+ ", Do you want the json hash?");
		default:// VALUE_NULLでもSTART_ARRAYでもなければダメ
			throw new JsonFormatException("not started '['!");
		}
		// lookAhead peeks without consuming, leaving each element's opening token for parse; the
		// getEventType after the loop then consumes END_ARRAY so the parser sits past the array.
		while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
			list.add(parse(parser, listener));
		}
		// 美しく終了する
		parser.getEventType();
		return list;
	}

	public static PutV2UsersResponse parse(JsonPullParser parser) throws IOException, JsonFormatException {
		return parse(parser, null);
	}

	public static PutV2UsersResponse parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		PutV2UsersResponse obj = new PutV2UsersResponse();
		State state = parser.getEventType();
		switch (state) {
		case VALUE_NULL:// JSONオブジェクトのnullが渡される場合がある
			if(listener != null){
				listener.onAdd(null);
			}
			return null;
		case START_HASH:// 普通のオブジェクトはこっち
			break;
		case START_ARRAY:
			throw new JsonFormatException("not started '{'!"
					+ " Do you want the json array?");
		default:// VALUE_NULLでもSTART_HASHでもなければダメ
			throw new JsonFormatException("not started '{'!");
		}
		while (true) {
			// Each pass consumes one key and then its value, through parseField or discardValue,
			// so the next event is again a KEY or END_HASH.
			state = parser.getEventType();
			if (state == State.END_HASH) break;
			if (state != JsonPullParser.State.KEY) {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
			}
			String key = parser.getValueString();
			boolean isParsed = parseField(parser, listener, key, obj);
			// KEYで指定されていないものがきたらよそうもしていないものなのでスキップする
			if(!isParsed){
				// Skipping unrecognised keys lets extra fields in the JSON pass without an error.
				parser.discardValue();
			}
		}
		// 美しく終了する
		if(listener != null){
			// The listener sees the object only after its closing brace, when every field has been
			// set.
			listener.onAdd(obj);
		}
		return obj;
	}

	public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String key, PutV2UsersResponse obj) throws IOException, JsonFormatException {
		boolean isParsed = true;
		if("jppHack".equals(key)){
			// Advances from the KEY event to the value so getValueBoolean reads the value and not
			// the key.
			parser.getEventType();
			obj.setJppHack(parser.getValueBoolean());
		} else {
			// Every other key goes to StatusGen, which handles success, code and messages;
			// anything else returns false and parse discards the value.
			if(!StatusGen.parseField(parser, listener, key, obj)){
				isParsed = false;
			}
		}

		return isParsed;
	}
}
