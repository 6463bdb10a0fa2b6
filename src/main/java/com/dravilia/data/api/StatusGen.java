/*
 * Serializes Status objects and lists to JSON and parses them with a pull parser.
 * PutV2UsersResponseGen calls writeFields and parseField here for the fields it shares with
 * Status. Writing runs write or writeList, then writeBody, then writeFields; reading runs
 * parseList, then parse, then parseField, both using the keys success, code and messages.
 * writeFields writes no braces, so its output can be embedded in another object's body.
 */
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
import net.vvakame.util.jsonpullparser.util.JsonParseUtil;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * Status の JSON 読み書き用クラス。<br>
 */
public class StatusGen {

	/* writer */
	public static void writeList(OutputStream out, List<? extends Status> list) throws IOException {
		// The writer is flushed but never closed, leaving out open for the caller.
		StatusGen.writeList(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), list);
	}

	public static void writeList(Writer writer, List<? extends Status> list) throws IOException {
		// A top-level null list becomes [], unlike writeListBody, which writes null.
		if(list == null){
			/* listがnullなら[]だけはく */
			writer.write("[]");
			writer.flush();
		} else {
			writeListBody(writer, list);
		}
	}

	public static void writeListBody(Writer writer, List<? extends Status> list) throws IOException {
		if(list == null){
			/* listがnullの場合nullはく */
			writer.write("null");
			writer.flush();
		} else {
			/* listがあれば[]に中を詰めてく */
			JsonUtil.startArray(writer);

			int size = list.size();
			// Separators go only between elements: two elements give [x,y] and one gives [x].
			for (int i = 0; i < size; i++) {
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

	public static void write(OutputStream out, Status obj) throws IOException {
		StatusGen.write(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), obj);

	}

	public static void write(Writer writer, Status obj) throws IOException {
		// A top-level null object writes {}; a null passed straight to writeBody writes null and
		// is not flushed.
		if(obj == null){
			writer.write("{}");
			writer.flush();
		} else {
			writeBody(writer, obj);
		}
	}

	public static void writeBody(Writer writer, Status obj) throws IOException {
		if(obj == null){
			writer.write("null");
		} else {
			JsonUtil.startHash(writer);

			writeFields(writer, obj);

			JsonUtil.endHash(writer);
			writer.flush();
		}
	}

	public static boolean writeFields(Writer writer, Status obj) throws IOException {
		// The success key takes its value from isAuthenticated(), and parseField stores it with
		// setSuccess, so a round trip matches only if those two accessors refer to the same state.
		JsonUtil.putKey(writer, "success");

		JsonUtil.put(writer, obj.isAuthenticated());

		// Separators are written without checks because all three keys are always written, in this
		// fixed order.
		JsonUtil.addSeparator(writer);

		JsonUtil.putKey(writer, "code");

		JsonUtil.put(writer, obj.getCode());

		JsonUtil.addSeparator(writer);

		JsonUtil.putKey(writer, "messages");

		JsonUtil.putStringList(writer, obj.getMessages());

		// Always true, so a caller that appends its own fields must write a separator first, as
		// PutV2UsersResponseGen does.
		return true;
	}
	/* parser */
	public static List<Status> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
		return parseList(parser, null);
	}

	public static List<Status> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<Status> list = new ArrayList<Status>();
		// Consumes the opening token; the parser must be positioned before the array.
		State state = parser.getEventType();
		switch (state) {
		case VALUE_NULL:// リストのnullが渡される場合がある
			if(listener != null){
				listener.onAdd(null);
			}
			// A JSON null yields null, not an empty list.
			return null;
		case START_ARRAY:// 普通の配列はこっち
			break;
		case START_HASH:// JSON配列が渡されるべきところなのに違う要素が来た
			throw new JsonFormatException("not started '['!"
					+ ", Do you want the json hash?");
		default:// VALUE_NULLでもSTART_ARRAYでもなければダメ
			throw new JsonFormatException("not started '['!");
		}
		// lookAhead leaves each element's opening token for parse; the getEventType after the loop
		// consumes END_ARRAY.
		while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
			list.add(parse(parser, listener));
		}
		// 美しく終了する
		parser.getEventType();
		return list;
	}

	public static Status parse(JsonPullParser parser) throws IOException, JsonFormatException {
		return parse(parser, null);
	}

	public static Status parse(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		Status obj = new Status();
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
			// Each pass reads one KEY and consumes its value, so the loop ends only at END_HASH;
			// any other event in key position is a format error.
			state = parser.getEventType();
			if (state == State.END_HASH) break;
			if (state != JsonPullParser.State.KEY) {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
			}
			String key = parser.getValueString();
			boolean isParsed = parseField(parser, listener, key, obj);
			// KEYで指定されていないものがきたらよそうもしていないものなのでスキップする
			if(!isParsed){
				parser.discardValue();
			}
		}
		// 美しく終了する
		if(listener != null){
			// Called once per object after END_HASH with all fields set; parseList passes the same
			// listener, so it sees the elements in array order.
			listener.onAdd(obj);
		}
		return obj;
	}

	public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String key, Status obj) throws IOException, JsonFormatException {
		boolean isParsed = true;
		if("success".equals(key)){
			// Moves from the KEY event to the value before reading it.
			parser.getEventType();
			obj.setSuccess(parser.getValueBoolean());
		} else if("code".equals(key)){
			parser.getEventType();
			obj.setCode(parser.getValueString());
		} else if("messages".equals(key)){
			// No getEventType call precedes this, because parserStringList reads the array from
			// the parser's next event itself.
			obj.setMessages(JsonParseUtil.parserStringList(parser));
		} else {
			// False tells the caller that the value is still unread, so parse discards it.
			isParsed = false;
		}

		return isParsed;
	}
}
