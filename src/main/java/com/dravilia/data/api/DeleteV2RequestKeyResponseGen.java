package com.dravilia.data.api;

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
 * DeleteV2RequestKeyResponse JSON reader and writer.<br>
 */
public class DeleteV2RequestKeyResponseGen{

	/**
	 * read JSON array.
	 * throws core exception.
	 *
	 * @param parser JsonPullParser instance
	 * @return JSON expressed "Array&lt;DraviliaService.DeleteV2RequestKeyResponse&gt;" hierarchy
	 * @throws JsonFormatException when invalid format found.
	 * @throws IOException if I/O error occurs.
	 */
	public static List<DraviliaService.DeleteV2RequestKeyResponse> readList(JsonPullParser parser) throws IOException, JsonFormatException {
		// Passing null means no listener is notified for any element read.
		return readList(parser, null);
	}

	/**
	 * read JSON array.
	 * throws core exception.
	 *
	 * @param parser JsonPullParser instance
	 * @param onJsonObjectAddListener listener for add operation. usually pass null.
	 * @return JSON expressed "List&lt;DraviliaService.DeleteV2RequestKeyResponse&gt;" hierarchy
	 * @throws JsonFormatException when invalid format found.
	 * @throws IOException if I/O error occurs.
	 */
	public static List<DraviliaService.DeleteV2RequestKeyResponse> readList(JsonPullParser parser, OnJsonObjectAddListener onJsonObjectAddListener) throws IOException, JsonFormatException {
		// null チェック
		JsonPullParser.State state = parser.getEventType();
		// A JSON null yields a null list rather than an empty one; "[]" yields an empty list.
		if(state == JsonPullParser.State.VALUE_NULL) {
			if(onJsonObjectAddListener != null) {
				// The listener is told about the null itself, so it gets a call even when no
				// object is built.
				onJsonObjectAddListener.onAdd(null);
			}
			return null;
		}

		List<DraviliaService.DeleteV2RequestKeyResponse> array = new ArrayList<DraviliaService.DeleteV2RequestKeyResponse>();
		// Anything but an array start is rejected, and an object start gets its own message.
		if (state != JsonPullParser.State.START_ARRAY
		) {
			if(state == JsonPullParser.State.START_HASH) {
				throw new JsonFormatException("not started '['!, Do you want the json hash?");
			} else {
				throw new JsonFormatException("not started '['!");
			}
		}
		// Each element goes through read, so a null element becomes a null entry and a non-object
		// element throws JsonFormatException.
		while(parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
			array.add(read(parser, onJsonObjectAddListener));
		}
		parser.getEventType(); // discard END_ARRAY

		return array;
	}

	/**
	 * read JSON string.
	 * throws core exception.
	 *
	 * @param parser JsonPullParser instance
	 * @return JSON expressed "DraviliaService.DeleteV2RequestKeyResponse" hierarchy
	 * @throws JsonFormatException when invalid format found.
	 * @throws IOException if I/O error occurs.
	 */
	public static DraviliaService.DeleteV2RequestKeyResponse read(JsonPullParser parser) throws IOException, JsonFormatException {
		return read(parser, null);
	}

	/**
	 * read JSON string.
	 * throws core exception.
	 *
	 * @param parser JsonPullParser instance
	 * @param onJsonObjectAddListener listener for add operation. usually pass null.
	 * @return JSON expressed "DraviliaService.DeleteV2RequestKeyResponse" hierarchy
	 * @throws JsonFormatException when invalid format found.
	 * @throws IOException if I/O error occurs.
	 */
	public static DraviliaService.DeleteV2RequestKeyResponse read(JsonPullParser parser, OnJsonObjectAddListener onJsonObjectAddListener) throws IOException, JsonFormatException {
		// null チェック
		JsonPullParser.State state = parser.getEventType();
		// As with lists, JSON null returns null and still notifies the listener.
		if(state == JsonPullParser.State.VALUE_NULL) {
			if(onJsonObjectAddListener != null) {
				onJsonObjectAddListener.onAdd(null);
			}
			return null;
		}

		DraviliaService.DeleteV2RequestKeyResponse dest = new DraviliaService.DeleteV2RequestKeyResponse();
		// Only an object start is accepted; an array start gets a hint pointing to readList.
		if (state != JsonPullParser.State.START_HASH
		) {
			if(state == JsonPullParser.State.START_ARRAY) {
				throw new JsonFormatException("not started '{'! Do you want the json array?");
			} else {
				throw new JsonFormatException("not started '{'!");
			}
		}
		while((state = parser.getEventType()) != JsonPullParser.State.END_HASH) {
			// Inside the object every token seen here must be a key, so readField must consume the
			// value that follows it.
			if(state != JsonPullParser.State.KEY) {
				throw new JsonFormatException("expect KEY. we got unexpected value. "+state);
			}

			String key = parser.getValueString();
			// A false result means nothing consumed the value, so it is skipped here; otherwise
			// the next pass would meet a value instead of a key. Unknown keys are ignored this
			// way.
			if(!readField(parser, onJsonObjectAddListener, key, dest)) {
				parser.discardValue(); // discard KEY and send skip command
			}
		}

		// The listener receives the object only after all of its fields are filled.
		if(onJsonObjectAddListener != null) {
			onJsonObjectAddListener.onAdd(dest);
		}
		return dest;
	}

