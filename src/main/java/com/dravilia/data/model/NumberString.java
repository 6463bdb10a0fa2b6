/*
 * Wraps a version string such as "1.2.3" and compares it with others or splits it into major,
 * minor and patch numbers. isAtLeast parses both sides with a regex that needs the whole string to
 * be digits with at most two dot-separated parts. Anything else counts as 0.0.0. getParts instead
 * splits on dots and keeps whatever parsed before the first failure. The string is the whole
 * parcel payload.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberString implements Deliverable, Parcelable {
    private final String value;

    private int[] parseVersion(final String input) {
        Pattern pattern = Pattern.compile("(\\d+)(\\.\\d+)?(\\.\\d+)?");
        Matcher matcher = pattern.matcher(input);
        int major = 0, minor = 0, patch = 0;

        if (matcher.matches()) {
            // groupCount() counts the pattern's three groups whether or not they took part in the
            // match. An optional group that matched nothing returns null, and parseSegment turns
            // that into 0.
            if (matcher.groupCount() >= 1) {
                major = parseSegment(matcher.group(1));
            }
            if (matcher.groupCount() >= 2) {
                minor = parseSegment(matcher.group(2));
            }
            if (matcher.groupCount() >= 3) {
                patch = parseSegment(matcher.group(3));
            }
        }

        return new int[]{
                major, minor, patch
        };
    }

    private int parseSegment(String group) {
        if (group == null) return 0;

        try {
            // Drops the leading dot that groups 2 and 3 capture, so ".10" gives 10. A segment too
            // large for an int throws and becomes 0.
            return Integer.parseInt(group.replace(".", ""));
        }
        catch (final NumberFormatException e) {
            return 0;
        }
    }

    public int[] getParts() {
        int major = 0;
        int minor = 0;
        int patch = 0;

        try {
            final String[] split = value.split("\\.");

            // Parts parsed before a failure are kept. For "3", major becomes 3, then split[1]
            // throws and minor and patch stay 0. For "1.x", major stays 1.
            major = Integer.parseInt(split[0]);
            minor = Integer.parseInt(split[1]);

            if (split.length >= 3) {
                patch = Integer.parseInt(split[2]);
            }
        }
        catch (final Exception e) {
            e.printStackTrace();
        }

        return new int[] {
                major, minor, patch
        };
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }

    public NumberString(final String value) {
        this.value = value;
    }

    public boolean isAtLeast(final String versionNumberString) {
        int[] ourVersionNumbers = parseVersion(value);
        int[] compareVersionNumbers = parseVersion(versionNumberString);

        // Compares major, then minor, then patch, and the first part that differs decides. "1.10"
        // against "1.9" is true since 10 > 9, and equal versions such as "1.2" against "1.2.0"
        // return true.
        for (int i = 0; i < ourVersionNumbers.length; i++) {
            if (ourVersionNumbers[i] != compareVersionNumbers[i]) {
                return ourVersionNumbers[i] > compareVersionNumbers[i];
            }
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private NumberString(Parcel in) {
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }

    public static final Creator<NumberString> CREATOR = new Creator<NumberString>() {
        @Override
        public NumberString createFromParcel(Parcel source) {
            return new NumberString(source);
        }

        @Override
        public NumberString[] newArray(int size) {
            return new NumberString[size];
        }
    };
}
