/*
 * Turns Property2 objects into JSON and back with JsonPullParser. parsePropertyList checks for '['
 * and feeds each element to parseProperty. parseProperty loops over keys and lets parseField set
 * id, name, postal_code, address, image_url or touch_uuid, discarding any other value. The write
 * methods wrap writeFields in hash and array syntax, and writeFields emits exactly the six keys
 * parseField reads, so the two lists must be kept in step.
 */
package com.dravilia.data.model;

import com.dravilia.data.api.transform.UriConverter;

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

public class Property2Gen {

    public static List<Property2> parsePropertyList(final JsonPullParser parser) throws IOException, JsonFormatException {
        return parsePropertyList(parser, null);
    }


    /**
     * Returns null, not an empty list, for a JSON null, calling listener4elem with null first; '{'
     * or any other opener throws JsonFormatException.
     */
    public static List<Property2> parsePropertyList(final JsonPullParser parser,
            final OnJsonObjectAddListener listener4elem) throws IOException, JsonFormatException {
        final List<Property2> list = new ArrayList<>();

        JsonPullParser.State state;
        state = parser.getEventType();
        if (state == JsonPullParser.State.VALUE_NULL) {
            if (listener4elem != null) {
                listener4elem.onAdd(null);
            }
            return null;
        }
        if (state != JsonPullParser.State.START_ARRAY) {
            if (state == JsonPullParser.State.START_HASH) {
                throw new JsonFormatException("not started '['!, Do you want the json hash?");
            }
            throw new JsonFormatException("not started '['!");
        }

        // start scanning values...
        while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {//如果当前位置没到array的末尾 那就是说还没有parse完一个array 继续搞就是了
            // parseProperty performs the getEventType that consumes each element's opening token.
            list.add(parseProperty(parser, listener4elem));
        }
        parser.getEventType();//把array结尾的括号也parse了
        return list;
    }


    public static Property2 parseProperty(final JsonPullParser parser) throws IOException, JsonFormatException {
        return parseProperty(parser, null);
    }


    /**
     * Fills a new Property2 from one hash and hands it to the listener only once END_HASH is
     * reached; a JSON null returns null after onAdd(null).
     */
    public static Property2 parseProperty(final JsonPullParser parser,
            final OnJsonObjectAddListener listener) throws IOException,
            JsonFormatException {
        final Property2 property2 = new Property2();

        JsonPullParser.State state;
        state = parser.getEventType();
        if (state == JsonPullParser.State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }
            return null;
        }
        if (state != JsonPullParser.State.START_HASH) {
            if (state == JsonPullParser.State.START_ARRAY) {
                throw new JsonFormatException("not started '{'! Do you want the json array?");
            }
            throw new JsonFormatException("not started '{'!");
        }

        // start scanning fields...
        while (true) {
            // Reads the next key or the closing brace; the previous value must already be consumed
            // for this to be a KEY.
            state = parser.getEventType();
            if (state == JsonPullParser.State.END_HASH) {
                break;
            }
            if (state != JsonPullParser.State.KEY) {
                throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
            }

            final String fieldName = parser.getValueString();//返回key
            final boolean result = parseField(parser, listener, fieldName, property2);
            if (!result) {// 未知字段的值直接跳过
                parser.discardValue();
            }
        }

        if (listener != null) {
            listener.onAdd(property2);
        }

        return property2;
    }

    /**
     * Known keys consume their value and return true; unknown keys return false with the value
     * unread. id goes through getValueLong, so it needs a numeric token; name, postal_code,
     * address and touch_uuid are read as strings after getEventType moves onto the value.
     * image_url is passed to UriConverter still positioned at the key, so the converter reads the
     * value token.
     */
    public static boolean parseField(final JsonPullParser parser,
            final OnJsonObjectAddListener listener, final String key,
            final Property2 property2) throws IOException,
            JsonFormatException {
        if ("id".equals(key)) {
            parser.getEventType();
            property2.setId(parser.getValueLong());
        } else if ("name".equals(key)) {
            parser.getEventType();
            property2.setName(parser.getValueString());
        } else if ("postal_code".equals(key)) {
            parser.getEventType();
            property2.setPostalCode(parser.getValueString());
        } else if ("address".equals(key)) {
            parser.getEventType();
            property2.setAddress(parser.getValueString());
        } else if ("image_url".equals(key)) {
            property2.setImageUrl(UriConverter.getInstance().parse(parser, listener));
        } else if ("touch_uuid".equals(key)) {
            parser.getEventType();
            property2.setTouchUuid(parser.getValueString());
        } else {
            return false;
        }
        return true;
    }


    public static void writePropertyList(final OutputStream out,
            final List<? extends Property2> list) throws IOException {
        // Encodes with JsonPullParser.DEFAULT_CHARSET; the writer is flushed by the methods below
        // but not closed, so the stream stays open for the caller.
        final Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        writePropertyList(writer, list);
    }


    public static void writePropertyList(final Writer writer,
            final List<? extends Property2> list) throws IOException {
        // A null list becomes [] here; writePropertyArray alone would write null.
        if (list == null) {
            writer.write("[]");
            writer.flush();
        } else {
            writePropertyArray(writer, list);
        }
    }


    public static void writePropertyArray(final Writer writer,
            final List<? extends Property2> list) throws IOException {
        if (list == null) {
            writer.write("null");
            writer.flush();
            return;
        }

        JsonUtil.startArray(writer);

        final int size = list.size();
        // With four properties, separators follow indexes 0 to 2, so no trailing separator appears
        // before endArray.
        for (int i = 0; i < size; i++) {
            final Property2 element = list.get(i);
            writePropertyObject(writer, element);

            if (i + 1 < size) {
                JsonUtil.addSeparator(writer);
            }
        }

        JsonUtil.endArray(writer);
        writer.flush();
    }


    public static void writeProperty(final OutputStream out,
            final Property2 property2) throws IOException {
        final Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        writeProperty(writer, property2);
    }


    public static void writeProperty(final Writer writer,
            final Property2 property2) throws IOException {
        // A null property becomes {} here, whereas writePropertyObject writes null.
        if (property2 == null) {
            writer.write("{}");
            writer.flush();
        } else {
            writePropertyObject(writer, property2);
        }
    }


    public static void writePropertyObject(final Writer writer,
            final Property2 property2) throws IOException {
        // A null element inside an array lands here and is written as null with no braces.
        if (property2 == null) {
            writer.write("null");
            return;
        }

        JsonUtil.startHash(writer);

        writeFields(writer, property2);

        JsonUtil.endHash(writer);
        writer.flush();
    }


    /**
     * Writes the six keys in a fixed order, separated pairwise, with no separator after
     * touch_uuid; image_url alone goes through UriConverter, the rest through JsonUtil.put. Always
     * returns true.
     */
    public static boolean writeFields(final Writer writer,
            final Property2 property2) throws IOException {
        JsonUtil.putKey(writer, "id");
        JsonUtil.put(writer, property2.getId());
        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "name");
        JsonUtil.put(writer, property2.getName());
        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "postal_code");
        JsonUtil.put(writer, property2.getPostalCode());
        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "address");
        JsonUtil.put(writer, property2.getAddress());
        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "image_url");
        UriConverter.getInstance().encodeNullToNull(writer, property2.getImageUrl());
        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "touch_uuid");
        JsonUtil.put(writer, property2.getTouchUuid());
        return true;
    }
}
