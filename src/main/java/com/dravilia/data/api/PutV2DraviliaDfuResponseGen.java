/*
 * Serialises PutV2DraviliaDfuResponse to JSON and parses it back, using the jsonpullparser
 * streaming API. parseList iterates array elements and hands each one to parseObject. parseObject
 * reads key after key and lets parseField assign "jppHack" or pass the key to StatusGen; unclaimed
 * values are skipped. writeList and writeObject wrap writeObjectBody, whose writeFields writes the
 * StatusGen fields before "jppHack". The listener, when given, receives each object after its hash
 * closes, or null for a JSON null.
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
 * Reads and writes DraviliaService.PutV2DraviliaDfuResponse as JSON. "jppHack" is its own key, and
 * StatusGen handles all the others in both directions.
 */
@SuppressWarnings("all")
public class PutV2DraviliaDfuResponseGen {
  /**
   * Delegates with no listener.
   */
  public static List<DraviliaService.PutV2DraviliaDfuResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
    return parseList(parser, (OnJsonObjectAddListener)null);
  }

  /**
   * A JSON null returns null with a listener callback, and "[]" returns an empty ArrayList.
   * Anything other than an array, or null, raises JsonFormatException.
   */
  public static List<DraviliaService.PutV2DraviliaDfuResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
    List<DraviliaService.PutV2DraviliaDfuResponse> result = null;
    List<DraviliaService.PutV2DraviliaDfuResponse> temp = new ArrayList<DraviliaService.PutV2DraviliaDfuResponse>();
    JsonPullParser.State state = parser.getEventType();
    if(state == JsonPullParser.State.VALUE_NULL) {
      if(listener != null) listener.onAdd(null);
    } else if(state == JsonPullParser.State.START_ARRAY) {
      // The element is only peeked at here; parseObject performs the actual read of its first
      // event.
      while(parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
        temp.add(PutV2DraviliaDfuResponseGen.parseObject(parser, listener));
      }
      // Consumes the closing bracket so that the parser sits after the array.
      parser.getEventType();
      result = temp;
    } else if(state == JsonPullParser.State.START_HASH) {
      throw new JsonFormatException("not started '['!, Do you want the json hash?");
    } else {
      throw new JsonFormatException("not started '['!");
    }
    return result;
  }

  /**
   * No listener is notified.
   */
  public static DraviliaService.PutV2DraviliaDfuResponse parseObject(JsonPullParser parser) throws IOException, JsonFormatException {
    return parseObject(parser, null);
  }

  /**
   * Expects the parser just before the value. It returns null for a JSON null and throws for an
   * array or scalar. Otherwise it returns a new object once END_HASH has been consumed.
   */
  public static DraviliaService.PutV2DraviliaDfuResponse parseObject(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
    DraviliaService.PutV2DraviliaDfuResponse result = null;
    DraviliaService.PutV2DraviliaDfuResponse r = new DraviliaService.PutV2DraviliaDfuResponse();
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
    while(true) {
      JsonPullParser.State state2 = parser.getEventType();
      if(state2 == JsonPullParser.State.END_HASH) {
        break;
      }
      // Only KEY or END_HASH may appear between fields; any other event is reported by name in the
      // exception.
      if(state2!=JsonPullParser.State.KEY) {
        throw new JsonFormatException("expect KEY. we got unexpected value. " + state2);
      }

      String fieldName = parser.getValueString();
      // A false result means nothing consumed the value, so it is discarded here to keep the
      // parser on key boundaries.
      if(!parseField(parser, listener, fieldName, r)) {
        parser.discardValue();
      }
    }
    if(listener != null) listener.onAdd(r);
    result = r;
    return result;
  }

  /**
   * Tries "jppHack" first and falls back to StatusGen. It returns whether the value was read,
   * which tells parseObject not to discard it.
   */
  public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String fieldName, DraviliaService.PutV2DraviliaDfuResponse r) throws IOException, JsonFormatException {
    boolean isMatch = false;
    if(!isMatch && "jppHack".equals(fieldName)) {
      isMatch = true;

      // Advances past the key to the boolean value that getValueBoolean reads next.
      parser.getEventType();
      r.setJppHack(parser.getValueBoolean());
    }
    if(!isMatch) {
      isMatch = StatusGen.parseField(parser, listener, fieldName, r);
    }
    return isMatch;
  }

  /**
   * The writer uses the parser's default charset and is never closed. Bytes reach the stream
   * through the flush at the end of each write path.
   */
  public static void writeList(OutputStream out, List<? extends DraviliaService.PutV2DraviliaDfuResponse> list) throws IOException {
    OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
    writeList(writer, list);
  }

  /**
   * An absent list is written as "[]", while writeArray writes "null" for the same input.
   */
  public static void writeList(Writer writer, List<? extends DraviliaService.PutV2DraviliaDfuResponse> list) throws IOException {
    if(list == null) {
      writer.write("[]");
      writer.flush();
    } else {
      writeArray(writer, list);
    }
  }

  public static void writeArray(Writer writer, List<? extends DraviliaService.PutV2DraviliaDfuResponse> list) throws IOException {
    if(list == null) {
      writer.write("null");
      writer.flush();
      return;
    }

    JsonUtil.startArray(writer);
    int size = list.size();
    for(int i = 0; i < size; i++) {
      DraviliaService.PutV2DraviliaDfuResponse obj = list.get(i);
      writeObjectBody(writer, obj);
      // With a list of size n, exactly n-1 separators are written. For example, four elements get
      // commas after indices 0, 1 and 2.
      if(i + 1 < size) {
        JsonUtil.addSeparator(writer);
      }
    }
    JsonUtil.endArray(writer);

    writer.flush();
  }

  public static void writeObject(OutputStream out, DraviliaService.PutV2DraviliaDfuResponse obj) throws IOException {
    OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
    writeObject(writer, obj);
  }

  /**
   * Null gives "{}" and an immediate flush, instead of the "null" that writeObjectBody would
   * write.
   */
  public static void writeObject(Writer writer, DraviliaService.PutV2DraviliaDfuResponse obj) throws IOException {
    if(obj == null) {
      writer.write("{}");
      writer.flush();
    } else {
      writeObjectBody(writer, obj);
    }
  }

  /**
   * Null writes "null" with no flush, which is left to the caller, as writeArray does. Non-null
   * objects are wrapped in braces and flushed.
   */
  public static void writeObjectBody(Writer writer, DraviliaService.PutV2DraviliaDfuResponse obj) throws IOException {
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
   * StatusGen writes first, and a comma follows only if it wrote something. The method then always
   * appends "jppHack" and returns true, even when the value is false.
   */
  public static boolean writeFields(Writer writer, DraviliaService.PutV2DraviliaDfuResponse obj) throws IOException {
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
