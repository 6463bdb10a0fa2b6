/*
 * Converts Tsunagun objects to and from JSON, reading with a pull parser and writing with
 * JsonUtil. Reading runs parseList → parse → parseField over one shared parser, and each call
 * leaves its cursor just after the value it handled. id is read as a long and serial_id as a
 * string. version goes through the NumberStringConverter singleton, and tsunagun_sub_module is
 * handed to TsunagunSubModuleGen with the same parser and listener; other keys are skipped.
 * Writing runs writeList → writeListBody → writeObject → writeFields. A null input becomes [] or
 * {} at the entry points, but null in the body methods.
 */
package com.dravilia.data.model;

import com.dravilia.data.api.transform.NumberStringConverter;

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

public class TsunagunGen {


    /**
     * JSON文字列をTsunagunのListにparseします. JSON配列以外は受け付けません.
     */
    public static List<Tsunagun> parseList(JsonPullParser jpp) throws IOException, JsonFormatException {
        return parseList(jpp, null);
    }

    /**
     * JSON文字列をTsunagunのListにparseします. JSON配列以外は受け付けません.
     */
    public static List<Tsunagun> parseList(JsonPullParser jpp, final OnJsonObjectAddListener listener)
    throws IOException, JsonFormatException {
// Remains null for a JSON null input, so callers must tell a null return apart from an empty list.
List<Tsunagun> list = null;
final List<Tsunagun> resultList = new ArrayList<Tsunagun>();

// Consumes the opening token; only START_ARRAY and VALUE_NULL are accepted.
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
    // lookAhead only peeks, so parse consumes each element from its first token.
    while (jpp.lookAhead() != State.END_ARRAY) {
        resultList.add(TsunagunGen.parse(jpp, listener));
    }
    // Consumes the END_ARRAY, leaving the parser just past the array.
    jpp.getEventType();

    list = resultList;
    break;
default:
    throw new JsonFormatException("not started '['!");
}

return list;
}

/**
 * JSON文字列をTsunagunにparseします. JSONオブジェクトとnull以外は受け付けません.
 */
public static Tsunagun parse(JsonPullParser parser) throws IOException, JsonFormatException {
    return parse(parser, null);
}


/**
 * JSON文字列をTsunagunにparseします. JSONオブジェクトとnull以外は受け付けません.
 */
public static Tsunagun parse(JsonPullParser parser, OnJsonObjectAddListener listener)
    throws IOException, JsonFormatException {

Tsunagun obj = null;
final Tsunagun resultObj = new Tsunagun();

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
        // Each pass must begin on a KEY or END_HASH; any other token throws.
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

    // Fired after the nested sub-module and all other fields are read.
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
 * キーに対応する値をparseしてTsunagunに設定します. 未知のキーの場合はfalseを返します.
 */
public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String fieldName,
    Tsunagun resultObj) throws IOException, JsonFormatException {
if ("id".equals(fieldName)) {
    // Moves onto the value token before the long is read; getValueLong would otherwise see the
    // KEY.
    parser.getEventType();
    resultObj.setId(parser.getValueLong());

    return true;
}

if ("serial_id".equals(fieldName)) {
  parser.getEventType();
  resultObj.setSerialId(parser.getValueString());

    return true;
}

if ("version".equals(fieldName)) {
    // No getEventType here, because the converter is given the parser and reads the value token
    // itself.
    resultObj.setVersion(NumberStringConverter.getInstance().parse(parser, listener));

    return true;
}

if ("tsunagun_sub_module".equals(fieldName)) {
    // The nested value is read with the same parser, so the cursor ends after the sub-module
    // object.
    resultObj.setSubModule(TsunagunSubModuleGen.parseObject(parser, listener));

    return true;
}

return false;
}

public static void writeList(OutputStream os, List<? extends Tsunagun> list) throws IOException {
// The writer is only flushed by the methods below, never closed, so the stream stays open.
OutputStreamWriter writer = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
writeList(writer, list);
}

public static void writeList(Writer writer, List<? extends Tsunagun> list) throws IOException {
// A null list is written as [] here, while writeListBody writes null.
if (list == null) {
    writer.write("[]");
    writer.flush();
} else {
    writeListBody(writer, list);
}
}

public static void writeListBody(Writer writer, List<? extends Tsunagun> list) throws IOException {
if (list == null) {
    writer.write("null");
    writer.flush();
    return;
}

JsonUtil.startArray(writer);

int size = list.size();
// The comma is skipped after the last element: for size 2 only i=0 adds one, giving [a,b].
for (int i = 0; i < size; i++) {
    Tsunagun obj = list.get(i);
    writeObject(writer, obj);
    if (i + 1 < size) {
        JsonUtil.addSeparator(writer);
    }
}

JsonUtil.endArray(writer);

writer.flush();
}

public static void write(OutputStream os, Tsunagun obj) throws IOException {
OutputStreamWriter writer = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
write(writer, obj);
}

public static void write(Writer writer, Tsunagun obj) throws IOException {
// A null object is written as {} rather than null.
if (obj == null) {
    writer.write("{}");
    writer.flush();
} else {
    writeObject(writer, obj);
}
}

public static void writeObject(Writer writer, Tsunagun obj) throws IOException {
// Returns without a flush; writeListBody flushes once the array is closed.
if (obj == null) {
    writer.write("null");
    return;
}

JsonUtil.startHash(writer);

writeFields(writer, obj);

JsonUtil.endHash(writer);
writer.flush();
}

public static boolean writeFields(Writer writer, Tsunagun obj) throws IOException {
// Keys go out in a fixed order with commas between them: id, serial_id, version,
// tsunagun_sub_module.
JsonUtil.putKey(writer, "id");
JsonUtil.put(writer, obj.getId());
JsonUtil.addSeparator(writer);
JsonUtil.putKey(writer, "serial_id");
JsonUtil.put(writer, obj.getSerialId());
JsonUtil.addSeparator(writer);
JsonUtil.putKey(writer, "version");
// The same NumberStringConverter singleton that parseField uses for version.
NumberStringConverter.getInstance().encodeNullToNull(writer, obj.getVersion());
JsonUtil.addSeparator(writer);
JsonUtil.putKey(writer, "tsunagun_sub_module");
// The sub-module is written through TsunagunSubModuleGen, the class that parseField uses to read
// it.
TsunagunSubModuleGen.writeObjectBody(writer, obj.getSubModule());

// Always returns true.
return true;
}

}
