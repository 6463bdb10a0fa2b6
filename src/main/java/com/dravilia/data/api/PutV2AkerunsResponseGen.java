/*
 * Turns PutV2AkerunsResponse objects into JSON and back, working on the jsonpullparser event
 * stream. On input, parseList hands each array element to parseObject. parseObject walks the keys
 * and hands each one to parseField, which falls back to StatusGen. On output, writeList and
 * writeObject reach writeFields, which puts the StatusGen fields first and "jppHack" last. An
 * optional OnJsonObjectAddListener is told about each object once it is complete.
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
 * JSON reader and writer for DraviliaService.PutV2AkerunsResponse. This class owns only "jppHack";
 * StatusGen supplies and consumes the rest.
 */
@SuppressWarnings("all")
public class PutV2AkerunsResponseGen {
  /**
   * Same as the two-argument form, with no listener to notify.
   */
  public static List<DraviliaService.PutV2AkerunsResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
    return parseList(parser, (OnJsonObjectAddListener)null);
  }

  /**
   * A JSON null gives back null rather than an empty list, and the listener receives null. "[]"
   * gives an empty list. A hash, or any other start, throws JsonFormatException.
   */
  public static List<DraviliaService.PutV2AkerunsResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
    List<DraviliaService.PutV2AkerunsResponse> result = null;
    List<DraviliaService.PutV2AkerunsResponse> temp = new ArrayList<DraviliaService.PutV2AkerunsResponse>();
    JsonPullParser.State state = parser.getEventType();
    if(state == JsonPullParser.State.VALUE_NULL) {
      if(listener != null) listener.onAdd(null);
    } else if(state == JsonPullParser.State.START_ARRAY) {
      // Peeks without consuming, so parseObject still sees START_HASH or VALUE_NULL as its first
      // event. A null element is added to the list as null.
      while(parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
        temp.add(PutV2AkerunsResponseGen.parseObject(parser, listener));
      }
      // Reads past the closing bracket, which the lookAhead check only observed.
      parser.getEventType();
      result = temp;
    } else if(state == JsonPullParser.State.START_HASH) {
      throw new JsonFormatException("not started '['!, Do you want the json hash?");
    } else {
      throw new JsonFormatException("not started '['!");
    }
    return result;
  }

  public static DraviliaService.PutV2AkerunsResponse parseObject(JsonPullParser parser) throws IOException, JsonFormatException {
    return parseObject(parser, null);
  }

  /**
   * The parser must be positioned just before the object's first event, and the object's events
   * are consumed up to and including END_HASH. The listener is told only after the whole hash has
   * been read.
   */
  public static DraviliaService.PutV2AkerunsResponse parseObject(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
    DraviliaService.PutV2AkerunsResponse result = null;
    DraviliaService.PutV2AkerunsResponse r = new DraviliaService.PutV2AkerunsResponse();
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
      // Anything but a key or END_HASH at this point means a malformed object, so it fails instead
      // of guessing.
      if(state2!=JsonPullParser.State.KEY) {
        throw new JsonFormatException("expect KEY. we got unexpected value. " + state2);
      }

      String fieldName = parser.getValueString();
      // When no handler claims the key, discardValue drops its value so that the loop's next read
      // lands on a key again.
      if(!parseField(parser, listener, fieldName, r)) {
        parser.discardValue();
      }
    }
    if(listener != null) listener.onAdd(r);
    result = r;
    return result;
  }

  /**
   * Returns false, with nothing consumed, when neither "jppHack" nor StatusGen matches;
   * parseObject then skips the value.
   */
  public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String fieldName, DraviliaService.PutV2AkerunsResponse r) throws IOException, JsonFormatException {
    boolean isMatch = false;
    if(!isMatch && "jppHack".equals(fieldName)) {
      isMatch = true;

      // Steps from the KEY event onto the value event before reading it as a boolean.
      parser.getEventType();
      r.setJppHack(parser.getValueBoolean());
    }
    if(!isMatch) {
      isMatch = StatusGen.parseField(parser, listener, fieldName, r);
    }
    return isMatch;
  }

  /**
   * The parser's default charset is used. The writer is left unclosed, so the stream stays open
   * for the caller, and the flush inside each path pushes the bytes through.
   */
  public static void writeList(OutputStream out, List<? extends DraviliaService.PutV2AkerunsResponse> list) throws IOException {
    OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
    writeList(writer, list);
  }

  /**
   * Null becomes an empty JSON array here, unlike writeArray, which emits "null".
   */
  public static void writeList(Writer writer, List<? extends DraviliaService.PutV2AkerunsResponse> list) throws IOException {
    if(list == null) {
      writer.write("[]");
      writer.flush();
    } else {
      writeArray(writer, list);
    }
  }

  public static void writeArray(Writer writer, List<? extends DraviliaService.PutV2AkerunsResponse> list) throws IOException {
    if(list == null) {
      writer.write("null");
      writer.flush();
      return;
    }

    JsonUtil.startArray(writer);
    int size = list.size();
    for(int i = 0; i < size; i++) {
      DraviliaService.PutV2AkerunsResponse obj = list.get(i);
      writeObjectBody(writer, obj);
      // The comma is emitted only when another element follows. A two-element list gets one
      // separator: after index 0, since 1<2, but not after index 1.
      if(i + 1 < size) {
        JsonUtil.addSeparator(writer);
      }
    }
    JsonUtil.endArray(writer);

    writer.flush();
  }

  public static void writeObject(OutputStream out, DraviliaService.PutV2AkerunsResponse obj) throws IOException {
    OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
    writeObject(writer, obj);
  }

  /**
   * A null argument is written as the empty hash "{}", not "null".
   */
  public static void writeObject(Writer writer, DraviliaService.PutV2AkerunsResponse obj) throws IOException {
    if(obj == null) {
      writer.write("{}");
      writer.flush();
    } else {
      writeObjectBody(writer, obj);
    }
  }

  /**
   * Non-null objects are flushed here; a null one is written as "null" and left for the caller to
   * flush.
   */
  public static void writeObjectBody(Writer writer, DraviliaService.PutV2AkerunsResponse obj) throws IOException {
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
   * The StatusGen output comes first, and a comma is added only when StatusGen reports that it
   * wrote something. If it wrote nothing, the hash holds just the "jppHack" pair. The return value
   * is always true.
   */
  public static boolean writeFields(Writer writer, DraviliaService.PutV2AkerunsResponse obj) throws IOException {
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
