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

  /**
   * The text is parsed as a list. A JSON null gives null, and "[]" gives an empty list.
   */
  public static List<DraviliaInfoItem> parseList(String jsonContent) throws IOException, JsonFormatException {
    JsonPullParser parser = JsonPullParser.a(jsonContent);// get Json parser wrapper

    return parseList(parser, null);
  }

  public static List<DraviliaInfoItem> parseList(JsonPullParser parser) throws IOException, JsonFormatException {
    return parseList(parser, null);
  }

  public static List<DraviliaInfoItem> parseList(JsonPullParser parser, OnJsonObjectAddListener listener)
      throws IOException, JsonFormatException {
    List<DraviliaInfoItem> list = null;

    List<DraviliaInfoItem> innerList = new ArrayList<DraviliaInfoItem>();

    // A JSON null yields a null list and passes null to the listener. Only an array yields a list,
    // which is empty for "[]".
    JsonPullParser.State state = parser.b();
    if (state == JsonPullParser.State.VALUE_NULL) {
      if (listener != null) {
        listener.a(null);
      }
    } else if (state == JsonPullParser.State.START_ARRAY) {
      // Runs until END_ARRAY. Each element must be an object or null, or parseItem throws and the
      // whole list fails.
      while (parser.a() != JsonPullParser.State.END_ARRAY) {
        innerList.add(parseItem(parser, listener));
      }
      state = parser.b();// END_ARRAY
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

    DraviliaInfoItem innerModel = new DraviliaInfoItem();

    JsonPullParser.State state = parser.b();
    if (state == JsonPullParser.State.VALUE_NULL) {
      if (listener != null) {
        listener.a(null);
      }
    } else if (state == JsonPullParser.State.START_HASH) {
      // The model is published and handed to the listener only once END_HASH is reached. Any state
      // other than KEY or END_HASH throws.
      do {
        state = parser.b();
        if (state == JsonPullParser.State.KEY) {
          // A false result means the value after the key has not been read yet, so it has to be
          // skipped below.
          if (parseField(parser, listener, parser.g(), innerModel)) {
            continue;
          }

          parser.d();// skip unknown value.

        } else if (state == JsonPullParser.State.END_HASH) {
          break;
        } else {
          throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
        }

      } while (true);

      model = innerModel;
      if (listener != null) {
        listener.a(model);
      }
    } else if(state == JsonPullParser.State.START_ARRAY){
      throw new JsonFormatException("not started '{'! Do you want the json array?");
    } else {
      throw new JsonFormatException("not started '{'!");
    }

    return model;
  }

  /**
   * Keys are compared exactly and case sensitively. Unrecognised keys return false with the parser
   * untouched, leaving parseItem to skip the value.
   */
  public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String fieldKey,
      DraviliaInfoItem model) throws IOException, JsonFormatException {
    if ("id".equals(fieldKey)) {
      parser.b();
      model.setId(parser.h());
    } else if ("dravilia_id".equals(fieldKey)) {
      parser.b();
      model.setDraviliaId(parser.h());
    } else if ("uuid".equals(fieldKey)) {
      // Converter-backed fields (uuid, wakarun_uuid, role, key_type, the dates, device) get no
      // parser.b() first, unlike the plain fields. Keep that split when adding a field.
      model.setUuid(ParcelUuidConverter.getInstance().a(parser, listener));
    } else if ("version".equals(fieldKey)) {
      parser.b();
      model.setVersion(parser.g());
    } else if ("wakarun_uuid".equals(fieldKey)) {
      model.setWakarunUuid(ParcelUuidConverter.getInstance().a(parser, listener));
    } else if ("wakarun_version".equals(fieldKey)) {
      parser.b();
      model.setWakarunVersion(parser.g());
    } else if ("name".equals(fieldKey)) {
      parser.b();
      model.setName(parser.g());
    } else if ("role".equals(fieldKey)) {
      model.setRole(UserRoleConverter.getInstance().a(parser, listener));
    } else if ("key_type".equals(fieldKey)) {
      model.setKeyType(KeyTypeConverter.getInstance().a(parser, listener));
    } else if ("start_date".equals(fieldKey)) {
      model.setStartDate(ISO8601DateConverter.getInstance().a(parser, listener));
    } else if ("end_date, ".equals(fieldKey)) {
      model.setEndDate(ISO8601DateConverter.getInstance().a(parser, listener));
    } else if ("hands_free".equals(fieldKey)) {
      parser.b();
      model.setHandsFree(parser.j());
    } else if ("latitude".equals(fieldKey)) {
      parser.b();
      model.setLatitude(parser.i());
    } else if ("longitude".equals(fieldKey)) {
      parser.b();
      model.setLongitude(parser.i());
    } else if ("android_wear".equals(fieldKey)) {
      parser.b();
      model.setAndroidWear(parser.j());
    } else if ("touch".equals(fieldKey)) {
      parser.b();
      model.setTouch(parser.j());
    } else if ("touch_uuid".equals(fieldKey)) {
      parser.b();
      model.setTouchUuid(parser.g());
    }else if ("date_find_touch".equals(fieldKey)) {
      parser.b();
      model.setDateFindTouch(parser.h());
    }else if ("date_open_by_touch".equals(fieldKey)) {
      parser.b();
      model.setDateOpenByTouch(parser.h());
    } else if ("device".equals(fieldKey)) {
      model.setDevice(BluetoothDeviceConverter.getInstance().a(parser, listener));
    } else if ("auto_setup".equals(fieldKey)) {
      parser.b();
      model.setAutoSetup(parser.j());
    } else if ("device_model".equals(fieldKey)) {
      parser.b();
      model.setDeviceModel(parser.g());
    } else {
      return false;
    }

    return true;
  }

  // ----- write -----

  public static void writeList(OutputStream os, List<? extends DraviliaInfoItem> value) throws IOException {
    // Both writeList overloads go to writeArray, so a null list becomes "[]". The
    // OutputStreamWriter is never closed, and output reaches the stream through flush.
    writeArray(new OutputStreamWriter(os, JsonPullParser.a), value);
  }

  public static void writeList(Writer writer, List<? extends DraviliaInfoItem> value) throws IOException {
    writeArray(writer, value);
  }

  public static void writeArray(Writer writer, List<? extends DraviliaInfoItem> value) throws IOException {
    if (value == null) {
      writer.write("[]");
      writer.flush();
    } else {
      writeArrayBody(writer, value);
    }
  }

  /**
   * A null list is written as "null" here. Through writeArray that path is never reached, only
   * through a direct call.
   */
  public static void writeArrayBody(Writer w, List<? extends DraviliaInfoItem> value) throws IOException {
    if (value == null) {
      w.write("null");
      w.flush();
    } else {
      JsonUtil.c(w);

      int len = value.size();
      for (int i = 0; i < len; i++) {
        DraviliaInfoItemGen.writeItemObject(w, value.get(i));
        if (i + 1 < len) {
          JsonUtil.e(w);
        }
      }

      JsonUtil.d(w);
      w.flush();
    }
  }

  public static void writeItem(OutputStream os, DraviliaInfoItem value) throws IOException {
    writeItem(new OutputStreamWriter(os, JsonPullParser.a), value);
  }

  /**
   * A null item is written as "{}" here, but as "null", with no flush, in writeItemObject.
   */
  public static void writeItem(Writer writer, DraviliaInfoItem value) throws IOException {
    if (value == null) {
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
      JsonUtil.a(w);

      writeFields(w, value);

      JsonUtil.b(w);
      w.flush();
    }
  }

  /**
   * Fields are written in a fixed order, each followed by JsonUtil.e except device_model, which is
   * last. A new last field must take over that position. Always returns true.
   */
  public static boolean writeFields(Writer w, DraviliaInfoItem value) throws IOException {
    JsonUtil.a(w, "id");
    JsonUtil.a(w, value.getId());
    JsonUtil.e(w);

    JsonUtil.a(w, "dravilia_id");
    JsonUtil.a(w, value.getDraviliaId());
    JsonUtil.e(w);

    JsonUtil.a(w, "uuid");
    ParcelUuidConverter.getInstance().a(w, value.getUuid());
    JsonUtil.e(w);

    JsonUtil.a(w, "version");
    JsonUtil.b(w, value.getVersion());
    JsonUtil.e(w);

    JsonUtil.a(w, "wakarun_uuid");
    ParcelUuidConverter.getInstance().a(w, value.getWakarunUuid());
    JsonUtil.e(w);

    JsonUtil.a(w, "wakarun_version");
    JsonUtil.b(w, value.getWakarunVersion());
    JsonUtil.e(w);

    JsonUtil.a(w, "name");
    JsonUtil.b(w, value.getName());
    JsonUtil.e(w);

    JsonUtil.a(w, "role");
    UserRoleConverter.getInstance().a(w, value.getRole());
    JsonUtil.e(w);

    JsonUtil.a(w, "key_type");
    KeyTypeConverter.getInstance().a(w, value.getKeyType());
    JsonUtil.e(w);

    JsonUtil.a(w, "start_date");
    ISO8601DateConverter.getInstance().a(w, value.getStartDate());
    JsonUtil.e(w);

    JsonUtil.a(w, "end_date, ");
    ISO8601DateConverter.getInstance().a(w, value.getEndDate());
    JsonUtil.e(w);

    JsonUtil.a(w, "hands_free");
    JsonUtil.a(w, value.isHandsFree());
    JsonUtil.e(w);

    JsonUtil.a(w, "latitude");
    JsonUtil.a(w, value.getLatitude());
    JsonUtil.e(w);

    JsonUtil.a(w, "longitude");
    JsonUtil.a(w, value.getLongitude());
    JsonUtil.e(w);

    JsonUtil.a(w, "android_wear");
    JsonUtil.a(w, value.isAndroidWear());
    JsonUtil.e(w);

    JsonUtil.a(w, "touch");
    JsonUtil.a(w, value.isTouch());
    JsonUtil.e(w);

    JsonUtil.a(w, "touch_uuid");
    JsonUtil.b(w, value.getTouchUuid());
    JsonUtil.e(w);

    JsonUtil.a(w, "date_find_touch");
    JsonUtil.a(w, value.getDateFindTouch());
    JsonUtil.e(w);

    JsonUtil.a(w, "date_open_by_touch");
    JsonUtil.a(w, value.getDateOpenByTouch());
    JsonUtil.e(w);

    JsonUtil.a(w, "device");
    BluetoothDeviceConverter.getInstance().a(w, value.getDevice());
    JsonUtil.e(w);

    JsonUtil.a(w, "auto_setup");
    JsonUtil.a(w, value.isAutoSetup());
    JsonUtil.e(w);

    JsonUtil.a(w, "device_model");
    JsonUtil.b(w, value.getDeviceModel());

    return true;
  }
}
