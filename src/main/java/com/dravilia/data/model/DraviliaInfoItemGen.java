/*
 * Converts DraviliaInfoItem objects to and from JSON with jsonpullparser. parseList and parseItem
 * walk the token stream and hand each key to parseField, which fills one model field for each key
 * it recognizes. The writeList, writeArray and writeItem entry points end in writeFields, which
 * emits all keys in a fixed order. UUIDs, role, key type, the start and end dates, and the
 * Bluetooth device go through converter singletons, with the same converter reading and writing
 * each key; numbers, strings and booleans use the parser and JsonUtil directly. The methods are
 * static and hold no state between calls.
 */
package com.dravilia.data.model;

import com.dravilia.data.api.transform.BluetoothDeviceConverter;
import com.dravilia.data.api.transform.ISO8601DateConverter;
import com.dravilia.data.api.transform.KeyTypeConverter;
import com.dravilia.data.api.transform.ParcelUuidConverter;
import com.dravilia.data.api.transform.UserRoleConverter;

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
 * Reads and writes DraviliaInfoItem as JSON. Each key string in parseField must match the one in
 * writeFields exactly, character for character, or a written field will not be read back.
 */
public class DraviliaInfoItemGen {

  public static List<DraviliaInfoItem> parseList(String jsonContent) throws IOException, JsonFormatException {
    // Builds a parser over the whole string. This entry point takes raw JSON text and passes no
    // listener.
    JsonPullParser parser = JsonPullParser.newParser(jsonContent);// get Json parser wrapper

    return parseList(parser, null);
  }

