/*
 * Maps ProfileImage, whose only field is url, to and from JSON through JsonPullParser. The list
 * reader walks an array and calls the object reader for each element; the object reader loops over
 * keys, passes url to UriConverter and skips all others. The writers build arrays and hashes
 * around writeFields, each entry point with its own output for null.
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

public class ProfileImageGen {

    public static List<ProfileImage> parseProfileImageList(final JsonPullParser parser) throws IOException, JsonFormatException {
        return parseProfileImageList(parser, null);
    }


    /**
     * JSON null gives null, not an empty list, with one onAdd(null) on the listener; otherwise the
     * parser must be just before '[' or a JsonFormatException is thrown, naming the hash case
     * separately.
     */
    public static List<ProfileImage> parseProfileImageList(final JsonPullParser parser,
            final OnJsonObjectAddListener listener4elem) throws IOException, JsonFormatException {
        final List<ProfileImage> list = new ArrayList<>();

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


        // Loops until a peeked ']' shows up; a null element adds a null entry to the list.
        while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
            list.add(parseProfileImage(parser, listener4elem));
        }
        // Consumes the closing ']' so the parser stops just after the array.
        parser.getEventType();
        return list;
    }


    public static ProfileImage parseProfileImage(final JsonPullParser parser) throws IOException, JsonFormatException {
        return parseProfileImage(parser, null);
    }


    /**
     * Reads one hash; a JSON null returns null after notifying the listener with null, and a
     * completed object is passed to onAdd only after its END_HASH.
     */
    public static ProfileImage parseProfileImage(final JsonPullParser parser,
            final OnJsonObjectAddListener listener) throws IOException,
            JsonFormatException {
        final ProfileImage profileImage = new ProfileImage();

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

            final String fieldName = parser.getValueString();
            // The key has been read but not its value, so parseField or discardValue below must
            // consume it before the next loop pass expects a key.
            final boolean result = parseField(parser, listener, fieldName, profileImage);
            if (!result) {
                parser.discardValue();
            }
        }

        if (listener != null) {
            listener.onAdd(profileImage);
        }

        return profileImage;
    }


    /**
     * url is handed to UriConverter with the parser still at the key, so the converter reads the
     * value token; every other key returns false and its value is skipped by the caller.
     */
    public static boolean parseField(final JsonPullParser parser,
            final OnJsonObjectAddListener listener, final String key,
            final ProfileImage profileImage) throws IOException,
            JsonFormatException {
        if ("url".equals(key)) {
            profileImage.setUrl(UriConverter.getInstance().parse(parser, listener));
        } else {
            return false;
        }
        return true;
    }


    public static void writeProfileImageList(final OutputStream out,
            final List<? extends ProfileImage> list) throws IOException {
        final Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        writeProfileImageList(writer, list);
    }


    public static void writeProfileImageList(final Writer writer,
            final List<? extends ProfileImage> list) throws IOException {
        // A null list is written as [], unlike writeProfileImageArray, which writes null.
        if (list == null) {
            writer.write("[]");
            writer.flush();
        } else {
            writeProfileImageArray(writer, list);
        }
    }


    public static void writeProfileImageArray(final Writer writer,
            final List<? extends ProfileImage> list) throws IOException {
        if (list == null) {
            writer.write("null");
            writer.flush();
            return;
        }

        JsonUtil.startArray(writer);

        final int size = list.size();
        // Separator only between items: two images give [a,b], one gives [a], none gives [].
        for (int i = 0; i < size; i++) {
            final ProfileImage element = list.get(i);
            writeProfileImageObject(writer, element);

            if (i + 1 < size) {
                JsonUtil.addSeparator(writer);
            }
        }

        JsonUtil.endArray(writer);
        writer.flush();
    }


    /**
     * Wraps the stream with JsonPullParser.DEFAULT_CHARSET and leaves it open; the writer it calls
     * flushes.
     */
    public static void writeProfileImage(final OutputStream out,
            final ProfileImage profileImage) throws IOException {
        final Writer writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        writeProfileImage(writer, profileImage);
    }


    public static void writeProfileImage(final Writer writer,
            final ProfileImage profileImage) throws IOException {
        // A null image is written as {}, unlike writeProfileImageObject, which writes null.
        if (profileImage == null) {
            writer.write("{}");
            writer.flush();
        } else {
            writeProfileImageObject(writer, profileImage);
        }
    }


    public static void writeProfileImageObject(final Writer writer,
            final ProfileImage profileImage) throws IOException {
        if (profileImage == null) {
            writer.write("null");
            return;
        }

        JsonUtil.startHash(writer);

        writeFields(writer, profileImage);

        JsonUtil.endHash(writer);
        writer.flush();
    }


    /**
     * Emits the url key and its converted value with no separator, since it is the only field;
     * always returns true.
     */
    public static boolean writeFields(final Writer writer, final ProfileImage profileImage) throws IOException {
        JsonUtil.putKey(writer, "url");
        UriConverter.getInstance().encodeNullToNull(writer, profileImage.getUrl());
        return true;
    }
}
