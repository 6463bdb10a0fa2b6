/*
 * Converts Property3 objects to and from JSON with the pull parser. parseList reads an array
 * element by element through parseObject. parseObject loops over the keys of one object and uses
 * parseField to fill id, name, postal_code, address and touch_uuid, discarding any other key.
 * Writing reverses the path, from writeList through writeArray and writeObjectBody down to
 * writeFields, which emits those five keys in a fixed order. There is no shared state, and every
 * call works only on the parser or writer it is given.
 */
package com.dravilia.data.model;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * Property3 と JSON の相互変換
 */
public class Property3Gen {

  public static java.util.List<Property3> parseList(JsonPullParser parser) throws java.io.IOException, JsonFormatException {
    return parseList(parser, null);
  }

  /**
   * A JSON null gives null, and an array gives a list with one entry per element, including null
   * entries for null elements. For [] the loop never runs and an empty list is returned. A hash or
   * scalar at the start throws JsonFormatException.
   */
  public static java.util.List<Property3> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws java.io.IOException, JsonFormatException {
    java.util.List<Property3> result = null;
    java.util.List<Property3> list = new ArrayList<Property3>();
    JsonPullParser.State state;
    state = parser.getEventType();
    if (state == JsonPullParser.State.VALUE_NULL) {
      if (listener != null) {
        listener.onAdd(null);
      }
    } else if (state == JsonPullParser.State.START_ARRAY) {
      // Peeks without consuming, so each parseObject call still reads the element's own opening
      // token.
      while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
        list.add(parseObject(parser, listener));
      }
      // Consumes the closing bracket so the parser ends past the array.
      parser.getEventType();
      result = list;
    } else if (state == JsonPullParser.State.START_HASH) {
      throw new JsonFormatException("not started '['!, Do you want the json hash?");
    } else {
      throw new JsonFormatException("not started '['!");
    }
    return result;
  }

  public static Property3 parseObject(JsonPullParser parser) throws java.io.IOException, JsonFormatException {
    return parseObject(parser, null);
  }

  /**
   * Returns null for JSON null and a filled Property3 for a hash. Fields missing from the input
   * keep whatever the new Property3 holds. The listener fires once the closing brace has been
   * read.
   */
  public static Property3 parseObject(JsonPullParser parser, OnJsonObjectAddListener listener) throws java.io.IOException, JsonFormatException {
    Property3 result = null;
    Property3 value = new Property3();
    JsonPullParser.State state;
    state = parser.getEventType();
    if (state == JsonPullParser.State.VALUE_NULL) {
      if (listener != null) {
        listener.onAdd(null);
      }
    } else if (state == JsonPullParser.State.START_HASH) {
      while (true) {
        final JsonPullParser.State nextState = parser.getEventType();
        if (nextState == JsonPullParser.State.END_HASH) {
          break;
        }
        // Any token other than a key or END_HASH inside the hash, such as a bare value, ends
        // parsing with an exception.
        if (nextState == JsonPullParser.State.KEY) {
          // 未知のキーは値を読み飛ばす
          if (!parseField(parser, listener, parser.getValueString(), value)) {
            parser.discardValue();
          }
        } else {
          throw new JsonFormatException("expect KEY. we got unexpected value. " + nextState);
        }
      }
      result = value;
      if (listener != null) {
        listener.onAdd(value);
      }
    } else if (state == JsonPullParser.State.START_ARRAY) {
      throw new JsonFormatException("not started '{'! Do you want the json array?");
    } else {
      throw new JsonFormatException("not started '{'!");
    }
    return result;
  }

  /**
   * Expects the parser on the key. A known key advances onto its value with getEventType, reads it
   * and returns true. An unknown key returns false and leaves the value unread for discardValue.
   * id is read as a long, and the other four fields as strings.
   */
  public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String key, Property3 value) throws java.io.IOException, JsonFormatException {
    if ("id".equals(key)) { // NOI18N
      parser.getEventType();
      value.setId(parser.getValueLong());
      return true;
    }
    if ("name".equals(key)) { // NOI18N
      parser.getEventType();
      value.setName(parser.getValueString());
      return true;
    }
    if ("postal_code".equals(key)) { // NOI18N
      parser.getEventType();
      value.setPostalCode(parser.getValueString());
      return true;
    }
    if ("address".equals(key)) { // NOI18N
      parser.getEventType();
      value.setAddress(parser.getValueString());
      return true;
    }
    if ("touch_uuid".equals(key)) { // NOI18N
      parser.getEventType();
      value.setTouchUuid(parser.getValueString());
      return true;
    }
    return false;
  }

  /**
   * Encodes with the parser's default charset. The writer is not closed, so the caller keeps
   * ownership of the stream.
   */
  public static void writeList(java.io.OutputStream out, java.util.List<? extends Property3> list) throws java.io.IOException {
    Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
    writeList(writer, list);
  }

  /**
   * Null is written as an empty array here, unlike writeArray, which writes the literal null.
   */
  public static void writeList(java.io.Writer out, java.util.List<? extends Property3> list) throws java.io.IOException {
    if (list == null) {
      out.write("[]");
      out.flush();
    } else {
      writeArray(out, list);
    }
  }

  public static void writeArray(java.io.Writer out, java.util.List<? extends Property3> list) throws java.io.IOException {
    if (list == null) {
      out.write("null");
      out.flush();
    } else {
      JsonUtil.startArray(out);
      int size = list.size();
      // A separator is added only when another element follows: a two-element list gets exactly
      // one comma.
      for (int i = 0; i < size; i++) {
        writeObjectBody(out, list.get(i));
        if ((i + 1) < size) {
          JsonUtil.addSeparator(out);
        }
      }
      JsonUtil.endArray(out);
      out.flush();
    }
  }

  public static void writeObject(java.io.OutputStream out, Property3 object) throws java.io.IOException {
    Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
    writeObject(writer, object);
  }

  /**
   * Null is written as an empty object here, unlike writeObjectBody, which writes null.
   */
  public static void writeObject(java.io.Writer out, Property3 object) throws java.io.IOException {
    if (object == null) {
      out.write("{}");
      out.flush();
    } else {
      writeObjectBody(out, object);
    }
  }

  /**
   * The null branch returns without its own flush. Inside writeArray, the flush after endArray
   * still pushes it out.
   */
  public static void writeObjectBody(java.io.Writer out, Property3 object) throws java.io.IOException {
    if (object == null) {
      out.write("null");
      return;
    }
    JsonUtil.startHash(out);
    writeFields(out, object);
    JsonUtil.endHash(out);
    out.flush();
  }

  /**
   * Emits the five keys in a fixed order with separators between them, without braces. It always
   * returns true.
   */
  public static boolean writeFields(java.io.Writer out, Property3 object) throws java.io.IOException {
    JsonUtil.putKey(out, "id");
    JsonUtil.put(out, object.getId());
    JsonUtil.addSeparator(out);
    JsonUtil.putKey(out, "name");
    JsonUtil.put(out, object.getName());
    JsonUtil.addSeparator(out);
    JsonUtil.putKey(out, "postal_code");
    JsonUtil.put(out, object.getPostalCode());
    JsonUtil.addSeparator(out);
    JsonUtil.putKey(out, "address");
    JsonUtil.put(out, object.getAddress());
    JsonUtil.addSeparator(out);
    JsonUtil.putKey(out, "touch_uuid");
    JsonUtil.put(out, object.getTouchUuid());
    return true;
  }

}
