/*
 * Reads and writes GetV2AppVersionResponse objects as JSON through jsonpullparser, both singly and
 * as arrays. parseList calls parseResponse for each array element, and parseResponse calls
 * parseField for every key. parseField fills version_name, version_code and update_url itself and
 * passes other keys to StatusGen. On the write side, the list and single-object entry points lead
 * into writeResponseBody and writeFields, which put StatusGen's fields before the three version
 * fields. update_url goes through the shared UriConverter instance in both directions.
 */
package com.dravilia.data.api;

import com.dravilia.data.api.DraviliaService.GetV2AppVersionResponse;
import com.dravilia.data.api.transform.UriConverter;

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

public class GetV2AppVersionResponseGen {

    public static List<GetV2AppVersionResponse> parseList(JsonPullParser parser) throws IOException,
            JsonFormatException {
        return parseList(parser, (OnJsonObjectAddListener) null);
    }

    /**
     * Returns the parsed responses in array order. A JSON null yields null, not an empty list, and
     * the listener is told of it; a non-array start throws JsonFormatException.
     */
    public static List<GetV2AppVersionResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener)
            throws IOException, JsonFormatException {
        List<GetV2AppVersionResponse> list = null;

        List<GetV2AppVersionResponse> result = new ArrayList<GetV2AppVersionResponse>();
        final State first = parser.getEventType();
        if (first == State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }
            return list;
        } else if (first == State.START_ARRAY) {
            // Peeking with lookAhead keeps the element's opening token in place for parseResponse.
            while (parser.lookAhead() != State.END_ARRAY) {
                GetV2AppVersionResponse entry = parseResponse(parser, listener);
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

    public static GetV2AppVersionResponse parseResponse(JsonPullParser parser) throws IOException, JsonFormatException {
        return parseResponse(parser, (OnJsonObjectAddListener) null);
    }

    /**
     * Fills a fresh response from one JSON object and reports it to the listener once the whole
     * object is read. A JSON null returns null, and a non-object start throws.
     */
    public static GetV2AppVersionResponse parseResponse(JsonPullParser parser, OnJsonObjectAddListener listener)
            throws IOException, JsonFormatException {
        final GetV2AppVersionResponse result = null;

        State state = null;
        final GetV2AppVersionResponse execResult = new GetV2AppVersionResponse();

        final State first = parser.getEventType();
        if (first == State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }
            return result;
        } else if (first == State.START_HASH) {
            // Each pass consumes one key and then its value, so hitting a non-KEY event here means
            // the input is malformed.
            while ((state = parser.getEventType()) != State.END_HASH) {
                switch (state) {
                case KEY:
                    final String _name = parser.getValueString();
                    {
                        final boolean _found = parseField(parser, listener, _name, execResult);
                        // A key that neither parseField nor StatusGen knows has its whole value
                        // skipped, nested parts included, so the next event read is again a key or
                        // END_HASH.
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
     * The three version keys are tested before StatusGen is asked, so a key matching one of them
     * is never offered to StatusGen. The result is false only when no branch consumed the value.
     */
    public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String _name,
            GetV2AppVersionResponse execResult) throws IOException, JsonFormatException {
        boolean _found = false;

        if ((_found = true) && "version_name".equals(_name)) {
            // This moves the parser from the key onto its value, so the getter that follows reads
            // the value and not the key name.
            parser.getEventType();
            execResult.setVersionName(parser.getValueString());
        } else if ((_found = true) && "version_code".equals(_name)) {
            parser.getEventType();
            // The number is read as a long and cast to int, which keeps only its low 32 bits:
            // 4294967297 becomes 1.
            execResult.setVersionCode((int) parser.getValueLong());
        } else if ((_found = true) && "update_url".equals(_name)) {
            // UriConverter advances to and reads the value itself, so no getEventType call
            // precedes it, and it receives the listener as well.
            execResult.setUpdateUrl(UriConverter.getInstance().parse(parser, listener));
        } else if ((_found = StatusGen.parseField(parser, listener, _name, execResult)) && true) {
            // the status fields were read by StatusGen
        } else {
            _found = false;
        }
        return _found;
    }

    /**
     * The writer uses the parser's default charset and is left open. Output reaches the stream
     * through the flushes in the body methods.
     */
    public static void writeList(OutputStream out, List<? extends GetV2AppVersionResponse> list) throws IOException {
        Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);

        writeList(writer, list);
    }

    /**
     * A null list becomes [], while a null passed straight to writeListBody becomes null.
     */
    public static void writeList(Writer writer, List<? extends GetV2AppVersionResponse> list) throws IOException {
        if (list == null) {
            writer.write("[]");
            writer.flush();
            return;
        }

        writeListBody(writer, list);
    }

    public static void writeListBody(Writer writer, List<? extends GetV2AppVersionResponse> list) throws IOException {
        if (list == null) {
            writer.write("null");
            writer.flush();
            return;
        }

        JsonUtil.startArray(writer);

        final int len = list.size();

        // Two entries give one separator, after index 0, because at index 1 the test 2 < 2 fails.
        for (int index = 0; index < len; ++index) {
            GetV2AppVersionResponse entry = list.get(index);

            writeResponseBody(writer, entry);

            if (index + 1 < len) {
                JsonUtil.addSeparator(writer);
            }
        }

        JsonUtil.endArray(writer);

        writer.flush();
    }

    public static void writeResponse(OutputStream out, GetV2AppVersionResponse element) throws IOException {
        Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);

        writeResponse(writer, element);
    }

    /**
     * A null response is written as {} and flushed.
     */
    public static void writeResponse(Writer writer, GetV2AppVersionResponse element) throws IOException {
        if (element == null) {
            writer.write("{}");
            writer.flush();
            return;
        }

        writeResponseBody(writer, element);
    }

    public static void writeResponseBody(Writer writer, GetV2AppVersionResponse element) throws IOException {
        // Returns without flushing. A list caller flushes after the closing bracket.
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
     * Returns true in every case. StatusGen's fields are followed by a separator only when it
     * reports output. The three version fields are then always written, in a fixed order, with a
     * separator between each pair.
     */
    public static boolean writeFields(Writer writer, GetV2AppVersionResponse element) throws IOException {
        boolean _result = true;

        if (StatusGen.writeFields(writer, element)) {
            JsonUtil.addSeparator(writer);
        }

        JsonUtil.putKey(writer, "version_name");
        JsonUtil.put(writer, element.getVersionName());
        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "version_code");
        JsonUtil.put(writer, element.getVersionCode());
        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "update_url");
        // Encoded by the same UriConverter instance that parseField uses to read it.
        UriConverter.getInstance().encodeNullToNull(writer, element.getUpdateUrl());

        return _result;
    }
}
