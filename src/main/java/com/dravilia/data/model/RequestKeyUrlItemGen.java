/*
 * Converts RequestKeyUrlItem objects to and from JSON, reading with a pull parser and writing with
 * JsonUtil. Reading runs parseList → parse → parseField over one shared parser. parseList can also
 * be given a raw string, which it wraps in a new parser first. The JSON key keyRequestId maps to
 * the keyId property and code maps to url; other keys are skipped. Writing goes from write or
 * writeList through writeListOrEmpty → writeListBody → writeObject → writeFields. A null input
 * becomes [] or {} at the entry points, but the literal null in the body methods.
 */
package com.dravilia.data.model;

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

public class RequestKeyUrlItemGen {


    /**
     * JSON文字列をRequestKeyUrlItemのListにparseします. JSON配列以外は受け付けません.
     */
    public static List<RequestKeyUrlItem> parseList(String jsonSrc) throws IOException, JsonFormatException {
        // Builds a parser over the whole string, positioned before its first token.
        JsonPullParser jpp = JsonPullParser.newParser(jsonSrc);
        return parseList(jpp, null);
    }

    /**
     * JSON文字列をRequestKeyUrlItemのListにparseします. JSON配列以外は受け付けません.
     */
    public static List<RequestKeyUrlItem> parseList(JsonPullParser jpp) throws IOException, JsonFormatException {
        return parseList(jpp, null);
    }

    /**
     * JSON文字列をRequestKeyUrlItemのListにparseします. JSON配列以外は受け付けません.
     */
    public static List<RequestKeyUrlItem> parseList(JsonPullParser jpp, final OnJsonObjectAddListener listener)
    throws IOException, JsonFormatException {
// Left null for a JSON null input, so a caller gets null, not an empty list.
List<RequestKeyUrlItem> list = null;
final List<RequestKeyUrlItem> resultList = new ArrayList<RequestKeyUrlItem>();

// Consumes the opening token; a hash or a scalar fails with JsonFormatException.
State nextState = jpp.getEventType();
switch (nextState) {
case VALUE_NULL:
    list = null;
    if (listener != null) {
        listener.onAdd(list);
    }
    break;
case START_HASH:
    throw new JsonFormatException("not started '['!, Do you want the json hash?");
case START_ARRAY:
    // lookAhead peeks without consuming, so parse still reads each element's START_HASH or null
    // token.
    while (jpp.lookAhead() != State.END_ARRAY) {
        resultList.add(RequestKeyUrlItemGen.parse(jpp, listener));
    }
    // Consumes the END_ARRAY, so a caller that goes on reading starts after the array.
    jpp.getEventType();

    list = resultList;
    break;
default:
    throw new JsonFormatException("not started '['!");
}

return list;
}

/**
 * JSON文字列をRequestKeyUrlItemにparseします. JSONオブジェクトとnull以外は受け付けません.
 */
public static RequestKeyUrlItem parse(JsonPullParser parser) throws IOException, JsonFormatException {
    return parse(parser, null);
}


/**
 * JSON文字列をRequestKeyUrlItemにparseします. JSONオブジェクトとnull以外は受け付けません.
 */
public static RequestKeyUrlItem parse(JsonPullParser parser, OnJsonObjectAddListener listener)
    throws IOException, JsonFormatException {

RequestKeyUrlItem obj = null;
final RequestKeyUrlItem resultObj = new RequestKeyUrlItem();

State nextState = parser.getEventType();

switch (nextState) {
case VALUE_NULL:
    obj = null;
    if (listener != null) {
        listener.onAdd(obj);
    }
    break;
case START_HASH:
    while (true) {
        // Each pass reads one KEY and then its value, either in parseField or with discardValue,
        // until END_HASH.
        nextState = parser.getEventType();
        if (nextState == JsonPullParser.State.END_HASH) {
            break;
        }
        if (nextState != JsonPullParser.State.KEY) {
            throw new JsonFormatException("expect KEY. we got unexpected value. " + nextState);
        }

        String fieldName = parser.getValueString();
        boolean parse = parseField(parser, listener, fieldName, resultObj);
        // 未知のキーの値は読み飛ばす
        if (!parse) {
            parser.discardValue();
        }
    }

    // Notified only once the object is fully filled.
    if (listener != null) {
        listener.onAdd(resultObj);
    }

    obj = resultObj;
    break;
case START_ARRAY:
    throw new JsonFormatException("not started '{'! Do you want the json array?");
default:
    throw new JsonFormatException("not started '{'!");
}

return obj;

}

/**
 * キーに対応する値をparseしてRequestKeyUrlItemに設定します. 未知のキーの場合はfalseを返します.
 */
public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String fieldName,
    RequestKeyUrlItem resultObj) throws IOException, JsonFormatException {
if ("keyRequestId".equals(fieldName)) {
  // getEventType moves onto the value token before the long is read; without it the parser would
  // still be on the key.
  parser.getEventType();
  resultObj.setKeyId(parser.getValueLong());
  return true;
}
// The JSON key code is stored as the url property.
if ("code".equals(fieldName)) {
  parser.getEventType();
  resultObj.setUrl(parser.getValueString());
  return true;
}
return false;
}

