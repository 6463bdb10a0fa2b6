/*
 * Converts PropertyImage objects to and from JSON, reading with a pull parser and writing with
 * JsonUtil. Reading runs parseList → parse → parseField over one shared parser, and each step
 * advances its cursor so that each call leaves it just after the value it handled. Only the url
 * key is mapped, through the UriConverter singleton; other keys are skipped. Writing runs
 * writeList → writeListBody → writeObject → writeFields. The OutputStream overloads wrap the
 * stream in a writer that uses the parser's default charset. An optional listener is told of each
 * finished object and of JSON null values.
 */
package com.dravilia.data.model;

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

public class PropertyImageGen {


    /**
     * JSON文字列をPropertyImageのListにparseします. JSON配列以外は受け付けません.
     */
    public static List<PropertyImage> parseList(JsonPullParser jpp) throws IOException, JsonFormatException {
        return parseList(jpp, null);
    }

    /**
     * JSON文字列をPropertyImageのListにparseします. JSON配列以外は受け付けません.
     */
    public static List<PropertyImage> parseList(JsonPullParser jpp, final OnJsonObjectAddListener listener)
    throws IOException, JsonFormatException {
// Stays null for a JSON null input, so callers must handle a null return as well as an empty list.
List<PropertyImage> list = null;
final List<PropertyImage> resultList = new ArrayList<PropertyImage>();

// getEventType consumes the first token, and the kind of that token picks the branch.
State nextState = jpp.getEventType();
switch (nextState) {
case VALUE_NULL:
    list = null;
    if (listener != null) {
        // The listener receives null so that it also sees a JSON null in place of a list.
        listener.onAdd(list);
    }
    break;
case START_HASH:
    throw new JsonFormatException("not started '['!, Do you want the json hash?");
case START_ARRAY:
    // lookAhead peeks without consuming, so each element's parse call still reads that element's
    // own START_HASH or null token; [{...},null] yields two entries, the second null.
    while (jpp.lookAhead() != State.END_ARRAY) {
        resultList.add(PropertyImageGen.parse(jpp, listener));
    }
    // Consumes the END_ARRAY that lookAhead saw, leaving the parser just past the array for any
    // enclosing parse.
    jpp.getEventType();

    list = resultList;
    break;
default:
    throw new JsonFormatException("not started '['!");
}

return list;
}

/**
 * JSON文字列をPropertyImageにparseします. JSONオブジェクトとnull以外は受け付けません.
 */
public static PropertyImage parse(JsonPullParser parser) throws IOException, JsonFormatException {
    return parse(parser, null);
}


/**
 * JSON文字列をPropertyImageにparseします. JSONオブジェクトとnull以外は受け付けません.
 */
public static PropertyImage parse(JsonPullParser parser, OnJsonObjectAddListener listener)
    throws IOException, JsonFormatException {

PropertyImage obj = null;
final PropertyImage resultObj = new PropertyImage();

State nextState = parser.getEventType();

switch (nextState) {
case VALUE_NULL:
    obj = null;
    if (listener != null) {
        listener.onAdd(obj);
    }
    break;
case START_HASH:
    // Each pass consumes one KEY and then its value, through parseField or discardValue; for
    // {"url":...,"x":1} parseField runs twice and the value of x is discarded, then END_HASH ends
    // the loop.
    while (true) {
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

    // Called only after every field is set, so the listener sees a complete object.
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
 * キーに対応する値をparseしてPropertyImageに設定します. 未知のキーの場合はfalseを返します.
 */
public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String fieldName,
    PropertyImage resultObj) throws IOException, JsonFormatException {
if ("url".equals(fieldName)) {
    // The converter is given the parser and reads the value token itself, so no getEventType call
    // comes first here.
    resultObj.setUrl(UriConverter.getInstance().parse(parser, listener));

    return true;
}

return false;
}

public static void writeList(OutputStream os, List<? extends PropertyImage> list) throws IOException {
// The writer is never closed here, only flushed by the methods below, so the stream stays open for
// the caller.
OutputStreamWriter writer = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
writeList(writer, list);
}

public static void writeList(Writer writer, List<? extends PropertyImage> list) throws IOException {
// At this entry point a null list becomes the empty array [], whereas writeListBody would write
// null.
if (list == null) {
    writer.write("[]");
    writer.flush();
} else {
    writeListBody(writer, list);
}
}

public static void writeListBody(Writer writer, List<? extends PropertyImage> list) throws IOException {
if (list == null) {
    writer.write("null");
    writer.flush();
    return;
}

JsonUtil.startArray(writer);

int size = list.size();
// Separators go only between elements: for size 3, i=0 and i=1 add a comma and i=2 does not,
// giving [a,b,c]; an empty list gives [].
for (int i = 0; i < size; i++) {
    PropertyImage obj = list.get(i);
    writeObject(writer, obj);
    if (i + 1 < size) {
        JsonUtil.addSeparator(writer);
    }
}

JsonUtil.endArray(writer);

writer.flush();
}

public static void write(OutputStream os, PropertyImage obj) throws IOException {
OutputStreamWriter writer = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
write(writer, obj);
}

public static void write(Writer writer, PropertyImage obj) throws IOException {
// A null object becomes {} here, whereas writeObject writes null.
if (obj == null) {
    writer.write("{}");
    writer.flush();
} else {
    writeObject(writer, obj);
}
}

public static void writeObject(Writer writer, PropertyImage obj) throws IOException {
// This path does not flush; inside writeListBody the flush at the end of the array covers it.
if (obj == null) {
    writer.write("null");
    return;
}

JsonUtil.startHash(writer);

writeFields(writer, obj);

JsonUtil.endHash(writer);
writer.flush();
}

/**
 * Writes only the key/value pairs without braces so that writeObject can wrap them; always returns
 * true.
 */
public static boolean writeFields(Writer writer, PropertyImage obj) throws IOException {
JsonUtil.putKey(writer, "url");
// Uses the same UriConverter singleton that parseField uses for url.
UriConverter.getInstance().encodeNullToNull(writer, obj.getUrl());

return true;
}

}
