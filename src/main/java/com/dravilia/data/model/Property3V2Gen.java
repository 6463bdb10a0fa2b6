/*
 * Converts Property3V2 objects to and from JSON with the pull parser. It handles the same five
 * keys as the Property3 converter: id, name, postal_code, address and touch_uuid. parseList reads
 * arrays by calling parseObject per element. parseObject walks the keys of one object and
 * delegates each key to parseField. Unknown keys are discarded. Writing goes from writeList or
 * writeObject through writeObjectBody to writeFields, which fixes the key order.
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
 * Property3V2 と JSON の相互変換
 */
public class Property3V2Gen {

  public static java.util.List<Property3V2> parseList(JsonPullParser parser) throws java.io.IOException, JsonFormatException {
    return parseList(parser, null);
  }

  /**
   * Gives null on a JSON null and a list on an array, with [] yielding an empty list. An element
   * that is JSON null becomes a null entry. For example, [null,{"id":2}] gives a list of size 2.
   * Anything else at the start throws.
   */
  public static java.util.List<Property3V2> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws java.io.IOException, JsonFormatException {
    java.util.List<Property3V2> result = null;
    java.util.List<Property3V2> list = new ArrayList<Property3V2>();
    JsonPullParser.State state;
    state = parser.getEventType();
    if (state == JsonPullParser.State.VALUE_NULL) {
      if (listener != null) {
        listener.onAdd(null);
      }
    } else if (state == JsonPullParser.State.START_ARRAY) {
      // lookAhead does not consume, so parseObject can read the element's START_HASH or VALUE_NULL
      // itself.
      while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
        list.add(parseObject(parser, listener));
      }
      // Reads the END_ARRAY that lookAhead left in place.
      parser.getEventType();
      result = list;
    } else if (state == JsonPullParser.State.START_HASH) {
      throw new JsonFormatException("not started '['!, Do you want the json hash?");
    } else {
      throw new JsonFormatException("not started '['!");
    }
    return result;
  }

  public static Property3V2 parseObject(JsonPullParser parser) throws java.io.IOException, JsonFormatException {
    return parseObject(parser, null);
  }

  /**
   * For a hash, keys are handled one at a time until END_HASH. The listener receives the finished
   * value only then. A JSON null returns null and notifies the listener with null.
   */
  public static Property3V2 parseObject(JsonPullParser parser, OnJsonObjectAddListener listener) throws java.io.IOException, JsonFormatException {
    Property3V2 result = null;
    Property3V2 value = new Property3V2();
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
        if (nextState == JsonPullParser.State.KEY) {
          // 未知のキーは値を読み飛ばす
          if (!parseField(parser, listener, parser.getValueString(), value)) {
            parser.discardValue();
          }
        } else {
          // A non-key token where a key belongs means the input is not an object body, so parsing
          // stops here.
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
   * Parser must be on the key. Known keys step onto the value with getEventType and return true
   * once it is read. Unknown keys return false with the value still pending, so the caller
   * discards it. id is read as a long, and the rest are read as strings.
   */
  public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String key, Property3V2 value) throws java.io.IOException, JsonFormatException {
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
   * Uses the parser's default charset and leaves the writer open, so closing the stream stays with
   * the caller.
   */
  public static void writeList(java.io.OutputStream out, java.util.List<? extends Property3V2> list) throws java.io.IOException {
    Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
    writeList(writer, list);
  }

  /**
   * A null list is written as [] at this level and as null by writeArray.
   */
  public static void writeList(java.io.Writer out, java.util.List<? extends Property3V2> list) throws java.io.IOException {
    if (list == null) {
      out.write("[]");
      out.flush();
    } else {
      writeArray(out, list);
    }
  }

  public static void writeArray(java.io.Writer out, java.util.List<? extends Property3V2> list) throws java.io.IOException {
    if (list == null) {
      out.write("null");
      out.flush();
    } else {
      JsonUtil.startArray(out);
      int size = list.size();
      // Commas go only between elements: index i gets one when i + 1 < size, so the last element
      // has none.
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

  public static void writeObject(java.io.OutputStream out, Property3V2 object) throws java.io.IOException {
    Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
    writeObject(writer, object);
  }

  /**
   * Null becomes {} here but null in writeObjectBody.
   */
  public static void writeObject(java.io.Writer out, Property3V2 object) throws java.io.IOException {
    if (object == null) {
      out.write("{}");
      out.flush();
    } else {
      writeObjectBody(out, object);
    }
  }

  /**
   * Braces wrap writeFields. The null case skips the flush and relies on a later flush by the
   * caller, as writeArray does.
   */
  public static void writeObjectBody(java.io.Writer out, Property3V2 object) throws java.io.IOException {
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
   * Writes all five keys in fixed order, separated but not braced. It always returns true.
   */
  public static boolean writeFields(java.io.Writer out, Property3V2 object) throws java.io.IOException {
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
