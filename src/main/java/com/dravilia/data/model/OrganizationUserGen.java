/*
 * Reads and writes OrganizationUser objects as JSON, singly or as arrays, on top of
 * JsonPullParser. Parsing goes from the array reader to the object reader to parseField.
 * parseField routes id and full_name to plain token reads, authority and image_url to converters,
 * and nfcs to OrganizationNfcGen's list parser, so one user can own a nested array. Writing runs
 * the other way through the same five keys, with null handled differently by the list, array,
 * single and object writers.
 */
package com.dravilia.data.model;

import com.dravilia.data.api.transform.OrganizationAuthorityTypeConverter;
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

public class OrganizationUserGen {

    public static List<OrganizationUser> parseOrganizationUserList(final JsonPullParser parser) throws IOException, JsonFormatException {
        return parseOrganizationUserList(parser, null);
    }

    /**
     * A JSON null yields null instead of a list, and listener4elem is called once with null; that
     * listener is also passed to every element and, through parseField, to the converters and the
     * nested nfcs parser.
     */
    public static List<OrganizationUser> parseOrganizationUserList(final JsonPullParser parser,
            final OnJsonObjectAddListener listener4elem) throws IOException, JsonFormatException {
        final List<OrganizationUser> list = new ArrayList<>();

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


        // Peeking rather than reading keeps each element's first token for parseOrganizationUser;
        // an array of n elements runs the loop n times.
        while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
            list.add(parseOrganizationUser(parser, listener4elem));
        }
        // Consumes the ']' that lookAhead only peeked at, leaving the parser just past the array
        // for whatever the caller reads next.
        parser.getEventType();
        return list;
    }


    public static OrganizationUser parseOrganizationUser(final JsonPullParser parser) throws IOException, JsonFormatException {
        return parseOrganizationUser(parser, null);
    }


    /**
     * Expects the parser just before a '{' or null value; the new object is filled field by field
     * and reported to the listener only after END_HASH, so a listener never sees a half-filled
     * user.
     */
    public static OrganizationUser parseOrganizationUser(final JsonPullParser parser,
            final OnJsonObjectAddListener listener) throws IOException,
            JsonFormatException {
        final OrganizationUser organizationUser = new OrganizationUser();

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


        while (true) {
            state = parser.getEventType();
            if (state == JsonPullParser.State.END_HASH) {
                break;
            }
            if (state != JsonPullParser.State.KEY) {
                throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
            }

            // For KEY tokens getValueString returns the key name; the value is still unread at
            // this point and belongs to parseField or discardValue.
            final String fieldName = parser.getValueString();
            final boolean result = parseField(parser, listener, fieldName, organizationUser);
            if (!result) {
                parser.discardValue();
            }
        }

        if (listener != null) {
            listener.onAdd(organizationUser);
        }

        return organizationUser;
    }


    /**
     * Each known key consumes exactly one value, which keeps the caller's loop aligned on the next
     * key. id needs a numeric token for getValueLong and full_name a string; authority, image_url
     * and nfcs are handed the parser still at the key, so the converters and OrganizationNfcGen
     * read the value themselves. An unknown key returns false with nothing consumed.
     */
    public static boolean parseField(final JsonPullParser parser,
            final OnJsonObjectAddListener listener, final String key,
            final OrganizationUser organizationUser) throws IOException,
            JsonFormatException {
        if ("id".equals(key)) {
            parser.getEventType();
            organizationUser.setId(parser.getValueLong());
        } else if ("full_name".equals(key)) {
            parser.getEventType();
            organizationUser.setFullName(parser.getValueString());
        } else if ("authority".equals(key)) {
            organizationUser.setAuthority(OrganizationAuthorityTypeConverter.getInstance().parse(parser, listener));
        } else if ("image_url".equals(key)) {
            organizationUser.setImageUrl(UriConverter.getInstance().parse(parser, listener));
        } else if ("nfcs".equals(key)) {
            organizationUser.setNfcs(OrganizationNfcGen.parseList(parser, listener));
        } else {
            return false;
        }
        return true;
    }


    public static void writeOrganizationUserList(final OutputStream out,
            final List<? extends OrganizationUser> list) throws IOException {
        // Encodes with JsonPullParser.DEFAULT_CHARSET; flushing happens inside the writers called,
        // and the wrapper is not closed, leaving the stream to the caller.
        final Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        writeOrganizationUserList(writer, list);
    }


    public static void writeOrganizationUserList(final Writer writer,
            final List<? extends OrganizationUser> list) throws IOException {
        // Null becomes [] here, while the array writer below turns null into the literal null, so
        // pick the entry point by which output is wanted.
        if (list == null) {
            writer.write("[]");
            writer.flush();
        } else {
            writeOrganizationUserArray(writer, list);
        }
    }


    public static void writeOrganizationUserArray(final Writer writer,
            final List<? extends OrganizationUser> list) throws IOException {
        if (list == null) {
            writer.write("null");
            writer.flush();
            return;
        }

        JsonUtil.startArray(writer);

        final int size = list.size();
        // For size 2 the separator is written once, after index 0, giving [a,b]; size 0 writes
        // just [].
        for (int i = 0; i < size; i++) {
            final OrganizationUser element = list.get(i);
            writeOrganizationUserObject(writer, element);

            if (i + 1 < size) {
                JsonUtil.addSeparator(writer);
            }
        }

        JsonUtil.endArray(writer);
        writer.flush();
    }


    public static void writeOrganizationUser(final OutputStream out,
            final OrganizationUser organizationUser) throws IOException {
        final Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        writeOrganizationUser(writer, organizationUser);
    }


    public static void writeOrganizationUser(final Writer writer,
            final OrganizationUser organizationUser) throws IOException {
        // A missing user is written as {} rather than null.
        if (organizationUser == null) {
            writer.write("{}");
            writer.flush();
        } else {
            writeOrganizationUserObject(writer, organizationUser);
        }
    }


    public static void writeOrganizationUserObject(final Writer writer,
            final OrganizationUser organizationUser) throws IOException {
        if (organizationUser == null) {
            writer.write("null");
            return;
        }

        JsonUtil.startHash(writer);

        writeFields(writer, organizationUser);

        JsonUtil.endHash(writer);
        writer.flush();
    }


    /**
     * Writes all five keys every time, with four separators and none trailing; authority and
     * image_url go through their converters and nfcs through OrganizationNfcGen, so those value
     * formats are set there. Always returns true.
     */
    public static boolean writeFields(final Writer writer, final OrganizationUser organizationUser) throws IOException {
        JsonUtil.putKey(writer, "id");
        JsonUtil.put(writer, organizationUser.getId());
        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "full_name");
        JsonUtil.put(writer, organizationUser.getFullName());
        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "authority");
        OrganizationAuthorityTypeConverter.getInstance().encodeNullToNull(writer, organizationUser.getAuthority());
        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "image_url");
        UriConverter.getInstance().encodeNullToNull(writer, organizationUser.getImageUrl());
        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "nfcs");
        OrganizationNfcGen.writeArray(writer, organizationUser.getNfcs());
        return true;
    }
}
