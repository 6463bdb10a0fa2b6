/*
 * Converts Property2V2 objects to and from JSON with the pull parser. On the read side, parseList
 * walks an array and hands each element to parseObject, which loops over the keys and lets
 * parseField set id, name, postal_code, address, image_url and touch_uuid. Other keys are skipped.
 * On the write side, writeList, writeArray, writeObjectBody and writeFields emit the same six keys
 * in a fixed order. Both directions route image_url through the shared UriConverter instance. Each
 * method leaves the parser just past what it read, and the next call depends on that position.
 */
package com.dravilia.data.model;

import com.dravilia.data.api.transform.UriConverter;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * Property2V2 と JSON の相互変換
 */
public class Property2V2Gen {

  public static java.util.List<Property2V2> parseList(JsonPullParser parser) throws java.io.IOException, JsonFormatException {
    return parseList(parser, null);
  }

  /**
   * Returns null for a JSON null and a new list for an array, so an empty array gives an empty
   * list. For [{"id":1},null] the loop runs twice and the list holds an object followed by a null
   * entry, because parseObject returns null on VALUE_NULL. Any other start token throws
   * JsonFormatException.
   */
  public static java.util.List<Property2V2> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws java.io.IOException, JsonFormatException {
    java.util.List<Property2V2> result = null;
    java.util.List<Property2V2> list = new ArrayList<Property2V2>();
    JsonPullParser.State state;
    state = parser.getEventType();
    if (state == JsonPullParser.State.VALUE_NULL) {
      if (listener != null) {
        listener.onAdd(null);
      }
    } else if (state == JsonPullParser.State.START_ARRAY) {
      // lookAhead only peeks, so parseObject still finds each element's opening token with its own
      // getEventType.
      while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
        list.add(parseObject(parser, listener));
      }
      // Consumes the END_ARRAY that lookAhead only peeked at, leaving the parser after the closing
      // bracket.
      parser.getEventType();
      result = list;
    } else if (state == JsonPullParser.State.START_HASH) {
      throw new JsonFormatException("not started '['!, Do you want the json hash?");
    } else {
      throw new JsonFormatException("not started '['!");
    }
    return result;
  }

  public static Property2V2 parseObject(JsonPullParser parser) throws java.io.IOException, JsonFormatException {
    return parseObject(parser, null);
  }

  /**
   * The listener gets the object only after its closing brace, so it never sees a half-filled one.
   * For {"id":5,"extra":[1,2]} the id is set and the whole array under extra is discarded.
   */
  public static Property2V2 parseObject(JsonPullParser parser, OnJsonObjectAddListener listener) throws java.io.IOException, JsonFormatException {
    Property2V2 result = null;
    Property2V2 value = new Property2V2();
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
   * Entered with the parser on the key. Returns true after consuming the value, or false without
   * moving the parser so the caller can discard the value. Each plain field first calls
   * getEventType to step from the key onto its value.
   */
  public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String key, Property2V2 value) throws java.io.IOException, JsonFormatException {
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
    if ("image_url".equals(key)) { // NOI18N
      // No getEventType here, because the parser is handed over still on the key and UriConverter
      // reads the value itself, with the listener.
      value.setImageUrl(UriConverter.getInstance().parse(parser, listener));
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
   * The writer uses the parser's default charset and is never closed, so the stream stays open,
   * and the flushes further down push the bytes out.
   */
  public static void writeList(java.io.OutputStream out, java.util.List<? extends Property2V2> list) throws java.io.IOException {
    Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
    writeList(writer, list);
  }

  /**
   * A null list becomes [] at this entry point, whereas writeArray writes null for the same input.
   */
  public static void writeList(java.io.Writer out, java.util.List<? extends Property2V2> list) throws java.io.IOException {
    if (list == null) {
      out.write("[]");
      out.flush();
    } else {
      writeArray(out, list);
    }
  }

  public static void writeArray(java.io.Writer out, java.util.List<? extends Property2V2> list) throws java.io.IOException {
    if (list == null) {
      out.write("null");
      out.flush();
    } else {
      JsonUtil.startArray(out);
      int size = list.size();
      // The separator goes only between elements: for size 3 it follows indexes 0 and 1 and not 2,
      // so no trailing comma is written.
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

  public static void writeObject(java.io.OutputStream out, Property2V2 object) throws java.io.IOException {
    Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
    writeObject(writer, object);
  }

  /**
   * Null is written as {} here, while writeObjectBody writes null.
   */
  public static void writeObject(java.io.Writer out, Property2V2 object) throws java.io.IOException {
    if (object == null) {
      out.write("{}");
      out.flush();
    } else {
      writeObjectBody(out, object);
    }
  }

  public static void writeObjectBody(java.io.Writer out, Property2V2 object) throws java.io.IOException {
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
   * Writes the keys in a fixed order, with a separator after every one but the last. The caller
   * adds the braces. Each key is written whatever its value, and the method always returns true.
   */
  public static boolean writeFields(java.io.Writer out, Property2V2 object) throws java.io.IOException {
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
    JsonUtil.putKey(out, "image_url");
    UriConverter.getInstance().encodeNullToNull(out, object.getImageUrl());
    JsonUtil.addSeparator(out);
    JsonUtil.putKey(out, "touch_uuid");
    JsonUtil.put(out, object.getTouchUuid());
    return true;
  }

}