/**
 * Named write rather than writeList; since write(OutputStream, RequestKeyUrlItem) also exists, a
 * bare null argument would be ambiguous and would not compile. The writer is not closed.
 */
public static void write(OutputStream os, List<? extends RequestKeyUrlItem> list) throws IOException {
OutputStreamWriter writer = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
writeListOrEmpty(writer, list);
}

/**
 * Same path as the OutputStream overload, but without wrapping.
 */
public static void writeList(Writer writer, List<? extends RequestKeyUrlItem> list) throws IOException {
writeListOrEmpty(writer, list);
}

public static void writeListOrEmpty(Writer writer, List<? extends RequestKeyUrlItem> list) throws IOException {
// A null list is written as [] here, while writeListBody writes null.
if (list == null) {
    writer.write("[]");
    writer.flush();
} else {
    writeListBody(writer, list);
}
}

public static void writeListBody(Writer writer, List<? extends RequestKeyUrlItem> list) throws IOException {
if (list == null) {
    writer.write("null");
    writer.flush();
    return;
}

JsonUtil.startArray(writer);

int size = list.size();
// A comma follows every element but the last: for size 3, i=0 and i=1 add one and i=2 does not.
for (int i = 0; i < size; i++) {
    RequestKeyUrlItem obj = list.get(i);
    writeObject(writer, obj);
    if (i + 1 < size) {
        JsonUtil.addSeparator(writer);
    }
}

JsonUtil.endArray(writer);

writer.flush();
}

public static void write(OutputStream os, RequestKeyUrlItem obj) throws IOException {
OutputStreamWriter writer = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
write(writer, obj);
}

public static void write(Writer writer, RequestKeyUrlItem obj) throws IOException {
// A null item becomes {} at this entry point.
if (obj == null) {
    writer.write("{}");
    writer.flush();
} else {
    writeObject(writer, obj);
}
}

public static void writeObject(Writer writer, RequestKeyUrlItem obj) throws IOException {
// No flush on this path; writeListBody flushes after the closing bracket.
if (obj == null) {
    writer.write("null");
    return;
}

JsonUtil.startHash(writer);

writeFields(writer, obj);

JsonUtil.endHash(writer);
writer.flush();
}

public static boolean writeFields(Writer writer, RequestKeyUrlItem obj) throws IOException {
// Reverses parseField's mapping: keyId goes out under keyRequestId and url under code, in that
// order.
JsonUtil.putKey(writer, "keyRequestId");
JsonUtil.put(writer, obj.getKeyId());
JsonUtil.addSeparator(writer);

JsonUtil.putKey(writer, "code");
JsonUtil.put(writer, obj.getUrl());


// Always returns true.
return true;
}

}
