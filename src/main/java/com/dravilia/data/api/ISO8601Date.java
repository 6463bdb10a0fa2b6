/*
 * A Date whose toString and static helpers write and read timestamps as UTC text with milliseconds
 * and a trailing Z, in the pattern yyyy-MM-dd'T'HH:mm:ss.SSS'Z'. Every call makes a fresh
 * formatter, so no SimpleDateFormat instance is shared between threads.
 */
package com.dravilia.data.api;

import com.dravilia.data.model.Deliverable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ISO8601Date extends Date implements Deliverable {

    ISO8601Date() {
        super();
    }

    ISO8601Date(long date) {
        super(date);
    }

    @Override
    public String toString() {
        return createUtcFormat().format(this);
    }

    public static String format2(Date date) {
        return createUtcFormat().format(date);
    }

    /**
     * Returns epoch milliseconds. Text ending in Z matches the first pattern. Text ending in a
     * numeric offset such as +0900 fails at the '+' and is read by the second pattern, which
     * applies that offset. If both fail, the second ParseException is wrapped in
     * IllegalArgumentException.
     */
    public static long parse2(String dateString) {
        Date parsedDate;
        try {
            parsedDate = createUtcFormat().parse(dateString);
            return parsedDate.getTime();
        } catch (ParseException e) {
            // Fallback: the date may carry a numeric time zone offset
            try {
                parsedDate = createParseFormat().parse(dateString);
                return parsedDate.getTime();
            } catch (ParseException e1) {
                throw new IllegalArgumentException(e1);
            }
        }
    }

    private static DateFormat createParseFormat() {
        final DateFormat parseFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.JAPAN);
        parseFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return parseFormat;
    }

    private static DateFormat createUtcFormat() {
        final DateFormat utcFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utcFormat;
    }
}
