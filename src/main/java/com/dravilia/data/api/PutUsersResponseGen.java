/*
 * Converts PutUsersResponse objects to and from JSON using the jsonpullparser streaming API.
 * Reading goes from parseList to parseObject to parseField, and all three pull events from one
 * shared parser. Each method therefore expects the parser to sit just before the value it reads,
 * and leaves it just after. Writing goes from writeList or writeObject down to writeFields, which
 * writes StatusGen's fields before "jppHack". An optional listener is told about each finished
 * object, or about null for a JSON null.
 */
package com.dravilia.data.api;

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

/**
 * Reads and writes DraviliaService.PutUsersResponse as JSON. Only "jppHack" is handled here; all
 * other keys go to StatusGen, when reading and when writing.
 */
@SuppressWarnings("all")
public class PutUsersResponseGen {
  public static List<DraviliaService.PutUsersResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
    return parseList(parser, (OnJsonObjectAddListener)null);
  }

  /**
   * Returns null for a JSON null and an empty list for "[]". Otherwise it returns one entry per
   * array element, in input order. Any other start, including a hash, throws JsonFormatException.
   */
  public static List<DraviliaService.PutUsersResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
    List<DraviliaService.PutUsersResponse> result = null;
    List<DraviliaService.PutUsersResponse> temp = new ArrayList<DraviliaService.PutUsersResponse>();
    JsonPullParser.State state = parser.getEventType();
    if(state == JsonPullParser.State.VALUE_NULL) {
      if(listener != null) listener.onAdd(null);
    } else if(state == JsonPullParser.State.START_ARRAY) {
      // lookAhead only peeks, so the element's opening event is still unread when parseObject
      // consumes it.
      while(parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
        temp.add(PutUsersResponseGen.parseObject(parser, listener));
      }
      // Consumes the END_ARRAY that the loop only peeked at, so the parser ends up past the whole
      // array.
      parser.getEventType();
      result = temp;
    } else if(state == JsonPullParser.State.START_HASH) {
      throw new JsonFormatException("not started '['!, Do you want the json hash?");
    } else {
      throw new JsonFormatException("not started '['!");
    }
    return result;
  }

  public static DraviliaService.PutUsersResponse parseObject(JsonPullParser parser) throws IOException, JsonFormatException {
    return parseObject(parser, null);
  }

  /**
   * Consumes the opening event itself and returns null for a JSON null. The listener hears about
   * the object only after its closing brace has been read.
   */
  public static DraviliaService.PutUsersResponse parseObject(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
    DraviliaService.PutUsersResponse result = null;
    DraviliaService.PutUsersResponse r = new DraviliaService.PutUsersResponse();
    JsonPullParser.State state = parser.getEventType();
    if(state == JsonPullParser.State.VALUE_NULL) {
      if(listener != null) listener.onAdd(null);
      return result;
    } else if(state != JsonPullParser.State.START_HASH) {
      if(state == JsonPullParser.State.START_ARRAY) {
        throw new JsonFormatException("not started '{'! Do you want the json array?");
      } else {
        throw new JsonFormatException("not started '{'!");
      }
    }
    // Each pass consumes one key and then its value, through parseField or discardValue. The next
    // event is therefore either another key or END_HASH.
    while(true) {
      JsonPullParser.State state2 = parser.getEventType();
      if(state2 == JsonPullParser.State.END_HASH) {
        break;
      }
      if(state2!=JsonPullParser.State.KEY) {
        throw new JsonFormatException("expect KEY. we got unexpected value. " + state2);
      }

      String fieldName = parser.getValueString();
      // Keys that neither this class nor StatusGen recognises are skipped whole, so extra input is
      // tolerated. A repeated "jppHack" key leaves the last value in place.
      if(!parseField(parser, listener, fieldName, r)) {
        parser.discardValue();
      }
    }
    if(listener != null) listener.onAdd(r);
    result = r;
    return result;
  }

  /**
   * Returns true when the key was recognised and its value consumed. "jppHack" is tried before
   * StatusGen's keys.
   */
  public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String fieldName, DraviliaService.PutUsersResponse r) throws IOException, JsonFormatException {
    boolean isMatch = false;
    if(!isMatch && "jppHack".equals(fieldName)) {
      isMatch = true;

      // Moves from the key to its value, so that getValueBoolean reads the value and not the key.
      parser.getEventType();
      r.setJppHack(parser.getValueBoolean());
    }
    if(!isMatch) {
      isMatch = StatusGen.parseField(parser, listener, fieldName, r);
    }
    return isMatch;
  }

  /**
   * Encodes with the parser's default charset. The wrapper is never closed, so the caller's stream
   * stays open; output still reaches it because every write path flushes.
   */
  public static void writeList(OutputStream out, List<? extends DraviliaService.PutUsersResponse> list) throws IOException {
    OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
    writeList(writer, list);
  }

  /**
   * A null list is written as "[]" here, whereas writeArray writes "null".
   */
  public static void writeList(Writer writer, List<? extends DraviliaService.PutUsersResponse> list) throws IOException {
    if(list == null) {
      writer.write("[]");
      writer.flush();
    } else {
      writeArray(writer, list);
    }
  }

  public static void writeArray(Writer writer, List<? extends DraviliaService.PutUsersResponse> list) throws IOException {
    if(list == null) {
      writer.write("null");
      writer.flush();
      return;
    }

    JsonUtil.startArray(writer);
    int size = list.size();
    for(int i = 0; i < size; i++) {
      DraviliaService.PutUsersResponse obj = list.get(i);
      writeObjectBody(writer, obj);
      // A separator goes only between elements. With three elements it follows index 0 (1<3) and
      // index 1 (2<3) but not index 2 (3<3 is false).
      if(i + 1 < size) {
        JsonUtil.addSeparator(writer);
      }
    }
    JsonUtil.endArray(writer);

    writer.flush();
  }

  public static void writeObject(OutputStream out, DraviliaService.PutUsersResponse obj) throws IOException {
    OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
    writeObject(writer, obj);
  }

  /**
   * A null object becomes "{}" here, where writeObjectBody would write "null".
   */
  public static void writeObject(Writer writer, DraviliaService.PutUsersResponse obj) throws IOException {
    if(obj == null) {
      writer.write("{}");
      writer.flush();
    } else {
      writeObjectBody(writer, obj);
    }
  }

  /**
   * A null object writes "null" without flushing; writeArray flushes once at the end instead.
   */
  public static void writeObjectBody(Writer writer, DraviliaService.PutUsersResponse obj) throws IOException {
    if(obj == null) {
      writer.write("null");
    } else {
      JsonUtil.startHash(writer);
      writeFields(writer, obj);
      JsonUtil.endHash(writer);

      writer.flush();
    }
  }

  /**
   * StatusGen's fields come first, and a separator follows only if it reports writing any, so no
   * leading comma can appear. The result is always true, because "jppHack" is written even when
   * false.
   */
  public static boolean writeFields(Writer writer, DraviliaService.PutUsersResponse obj) throws IOException {
    boolean isPrevAdded = false;
    if(StatusGen.writeFields(writer, obj)) {
      isPrevAdded = true;
    }
    if(isPrevAdded) {
      JsonUtil.addSeparator(writer);
    }
    JsonUtil.putKey(writer, "jppHack");
    JsonUtil.put(writer, obj.isJppHack());
    return true;
  }
}