	/**
	 * read field from JSON hash data.
	 * throws core exception.
	 *
	 * @param parser JsonPullParser instance
	 * @param onJsonObjectAddListener listener for add operation. usually pass null.
	 * @param fieldName current reading JSON hash field name
	 * @param writeTo data holder
	 * @return read success or failure.
	 * @throws JsonFormatException when invalid format found.
	 * @throws IOException if I/O error occurs.
	 */
	public static boolean readField(JsonPullParser parser, OnJsonObjectAddListener onJsonObjectAddListener, String fieldName, DraviliaService.DeleteV2RequestKeyResponse writeTo) throws IOException, JsonFormatException {
		boolean handled = true;
		// Matched exactly and case-sensitively, and checked before StatusGen, so this key never
		// reaches StatusGen.parseField.
		if (("jppHack").equals(fieldName)) {
			parser.getEventType();
			writeTo.setJppHack(parser.getValueBoolean());
		}
		else if(!StatusGen.parseField(parser, onJsonObjectAddListener, fieldName, writeTo)) {
			// Neither this class nor StatusGen knew the key, which tells read to skip its value.
			handled = false;
		}
		return handled;
	}


	/**
	 * write json.
	 *
	 * @param out write target
	 * @param list data
	 * @throws IOException if I/O error occurs.
	 */
	public static void writeList(OutputStream out, List<? extends DraviliaService.DeleteV2RequestKeyResponse> list) throws IOException {
		// The writer is not closed here, so the caller still owns the stream.
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		writeList(writer, list);
	}

	/**
	 * write json.
	 *
	 * @param writer write target
	 * @param list data
	 * @throws IOException if I/O error occurs.
	 */
	public static void writeList(Writer writer, List<? extends DraviliaService.DeleteV2RequestKeyResponse> list) throws IOException {
		// A null list is written as "[]", which reads back as an empty list, not null.
		if(list == null) {
			writer.write("[]");
			writer.flush();
			return;
		}

		writeItems(writer, list);
	}

	/**
	 * write json.
	 *
	 * @param writer write target
	 * @param list data
	 * @throws IOException if I/O error occurs.
	 */
	public static void writeItems(Writer writer, List<? extends DraviliaService.DeleteV2RequestKeyResponse> list) throws IOException {
		// Unlike writeList, a null list here is written as "null".
		if(list == null) {
			writer.write("null");
			writer.flush();
			return;
		}

		JsonUtil.startArray(writer);
		// With 3 items the separator follows items 0 and 1 only, never the last.
		for (int i = 0, size = list.size(); i < size; i++) {
			writeObject(writer, list.get(i));

			// JSON 配列の要素間セパレータ
			if(i + 1 < size) {
				JsonUtil.addSeparator(writer);
			}
		}
		JsonUtil.endArray(writer);
		writer.flush();
	}

	/**
	 * write json.
	 *
	 * @param out write target
	 * @param data data
	 * @throws IOException if I/O error occurs.
	 */
	public static void write(OutputStream out, DraviliaService.DeleteV2RequestKeyResponse data) throws IOException {
		Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		write(writer, data);
	}

	/**
	 * write json.
	 *
	 * @param writer write target
	 * @param data data
	 * @throws IOException if I/O error occurs.
	 */
	public static void write(Writer writer, DraviliaService.DeleteV2RequestKeyResponse data) throws IOException {
		// A null object is written as "{}", which read turns into a new instance with no fields
		// set, not null.
		if(data == null) {
			writer.write("{}");
			writer.flush();
			return;
		}

		writeObject(writer, data);
	}

	/**
	 * write json.
	 *
	 * @param writer write target
	 * @param data data
	 * @throws IOException if I/O error occurs.
	 */
	public static void writeObject(Writer writer, DraviliaService.DeleteV2RequestKeyResponse data) throws IOException {
		// Unlike write, null becomes "null" here, and this path does not flush.
		if(data == null) {
			writer.write("null");
			return;
		}

		JsonUtil.startHash(writer);
		writeFields(writer, data);
		JsonUtil.endHash(writer);
		writer.flush();
	}

	/**
	 * write json field.
	 *
	 * @param writer writer
	 * @param data data
	 * @return true: some data wrote / false: nothing data wrote
	 * @throws IOException if I/O error occurs.
	 */
	public static boolean writeFields(Writer writer, DraviliaService.DeleteV2RequestKeyResponse data) throws IOException {
		boolean hasPreviousData = false;
			// StatusGen fields come first, and its result decides whether a separator is needed
			// before jppHack.
			hasPreviousData |= StatusGen.writeFields(writer, data);
			if(hasPreviousData) {
				JsonUtil.addSeparator(writer);
			}
			// jppHack is written unconditionally, so this method always returns true.
			JsonUtil.putKey(writer, "jppHack");
			JsonUtil.put(writer, data.isJppHack());
			hasPreviousData = true;
		return hasPreviousData;
	}

}
