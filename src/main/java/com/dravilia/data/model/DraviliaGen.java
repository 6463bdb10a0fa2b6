/*
 * Converts Dravilia objects to and from JSON with the jsonpullparser library. Reading runs from
 * parseList through parseDravilia to parseField, which sets one model field for each key it
 * recognizes. Writing runs from writeList or writeDravilia through writeArray and
 * writeDraviliaObject to writeFields, which emits every key in a fixed order. The uuid field goes
 * through the ParcelUuidConverter singleton in both directions. All methods are static and keep no
 * state; the parser or writer passed in holds the position.
 */
package com.dravilia.data.model;

import com.dravilia.data.api.transform.ParcelUuidConverter;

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
 * Reads and writes Dravilia as JSON. parseField and writeFields use the same key strings. A key
 * changed in one must be changed in the other, or written output will not parse back into the same
 * field.
 */
public class DraviliaGen {

  public static List<Dravilia> parseList(JsonPullParser parser) throws IOException,
      JsonFormatException {
    // Passes a null listener, so no callback fires; both parseList and parseDravilia check the
    // listener for null before calling onAdd.
    return parseList(parser, null);
  }

  public static List<Dravilia> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException,
      JsonFormatException {
    // Stays null only when the input is a JSON null. Input "[]" gives an empty list instead,
    // because the first lookAhead already sees END_ARRAY and the loop body never runs.
    List<Dravilia> list = null;

    List<Dravilia> innerList = new ArrayList<Dravilia>();

    JsonPullParser.State state = parser.getEventType();
    if (state == JsonPullParser.State.VALUE_NULL) {
      if (listener != null) {
        listener.onAdd(null);
      }
    } else if (state == JsonPullParser.State.START_ARRAY) {
      // The loop ends only at END_ARRAY. Each element must be an object or null, because
      // parseDravilia throws on anything else, so one bad element fails the whole list.
      while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
        // lookAhead only peeks, so the element's opening token is still unread when parseDravilia
        // takes it with getEventType. A JSON null element adds a null entry to the list.
        innerList.add(parseDravilia(parser, listener));
      }
      // Consumes the END_ARRAY token that lookAhead only peeked at, leaving the parser just past
      // the closing bracket for a caller that reads on.
      state = parser.getEventType();// END_ARRAY
      list = innerList;
    } else if(state == JsonPullParser.State.START_HASH){
      throw new JsonFormatException("not started '['!, Do you want the json hash?");
    } else {
      throw new JsonFormatException("not started '['!");
    }

