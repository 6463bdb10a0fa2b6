/*
 * Converts OrganizationProperty objects to and from JSON with a pull parser. The list parser
 * checks for '[' and hands each element to the object parser. The object parser reads keys one by
 * one and lets parseField fill the matching setter, discarding values of keys it does not know.
 * Writing mirrors this: entry points choose what to emit for null, the array writer places
 * separators, and writeFields emits the same id, name and image_url keys the parser accepts, so a
 * key renamed on one side must be renamed on the other.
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

public class OrganizationPropertyGen {

    // parser读入 输出 list<OrganizationProperty>
    public static List<OrganizationProperty> parseOrganizationPropertyList(final JsonPullParser parser) throws IOException, JsonFormatException {
        return parseOrganizationPropertyList(parser, null);
    }

    /**
     * Returns null rather than an empty list when the value is JSON null, and still calls the
     * listener once with null. For [{...},null] the list gets two entries, the second null, since
     * the object parser returns null for a null element.
     */
    public static List<OrganizationProperty> parseOrganizationPropertyList(final JsonPullParser parser,
            final OnJsonObjectAddListener listener4elem) throws IOException, JsonFormatException {
        final List<OrganizationProperty> list = new ArrayList<>();

        JsonPullParser.State state;
        // getEventType consumes a token, so the parser must sit just before the array value, not
        // already past its '['.
        state = parser.getEventType();
        if (state == JsonPullParser.State.VALUE_NULL) {
            if (listener4elem != null) {
                listener4elem.onAdd(null);
            }
            return null;
        }
        if (state != JsonPullParser.State.START_ARRAY) {//排除非array
            if (state == JsonPullParser.State.START_HASH) {
                throw new JsonFormatException("not started '['!, Do you want the json hash?");
            }
            throw new JsonFormatException("not started '['!");
        }

        // lookAhead only peeks, leaving each element's first token for parseOrganizationProperty
        // to consume; for [] the loop never runs and an empty list is returned.
        while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {//如果当前位置没到array的末尾 那就是说还没有parse完一个array 继续搞就是了
            list.add(parseOrganizationProperty(parser, listener4elem));
        }
        parser.getEventType();//把array结尾的括号也parse了
        return list;
    }

    public static OrganizationProperty parseOrganizationProperty(final JsonPullParser parser) throws IOException, JsonFormatException {
        return parseOrganizationProperty(parser, null);
    }


    /**
     * The listener hears about the finished object only after its closing brace, or gets null for
     * a JSON null; any other opening token throws before a field is read.
     */
    public static OrganizationProperty parseOrganizationProperty(final JsonPullParser parser,
            final OnJsonObjectAddListener listener) throws IOException,
            JsonFormatException {
        final OrganizationProperty organizationProperty = new OrganizationProperty();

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
            // Each pass must land on a KEY or END_HASH, so parseField or discardValue has to
            // consume the whole value; a value left behind would be read here as a key and throw.
            state = parser.getEventType();
            if (state == JsonPullParser.State.END_HASH) {
                break;
            }
            if (state != JsonPullParser.State.KEY) {
                throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
            }

            final String fieldName = parser.getValueString();
            final boolean result = parseField(parser, listener, fieldName, organizationProperty);
            if (!result) {// 未知字段的值直接跳过
                parser.discardValue();
            }
        }

        if (listener != null) {
            listener.onAdd(organizationProperty);
        }

        return organizationProperty;
    }

    /**
     * Returns false without touching the parser for an unknown key, so the caller can discard the
     * value. For id and name the value token is fetched with getEventType before reading it; for
     * image_url the parser is passed still at the key, so UriConverter reads the value token
     * itself.
     */
    public static boolean parseField(final JsonPullParser parser,
            final OnJsonObjectAddListener listener, final String key,
            final OrganizationProperty organizationProperty) throws IOException,
            JsonFormatException {
        if ("id".equals(key)) {
            parser.getEventType();
            organizationProperty.setId(parser.getValueLong());
        } else if ("name".equals(key)) {
            parser.getEventType();
            organizationProperty.setName(parser.getValueString());
        } else if ("image_url".equals(key)) {
            organizationProperty.setImageUrl(UriConverter.getInstance().parse(parser, listener));
        } else {
            return false;
        }
        return true;
    }


    public static void writeOrganizationPropertyList(final OutputStream out,
            final List<? extends OrganizationProperty> list) throws IOException {
        // The wrapper uses JsonPullParser.DEFAULT_CHARSET and is not closed here, so the caller's
        // stream stays open; bytes reach it through the flushes in the writers below.
        final Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        writeOrganizationPropertyList(writer, list);
    }


    public static void writeOrganizationPropertyList(final Writer writer,
            final List<? extends OrganizationProperty> list) throws IOException {
        // A null list becomes an empty array [], while writeOrganizationPropertyArray writes the
        // literal null for the same input.
        if (list == null) {
            writer.write("[]");
            writer.flush();
        } else {
            writeOrganizationPropertyArray(writer, list);
        }
    }


    public static void writeOrganizationPropertyArray(final Writer writer,
            final List<? extends OrganizationProperty> list) throws IOException {
        if (list == null) {
            writer.write("null");
            writer.flush();
            return;
        }

        JsonUtil.startArray(writer);

        final int size = list.size();
        // Separators go only between elements: with three elements the check passes after indexes
        // 0 and 1, giving [a,b,c]; a null element is written as null by the object writer.
        for (int i = 0; i < size; i++) {
            final OrganizationProperty element = list.get(i);
            writeOrganizationPropertyObject(writer, element);

            if (i + 1 < size) {
                JsonUtil.addSeparator(writer);
            }
        }

        JsonUtil.endArray(writer);
        writer.flush();
    }


    public static void writeOrganizationProperty(final OutputStream out,
            final OrganizationProperty organizationProperty) throws IOException {
        final Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        writeOrganizationProperty(writer, organizationProperty);
    }


    public static void writeOrganizationProperty(final Writer writer,
            final OrganizationProperty organizationProperty) throws IOException {
        // A null object becomes {} here, while writeOrganizationPropertyObject writes null.
        if (organizationProperty == null) {
            writer.write("{}");
            writer.flush();
        } else {
            writeOrganizationPropertyObject(writer, organizationProperty);
        }
    }


    public static void writeOrganizationPropertyObject(final Writer writer,
            final OrganizationProperty organizationProperty) throws IOException {
        if (organizationProperty == null) {
            writer.write("null");
            return;
        }

        JsonUtil.startHash(writer);

        writeFields(writer, organizationProperty);

        JsonUtil.endHash(writer);
        writer.flush();
    }


    /**
     * Keys go out in a fixed order with a separator between each pair and none after the last, so
     * the caller's braces close a valid hash; the result is always true.
     */
    public static boolean writeFields(final Writer writer,
            final OrganizationProperty organizationProperty) throws IOException {
        JsonUtil.putKey(writer, "id");
        JsonUtil.put(writer, organizationProperty.getId());
        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "name");
        JsonUtil.put(writer, organizationProperty.getName());
        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "image_url");
        UriConverter.getInstance().encodeNullToNull(writer, organizationProperty.getImageUrl());
        return true;
    }
}