  public static List<DraviliaInfoItem> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
    return parseList(parser, null);
  }

  public static List<DraviliaInfoItem> parseList(JsonPullParser parser, OnJsonObjectAddListener listener)
      throws IOException, JsonFormatException {
    // Null is returned only for a JSON null. An empty array gives an empty list, because the first
    // lookAhead already sees END_ARRAY.
    List<DraviliaInfoItem> list = null;

    List<DraviliaInfoItem> innerList = new ArrayList<DraviliaInfoItem>();

    JsonPullParser.State state = parser.getEventType();
    if (state == JsonPullParser.State.VALUE_NULL) {
      if (listener != null) {
        listener.onAdd(null);
      }
    } else if (state == JsonPullParser.State.START_ARRAY) {
      while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
        // parseItem throws on anything but an object or null, so one bad element fails the whole
        // list, while a null element is stored as a null entry.
        innerList.add(parseItem(parser, listener));
      }
      // Consumes the END_ARRAY that lookAhead only peeked at, leaving the parser past the closing
      // bracket.
      state = parser.getEventType();// END_ARRAY
      list = innerList;
    } else if(state == JsonPullParser.State.START_HASH){
      throw new JsonFormatException("not started '['!, Do you want the json hash?");
    } else {
      throw new JsonFormatException("not started '['!");
    }

    return list;
  }

  public static DraviliaInfoItem parseItem(JsonPullParser parser) throws IOException, JsonFormatException {
    return parseItem(parser, null);
  }

  public static DraviliaInfoItem parseItem(JsonPullParser parser, OnJsonObjectAddListener listener)
      throws IOException, JsonFormatException {
    DraviliaInfoItem model = null;

    // Filled in place by parseField and handed out only once END_HASH is reached. A thrown error
    // leaves no result and makes no listener call.
    DraviliaInfoItem innerModel = new DraviliaInfoItem();

    JsonPullParser.State state = parser.getEventType();
    if (state == JsonPullParser.State.VALUE_NULL) {
      if (listener != null) {
        listener.onAdd(null);
      }
    } else if (state == JsonPullParser.State.START_HASH) {
      do {
        state = parser.getEventType();
        if (state == JsonPullParser.State.KEY) {
          // getValueString here returns the key name of the current KEY token. parseField then
          // reads the value that follows it.
          if (parseField(parser, listener, parser.getValueString(), innerModel)) {
            continue;
          }

          // Keeps unrecognized keys from failing the parse: their whole value is skipped, whether
          // it is a scalar, an object or an array.
          parser.discardValue();// skip unknown value.

        } else if (state == JsonPullParser.State.END_HASH) {
          break;
        } else {
          // A value token where a key belongs fails the whole parse, and the listener is not
          // called for this object.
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
      DraviliaInfoItem model) throws IOException, JsonFormatException {
    if ("id".equals(fieldKey)) {
      // Scalar branches first call getEventType to move from the key onto its value. Converter
      // branches skip this because each converter reads the value token itself.
      parser.getEventType();
      model.setId(parser.getValueLong());
    } else if ("dravilia_id".equals(fieldKey)) {
      parser.getEventType();
      model.setDraviliaId(parser.getValueLong());
    } else if ("uuid".equals(fieldKey)) {
      // The converter gets the parser still positioned at the key and advances to the value
      // itself.
      model.setUuid(ParcelUuidConverter.getInstance().parse(parser, listener));
    } else if ("version".equals(fieldKey)) {
      parser.getEventType();
      model.setVersion(parser.getValueString());
    } else if ("wakarun_uuid".equals(fieldKey)) {
      model.setWakarunUuid(ParcelUuidConverter.getInstance().parse(parser, listener));
    } else if ("wakarun_version".equals(fieldKey)) {
      parser.getEventType();
      model.setWakarunVersion(parser.getValueString());
    } else if ("name".equals(fieldKey)) {
      parser.getEventType();
      model.setName(parser.getValueString());
    } else if ("role".equals(fieldKey)) {
      model.setRole(UserRoleConverter.getInstance().parse(parser, listener));
    } else if ("key_type".equals(fieldKey)) {
      model.setKeyType(KeyTypeConverter.getInstance().parse(parser, listener));
    } else if ("start_date".equals(fieldKey)) {
      model.setStartDate(ISO8601DateConverter.getInstance().parse(parser, listener));
    } else if ("end_date, ".equals(fieldKey)) {
      model.setEndDate(ISO8601DateConverter.getInstance().parse(parser, listener));
    } else if ("hands_free".equals(fieldKey)) {
      parser.getEventType();
      model.setHandsFree(parser.getValueBoolean());
    } else if ("latitude".equals(fieldKey)) {
      parser.getEventType();
      // The double is stored as read, with no range check, so any numeric value is accepted for
      // latitude and longitude.
      model.setLatitude(parser.getValueDouble());
    } else if ("longitude".equals(fieldKey)) {
      parser.getEventType();
      model.setLongitude(parser.getValueDouble());
    } else if ("android_wear".equals(fieldKey)) {
      parser.getEventType();
      model.setAndroidWear(parser.getValueBoolean());
    } else if ("touch".equals(fieldKey)) {
      parser.getEventType();
      model.setTouch(parser.getValueBoolean());
    } else if ("touch_uuid".equals(fieldKey)) {
      parser.getEventType();
      // Read as a plain string rather than through ParcelUuidConverter like uuid and wakarun_uuid,
      // so the text is kept exactly as given.
      model.setTouchUuid(parser.getValueString());
    }else if ("date_find_touch".equals(fieldKey)) {
      parser.getEventType();
      // Stored as a raw long, unlike start_date, which goes through ISO8601DateConverter.
      model.setDateFindTouch(parser.getValueLong());
    }else if ("date_open_by_touch".equals(fieldKey)) {
      parser.getEventType();
      model.setDateOpenByTouch(parser.getValueLong());
    } else if ("device".equals(fieldKey)) {
      model.setDevice(BluetoothDeviceConverter.getInstance().parse(parser, listener));
    } else if ("auto_setup".equals(fieldKey)) {
      parser.getEventType();
      model.setAutoSetup(parser.getValueBoolean());
    } else if ("device_model".equals(fieldKey)) {
      parser.getEventType();
      model.setDeviceModel(parser.getValueString());
    } else {
      // False makes parseItem call discardValue on the unread value.
      return false;
    }

    return true;
  }

  // ----- write -----

  public static void writeList(OutputStream os, List<? extends DraviliaInfoItem> value) throws IOException {
    // Both writeList overloads go to writeArray, so a null list is written as "[]" from either
    // one.
    writeArray(new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET), value);
  }

  public static void writeList(Writer writer, List<? extends DraviliaInfoItem> value) throws IOException {
    writeArray(writer, value);
  }

  public static void writeArray(Writer writer, List<? extends DraviliaInfoItem> value) throws IOException {
    if (value == null) {
      // Only the direct entry to writeArrayBody writes null for a null list; this path writes an
      // empty array.
      writer.write("[]");
      writer.flush();
    } else {
      writeArrayBody(writer, value);
    }
  }

  public static void writeArrayBody(Writer w, List<? extends DraviliaInfoItem> value) throws IOException {
    if (value == null) {
      w.write("null");
      w.flush();
    } else {
      JsonUtil.startArray(w);

      int len = value.size();
      for (int i = 0; i < len; i++) {
        DraviliaInfoItemGen.writeItemObject(w, value.get(i));
        // The separator goes only between elements: with two items, i + 1 < 2 holds only at i = 0.
        if (i + 1 < len) {
          JsonUtil.addSeparator(w);
        }
      }

      JsonUtil.endArray(w);
      // The final flush also pushes out null elements, which writeItemObject writes without
      // flushing.
      w.flush();
    }
  }

  public static void writeItem(OutputStream os, DraviliaInfoItem value) throws IOException {
    writeItem(new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET), value);
  }

  public static void writeItem(Writer writer, DraviliaInfoItem value) throws IOException {
    if (value == null) {
      // A null item becomes "{}", and writeItemObject writes null instead. Read back through
      // parseItem, "{}" goes from START_HASH straight to END_HASH, so it yields a new
      // DraviliaInfoItem with no fields set rather than null.
      writer.write("{}");
      writer.flush();
    } else {
      writeItemObject(writer, value);
    }
  }

  public static void writeItemObject(Writer w, DraviliaInfoItem value) throws IOException {
    if (value == null) {
      w.write("null");
    } else {
      JsonUtil.startHash(w);

      writeFields(w, value);

      JsonUtil.endHash(w);
      w.flush();
    }
  }

  public static boolean writeFields(Writer w, DraviliaInfoItem value) throws IOException {
    // Keys follow a fixed order with a separator after each one except device_model, the last. A
    // field appended after it needs a separator added after device_model.
    JsonUtil.putKey(w, "id");
    JsonUtil.put(w, value.getId());
    JsonUtil.addSeparator(w);

    JsonUtil.putKey(w, "dravilia_id");
    JsonUtil.put(w, value.getDraviliaId());
    JsonUtil.addSeparator(w);

    JsonUtil.putKey(w, "uuid");
    // Uses the same converter singleton that parseField uses for this key.
    ParcelUuidConverter.getInstance().encodeNullToNull(w, value.getUuid());
    JsonUtil.addSeparator(w);

    JsonUtil.putKey(w, "version");
    JsonUtil.put(w, value.getVersion());
    JsonUtil.addSeparator(w);

    JsonUtil.putKey(w, "wakarun_uuid");
    ParcelUuidConverter.getInstance().encodeNullToNull(w, value.getWakarunUuid());
    JsonUtil.addSeparator(w);

    JsonUtil.putKey(w, "wakarun_version");
    JsonUtil.put(w, value.getWakarunVersion());
    JsonUtil.addSeparator(w);

    JsonUtil.putKey(w, "name");
    JsonUtil.put(w, value.getName());
    JsonUtil.addSeparator(w);

    JsonUtil.putKey(w, "role");
    UserRoleConverter.getInstance().encodeNullToNull(w, value.getRole());
    JsonUtil.addSeparator(w);

    JsonUtil.putKey(w, "key_type");
    KeyTypeConverter.getInstance().encodeNullToNull(w, value.getKeyType());
    JsonUtil.addSeparator(w);

    JsonUtil.putKey(w, "start_date");
    ISO8601DateConverter.getInstance().encodeNullToNull(w, value.getStartDate());
    JsonUtil.addSeparator(w);

    JsonUtil.putKey(w, "end_date, ");
    ISO8601DateConverter.getInstance().encodeNullToNull(w, value.getEndDate());
    JsonUtil.addSeparator(w);

    JsonUtil.putKey(w, "hands_free");
    JsonUtil.put(w, value.isHandsFree());
    JsonUtil.addSeparator(w);

    JsonUtil.putKey(w, "latitude");
    JsonUtil.put(w, value.getLatitude());
    JsonUtil.addSeparator(w);

    JsonUtil.putKey(w, "longitude");
    JsonUtil.put(w, value.getLongitude());
    JsonUtil.addSeparator(w);

    JsonUtil.putKey(w, "android_wear");
    JsonUtil.put(w, value.isAndroidWear());
    JsonUtil.addSeparator(w);

    JsonUtil.putKey(w, "touch");
    JsonUtil.put(w, value.isTouch());
    JsonUtil.addSeparator(w);

    JsonUtil.putKey(w, "touch_uuid");
    JsonUtil.put(w, value.getTouchUuid());
    JsonUtil.addSeparator(w);

    JsonUtil.putKey(w, "date_find_touch");
    JsonUtil.put(w, value.getDateFindTouch());
    JsonUtil.addSeparator(w);

    JsonUtil.putKey(w, "date_open_by_touch");
    JsonUtil.put(w, value.getDateOpenByTouch());
    JsonUtil.addSeparator(w);

    JsonUtil.putKey(w, "device");
    // BluetoothDeviceConverter writes the device in the form parseField reads back through the
    // same converter.
    BluetoothDeviceConverter.getInstance().encodeNullToNull(w, value.getDevice());
    JsonUtil.addSeparator(w);

    JsonUtil.putKey(w, "auto_setup");
    JsonUtil.put(w, value.isAutoSetup());
    JsonUtil.addSeparator(w);

    JsonUtil.putKey(w, "device_model");
    JsonUtil.put(w, value.getDeviceModel());

    // Always returns true, as DraviliaGen.writeFields does; nothing in this file reads the result.
    return true;
  }
}