    return list;
  }

  public static Dravilia parseDravilia(JsonPullParser parser) throws IOException,
      JsonFormatException {
    return parseDravilia(parser, null);
  }

  public static Dravilia parseDravilia(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException,
      JsonFormatException {
    Dravilia model = null;

    // Built before the state check but returned, and passed to the listener, only after END_HASH
    // is reached. On null input the method returns null, and on a thrown error nothing is
    // returned.
    Dravilia innerModel = new Dravilia();

    JsonPullParser.State state = parser.getEventType();
    if (state == JsonPullParser.State.VALUE_NULL) {
      if (listener != null) {
        listener.onAdd(null);
      }
    } else if (state == JsonPullParser.State.START_HASH) {
      // Each pass reads one token. For a KEY, parseField consumes the value when it knows the key;
      // otherwise discardValue skips the whole value.
      do {
        state = parser.getEventType();
        if (state == JsonPullParser.State.KEY) {
          if (parseField(parser, listener, parser.getValueString(), innerModel)) {
            // Inside a do-while(true), continue jumps to the always-true condition, so the next
            // pass reads the next token.
            continue;
          }

          parser.discardValue();// skip unknown value.

        } else if (state == JsonPullParser.State.END_HASH) {
          break;
        } else {
          throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
        }

      } while (true);

      model = innerModel;
      if (listener != null) {
        // The listener is called only after every field of this object is set. Inside a list it is
        // called once per element, in input order.
        listener.onAdd(model);
      }
    } else if(state == JsonPullParser.State.START_ARRAY){
      throw new JsonFormatException("not started '{'! Do you want the json array?");
    } else {
      throw new JsonFormatException("not started '{'!");
    }

    return model;
  }

  public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String fieldKey,
      Dravilia model) throws IOException, JsonFormatException {
    if ("id".equals(fieldKey)) {
      // Moves the parser from the key onto the value token that getValueLong then reads.
      parser.getEventType();
      model.setId(parser.getValueLong());
    } else if ("uuid".equals(fieldKey)) {
      // The converter gets the parser before the value token is read and advances to it itself,
      // which is why no getEventType call comes first here.
      model.setUuid(ParcelUuidConverter.getInstance().parse(parser, listener));
    } else if ("name".equals(fieldKey)) {
      parser.getEventType();
      model.setName(parser.getValueString());
    } else if ("is_auto_lock".equals(fieldKey)) {
      parser.getEventType();
      model.setAutoLock(parser.getValueBoolean());
    } else if ("is_vertical".equals(fieldKey)) {
      parser.getEventType();
      model.setVertical(parser.getValueBoolean());
    } else if ("is_rotate_clockwise".equals(fieldKey)) {
      parser.getEventType();
      model.setRotateClockwise(parser.getValueBoolean());
    } else {
      // False tells parseDravilia that the value is still unread and must be discarded.
      return false;
    }

    return true;
  }

  // ----- write -----

  public static void writeList(OutputStream os, List<? extends Dravilia> value) throws IOException {
    // Wraps the stream in a writer that uses the parser's default charset, so the bytes decode the
    // same way when parsed. The writer is flushed but never closed, so os stays open for the
    // caller.
    writeList(new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET), value);
  }

  public static void writeList(Writer writer, List<? extends Dravilia> value) throws IOException {
    if (value == null) {
      // A null list becomes an empty array at this entry point. Calling writeArray directly writes
      // null for it instead.
      writer.write("[]");
      writer.flush();
    } else {
      writeArray(writer, value);
    }
  }

  public static void writeArray(Writer w, List<? extends Dravilia> value) throws IOException {
    if (value == null) {
      w.write("null");
      w.flush();
    } else {
      JsonUtil.startArray(w);

      int len = value.size();
      // The separator call goes only between elements, never after the last one. A null element is
      // written as null by writeDraviliaObject.
      for (int i = 0; i < len; i++) {
        DraviliaGen.writeDraviliaObject(w, value.get(i));
        // For three elements, i + 1 < 3 holds at i = 0 and i = 1 but fails at i = 2, so two
        // separators are written.
        if (i + 1 < len) {
          JsonUtil.addSeparator(w);
        }
      }

      JsonUtil.endArray(w);
      // Flushing after the closing bracket also pushes out null elements, which
      // writeDraviliaObject writes without flushing.
      w.flush();
    }
  }

  public static void writeDravilia(OutputStream os, Dravilia value) throws IOException {
    writeDravilia(new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET), value);
  }

  public static void writeDravilia(Writer writer, Dravilia value) throws IOException {
    // A null value becomes "{}" here. writeDraviliaObject writes "null" instead and skips the flush
    // on that path.
    if (value == null) {
      writer.write("{}");
      writer.flush();
    } else {
      DraviliaGen.writeDraviliaObject(writer, value);
    }
  }

  public static void writeDraviliaObject(Writer w, Dravilia value) throws IOException {
    if (value == null) {
      w.write("null");
    } else {
      JsonUtil.startHash(w);

      DraviliaGen.writeFields(w, value);

      JsonUtil.endHash(w);
      w.flush();
    }
  }

  public static boolean writeFields(Writer w, Dravilia value) throws IOException {

    // Keys are written in a fixed order with a separator after each one except the last. A new
    // field added at the end needs a separator after is_rotate_clockwise. parseField accepts the
    // keys in any order.
    JsonUtil.putKey(w, "id");
    JsonUtil.put(w, value.getId());
    JsonUtil.addSeparator(w);

    JsonUtil.putKey(w, "uuid");
    // Uses the same converter singleton as parseField uses for this key.
    ParcelUuidConverter.getInstance().encodeNullToNull(w, value.getUuid());
    JsonUtil.addSeparator(w);

    JsonUtil.putKey(w, "name");
    JsonUtil.put(w, value.getName());
    JsonUtil.addSeparator(w);

    JsonUtil.putKey(w, "is_auto_lock");
    JsonUtil.put(w, value.isAutoLock());
    JsonUtil.addSeparator(w);

    JsonUtil.putKey(w, "is_vertical");
    JsonUtil.put(w, value.isVertical());
    JsonUtil.addSeparator(w);

    JsonUtil.putKey(w, "is_rotate_clockwise");
    JsonUtil.put(w, value.isRotateClockwise());

    // Always true. DraviliaUserGen.writeFields relies on the same contract from UserGen.writeFields
    // to decide on a separator.
    return true;
  }
}
