/*
 * Converts DraviliaUser objects to and from JSON, adding two nested key objects to the fields that
 * UserGen handles. parseField matches "key" and "key_request" itself and hands every other key to
 * UserGen.parseField. writeFields first lets UserGen.writeFields emit its keys, then appends both
 * key objects through KeyGen. The list and single-object methods handle null and walk tokens the
 * same way as DraviliaGen, and keep no state.
 */
package com.dravilia.data.model;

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
 * Reads and writes DraviliaUser as JSON. The fields of UserGen are combined with two key objects
 * handled through KeyGen.
 */
public class DraviliaUserGen {

  public static List<DraviliaUser> parseList(JsonPullParser parser) throws IOException,
      JsonFormatException {
    return parseList(parser, null);
  }

  public static List<DraviliaUser> parseList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException,
      JsonFormatException {
    List<DraviliaUser> list = null;

    // Returned only for array input. An empty array gives an empty list, while a JSON null returns
    // null.
    List<DraviliaUser> innerList = new ArrayList<DraviliaUser>();

    JsonPullParser.State state = parser.getEventType();
    if (state == JsonPullParser.State.VALUE_NULL) {
      if (listener != null) {
        listener.onAdd(null);
      }
    } else if (state == JsonPullParser.State.START_ARRAY) {
      while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
        // Each element goes through parseUser, so a null element adds a null entry and any other
        // non-object element throws.
        innerList.add(parseUser(parser, listener));
      }
      state = parser.getEventType();// END_ARRAY
      list = innerList;
    } else if(state == JsonPullParser.State.START_HASH){
      throw new JsonFormatException("not started '['!, Do you want the json hash?");
    } else {
      throw new JsonFormatException("not started '['!");
    }

    return list;
  }

  public static DraviliaUser parseUser(JsonPullParser parser) throws IOException,
      JsonFormatException {
    return parseUser(parser, null);
  }

  public static DraviliaUser parseUser(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException,
      JsonFormatException {
    DraviliaUser model = null;

    // Created before the state check so that both parseField here and UserGen.parseField can fill
    // it while the loop runs.
    DraviliaUser innerModel = new DraviliaUser();

    JsonPullParser.State state = parser.getEventType();
    if (state == JsonPullParser.State.VALUE_NULL) {
      if (listener != null) {
        listener.onAdd(null);
      }
    } else if (state == JsonPullParser.State.START_HASH) {
      do {
        state = parser.getEventType();
        if (state == JsonPullParser.State.KEY) {
          // True for the two key fields and for any key that UserGen.parseField accepts; other
          // keys are discarded below.
          if (parseField(parser, listener, parser.getValueString(), innerModel)) {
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
      DraviliaUser model) throws IOException, JsonFormatException {
    if ("key".equals(fieldKey)) {
      // The two key fields are matched before delegating, so UserGen.parseField never sees "key"
      // or "key_request". Their nested objects are read by KeyGen.parseKey with the same listener.
      model.setKey(KeyGen.parseKey(parser, listener));
    } else if ("key_request".equals(fieldKey)) {
      model.setKeyRequest(KeyGen.parseKey(parser, listener));
    } else {

      // Any other key goes to UserGen.parseField. When it returns false, false is passed up so
      // parseUser skips the value.
      boolean isParsed = UserGen.parseField(parser, listener, fieldKey, model);
      if (isParsed) {
        // ok.
      } else {
        return false;
      }

    }

    return true;
  }

  // ----- write -----

  public static void writeList(OutputStream os, List<? extends DraviliaUser> value) throws IOException {
    writeList(new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET), value);
  }

  public static void writeList(Writer writer, List<? extends DraviliaUser> value) throws IOException {
    if (value == null) {
      // A null list becomes an empty array here, while writeArray writes null for it.
      writer.write("[]");
      writer.flush();
    } else {
      writeArray(writer, value);
    }
  }

  public static void writeArray(Writer w, List<? extends DraviliaUser> value) throws IOException {
    if (value == null) {
      w.write("null");
      w.flush();
    } else {
      JsonUtil.startArray(w);

      int len = value.size();
      for (int i = 0; i < len; i++) {
        DraviliaUserGen.writeUserObject(w, value.get(i));
        // Separators go only between elements: with two users, only i = 0 is followed by one.
        if (i + 1 < len) {
          JsonUtil.addSeparator(w);
        }
      }

      JsonUtil.endArray(w);
      w.flush();
    }
  }

  public static void writeUser(OutputStream os, DraviliaUser value) throws IOException {
    writeUser(new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET), value);
  }

  public static void writeUser(Writer writer, DraviliaUser value) throws IOException {
    if (value == null) {
      writer.write("{}");
      writer.flush();
    } else {
      DraviliaUserGen.writeUserObject(writer, value);
    }
  }

  public static void writeUserObject(Writer w, DraviliaUser value) throws IOException {
    if (value == null) {
      w.write("null");
    } else {
      JsonUtil.startHash(w);

      DraviliaUserGen.writeFields(w, value);

      JsonUtil.endHash(w);
      w.flush();
    }
  }

  public static boolean writeFields(Writer w, DraviliaUser value) throws IOException {

    // Writes a separator only when UserGen.writeFields returns true, so "key" is set off from the
    // last UserGen field. With false, "key" follows with no comma.
    if (UserGen.writeFields(w, value)) {
      JsonUtil.addSeparator(w);
    }

    JsonUtil.putKey(w, "key");
    // KeyGen.writeKeyObject writes the nested key object, and what appears for a null key is
    // decided there.
    KeyGen.writeKeyObject(w, value.getKey());
    JsonUtil.addSeparator(w);

    JsonUtil.putKey(w, "key_request");
    KeyGen.writeKeyObject(w, value.getKeyRequest());

    // Returns true because key_request was written, so a caller that appends more fields knows to
    // add a separator first.
    return true;
  }
}
