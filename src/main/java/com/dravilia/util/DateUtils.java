/*
 * Formats `Date` objects and millisecond timestamps as localized strings. The short form shows the
 * time only; the other form shows a medium date plus a short time. Range methods join two values
 * with " - ". A missing value, meaning a null `Date` or `Long.MAX_VALUE` millis, formats as an
 * empty string. A range with a missing end therefore still prints its separator. One unrelated
 * helper sets an image view's alpha by state.
 */
package com.dravilia.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dravilia.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    /**
     * Built once at class load with the default locale. `DateFormat` instances are not
     * synchronized, so these shared formatters must not be used from several threads at once.
     */
    private static final DateFormat timeFormat = SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT);
    private static final DateFormat dateTimeFormat = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.SHORT);

    public static String formatDateTimeMillis(long millis) {
        // `Long.MAX_VALUE` is the "no time" sentinel and yields "", matching how null is handled
        // in `formatDateTime`.
        if (millis != Long.MAX_VALUE) {
            Date date = new Date(millis);
            return dateTimeFormat.format(date);
        }

        return "";
    }

    public static String formatTimeMillis(long millis) {
        if (millis != Long.MAX_VALUE) {
            Date date = new Date(millis);
            return timeFormat.format(date);
        }

        return "";
    }

    public static String formatDateTime(Date date) {
        if (date != null) {
            return dateTimeFormat.format(date);
        }
        return "";
    }

    public static String formatTime(Date date) {
        if (date != null) {
            return timeFormat.format(date);
        }
        return "";
    }

    /**
     * Either end may be null. A null begin with a set end gives " - " followed by the end's
     * date-time.
     */
    public static String formatDateTimeRange(Date begin, Date end) {
        return new StringBuffer()
                .append(formatDateTime(begin))
                .append(" - ")
                .append(formatDateTime(end))
                .toString();
    }

    public static String formatTimeRange(Date begin, Date end) {
        return new StringBuffer()
                .append(formatTime(begin))
                .append(" - ")
                .append(formatTime(end))
                .toString();
    }

    public static String formatDateTimeRangeMillis(long begin, long end) {
        return new StringBuffer()
                .append(formatDateTimeMillis(begin))
                .append(" - ")
                .append(formatDateTimeMillis(end))
                .toString();
    }

    public static String formatTimeRangeMillis(long begin, long end) {
        return new StringBuffer()
                .append(formatTimeMillis(begin))
                .append(" - ")
                .append(formatTimeMillis(end))
                .toString();
    }

    /**
     * `R.string.time_from` receives the formatted date-time as its format argument. A null context
     * or time gives "".
     */
    public static String formatTimeFrom(Context context, Date time) {
        if (context != null && time != null) {
            return context.getString(R.string.time_from, dateTimeFormat.format(time));
        }
        return "";
    }

    public static String formatTimeTo(Context context, Date time) {
        if (context != null && time != null) {
            return context.getString(R.string.time_to, dateTimeFormat.format(time));
        }
        return "";
    }

    /**
     * The view is made visible in both branches; only the alpha differs, 1.0 when active and 0.2
     * when not.
     */
    public static void setAlphaByState(ImageView view, boolean isActive) {
        if (isActive) {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(1.0f);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(0.2f);
        }
    }
}
