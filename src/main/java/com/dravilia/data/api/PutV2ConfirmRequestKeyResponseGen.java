/*
 * Reads and writes PutV2ConfirmRequestKeyResponse as JSON over a jsonpullparser event stream. The
 * parse methods share a single parser cursor: parseList peeks for array elements, parseObject
 * loops over keys, and parseField consumes one value, so each call depends on the previous one
 * leaving the cursor exactly past what it read. The write methods nest in the same way, from list
 * to object body to fields, with StatusGen writing its part of the hash before "jppHack". An
 * optional listener sees each completed object.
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
 * Maps DraviliaService.PutV2ConfirmRequestKeyResponse to and from JSON. "jppHack" is read and
 * written here; every other key belongs to StatusGen.
 */
@SuppressWarnings("all")
public class PutV2ConfirmRequestKeyResponseGen {
  /**
   * Passes a null listener, so no callbacks are made.
   */
  public static List<DraviliaService.PutV2ConfirmRequestKeyResponse> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
    return parseList(parser, (OnJsonObjectAddListener)null);
  }

  /**
   * The result is null for a JSON null and an empty list for "[]". Otherwise it holds one object
   * per element, in order. A hash start throws with a hint that a hash was given where an array
   * was expected.
   */
  public static List<DraviliaService.PutV2ConfirmRequestKeyResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
    List<DraviliaService.PutV2ConfirmRequestKeyResponse> result = null;
    List<DraviliaService.PutV2ConfirmRequestKeyResponse> temp = new ArrayList<DraviliaService.PutV2ConfirmRequestKeyResponse>();
    JsonPullParser.State state = parser.getEventType();
    if(state == JsonPullParser.State.VALUE_NULL) {
      if(listener != null) listener.onAdd(null);
    } else if(state == JsonPullParser.State.START_ARRAY) {
      // lookAhead does not advance the parser, so the element's first event stays available for
      // parseObject.
      while(parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
        temp.add(PutV2ConfirmRequestKeyResponseGen.parseObject(parser, listener));
      }
      // The END_ARRAY seen by lookAhead is consumed here, leaving the parser after the array for
      // whatever reads next.
      parser.getEventType();
      result = temp;
    } else if(state == JsonPullParser.State.START_HASH) {
      throw new JsonFormatException("not started '['!, Do you want the json hash?");
    } else {
      throw new JsonFormatException("not started '['!");
    }
    return result;
  }

  public static DraviliaService.PutV2ConfirmRequestKeyResponse parseObject(JsonPullParser parser) throws IOException, JsonFormatException {
    return parseObject(parser, null);
  }

  /**
   * Its first getEventType consumes START_HASH or VALUE_NULL. VALUE_NULL returns null after
   * telling the listener, and START_ARRAY or any other event throws.
   */
  public static DraviliaService.PutV2ConfirmRequestKeyResponse parseObject(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
    DraviliaService.PutV2ConfirmRequestKeyResponse result = null;
    DraviliaService.PutV2ConfirmRequestKeyResponse r = new DraviliaService.PutV2ConfirmRequestKeyResponse();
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
    // The loop ends only on END_HASH. Each iteration must take a KEY and then its value, or the
    // next read would be out of step.
    while(true) {
      JsonPullParser.State state2 = parser.getEventType();
      if(state2 == JsonPullParser.State.END_HASH) {
        break;
      }
      if(state2!=JsonPullParser.State.KEY) {
        throw new JsonFormatException("expect KEY. we got unexpected value. " + state2);
      }

      String fieldName = parser.getValueString();
      // Unrecognised keys are discarded value and all, so unknown fields in the input do not stop
      // parsing.
      if(!parseField(parser, listener, fieldName, r)) {
        parser.discardValue();
      }
    }
    // Notification happens after every key is set, so the listener receives a fully filled object.
    if(listener != null) listener.onAdd(r);
    result = r;
    return result;
  }

  /**
   * "jppHack" is handled first; any other name goes to StatusGen. True means the value was
   * consumed and must not be discarded.
   */
  public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String fieldName, DraviliaService.PutV2ConfirmRequestKeyResponse r) throws IOException, JsonFormatException {
    boolean isMatch = false;
    if(!isMatch && "jppHack".equals(fieldName)) {
      isMatch = true;

      // This advance from the key to its value is required; without it, getValueBoolean would read
      // at the key.
      parser.getEventType();
      r.setJppHack(parser.getValueBoolean());
    }
    if(!isMatch) {
      isMatch = StatusGen.parseField(parser, listener, fieldName, r);
    }
    return isMatch;
  }

  /**
   * Wraps the stream with the parser's default charset and never closes the wrapper. The data
   * still arrives because writeList ends in a flush.
   */
  public static void writeList(OutputStream out, List<? extends DraviliaService.PutV2ConfirmRequestKeyResponse> list) throws IOException {
    OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
    writeList(writer, list);
  }

  /**
   * Null produces "[]", so callers of writeList always get an array; writeArray instead writes
   * "null".
   */
  public static void writeList(Writer writer, List<? extends DraviliaService.PutV2ConfirmRequestKeyResponse> list) throws IOException {
    if(list == null) {
      writer.write("[]");
      writer.flush();
    } else {
      writeArray(writer, list);
    }
  }

  public static void writeArray(Writer writer, List<? extends DraviliaService.PutV2ConfirmRequestKeyResponse> list) throws IOException {
    if(list == null) {
      writer.write("null");
      writer.flush();
      return;
    }

    JsonUtil.startArray(writer);
    int size = list.size();
    // Elements are written with writeObjectBody, so a null element appears as null inside the
    // array.
    for(int i = 0; i < size; i++) {
      DraviliaService.PutV2ConfirmRequestKeyResponse obj = list.get(i);
      writeObjectBody(writer, obj);
      // The separator is skipped after the last element. For a list of one element, 1<1 is false,
      // so no comma is written at all.
      if(i + 1 < size) {
        JsonUtil.addSeparator(writer);
      }
    }
    JsonUtil.endArray(writer);

    writer.flush();
  }

  public static void writeObject(OutputStream out, DraviliaService.PutV2ConfirmRequestKeyResponse obj) throws IOException {
    OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
    writeObject(writer, obj);
  }

  /**
   * Null is written as "{}" and flushed; a non-null object goes through writeObjectBody.
   */
  public static void writeObject(Writer writer, DraviliaService.PutV2ConfirmRequestKeyResponse obj) throws IOException {
    if(obj == null) {
      writer.write("{}");
      writer.flush();
    } else {
      writeObjectBody(writer, obj);
    }
  }

  /**
   * Writes the braces around writeFields. The flush happens only for a non-null object.
   */
  public static void writeObjectBody(Writer writer, DraviliaService.PutV2ConfirmRequestKeyResponse obj) throws IOException {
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
   * Always returns true, since "jppHack" is written every time. The separator depends on StatusGen
   * reporting true, which keeps the output free of a stray leading comma.
   */
  public static boolean writeFields(Writer writer, DraviliaService.PutV2ConfirmRequestKeyResponse obj) throws IOException {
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
