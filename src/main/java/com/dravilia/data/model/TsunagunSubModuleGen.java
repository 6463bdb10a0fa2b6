/*
 * Converts TsunagunSubModule objects to and from JSON with the jsonpullparser streaming parser and
 * the JsonUtil writer, through static methods only. Reading flows parseList, then parseObject,
 * then parseField, all pulling events from one shared parser, so each step must leave the parser
 * just past the value it handled. Writing flows writeList, then writeArray, writeObjectBody and
 * writeFields. The OutputStream overloads only wrap the stream in a writer that uses the parser's
 * default charset. The id and uuid keys are read and written symmetrically, with uuid going
 * through ParcelUuidConverter both ways.
 */
package com.dravilia.data.model;

import com.dravilia.data.api.transform.ParcelUuidConverter;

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

@SuppressWarnings("unused")
public class TsunagunSubModuleGen {

	public static List<TsunagunSubModule> parseList(final JsonPullParser jpp) throws IOException, JsonFormatException {
		return parseList(jpp, null);
	}

	/**
	 * A JSON null gives null, after the listener gets onAdd(null), and a JSON array gives a list,
	 * possibly empty. Any other start throws JsonFormatException, with an extra hint when an
	 * object was found instead.
	 */
	public static List<TsunagunSubModule> parseList(final JsonPullParser jpp, final OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<TsunagunSubModule> out = null;

		final List<TsunagunSubModule> list = new ArrayList<TsunagunSubModule>();

		final JsonPullParser.State firstState = jpp.getEventType();
		if (firstState == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
		} else if (firstState == JsonPullParser.State.START_ARRAY) {
			// lookAhead peeks without consuming, so each parseObject call still sees its element's
			// opening event; for [] the loop body never runs.
			while (jpp.lookAhead() != JsonPullParser.State.END_ARRAY) {
				final TsunagunSubModule object = parseObject(jpp, listener);
				list.add(object);
			}
			// Consumes the END_ARRAY that was only peeked at, so the caller's parser sits after
			// the array.
			jpp.getEventType();
			out = list;
		} else if (firstState == JsonPullParser.State.START_HASH) {
			throw new JsonFormatException("not started '['!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '['!");
		}

		return out;
	}

	public static TsunagunSubModule parseObject(final JsonPullParser jpp) throws IOException, JsonFormatException {
		return parseObject(jpp, null);
	}

	/**
	 * The listener is told about the object only after END_HASH, so it sees every field already
	 * set. Keys that parseField does not claim are skipped, and fields absent from the input keep
	 * the values the constructor gave them.
	 */
	public static TsunagunSubModule parseObject(final JsonPullParser jpp, final OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		TsunagunSubModule out = null;

		final TsunagunSubModule tsunagunSubModule = new TsunagunSubModule();

		final JsonPullParser.State firstState = jpp.getEventType();
		if (firstState == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
		} else if (firstState == JsonPullParser.State.START_HASH) {
			while (true) {
				final JsonPullParser.State state = jpp.getEventType();
				if (state == JsonPullParser.State.END_HASH) {
					break;
				} else if (state == JsonPullParser.State.KEY) {
					//read next field
					final String field = jpp.getValueString();
					// parseField returns true only after consuming the value. On false the value
					// is still pending, and without discardValue the next getEventType would meet
					// it instead of a key.
					if (parseField(jpp, listener, field, tsunagunSubModule)) {
						continue;
					}
					//skip unknown entry
					jpp.discardValue();
				} else {
					throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
				}
			}
			if (listener != null) {
				listener.onAdd(tsunagunSubModule);
			}
			out = tsunagunSubModule;
		} else if (firstState == JsonPullParser.State.START_ARRAY) {
			throw new JsonFormatException("not started '{'! Do you want the json array?");
		} else {
			throw new JsonFormatException("not started '{'!");
		}

		return out;
	}

	public static boolean parseField(final JsonPullParser jpp, final OnJsonObjectAddListener listener, final String field, final TsunagunSubModule tsunagunSubModule) throws IOException, JsonFormatException {
		if ("id".equals(field)) {
			jpp.getEventType();
			tsunagunSubModule.setId(jpp.getValueLong());
		} else if ("uuid".equals(field)) {
			final ParcelUuidConverter keyConverter = ParcelUuidConverter.getInstance();
			// No getEventType call precedes this: the value event is left for the converter's
			// parse, which also receives the listener.
			tsunagunSubModule.setUuid(keyConverter.parse(jpp, listener));
		} else {
			return false;
		}
		return true;
	}



	/**
	 * The new writer is flushed further down but never closed, so the stream stays open for the
	 * caller.
	 */
	public static void writeList(final OutputStream out, final List<? extends TsunagunSubModule> list) throws IOException {
		final Writer isw = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);

		writeList(isw, list);
	}

	public static void writeList(final Writer isw, final List<? extends TsunagunSubModule> list) throws IOException {
		if (list == null) {
			isw.write("[]");
			isw.flush();
		} else {
			writeArray(isw, list);
		}
	}




	public static void writeArray(final Writer isw, final List<? extends TsunagunSubModule> list) throws IOException {
		if (list == null) {
			isw.write("null");
			isw.flush();
		} else {
			JsonUtil.startArray(isw);
			final int size = list.size();
			for (int i = 0; i < size; i++) {
				final TsunagunSubModule entry = list.get(i);
				writeObjectBody(isw, entry);
				// Separators go only between entries: with three entries, one follows index 0 and
				// one follows index 1, and none follows the last.
				if (i + 1 < size) {
					JsonUtil.addSeparator(isw);
				}
			}
			JsonUtil.endArray(isw);
			isw.flush();
		}
	}

	public static void writeObject(final OutputStream out, final TsunagunSubModule object) throws IOException {
		final Writer isw = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);

		writeObject(isw, object);
	}

	public static void writeObject(final Writer isw, final TsunagunSubModule object) throws IOException {
		if (object == null) {
			isw.write("{}");
			isw.flush();
		} else {
			writeObjectBody(isw, object);
		}
	}

	/**
	 * A null entry becomes the literal null, with no flush, so a null inside a list still gives
	 * valid array syntax.
	 */
	public static void writeObjectBody(final Writer isw, final TsunagunSubModule tsunagunSubModule) throws IOException {
		if (tsunagunSubModule == null) {
			isw.write("null");
		} else {
			JsonUtil.startHash(isw);
			writeFields(isw, tsunagunSubModule);
			JsonUtil.endHash(isw);
			isw.flush();
		}
	}

	/**
	 * Both keys are written every time, with a missing uuid encoded as null by the converter; the
	 * result is always true.
	 */
	public static boolean writeFields(final Writer isw, final TsunagunSubModule tsunagunSubModule) throws IOException {
		{
			JsonUtil.putKey(isw, "id");
			JsonUtil.put(isw, tsunagunSubModule.getId());
		}
		JsonUtil.addSeparator(isw);
		{
			JsonUtil.putKey(isw, "uuid");
			final ParcelUuidConverter value = ParcelUuidConverter.getInstance();
			value.encodeNullToNull(isw, tsunagunSubModule.getUuid());
		}
		return true;
	}

}
