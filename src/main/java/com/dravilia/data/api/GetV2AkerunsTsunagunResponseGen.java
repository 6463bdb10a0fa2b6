/*
 * Converts GetV2AkerunsTsunagunResponse objects to and from JSON with jsonpullparser, either one
 * object or an array of them. Reading runs parseList → parseResponse → parseField, and all three
 * pull events from the same parser, so the parser must sit just before the value to be read.
 * parseField handles the "tsunagun" key itself and hands every other key to StatusGen. Writing
 * runs writeList or writeResponse → writeListBody or writeResponseBody → writeFields, which emits
 * StatusGen's fields before "tsunagun". An optional listener is told about each finished object,
 * and is given null when a JSON null is met.
 */
package com.dravilia.data.api;

import com.dravilia.data.api.DraviliaService.GetV2AkerunsTsunagunResponse;
import com.dravilia.data.model.TsunagunGen;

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

public class GetV2AkerunsTsunagunResponseGen {

    public static List<GetV2AkerunsTsunagunResponse> parseList(JsonPullParser parser) throws IOException,
            JsonFormatException {
        return parseList(parser, (OnJsonObjectAddListener) null);
    }

    /**
     * Reads a JSON array of responses and returns them in order. A JSON null returns null rather
     * than a list, after telling the listener. Any other start throws JsonFormatException, and the
     * message carries a hint when an object was found. For [{...}, null] the list holds one parsed
     * response and one null.
     */
    public static List<GetV2AkerunsTsunagunResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener)
            throws IOException, JsonFormatException {
        List<GetV2AkerunsTsunagunResponse> list = null;

        List<GetV2AkerunsTsunagunResponse> result = new ArrayList<GetV2AkerunsTsunagunResponse>();
        final State first = parser.getEventType();
        if (first == State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }
            return list;
        } else if (first == State.START_ARRAY) {
            // lookAhead peeks without consuming, so this test leaves the element's first token for
            // parseResponse to read.
            while (parser.lookAhead() != State.END_ARRAY) {
                GetV2AkerunsTsunagunResponse entry = parseResponse(parser, listener);
                result.add(entry);
            }
            // eat END_ARRAY
            parser.getEventType();
        } else {
            if (first == State.START_HASH) {
                throw new JsonFormatException("not started '['!, Do you want the json hash?");
            } else {
                throw new JsonFormatException("not started '['!");
            }
        }
        return result;
    }

    public static GetV2AkerunsTsunagunResponse parseResponse(JsonPullParser parser) throws IOException,
            JsonFormatException {
        return parseResponse(parser, (OnJsonObjectAddListener) null);
    }

    /**
     * Reads one JSON object into a new response and returns it, or returns null for a JSON null.
     * The listener hears about this object only after its closing brace, so anything reported
     * while its fields are parsed comes first.
     */
    public static GetV2AkerunsTsunagunResponse parseResponse(JsonPullParser parser, OnJsonObjectAddListener listener)
            throws IOException, JsonFormatException {
        final GetV2AkerunsTsunagunResponse result = null;

        State state = null;
        final GetV2AkerunsTsunagunResponse execResult = new GetV2AkerunsTsunagunResponse();

        final State first = parser.getEventType();
        if (first == State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }
            return result;
        } else if (first == State.START_HASH) {
            // At this level only KEY events may appear, because parseField or discardValue
            // consumes each value before the loop reads again; any other event throws.
            while ((state = parser.getEventType()) != State.END_HASH) {
                switch (state) {
                case KEY:
                    final String _name = parser.getValueString();
                    {
                        final boolean _found = parseField(parser, listener, _name, execResult);
                        // For {"tsunagun": {...}, "other": 5}, the first value is stored and the 5
                        // under the unknown key is skipped.
                        if (!_found) {
                            // skip the value of an unknown key
                            parser.discardValue();
                        }
                    }
                    break;

                default:
                    throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
                }
            }

        } else {
            if (first == State.START_ARRAY) {
                throw new JsonFormatException("not started '{'! Do you want the json array?");
            } else {
                throw new JsonFormatException("not started '{'!");
            }
        }
        if (listener != null) {
            listener.onAdd(execResult);
        }
        return execResult;
    }

    /**
     * Returns true when the key was recognised and its value consumed, and false when nothing was
     * read. The assignments inside the conditions leave _found true for "tsunagun", take
     * StatusGen's answer for any other key, and reset it to false when StatusGen declines.
     */
    public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String _name,
            GetV2AkerunsTsunagunResponse execResult) throws IOException, JsonFormatException {
        boolean _found = false;

        if ((_found = true) && "tsunagun".equals(_name)) {
            execResult.setTsunagun(TsunagunGen.parse(parser, listener));
        } else if ((_found = StatusGen.parseField(parser, listener, _name, execResult)) && true) {
            // the status fields were read by StatusGen
        } else {
            _found = false;
        }
        return _found;
    }

    /**
     * The writer uses the parser's default charset and is never closed, so the stream stays open;
     * output reaches it through the flushes in the body methods.
     */
    public static void writeList(OutputStream out, List<? extends GetV2AkerunsTsunagunResponse> list)
            throws IOException {
        Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);

        writeList(writer, list);
    }

    /**
     * A null list is written as an empty array [], whereas writeListBody writes null.
     */
    public static void writeList(Writer writer, List<? extends GetV2AkerunsTsunagunResponse> list) throws IOException {
        if (list == null) {
            writer.write("[]");
            writer.flush();
            return;
        }

        writeListBody(writer, list);
    }

    public static void writeListBody(Writer writer, List<? extends GetV2AkerunsTsunagunResponse> list)
            throws IOException {
        if (list == null) {
            writer.write("null");
            writer.flush();
            return;
        }

        JsonUtil.startArray(writer);

        final int len = list.size();

        // A separator follows every entry but the last. With three entries it comes after index 0
        // and index 1, and the test 3 < 3 fails at index 2.
        for (int index = 0; index < len; ++index) {
            GetV2AkerunsTsunagunResponse entry = list.get(index);

            writeResponseBody(writer, entry);

            if (index + 1 < len) {
                JsonUtil.addSeparator(writer);
            }
        }

        JsonUtil.endArray(writer);

        writer.flush();
    }

    public static void writeResponse(OutputStream out, GetV2AkerunsTsunagunResponse element) throws IOException {
        Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);

        writeResponse(writer, element);
    }

    /**
     * A null response is written as an empty object {} and flushed.
     */
    public static void writeResponse(Writer writer, GetV2AkerunsTsunagunResponse element) throws IOException {
        if (element == null) {
            writer.write("{}");
            writer.flush();
            return;
        }

        writeResponseBody(writer, element);
    }

    public static void writeResponseBody(Writer writer, GetV2AkerunsTsunagunResponse element) throws IOException {
        // This null path does not flush. When it is reached through writeListBody, the flush at
        // the end of the array still happens.
        if (element == null) {
            writer.write("null");
            return;
        }

        JsonUtil.startHash(writer);
        {
            writeFields(writer, element);
        }
        JsonUtil.endHash(writer);

        writer.flush();
    }

    /**
     * Writes the key/value pairs without braces and returns true in every case. A separator
     * follows StatusGen's fields only when StatusGen reports that it wrote something, which keeps
     * the JSON valid when it wrote nothing.
     */
    public static boolean writeFields(Writer writer, GetV2AkerunsTsunagunResponse element) throws IOException {
        boolean _result = true;

        if (StatusGen.writeFields(writer, element)) {
            JsonUtil.addSeparator(writer);
        }

        JsonUtil.putKey(writer, "tsunagun");
        TsunagunGen.writeObject(writer, element.getTsunagun());

        return _result;
    }
}
