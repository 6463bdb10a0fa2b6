/*
 * Converts PubNubMessage objects to and from JSON, reading with a pull parser and writing with
 * JsonUtil. Reading runs parseList → parse → parseField over one shared parser, and each call
 * leaves its cursor just after the value it handled. Five keys are mapped: topic and which as
 * strings, and success, is_locked and already as booleans; other keys are skipped. Writing runs
 * writeList → writeListBody → writeObject → writeFields and emits all five keys in a fixed order.
 * A null input becomes an empty container in writeList and write, but the literal null in
 * writeListBody and writeObject.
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

public class PubNubMessageGen {


    /**
     * JSON文字列をPubNubMessageのListにparseします. JSON配列以外は受け付けません.
     */
    public static List<PubNubMessage> parseList(JsonPullParser jpp) throws IOException, JsonFormatException {
        return parseList(jpp, null);
    }

    /**
     * JSON文字列をPubNubMessageのListにparseします. JSON配列以外は受け付けません.
     */
    public static List<PubNubMessage> parseList(JsonPullParser jpp, final OnJsonObjectAddListener listener)
    throws IOException, JsonFormatException {
// Stays null when the input is a JSON null, so a null return is different from an empty array.
List<PubNubMessage> list = null;
final List<PubNubMessage> resultList = new ArrayList<PubNubMessage>();

// Consumes the opening token; only START_ARRAY and VALUE_NULL are accepted.
State nextState = jpp.getEventType();
switch (nextState) {
case VALUE_NULL:
    list = null;
    if (listener != null) {
        // The listener receives null so that a JSON null list is reported too.
        listener.onAdd(list);
    }
    break;
case START_HASH:
    throw new JsonFormatException("not started '['!, Do you want the json hash?");
case START_ARRAY:
    // lookAhead only peeks, leaving each element's opening token for parse to consume.
    while (jpp.lookAhead() != State.END_ARRAY) {
        resultList.add(PubNubMessageGen.parse(jpp, listener));
    }
    // Consumes the END_ARRAY that lookAhead stopped on, so the parser ends just past the array.
    jpp.getEventType();

    list = resultList;
    break;
default:
    throw new JsonFormatException("not started '['!");
}

return list;
}

/**
 * JSON文字列をPubNubMessageにparseします. JSONオブジェクトとnull以外は受け付けません.
 */
public static PubNubMessage parse(JsonPullParser parser) throws IOException, JsonFormatException {
    return parse(parser, null);
}


/**
 * JSON文字列をPubNubMessageにparseします. JSONオブジェクトとnull以外は受け付けません.
 */
public static PubNubMessage parse(JsonPullParser parser, OnJsonObjectAddListener listener)
    throws IOException, JsonFormatException {

PubNubMessage obj = null;
final PubNubMessage resultObj = new PubNubMessage();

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
        // Each pass must see a KEY or END_HASH; a value here means the input is out of step and
        // fails.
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

    // Fired after all keys are read, so the listener never sees a half-filled message.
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
 * キーに対応する値をparseしてPubNubMessageに設定します. 未知のキーの場合はfalseを返します.
 */
public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String fieldName,
    PubNubMessage resultObj) throws IOException, JsonFormatException {
if ("topic".equals(fieldName)) {
  // getEventType moves from the KEY onto the value token; without it getValueString would return
  // the key name again.
  parser.getEventType();
  resultObj.setTopic(parser.getValueString());

    return true;
}

if ("success".equals(fieldName)) {
    parser.getEventType();
    resultObj.setSuccess(parser.getValueBoolean());

    return true;
}

// The JSON key is_locked feeds the locked property.
if ("is_locked".equals(fieldName)) {
    parser.getEventType();
    resultObj.setLocked(parser.getValueBoolean());

    return true;
}

if ("already".equals(fieldName)) {
    parser.getEventType();
    resultObj.setAlready(parser.getValueBoolean());

    return true;
}

if ("which".equals(fieldName)) {
    parser.getEventType();
    resultObj.setWhich(parser.getValueString());

    return true;
}

return false;
}

public static void writeList(OutputStream os, List<? extends PubNubMessage> list) throws IOException {
// The writer is not closed; the methods below flush it and leave the stream open.
OutputStreamWriter writer = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
writeList(writer, list);
}

public static void writeList(Writer writer, List<? extends PubNubMessage> list) throws IOException {
// A null list is written as [] at this level, while writeListBody writes null.
if (list == null) {
    writer.write("[]");
    writer.flush();
} else {
    writeListBody(writer, list);
}
}

public static void writeListBody(Writer writer, List<? extends PubNubMessage> list) throws IOException {
if (list == null) {
    writer.write("null");
    writer.flush();
    return;
}

JsonUtil.startArray(writer);

int size = list.size();
// A comma follows every element except the last: size 2 gives a comma only after i=0, producing
// [a,b].
for (int i = 0; i < size; i++) {
    PubNubMessage obj = list.get(i);
    writeObject(writer, obj);
    if (i + 1 < size) {
        JsonUtil.addSeparator(writer);
    }
}

JsonUtil.endArray(writer);

writer.flush();
}

public static void write(OutputStream os, PubNubMessage obj) throws IOException {
OutputStreamWriter writer = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
write(writer, obj);
}

public static void write(Writer writer, PubNubMessage obj) throws IOException {
if (obj == null) {
    // A null message is written as an empty object {} rather than null.
    writer.write("{}");
    writer.flush();
} else {
    writeObject(writer, obj);
}
}

public static void writeObject(Writer writer, PubNubMessage obj) throws IOException {
// Returns without a flush; in a list the flush at the end of writeListBody covers it.
if (obj == null) {
    writer.write("null");
    return;
}

JsonUtil.startHash(writer);

writeFields(writer, obj);

JsonUtil.endHash(writer);
writer.flush();
}

public static boolean writeFields(Writer writer, PubNubMessage obj) throws IOException {
// Keys go out in a fixed order, comma-separated and with no trailing comma: topic, success,
// is_locked, already, which.
JsonUtil.putKey(writer, "topic");
JsonUtil.put(writer, obj.getTopic());
JsonUtil.addSeparator(writer);
JsonUtil.putKey(writer, "success");
// The booleans come from the is-getters and mirror the getValueBoolean reads in parseField.
JsonUtil.put(writer, obj.isSuccess());
JsonUtil.addSeparator(writer);
JsonUtil.putKey(writer, "is_locked");
JsonUtil.put(writer, obj.isLocked());
JsonUtil.addSeparator(writer);
JsonUtil.putKey(writer, "already");
JsonUtil.put(writer, obj.isAlready());
JsonUtil.addSeparator(writer);
JsonUtil.putKey(writer, "which");
JsonUtil.put(writer, obj.getWhich());


// Always returns true.
return true;
}

}
