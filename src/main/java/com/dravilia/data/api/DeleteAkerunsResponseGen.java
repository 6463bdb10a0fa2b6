/*
 * Converts DraviliaService.DeleteAkerunsResponse objects to and from JSON with the jsonpullparser
 * streaming API. Parsing enters at parseList or parseOne. parseOne walks an object's keys and
 * hands each one to parseField, which fills the success field or reports the key as unknown so
 * that its value is discarded. Writing runs from writeList or writeOne through writeArray and
 * writeObject down to writeFields, which emits the pairs between braces written by its caller.
 * Every method is static, and the parser's position is the only shared state, so each parse call
 * reads from wherever the previous call left the parser.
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

public class DeleteAkerunsResponseGen
{
  public static List<DraviliaService.DeleteAkerunsResponse> parseList(JsonPullParser parser)
    throws IOException, JsonFormatException
  {
    return parseList(parser, null);
  }

  public static List<DraviliaService.DeleteAkerunsResponse> parseList(JsonPullParser parser, OnJsonObjectAddListener listener)
    throws IOException, JsonFormatException
  {
    ArrayList<DraviliaService.DeleteAkerunsResponse> items = new ArrayList<DraviliaService.DeleteAkerunsResponse>();
    // This reads the next event, so the parser must sit just before the array. A JSON null returns
    // null rather than a list, while [] returns an empty list.
    JsonPullParser.State state = parser.getEventType();
    List<DraviliaService.DeleteAkerunsResponse> result = null;
    if (state == JsonPullParser.State.VALUE_NULL)
    {
      if (listener != null)
        listener.onAdd(null);
    }
    else
    {
      if (state != JsonPullParser.State.START_ARRAY)
      {
        if (state == JsonPullParser.State.START_HASH)
          throw new JsonFormatException("not started '['!, Do you want the json hash?");
        throw new JsonFormatException("not started '['!");
      }
      // lookAhead peeks without consuming, so parseOne still reads each element's opening brace
      // itself. The getEventType after the loop consumes the END_ARRAY, leaving the parser just
      // past the array.
      while (parser.lookAhead() != JsonPullParser.State.END_ARRAY)
        items.add(parseOne(parser, listener));
      parser.getEventType();
      result = items;
    }
    return result;
  }

  public static DraviliaService.DeleteAkerunsResponse parseOne(JsonPullParser parser)
    throws IOException, JsonFormatException
  {
    return parseOne(parser, null);
  }

  /**
   * The listener hears about the object only after its closing brace, once every field is set. A
   * JSON null yields null and an onAdd(null) call instead.
   */
  public static DraviliaService.DeleteAkerunsResponse parseOne(JsonPullParser parser, OnJsonObjectAddListener listener)
    throws IOException, JsonFormatException
  {
    DraviliaService.DeleteAkerunsResponse response = new DraviliaService.DeleteAkerunsResponse();
    DraviliaService.DeleteAkerunsResponse result = null;
    JsonPullParser.State state = parser.getEventType();
    if (state != JsonPullParser.State.VALUE_NULL)
    {
      if (state != JsonPullParser.State.START_HASH)
      {
        if (state == JsonPullParser.State.START_ARRAY)
          throw new JsonFormatException("not started '{'! Do you want the json array?");
        throw new JsonFormatException("not started '{'!");
      }
      while (true)
      {
        state = parser.getEventType();
        if (state == JsonPullParser.State.END_HASH)
          break;
        // Each pass must start on a key, because the previous pass consumed its value either in
        // parseField or through discardValue.
        if (state != JsonPullParser.State.KEY)
          throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
        String key = parser.getValueString();
        // skip the value of an unknown key
        if (!parseField(parser, listener, key, response))
          parser.discardValue();
      }
      if (listener != null)
        listener.onAdd(response);
      result = response;
    }
    else if (listener != null)
    {
      listener.onAdd(null);
    }
    return result;
  }

  public static boolean parseField(JsonPullParser parser, OnJsonObjectAddListener listener, String key, DraviliaService.DeleteAkerunsResponse response)
    throws IOException, JsonFormatException
  {
    boolean handled = false;
    // Only success is recognised. getEventType first moves from the key onto its value, which is
    // then read. Any other key returns false, and parseOne discards the value.
    if ("success".equals(key))
    {
      parser.getEventType();
      response.setSuccess(parser.getValueBoolean());
      handled = true;
    }
    return handled;
  }

  public static void writeList(OutputStream stream, List<? extends DraviliaService.DeleteAkerunsResponse> list)
    throws IOException
  {
    // The stream is wrapped but not closed, and output reaches it through the flushes in the
    // methods this calls.
    writeList(new OutputStreamWriter(stream, JsonPullParser.DEFAULT_CHARSET), list);
  }

  public static void writeList(Writer writer, List<? extends DraviliaService.DeleteAkerunsResponse> list)
    throws IOException
  {
    // A null list is written as an empty array, unlike writeArray, which writes null.
    if (list == null)
    {
      writer.write("[]");
      writer.flush();
    }
    else
    {
      writeArray(writer, list);
    }
  }

  public static void writeArray(Writer writer, List<? extends DraviliaService.DeleteAkerunsResponse> list)
    throws IOException
  {
    if (list == null)
    {
      writer.write("null");
      writer.flush();
    }
    else
    {
      JsonUtil.startArray(writer);
      int size = list.size();
      for (int i = 0; i < size; i++)
      {
        writeObject(writer, list.get(i));
        // Separators go only between elements. For three items, i + 1 < size holds for i = 0 and
        // 1, giving two commas.
        if (i + 1 < size)
          JsonUtil.addSeparator(writer);
      }
      JsonUtil.endArray(writer);
      writer.flush();
    }
  }

  public static void writeOne(OutputStream stream, DraviliaService.DeleteAkerunsResponse response)
    throws IOException
  {
    writeOne(new OutputStreamWriter(stream, JsonPullParser.DEFAULT_CHARSET), response);
  }

  public static void writeOne(Writer writer, DraviliaService.DeleteAkerunsResponse response)
    throws IOException
  {
    // A null response is written as an empty object here, whereas writeObject writes null.
    if (response == null)
    {
      writer.write("{}");
      writer.flush();
    }
    else
    {
      writeObject(writer, response);
    }
  }

  public static void writeObject(Writer writer, DraviliaService.DeleteAkerunsResponse response)
    throws IOException
  {
    if (response == null)
    {
      // This branch does not flush. Inside writeArray, the flush after the closing bracket covers
      // it.
      writer.write("null");
    }
    else
    {
      JsonUtil.startHash(writer);
      writeFields(writer, response);
      JsonUtil.endHash(writer);
      writer.flush();
    }
  }

  public static boolean writeFields(Writer writer, DraviliaService.DeleteAkerunsResponse response)
    throws IOException
  {
    // The single field is always written and true is returned, meaning at least one field was
    // written. The sibling writers test that same result from StatusGen.writeFields before adding
    // a separator.
    JsonUtil.putKey(writer, "success");
    JsonUtil.put(writer, response.getSuccess());
    return true;
  }
}
